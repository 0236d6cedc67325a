/*
 * Opens the account, pay and web screens with the intents the SDK builds, and works them by hand.
 * setUp logs in and saves player_one as the account, so the screens have a uid and a name to show.
 * PostingWebView records each WebView's postUrl call, and posted reads it back as address, a
 * space, then body; that is why expected values are written as an Api constant followed by "
 * game_id=1001&uid=...". Views are found by resource name, and dialogs through Robolectric's
 * latest dialog.
 */
package com.jalremex.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtsy.jz.mb.AppTestBase;
import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.activity.AnnouncementWebViewActivity;
import com.jalremex.gamesdk.ui.activity.CouponWebViewActivity;
import com.jalremex.gamesdk.ui.activity.PayActivity;
import com.jalremex.gamesdk.ui.activity.ServiceWebViewActivity;
import com.jalremex.gamesdk.ui.activity.UserActivity;
import com.jalremex.gamesdk.ui.activity.UserFragmentActivity;
import com.jalremex.gamesdk.ui.activity.WebViewActivity;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdInfoDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.jalremex.gamesdk.ui.dialog.ChangePasswordDialog;
import com.jalremex.gamesdk.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account, pay and web screens, opened with the intents the SDK gives them and used by hand.
 */
@Config(shadows = ActivitiesTest.PostingWebView.class)
public class ActivitiesTest extends AppTestBase {

    /** Robolectric's WebView drops postUrl; this one keeps the last post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the screen posts. Only the last post is kept, and the body
         * bytes are read as UTF-8.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private final JalreMexSDK sdk = JalreMexSDK.getInstance();

    @Before
    public void setUp() {
        startGame();
        AtomicBoolean in = new AtomicBoolean();
        // The failure branch is empty, so a failed login leaves in false and the await times out.
        sdk.login(activity, new ApiCallback() {
            @Override
            public void onSuccess(String jsonStrData) {
                in.set(true);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        await(in::get);
        // Saved after login so the user screens show player_one in the account field.
        CommonUtils.saveAccountInfo("player_one", "secret1");
    }

    private static Activity start(Class<? extends Activity> screen) {
        // The screen is built with no intent extras.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static PostingWebView web(Activity a, String id) {
        // Shadow.extract returns a PostingWebView only because the class-level Config installs it
        // as the WebView shadow.
        return Shadow.extract(view(a, id));
    }

    /** Address and body of the last post of the screen's WebView. */
    private static String posted(Activity a, String id) {
        return web(a, id).postedUrl + " " + web(a, id).postedBody;
    }

    private static View view(Activity a, String id) {
        // Ids are resolved by name at run time, so a renamed layout id breaks the lookups here
        // rather than at compile time.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static <T extends Dialog> T awaitDialog(Class<T> type) {
        // Checking isShowing as well matters because the latest dialog may still be one the test
        // already dismissed.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void userCenterShowsCopiesAndOpensDialogsByTheServersAnswer() {
        Activity user = start(UserActivity.class);
        assertEquals("player_one", ((TextView) view(user, "tv_account")).getText().toString());
        view(user, "btn_copy_account").performClick();
        ClipboardManager clip = (ClipboardManager) user.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player_one", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast may come after the click returns, so the test waits for its text.
        await(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));

