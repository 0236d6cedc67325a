/*
 * Calls each public KLSDK job the way a host activity would: init, login, payment, role data,
 * exit, account switch, update prompt, phone-binding presenter, log reports and config reading. It
 * checks both the listener results and the requests recorded in server.last. setUp builds a fresh
 * activity, clears kfQq and waits until KLSDK.onCreate has initialised the game SDK, which fills
 * kfQq again. Most tests chain init and login through channelLogin, and sign recomputes the
 * request signature so that each recorded request can be checked. reset runs both at the start and
 * at the end of each test to put the server switches back.
 */
package com.prilerel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixtsy.jz.mb.AppTestBase;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.ui.dialog.SdkExitDialog;
import com.prilerel.constants.AppConfig;
import com.prilerel.constants.AppConstants;
import com.prilerel.fgysdk.Fgysdk;
import com.prilerel.fgysdk.GameCofig;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.InitListener;
import com.prilerel.model.data.DeviceInfo;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.othersdk.LogReport;
import com.prilerel.ui.activity.KLLoginActivity;
import com.prilerel.ui.contract.BindPhoneContract;
import com.prilerel.ui.presenter.BindPhonePresenter;
import com.prilerel.utils.GsonUtils;
import com.prilerel.view.LoginDialog;
import com.prilerel.view.UpdataDialog;
import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each KLSDK job called as the H5 app's MainActivity calls it, against the stand-in servers.
 */
public class KLSDKJobsTest extends AppTestBase {

    /**
     * Sent in requests as appid "10".
     */
    private static final int APPID = 10;
    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String LOG = "Api/Log/androidYybPayStatus";

    private final KLSDK sdk = KLSDK.getInstance();
    /**
     * Collects init results in order, with failures prefixed "fail ".
     */
    private final List<String> inits = new ArrayList<>();
    /**
     * info and h5 are filled by the login listener and cleared at the start of every login() call.
     */
    private LoginMessageInfo info;
    private String[] h5;
    private BindPhoneContract.View view;

    @Before
    public void setUp() {
        reset();
        // as MainActivity.onCreate: KLSDK.onCreate inits the game SDK
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JalreMexSDK.getInstance().isFirstInit = false;
        // Nulled so the await below can tell when onCreate's initialisation has finished.
        JalreMexSDK.getInstance().kfQq = null;
        sdk.onCreate(activity);
        await(() -> JalreMexSDK.getInstance().kfQq != null);
    }

    @After
    public void reset() {
        server.selflogin = 0;
        server.payself = "0";
        server.newversion = false;
        server.updatetype = "2";
        server.cutOff = null;
    }

    private void init() {
        sdk.initInterface(activity, APPID, APPKEY, new InitListener() {
            @Override
            public void Success(String data) {
                inits.add(data);
            }

            @Override
            public void fail(String data) {
                inits.add("fail " + data);
            }
        });
        // inits is not cleared here, so a second call returns at once while old results remain;
        // tests clear it first when they need to wait again.
        await(() -> !inits.isEmpty());
    }

    /**
     * Does not wait: callers wait on info or on h5, depending on which callback their path ends
     * in.
     */
    private void login() {
        info = null;
        h5 = null;
        sdk.login(activity, APPID, APPKEY, new IDdtListener<LoginMessageInfo>() {
            @Override
            public void onSuccess(LoginMessageInfo data) {
                info = data;
            }

            @Override
            public void onLoadH5Url(String ip, String finalUrl) {
                h5 = new String[]{ip, finalUrl};
            }
        });
    }

    private void channelLogin() {
        init();
        login();
        await(() -> h5 != null);
    }

