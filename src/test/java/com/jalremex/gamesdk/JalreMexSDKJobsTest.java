/*
 * Drives each JalreMexSDK job the way a game calls it from its activity, and checks both sides:
 * what the SDK keeps or shows, and the fields the test server last received under each request key
 * in server.last. Every test starts from setUp, which resets the server's opt and modal answers
 * and runs startGame, so init has already finished. Asynchronous replies are waited for with
 * await, which also drains the main looper.
 */
package com.jalremex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtsy.jz.mb.AppTestBase;
import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.UserExtraData;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.activity.PayActivity;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.ExitDialog;
import com.jalremex.gamesdk.ui.dialog.NotifyDialog;
import com.jalremex.gamesdk.ui.dialog.SdkExitDialog;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each JalreMexSDK job called as a game calls it from its activity, against the stand-in server.
 */
public class JalreMexSDKJobsTest extends AppTestBase {

    /**
     * The SDK is a process-wide singleton, so fields a test sets, such as userBean or state, stay
     * set for the next test unless they are reset.
     */
    private final JalreMexSDK sdk = JalreMexSDK.getInstance();

    @Before
    public void setUp() {
        // Every test class in this JVM shares the server, so its answer switches go back to their
        // defaults before init runs, and again after each test.
        server.opt = 0;
        server.modal = false;
        startGame();
    }

    @After
    public void tearDown() {
        server.opt = 0;
        server.modal = false;
    }

    /** A callback that keeps the reply, or "code:msg" of a failure. */
    private static ApiCallback keep(AtomicReference<String> reply) {
        // Both outcomes land in the same reference, so a test waits for non-null and then tells
        // success from failure by the text; a failure with code 5 and message "busy" reads
        // "5:busy".
        return new ApiCallback() {
            @Override
            public void onSuccess(String jsonStrData) {
                reply.set(jsonStrData);
            }

            @Override
            public void onFailure(int code, String msg) {
                reply.set(code + ":" + msg);
            }
        };
    }