        view(user, "rl_change_pwd").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);

        view(user, "rl_bind_phone").performClick();
        BindPhoneDialog phone = awaitDialog(BindPhoneDialog.class);
        ((EditText) phone.getView("et_sbp_phone")).setText("13800138000");
        phone.getView("tv_sbp_send_code").performClick();
        // The send button turning disabled is the sign that the code request was handled. The code
        // is then taken from the server for that number.
        await(() -> !phone.getView("tv_sbp_send_code").isEnabled());
        ((EditText) phone.getView("et_sbp_code")).setText(server.smsCode("13800138000"));
        phone.getView("btn_sbp_bind").performClick();
        // The dialog closing marks a successful bind; after that, the same row opens the info
        // dialog instead.
        await(() -> !phone.isShowing());
        view(user, "rl_bind_phone").performClick();
        BindPhoneInfoDialog bound = awaitDialog(BindPhoneInfoDialog.class);
        assertEquals("13800138000", ((TextView) bound.getView("tv_sbpi_phone")).getText().toString());

        view(user, "rl_real_name").performClick();
        BindIdDialog id = awaitDialog(BindIdDialog.class);
        ((EditText) id.getView("et_sbi_name")).setText("Li Lei");
        ((EditText) id.getView("et_sbi_id")).setText(server.idNo);
        // The id number is the one the server holds. After the commit, the row shows the bound
        // name and the user counts as authenticated.
        id.getView("btn_sbi_commit").performClick();
        await(() -> !id.isShowing());
        view(user, "rl_real_name").performClick();
        BindIdInfoDialog real = awaitDialog(BindIdInfoDialog.class);
        assertEquals("Li Lei", ((TextView) real.getView("tv_sbii_name")).getText().toString());
        assertTrue(sdk.userBean.auth);
    }

    @Test
    public void userTabsFollowTheDataExtraAndPostTheirPages() {
        // The data extra picks the first tab: "1" starts on the coupon page and "0" on the account
        // page.
        Intent intent = new Intent().putExtra("data", "1");
        Activity tabs = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();
        String body = " game_id=1001&uid=" + sdk.userBean.uid;
        assertEquals(Api.COUPON + body, posted(tabs, "wv_cp_webview"));

        view(tabs, "service_layout").performClick();
        // Idling lets the tab switch finish before visibility and posts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Api.GET_QQ + body, posted(tabs, "wv_sv_webview"));
        assertTrue(view(tabs, "wv_sv_webview").isShown());
        assertFalse(view(tabs, "wv_cp_webview").isShown());

        view(tabs, "me_layout").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view(tabs, "wv_sv_webview").isShown());
        assertEquals("player_one", ((TextView) view(tabs, "tv_account")).getText().toString());
        view(tabs, "btn_copy_account").performClick();
        ClipboardManager clipboard = (ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player_one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        view(tabs, "rl_change_pwd").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);

        // Both ways of closing finish the screen with the fragment_out animation.
        int fragmentOut = tabs.getResources().getIdentifier("fragment_out", "anim", tabs.getPackageName());
        view(tabs, "iv_close_2").performClick();
        assertTrue(tabs.isFinishing());
        assertEquals(fragmentOut, shadowOf(tabs).getPendingTransitionEnterAnimationResourceId());

        intent.putExtra("data", "0");
        Activity me = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();
        assertTrue(view(me, "tv_account").isShown());
        view(me, "ll_alpha").performClick();
        assertTrue(me.isFinishing());
        assertEquals(fragmentOut, shadowOf(me).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void payPostsTheSortedOrderAsBase64AndBackGameFinishes() throws Exception {
        GameParams g = sdk.gameParams;
        // The intent carries what the SDK would pass. channel_id and sdk_version are not in it and
        // come from gameParams.
        Intent intent = new Intent().putExtra("uid", sdk.userBean.uid).putExtra("game_id", g.gameId)
                .putExtra("package_name", g.channelName).putExtra("package_version", g.packageVersion)
                .putExtra("server_id", "s1").putExtra("role_id", "r1").putExtra("role_name", "Hero")
                .putExtra("role_level", "9").putExtra("cp_order_num", "cp-42").putExtra("total_fee", "600")
                .putExtra("ext", "a=1&b=2").putExtra("union_channel", "7");
        Activity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        PostingWebView web = web(pay, "wv_sp_webview");
        assertEquals(Api.PAY, web.postedUrl);
        assertTrue(web.postedBody.startsWith("data="));
        // The fields are sorted by key and each value is URL-encoded, so ext a=1&b=2 becomes
        // a%3D1%26b%3D2. They are joined with &, Base64-encoded and posted after data=, and
        // substring(5) drops that prefix before decoding.
        assertEquals("channel_id=" + g.channelId + "&cp_order_num=cp-42&ext=a%3D1%26b%3D2&game_id=1001"
                        + "&package_name=" + g.channelName + "&package_version=" + g.packageVersion
                        + "&role_id=r1&role_level=9&role_name=Hero&sdk_version=" + g.sdkVersion
                        + "&server_id=s1&total_fee=600&uid=" + sdk.userBean.uid + "&union_channel=7",
                new String(Base64.getDecoder().decode(web.postedBody.substring(5)), StandardCharsets.UTF_8));

        // The page reaches the activity through the JavaScript interface named androidPayJSPlug.
        // Calling backGame on it reflectively acts as the page's call, and setAccessible covers a
        // class that is not public.
        Object page = web.getJavascriptInterface("androidPayJSPlug");
        Method backGame = page.getClass().getMethod("backGame");
        backGame.setAccessible(true);
        backGame.invoke(page);
        // Idling runs whatever backGame posts to the main thread before the test checks that the
        // screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webScreensLoadTheirPagesWithTheUser() {
        Activity agreement = start(WebViewActivity.class);
        // The agreement screen loads its URL rather than posting it, so the stock shadow's last
        // loaded URL is checked.
        assertEquals(Api.AGREEMENT_URL, shadowOf((WebView) view(agreement, "wv_sw_webview")).getLastLoadedUrl());
        view(agreement, "iv_sw_back").performClick();
        assertTrue(agreement.isFinishing());

        String body = " game_id=1001&uid=" + sdk.userBean.uid;
        // The other three screens post game_id and the user's uid to their own Api address.
        assertEquals(Api.GET_QQ + body, posted(start(ServiceWebViewActivity.class), "wv_sv_webview"));
        assertEquals(Api.COUPON + body, posted(start(CouponWebViewActivity.class), "wv_cp_webview"));
        assertEquals(Api.MODAL + body, posted(start(AnnouncementWebViewActivity.class), "wv_an_webview"));
    }
}