    private int id(String name) {
        return AppConfig.resourceId(activity, name, "id");
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    /** The sign of BaseParams and LogParams: values in key order, then the app key. */
    private static String sign(Map<String, String> sent) throws Exception {
        // The TreeMap orders the keys and sign is dropped from its own input. The values are
        // joined without separators and the key appended, so {appid=10, uuid=u} gives md5("10u" +
        // APPKEY).
        Map<String, String> sorted = new TreeMap<>(sent);
        sorted.remove("sign");
        return md5(String.join("", sorted.values()) + APPKEY);
    }

    @Test
    public void initInterfaceFillsTheFusionSettingsThenSucceeds() throws Exception {
        server.selflogin = 1;
        init();
        // Exactly one init result, and it is a success.
        assertEquals(Arrays.asList("success"), inits);
        assertEquals(1, AppConfig.SELFLOGIN);
        assertEquals(server.url() + "h5/url", AppConstants.H5LoginLink);
        assertEquals(server.kfQq, AppConstants.qq);
        assertEquals(server.kfQq, AppConstants.customer_qq);
        assertEquals(server.kfPhone, AppConstants.phone);
        assertEquals("0", AppConstants.is_test);
        // Init leaves a non-empty session id and token.
        assertFalse(AppConstants.Sessid.isEmpty());
        assertFalse(AppConstants.Token.isEmpty());
        Map<String, String> sent = server.last.get("Api/Common/FusionInit");
        assertEquals("10", sent.get("appid"));
        assertEquals(new DeviceInfo(activity).getUuid(), sent.get("uuid"));
        assertEquals(sign(sent), sent.get("sign"));
    }

    @Test
    public void channelLoginGivesTheFusionAccountAndItsGameUrl() {
        channelLogin();
        String uid = JalreMexSDK.getInstance().userBean.uid;
        assertTrue(info.getResult());
        assertEquals(uid, info.getUid());
        assertEquals(server.url() + "h5/game?uid=" + uid, info.getDologin_h5());
        // The second callback gets the login link first and then the game URL.
        assertArrayEquals(new String[]{server.url() + "h5/url", info.getDologin_h5()}, h5);
        // The uid is also saved in the kl_seference preferences.
        assertEquals(uid, activity.getSharedPreferences("kl_seference", 0).getString("uid", null));
    }

    @Test
    public void fusionInitOrLoginCutOffReachesTheGameAsAFailure() {
        // cutOff names a path whose requests the server cuts off; init then fails and shows the
        // network toast.
        server.cutOff = "Api/Common/FusionInit";
        init();
        // Only the "fail " prefix is compared, because the message after it is not fixed.
        assertEquals("fail ", inits.get(0).substring(0, 5));
        assertEquals("网络连接失败，请检查您的网络连接", ShadowToast.getTextOfLatestToast());

        inits.clear();
        // With login cut off instead, onSuccess arrives with result false and no game URL is
        // loaded.
        server.cutOff = "Api/Common/FusionLogin";
        init();
        login();
        await(() -> info != null);
        assertFalse(info.getResult());
        assertNull(h5);
    }

    @Test
    public void ownPhoneLoginNeedsTheSmsCodeAndKeepsThePhone() {
        server.selflogin = 1;
        init();
        login();
        // With selflogin 1, login opens the SDK's own login page instead of calling the channel.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KLLoginActivity.class.getName(), intent.getComponent().getClassName());
        KLLoginActivity page = Robolectric.buildActivity(KLLoginActivity.class, intent).setup().get();
        EditText code = page.findViewById(id("kl_et_code"));
        String tel = "13900005170";
        ((EditText) page.findViewById(id("kl_et_phone"))).setText(tel);
        page.findViewById(id("kl_btn_get_code")).performClick();
        await(() -> "Code sent".equals(ShadowToast.getTextOfLatestToast()));
        // Codes for this login page are requested with type "4"; the binding test below expects
        // "2".
        assertEquals("4", server.last.get("Api/Common/RequestSMS").get("type"));

        // A code of "x" is refused: the server's message is shown first and "Login failed" last,
        // and no game URL is loaded.
        code.setText("x");
        page.findViewById(id("kl_btn_login")).performClick();
        await(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("wrong verification code"));
        assertNull(h5);

        code.setText(server.smsCode(tel));
        page.findViewById(id("kl_btn_login")).performClick();
        await(() -> h5 != null);
        assertEquals(server.url() + "h5/game?uid=" + info.getUid(), h5[1]);
        assertEquals(server.url() + "h5/url", h5[0]);
        // A successful login finishes the page and records the uid and phone in the kl_account
        // history.
        assertTrue(page.isFinishing());
        String history = page.getSharedPreferences("kl_account", 0).getString("history", "");
        assertTrue(history, history.contains("\"uid\":\"" + info.getUid() + "\"") && history.contains("\"tel\":\"" + tel + "\""));
    }

    private PaymentInfo payInfo() {
        // as MainActivity.payment: the page's JSON
        return GsonUtils.getInstance().fromJson("{\"amount\":\"6\",\"billno\":\"cp-42\",\"extrainfo\":\"a=1\","
                + "\"subject\":\"Gems\",\"serverid\":\"s1\",\"istest\":\"0\",\"rolename\":\"Hero\",\"rolelevel\":\"9\","
                + "\"roleid\":\"r1\"}", PaymentInfo.class);
    }

    @Test
    public void paymentGoesToTheChannelOrOpensTheFusionPayPage() {
        channelLogin();
        Payment.getInstance().setPaid(false);
        // The order object is replaced when the channel payment is made, so waiting for a
        // different instance marks the call as done.
        OrderInfo before = Payment.getInstance().getOrderInfo();
        sdk.payment(activity, payInfo(), new ApiListenerInfo());
        await(() -> Payment.getInstance().getOrderInfo() != before);
        Map<String, String> fusion = server.last.get("Api/Member/FusionPay");
        assertEquals("cp-42", fusion.get("billno"));
        assertEquals("Hero", fusion.get("rolename"));
        Map<String, String> order = server.last.get("?ct=pay&ac=makeOrder");
        // The order sent to the channel carries an order number beginning with FU.
        assertTrue(order.get("cp_order_num").startsWith("FU"));
        // An amount of "6" is sent as total_fee "600", that is 6 × 100.
        assertEquals("600", order.get("total_fee"));
        assertEquals("r1", order.get("role_id"));
        assertEquals(6.0, Payment.getInstance().getOrderInfo().getAmount(), 0.001);
        assertEquals("a=1", Payment.getInstance().getOrderInfo().getExtrasParams());

        // With payself "1", the FU order is opened as a pay page in a browser intent instead.
        server.payself = "1";
        // Clears earlier intents so that the peek below sees only this payment's.
        shadowOf(activity).clearNextStartedActivities();
        sdk.payment(activity, payInfo(), new ApiListenerInfo());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(server.url() + "h5/pay?orderid=FU"));
    }