    private String login() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // Clearing userBean first means the uid and token a test reads afterwards can only come
        // from this login's reply.
        sdk.userBean = null;
        sdk.login(activity, keep(reply));
        await(() -> reply.get() != null);
        return reply.get();
    }

    private PayParams payParams() {
        PayParams p = new PayParams();
        p.serverId = "s1";
        p.serverName = "Server 1";
        p.roleId = "r1";
        p.roleName = "Hero";
        p.roleLevel = "9";
        p.cpOrderNum = "cp-42";
        // A fee of 600 and an ext holding '=' and '&' let the pay tests check how the amount is
        // converted and how ext is encoded.
        p.totalFee = "600";
        p.ext = "a=1&b=2";
        p.version = "2.0";
        return p;
    }

    @Test
    public void initFillsServerAnswersAndActivatesOnce() {
        assertEquals(server.kfQq, sdk.kfQq);
        assertEquals(server.idNo, sdk.idNo);
        assertEquals(server.imageCode, sdk.imageCode);
        // Activation is recorded in SPUtils asynchronously, so the test waits for the flag before
        // it checks the request.
        await(() -> SPUtils.getInstance().getBoolean("activate", false));
        assertTrue(server.last.containsKey("sdk/active/"));
        assertEquals("1001", server.last.get("active/init/").get("game_id"));

        // Removing the recorded requests shows which ones the second startGame sends again: the
        // init request every time, and the activation request only while the flag is unset.
        server.last.remove("sdk/active/");
        server.last.remove("active/init/");
        startGame();
        assertNoRequest("sdk/active/");
        assertTrue(server.last.containsKey("active/init/"));
    }

    @Test
    public void loginGoesThroughTheChannelAndHidesAppUid() throws Exception {
        // With modal on, the login answer makes the SDK set its modal flag.
        server.modal = true;
        JSONObject data = new JSONObject(login()).getJSONObject("data");
        assertFalse(data.has("app_uid"));
        assertEquals(data.getString("uid"), sdk.userBean.uid);
        assertEquals(data.getString("sdk_token"), sdk.userBean.sdkToken);
        assertTrue(sdk.modal);
        // The app_uid sent to the server carries the marker, yet the reply handed to the game has
        // no app_uid at all.
        assertTrue(server.last.get("?ct=user&ac=login").get("app_uid").contains("#xt#"));
    }

    private String channelLogin(String uuid) {
        sdk.gameParams.uuid = uuid;
        sdk.userBean = null;
        AtomicReference<String> reply = new AtomicReference<>();
        sdk.channelLogin(activity, keep(reply));
        await(() -> reply.get() != null);
        return sdk.userBean.uid;
    }

    @Test
    public void channelLoginLogsEachDeviceInToItsOwnAccount() {
        String first = channelLogin("device-one-uuid");
        String second = channelLogin("device-two-uuid");
        assertNotEquals(first, second);
        assertEquals("device-two-uuid", server.last.get("?ct=user&ac=login").get("uuid"));
        // Logging the first device in again returns its original uid, so accounts follow the uuid
        // and are not created per call.
        assertEquals(first, channelLogin("device-one-uuid"));
    }

    @Test
    public void channelLoginCutOffReachesTheCallbackAsAFailure() {
        AtomicReference<String> reply = new AtomicReference<>();
        // cutOff names the request key the server drops. Resetting it in finally keeps the cut
        // from leaking into later tests, even if the wait times out.
        server.cutOff = "?ct=user&ac=login";
        try {
            sdk.channelLogin(activity, keep(reply));
            await(() -> reply.get() != null);
        } finally {
            server.cutOff = null;
        }
        // The failure comes back as NET_ERROR and NET_ERROR_MSG joined by a colon, and the same
        // message is also shown as a toast.
        assertEquals(Constant.NET_ERROR + ":" + Constant.NET_ERROR_MSG, reply.get());
        assertEquals(Constant.NET_ERROR_MSG, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitExtraDataSendsSignedRoleFields() throws Exception {
        login();
        server.last.remove("sdk/role/");
        UserExtraData role = new UserExtraData();
        role.serverId = "s1";
        role.serverName = "Server 1";
        role.roleId = "r1";
        role.roleName = "Hero";
        role.roleLevel = "9";
        role.updateTime = "1700000000";
        sdk.submitExtraData(role);
        await(() -> server.last.containsKey("sdk/role/"));
        // The copy lets the test remove sign without altering the server's record.
        Map<String, String> got = new HashMap<>(server.last.get("sdk/role/"));
        assertEquals("Hero", got.get("role_name"));
        assertEquals(sdk.userBean.uid, got.get("uid"));
        String sign = got.remove("sign");
        // The sign is the MD5 of the game key followed by the sorted remaining fields, so sign
        // itself has to be taken out before recomputing it.
        assertEquals(EncryptUtils.encryptMD5ToString("sample_game_key" + Arrays.sort(got)), sign);
    }

    @Test
    public void payMakesAnOrderThenTheChannelBillsItUnpaid() throws Exception {
        login();
        // Keeping the channel payment unpaid stops the flow at billing. Holding the old OrderInfo
        // lets the wait detect when a new one appears.
        Payment.getInstance().setPaid(false);
        server.last.remove("?ct=pay&ac=makeOrder");
        OrderInfo before = Payment.getInstance().getOrderInfo();
        sdk.pay(activity, payParams());
        await(() -> Payment.getInstance().getOrderInfo() != before);
        assertTrue(Payment.getInstance().getOrderInfo().getCpOrderID().startsWith("PT"));
        // The platform order id starts with PT, while the game's own cp-42 only goes to the
        // server; the fee of 600 arrives as an amount of 6.0, one hundredth of it.
        assertEquals(6.0, Payment.getInstance().getOrderInfo().getAmount(), 0.001);
        assertEquals("cp-42", server.last.get("?ct=pay&ac=makeOrder").get("cp_order_num"));
    }

    @Test
    public void payOnTheWebOpensPayActivityWithTheOrder() throws Exception {
        login();
        // This overload takes no activity and starts PayActivity at once, so the intent is checked
        // without waiting.
        sdk.pay(payParams());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cp-42", intent.getStringExtra("cp_order_num"));
        assertEquals(sdk.userBean.uid, intent.getStringExtra("uid"));
        assertEquals("a=1&b=2", intent.getStringExtra("ext"));
    }

    @Test
    public void channelPayOpensTheWebPayOnlyForAnOrderLeftToIt() throws Exception {
        login();
        // webOrder makes the makeOrder answer leave the order to web pay. The second call, made
        // with it off, must start nothing.
        server.webOrder = true;
        try {
            sdk.channelPay(activity, payParams());
            awaitRequestsDone();
        } finally {
            server.webOrder = false;
        }
        assertEquals("2.0", server.last.get("?ct=pay&ac=makeOrder").get("version"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cp-42", intent.getStringExtra("cp_order_num"));
        assertEquals("600", intent.getStringExtra("total_fee"));
        assertEquals(sdk.userBean.uid, intent.getStringExtra("uid"));
        assertEquals("1", intent.getStringExtra("union_channel"));

        sdk.channelPay(activity, payParams());
        awaitRequestsDone();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutReachesTheCallback() {
        AtomicReference<Boolean> out = new AtomicReference<>(false);
        sdk.logout(() -> out.set(true));
        await(out::get);
    }

    @Test
    public void exitShowsTheDialogOrCallsBack() {
        // Passing true shows the ExitDialog; passing false calls the callback straight away, with
        // no wait.
        sdk.exit(activity, true, () -> { });
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AtomicReference<Boolean> exited = new AtomicReference<>(false);
        sdk.exit(activity, false, () -> exited.set(true));
        assertTrue(exited.get());
    }

    @Test
    public void sdkExitDialogReportsConfirmAndCancel() {
        AtomicReference<Integer> code = new AtomicReference<>();
        sdk.sdkExit(activity, (c, msg) -> code.set(c));
        SdkExitDialog dialog = (SdkExitDialog) ShadowDialog.getLatestDialog();
        // Confirm reports 1 and closes the dialog; cancel reports 0.
        dialog.getView("tv_se_true").performClick();
        assertEquals(Integer.valueOf(1), code.get());
        assertFalse(dialog.isShowing());

        sdk.sdkExit(activity, (c, msg) -> code.set(c));
        ((SdkExitDialog) ShadowDialog.getLatestDialog()).getView("tv_se_cancel").performClick();
        assertEquals(Integer.valueOf(0), code.get());
    }

    @Test
    public void checkInterceptKeepsTheServerState() {
        server.interceptState = 3;
        // A state of -5 differs from the server's 3, so the wait can only end once the server's
        // value has been stored.
        sdk.state = -5;
        sdk.checkIntercept("1.0");
        await(() -> sdk.state == 3);
        assertEquals("1.0", server.last.get("?ct=other&ac=oppo").get("version"));
        server.interceptState = 0;
    }

    @Test
    public void antiAddictionAnswerOpensRealNameOrNoticeThatLogsOut() throws Exception {
        // opt 1 makes the login answer ask for real-name binding. opt 2 brings up a notice whose
        // confirm button logs out through the callback set on the SDK.
        server.opt = 1;
        login();
        await(() -> ShadowDialog.getLatestDialog() instanceof BindIdDialog);

        server.opt = 2;
        AtomicReference<Boolean> out = new AtomicReference<>(false);
        sdk.setOnLogoutCallback(() -> out.set(true));
        login();
        await(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        NotifyDialog notice = (NotifyDialog) ShadowDialog.getLatestDialog();
        assertNotNull(notice.getView("tv_sn_msg"));
        notice.getView("btn_sn_sure").performClick();
        await(out::get);
    }
}
