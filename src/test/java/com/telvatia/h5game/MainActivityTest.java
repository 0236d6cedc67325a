/*
 * Drives MainActivity under Robolectric through its whole life: launch from the splash, init and
 * login, loading the game page, and the calls the page makes back into the activity. Tests read
 * the requests the test server records in server.last. Each test removes a request's key before
 * acting, so that only a request made by the step under test can satisfy awaitRequest or fail
 * assertNoRequest. Time moves only when a test advances the main Looper. Login is scheduled two
 * seconds after init, so the helpers create and then start split the launch at that point. setUp
 * and tearDown put back the server and AppConfig switches that individual tests change.
 */
package com.telvatia.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixtsy.jz.mb.AppTestBase;
import com.ixtsy.jz.mb.R;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.SplashActivity;
import com.jalremex.gamesdk.ui.dialog.SdkExitDialog;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.prilerel.constants.AppConstants;
import com.prilerel.manager.AccountManager;
import com.prilerel.ui.view.LoadingDialog;
import com.prilerel.view.UpdataDialog;
import com.quicksdk.Payment;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each job of the H5 game app, from its start through the SDKs to the stand-in servers.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * Key under which the server records payment requests.
     */
    private static final String PAY = "Api/Member/FusionPay";
    /**
     * A JSON body without its braces, so a test can wrap it beside a userid or nest it under
     * "data". replace() derives variants from it: another order id, or no orderid at all.
     */
    private static final String ORDER = "\"orderid\":\"o-7\",\"amount\":\"6\",\"rolename\":\"Hero\",\"serverid\":\"s1\","
            + "\"extrainfo\":\"x=1\",\"subject\":\"60 gems\"";

    private MainActivity main;
    private WebView webView;

    /**
     * Runs before each test and resets the server flags and loginUrlType that some tests change,
     * so no test depends on the order tests run in.
     */
    @Before
    public void setUp() {
        // the X5 WebView would send its log reports to its maker: never from tests
        QbSdk.initTbsSettings(new HashMap<String, Object>(Map.of(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false")));
        server.opt = 0;
        server.modal = false;
        server.selflogin = 0;
        server.payself = "0";
        AppConfig.loginUrlType = 0;
    }

    /**
     * Restores the two switches the H5 URL test flips, dologinH5 and isNeedLogin.
     */
    @After
    public void tearDown() {
        server.dologinH5 = true;
        server.isNeedLogin = 0;
    }

    /**
     * Advances the paused main Looper's clock by ms and runs every delayed task that falls due
     * within that time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds MainActivity and waits for its init (not yet the login 2 s later). */
    private void create() {
        // Cleared so the wait below is satisfied only by the Sessid that this activity's init
        // sets, not by one left from an earlier test.
        AppConstants.Sessid = "";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !AppConstants.Sessid.isEmpty());
        webView = (WebView) ((H5WebFragment) main.getFragmentManager().findFragmentById(R.id.web_fy)).getWebView().getView();
    }

    /** Starts the app up to the game page being loaded. */
    private ShadowWebView start() {
        create();
        // Reaches the login that is posted two seconds after init.
        idleFor(2000);
        ShadowWebView web = shadowOf(webView);
        await(() -> web.getLastLoadedUrl() != null);
        return web;
    }

    private Map<String, String> awaitRequest(String key) {
        await(() -> server.last.containsKey(key));
        return server.last.get(key);
    }

    /** The page's exit, called on a thread of its own with no Looper, as the WebView's bridge calls it. */
    private SdkExitDialog exitFromTheBridge() throws InterruptedException {
        // The exit call runs on a plain thread with no Looper, so anything it hands to the UI
        // waits in the main queue. The idle() below runs that work before the dialog is read.
        Thread bridge = new Thread(() -> main.exit("{}"), "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return (SdkExitDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts update dialogs over every dialog shown so far. The update test therefore compares
     * this count with a baseline it took earlier, not with zero.
     */
    private static long updateDialogsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdataDialog).count();
    }

    @Test
    public void launcherSplashOpensMainActivity() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startInitsThenLogsIn2sLaterAndLoadsTheGameWithMainActivityAsAndroid() throws Exception {
        // Without this removal, a login recorded by an earlier test would satisfy the wait below.
        server.last.remove("?ct=user&ac=login");
        create();
        // 1999 ms gives no login and one more millisecond gives it, which pins the login delay at
        // exactly 2000 ms after init.
        idleFor(1999);
        assertNoRequest("?ct=user&ac=login");
        idleFor(1);
        awaitRequest("?ct=user&ac=login");
        ShadowWebView web = shadowOf(webView);
        await(() -> web.getLastLoadedUrl() != null);
        assertEquals(server.url() + "h5/game?uid=" + AccountManager.getLoginMessage().getUid(), web.getLastLoadedUrl());
        assertSame(main, web.getJavascriptInterface("android"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.temp_img).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAvailableUpdateIsOfferedOnceAfterTheOneLoginAndGameLoad() {
        // The loop runs once for updatetype "2" and once for "1". Each pass expects exactly one
        // new update dialog. It then loads about:blank and runs 8 s more of queued work, and
        // expects no second FusionLogin, no reload of the page and no further dialog.
        server.newversion = true;
        try {
            for (String type : new String[]{"2", "1"}) {
                server.updatetype = type;
                long shown = updateDialogsShown();
                start();
                awaitRequestsDone();
                assertEquals(shown + 1, updateDialogsShown());
                server.last.remove("Api/Common/FusionLogin");
                webView.loadUrl("about:blank");
                for (int i = 0; i < 4; i++) {
                    idleFor(2000);
                    awaitRequestsDone();
                }
                assertNoRequest("Api/Common/FusionLogin");
                assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
                assertEquals(shown + 1, updateDialogsShown());
            }
        } finally {
            server.newversion = false;
            server.updatetype = "2";
        }
    }

    @Test
    public void emptyDologinH5AsksTheH5UrlServiceForTheUrlAndInterface() {
        // With dologinH5 false, the game URL comes from the h5/url service. The "mhsdk" interface
        // is attached only while isNeedLogin is 0. With isNeedLogin 1, neither interface is
        // attached.
        server.dologinH5 = false;
        server.isNeedLogin = 0;
        ShadowWebView web = start();
        String uid = AccountManager.getLoginMessage().getUid();
        assertEquals(uid, server.last.get("h5/url").get("uid"));
        assertEquals(server.url() + "h5/game?uid=" + uid, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("mhsdk") instanceof JSInterface);
        assertNull(web.getJavascriptInterface("android"));

        server.isNeedLogin = 1;
        web = start();
        assertEquals(server.url() + "h5/game?uid=" + AccountManager.getLoginMessage().getUid(), web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("mhsdk"));
        assertNull(web.getJavascriptInterface("android"));
    }

    @Test
    public void pageFinishedHidesSplashAndLoadingDialog() {
        ShadowWebView web = start();
        // Calls the client directly, because the shadow never loads a page. The loading dialog
        // closes at once, while the splash only goes away after 500 ms.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleFor(500);
        assertEquals(View.GONE, main.findViewById(R.id.temp_img).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.web_fy).getVisibility());
    }

    @Test
    public void pagePaymentReachesTheFusionPayAndTheChannelBilling() throws Exception {
        start();
        server.last.remove(PAY);
        // The page sends istest 1 and appid 99. The FusionPay request carries 0 and 10, so the app
        // replaces both values. The amount string "6" reaches the channel order as 6.0.
        main.payment("{\"billno\":\"cp-9\",\"amount\":\"6\",\"rolename\":\"Hero\",\"serverid\":\"s1\","
                + "\"extrainfo\":\"p=9\",\"subject\":\"60 gems\",\"istest\":\"1\",\"appid\":99}");
        Map<String, String> pay = awaitRequest(PAY);
        assertEquals("cp-9", pay.get("billno"));
        assertEquals("0", pay.get("istest"));
        assertEquals("10", pay.get("appid"));
        await(() -> Payment.getInstance().getOrderInfo() != null && "p=9".equals(Payment.getInstance().getOrderInfo().getExtrasParams()));
        assertEquals(6.0, Payment.getInstance().getOrderInfo().getAmount(), 0.001);

        server.last.remove(PAY);
        // Truncated JSON must produce no payment request.
        main.payment("{\"billno\":");
        assertNoRequest(PAY);
    }

    @Test
    public void onPayOfTheJsInterfaceReadsBothPayloadTypes() throws Exception {
        server.dologinH5 = false;
        JSInterface js = (JSInterface) start().getJavascriptInterface("mhsdk");
        server.last.remove(PAY);
        // A flat payload is read while loginUrlType is 0. roleid is not in ORDER and arrives as an
        // empty string.
        js.pay("{\"userid\":\"u1\"," + ORDER + "}");
        Map<String, String> pay = awaitRequest(PAY);
        assertEquals("o-7", pay.get("billno"));
        assertEquals("Hero", pay.get("rolename"));
        assertEquals("", pay.get("roleid"));

        // With loginUrlType 1, the order is read from inside "data".
        AppConfig.loginUrlType = 1;
        server.last.remove(PAY);
        js.pay("{\"data\":{\"userid\":\"u1\"," + ORDER.replace("o-7", "o-8") + "}}");
        assertEquals("o-8", awaitRequest(PAY).get("billno"));

        server.last.remove(PAY);
        // The first payload has no userid, read under type 1. The second has no orderid, read
        // under type 0. Neither may send a request.
        js.pay("{\"data\":{" + ORDER + "}}");
        AppConfig.loginUrlType = 0;
        js.pay("{\"userid\":\"u1\"," + ORDER.replace("\"orderid\":\"o-7\",", "") + "}");
        assertNoRequest(PAY);
    }

    @Test
    public void submitRoleDataReachesTheSdkServer() {
        start();
        server.last.remove("sdk/role/");
        // The payload's roleid, rolename and serverid arrive as role_name and server_id. The uid
        // comes from the SDK's logged-in user, not from the page.
        main.submitRoleData("{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":\"9\",\"serverid\":\"s1\","
                + "\"servername\":\"Server 1\",\"rolectime\":\"1700000000\"}");
        Map<String, String> role = awaitRequest("sdk/role/");
        assertEquals("Hero", role.get("role_name"));
        assertEquals("s1", role.get("server_id"));
        assertEquals(JalreMexSDK.getInstance().userBean.uid, role.get("uid"));
    }

    @Test
    public void getInformationAnswersThePageWithTheDeviceUuid() {
        ShadowWebView web = start();
        // Only the type "ddth5sdk" is answered. The reply goes through evaluateJavascript after
        // the main Looper runs, with the device UUID as its action.
        main.getInformation("{\"type\":\"other\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getLastEvaluatedJavascript());
        main.getInformation("{\"type\":\"ddth5sdk\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.DDTGameSDK.postMsg({\"type\":\"ddth5sdk\",\"action\":\"" + DeviceUtils.getUUID() + "\"})",
                web.getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyAndPageExitShowTheExitDialogThatEndsTheApp() throws InterruptedException {
        start();
        // The back key is consumed and opens the exit dialog. Cancel closes it and the app keeps
        // running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        SdkExitDialog back = (SdkExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(back.isShowing());
        back.getView("tv_se_cancel").performClick();

        // Each exit from the page builds a new dialog rather than reusing the one from the back
        // key.
        SdkExitDialog dialog = exitFromTheBridge();
        assertNotSame(back, dialog);
        assertTrue(dialog.isShowing());
        dialog.getView("tv_se_cancel").performClick();
        assertFalse(main.isFinishing());

        dialog = exitFromTheBridge();
        assertTrue(dialog.isShowing());
        AtomicReference<Integer> exit = new AtomicReference<>();
        SecurityManager old = System.getSecurityManager();
        // Catches System.exit. checkPermission is empty, so every other check passes. checkExit
        // records the status and throws, so the test JVM keeps running. The catch below swallows
        // that throw, and finally puts back the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit.set(status);
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.getView("tv_se_true").performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // Confirm exits with status 0 after the activity has been asked to finish.
        assertEquals(Integer.valueOf(0), exit.get());
        assertTrue(main.isFinishing());
    }

    @Test
    public void channelLogoutShowsTheSplashAndLogsInAgain() {
        ShadowWebView web = start();
        // The page is finished and the 500 ms pass first, so the game view is showing when logout
        // begins. Logout then swaps the views back before this method returns.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        idleFor(500);
        webView.loadUrl("about:blank");
        server.last.remove("Api/Common/FusionLogin");
        JalreMexSDK.getInstance().logout(JalreMexSDK.getInstance().onLogoutCallback);
        assertEquals(View.GONE, main.findViewById(R.id.web_fy).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.temp_img).getVisibility());
        // Logout leads to a new FusionLogin and a reload of the game URL over about:blank.
        awaitRequest("Api/Common/FusionLogin");
        await(() -> !"about:blank".equals(web.getLastLoadedUrl()));
        assertEquals(server.url() + "h5/game?uid=" + AccountManager.getLoginMessage().getUid(), web.getLastLoadedUrl());
    }

    @Test
    public void reFreshGameReloadsTheLastUrl() {
        ShadowWebView web = start();
        String url = web.getLastLoadedUrl();
        web.getWebViewClient().onPageFinished(webView, url);
        // Loading about:blank first means the final assertion holds only if reFreshGame loaded the
        // game URL again.
        webView.loadUrl("about:blank");
        main.reFreshGame();
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