    private static RoleData role(String rolectime, String rolelevelmtime) {
        return GsonUtils.getInstance().fromJson("{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":\"9\","
                + "\"serverid\":\"s1\",\"servername\":\"Server 1\",\"rolectime\":\"" + rolectime
                + "\",\"rolelevelmtime\":\"" + rolelevelmtime + "\"}", RoleData.class);
    }

    @Test
    public void setExtDataSendsTheRoleWithItsTime() {
        channelLogin();
        server.last.remove("sdk/role/");
        // With rolectime empty, update_time falls back to rolelevelmtime, 1700000100.
        sdk.setExtData(activity, role("", "1700000100"));
        await(() -> server.last.containsKey("sdk/role/"));
        assertEquals("1700000100", server.last.get("sdk/role/").get("update_time"));
        assertEquals("Hero", server.last.get("sdk/role/").get("role_name"));
        assertEquals("Server 1", server.last.get("sdk/role/").get("server_name"));
        assertEquals("Server 1", GameCofig.serviceName);

        server.last.remove("sdk/role/");
        // Once rolectime is set, it is sent as update_time in place of the level time.
        sdk.setExtData(activity, role("1700000000", "1700000100"));
        await(() -> server.last.containsKey("sdk/role/"));
        assertEquals("1700000000", server.last.get("sdk/role/").get("update_time"));
    }

    @Test
    public void exitConfirmFinishesAndExitsCancelStays() {
        // exitSuccess must not fire, because the SDK's own dialog handles the exit.
        IKLExitListener listener = new IKLExitListener() {
            @Override
            public void exitSuccess(String data) {
                Assert.fail("the SDK's own dialog exits");
            }

            @Override
            public void fail(String data) {
            }
        };
        // Cancel closes the dialog and leaves the activity running.
        sdk.exit(activity, listener);
        ((SdkExitDialog) ShadowDialog.getLatestDialog()).getView("tv_se_cancel").performClick();
        assertFalse(activity.isFinishing());

        sdk.exit(activity, listener);
        SdkExitDialog dialog = (SdkExitDialog) ShadowDialog.getLatestDialog();
        // The previous manager is kept so it can be restored afterwards.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.getView("tv_se_true").performClick();
            fail("System.exit was not asked for");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAccountLogsOutOwnOrChannelAccount() {
        List<Object> out = new ArrayList<>();
        AppConfig.SELFLOGIN = 1;
        // With own login the switch reports success before returning, so no wait is needed.
        Fgysdk.getInstance().switchAccount(out::add);
        assertEquals(Arrays.asList("success"), out);

        AppConfig.SELFLOGIN = 0;
        // With channel login the result arrives asynchronously, hence the wait for a second entry.
        Fgysdk.getInstance().switchAccount(out::add);
        await(() -> out.size() == 2);
        assertEquals("success", out.get(1));
    }

    @Test
    public void updateAfterLoginOffersOrForcesTheNewVersion() {
        server.newversion = true;
        channelLogin();
        // Waits for the update check that follows login to finish before inspecting dialogs.
        awaitRequestsDone();
        assertEquals(Arrays.asList("success"), inits);
        UpdataDialog optional = (UpdataDialog) ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        // Update type "2" shows the skip button; skipping closes the dialog and opens nothing.
        assertEquals(View.VISIBLE, optional.findViewById(id("next_button_updata")).getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        optional.findViewById(id("next_button_updata")).performClick();
        assertFalse(optional.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Update type "1" hides the skip button, and the update button opens the APK URL.
        server.updatetype = "1";
        // Logs in again without init, so inits still holds its single success.
        login();
        await(() -> h5 != null);
        awaitRequestsDone();
        assertEquals(Arrays.asList("success"), inits);
        UpdataDialog forced = (UpdataDialog) ShadowDialog.getLatestDialog();
        assertNotSame(optional, forced);
        assertTrue(forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(id("next_button_updata")).getVisibility());
        forced.findViewById(id("button_updata")).performClick();
        assertFalse(forced.isShowing());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "files/update.apk", download.getDataString());
    }

    @Test
    public void bindPhonePresenterSendsTheCodeThenBinds() {
        channelLogin();
        List<String> seen = new ArrayList<>();
        view = new BindPhoneContract.View() {
            @Override
            public void bindPhoneSuccess() {
                seen.add("bound");
            }

            @Override
            public void getCodeSuccess() {
                seen.add("sent");
            }

            @Override
            public void showMsg(String msg) {
                seen.add(msg);
            }
        };
        BindPhonePresenter presenter = new BindPhonePresenter();
        presenter.attachView(view);
        // "123" is refused with a message only; getCodeSuccess is not called.
        presenter.getCode(activity, "123");
        await(() -> !seen.isEmpty());
        assertEquals(Arrays.asList("invalid phone number"), seen);

        String tel = "13900005171";
        presenter.getCode(activity, tel);
        await(() -> seen.size() == 3);
        // A valid number gives the message first and then getCodeSuccess, three entries in all.
        assertEquals(Arrays.asList("code sent", "sent"), seen.subList(1, 3));
        assertEquals("2", server.last.get("Api/Common/RequestSMS").get("type"));
        presenter.bindPhone(activity, tel, server.smsCode(tel));
        await(() -> seen.size() == 4);
        assertEquals("bound", seen.get(3));
    }

    @Test
    public void logReportSendsSignedSortedData() throws Exception {
        init();
        String uuid = new DeviceInfo(activity).getUuid();
        server.last.remove(LOG);
        // startLog sends orderId, rankId and uuid as sorted key=value pairs, Base64-encoded in
        // data.
        LogReport.getInstance().startLog(new DeviceInfo(activity), "r1", "o1", "pay start", "1", "start");
        await(() -> server.last.containsKey(LOG));
        Map<String, String> sent = new HashMap<>(server.last.get(LOG));
        assertEquals("start", sent.get("stype"));
        assertEquals("andriod", sent.get("type"));
        assertEquals(b64("orderId=o1&rankId=r1&uuid=" + uuid), sent.get("data"));
        assertEquals(sign(sent), sent.get("sign"));

        server.last.remove(LOG);
        LogReport.getInstance().endLog(new DeviceInfo(activity), "r1", "o1", "6", "s1", "pay end", "2", "end");
        await(() -> server.last.containsKey(LOG));
        sent = server.last.get(LOG);
        // endLog adds price and serviceNum, still in key order.
        assertEquals(b64("orderId=o1&price=6&rankId=r1&serviceNum=s1&uuid=" + uuid), sent.get("data"));
        assertEquals(sign(sent), sent.get("sign"));
    }

    private static String b64(String s) {
        // Standard Base64 alphabet with padding.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void gameConfigReadsDdtProperties() {
        assertEquals("1001", GameCofig.getAppid(activity));
        assertEquals("sample_third_key", GameCofig.getAppkey(activity));
        assertEquals("sample_third_secret", GameCofig.getThirdSecret(activity));
        assertEquals("http://127.0.0.1/pay_back", GameCofig.getGamepay_back(activity));
        // checkProperties is true only when the stored value equals the given one; a different
        // value or an empty one gives false.
        assertTrue(GameCofig.checkProperties(activity, "third_id", "1001"));
        assertFalse(GameCofig.checkProperties(activity, "third_id", "1002"));
        assertFalse(GameCofig.checkProperties(activity, "third_id", ""));
    }

    @Test
    public void loginDialogHandsBothButtonsToTheListener() {
        List<Integer> clicks = new ArrayList<>();
        // The listener receives both buttons' clicks, recorded by view id in click order.
        LoginDialog dialog = new LoginDialog(activity, AppConfig.resourceId(activity, "kl_MyDialog", "style"),
                v -> clicks.add(v.getId()));
        dialog.show();
        dialog.findViewById(id("dialog_login")).performClick();
        dialog.findViewById(id("dialog_cancel")).performClick();
        assertEquals(Arrays.asList(id("dialog_login"), id("dialog_cancel")), clicks);
    }
}
