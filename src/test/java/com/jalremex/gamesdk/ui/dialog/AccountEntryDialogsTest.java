/*
 * Drives the account-entry dialogs (login, account list, registration, phone registration and
 * password reset) through their views by typing and clicking as a player would. After each action
 * it checks what the server recorded, what the SDK saved and which dialog or activity came next.
 * Views are looked up by resource name through BaseDialog.getView, and every click drains the main
 * looper so work posted by the click runs before the assertions. Successful flows report through
 * one shared callback whose stored reply awaitReply waits for. The saved account list is read back
 * from preferences and Base64-decoded, and its last entry counts as the current account.
 */
package com.jalremex.gamesdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtsy.jz.mb.AppTestBase;
import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.ui.activity.AnnouncementWebViewActivity;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account-entry screens used as a player uses them, against the stand-in server.
 */
public class AccountEntryDialogsTest extends AppTestBase {

    /**
     * Holds the JSON from the latest onSuccess, or null while no flow has succeeded. JUnit builds
     * a new instance for each test method, so every test starts with null, which the wrong-code
     * test relies on.
     */
    private final AtomicReference<String> reply = new AtomicReference<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(String jsonStrData) {
            reply.set(jsonStrData);
        }

        // Failures are deliberately ignored; tests that expect a refusal check the toast, the
        // dialog state or the absence of a request instead.
        @Override
        public void onFailure(int code, String msg) {
        }
    };

    @Before
    public void setUp() {
        startGame();
    }

    @After
    public void tearDown() {
        // The server object outlives a single test, so the switches that some tests turn on are
        // put back to false and "0" after every test.
        server.modal = false;
        server.imageCode = "0";
    }

    /**
     * Generic so the caller keeps the concrete type: show(new LoginDialog(...)) returns a
     * LoginDialog without a cast.
     */
    private <D extends Dialog> D show(D dialog) {
        dialog.show();
        return dialog;
    }

    private static void type(BaseDialog d, String id, String text) {
        ((EditText) d.getView(id)).setText(text);
    }

    private static String text(BaseDialog d, String id) {
        return ((TextView) d.getView(id)).getText().toString();
    }

    /**
     * idle() runs everything queued on the main looper, so UI changes posted by the click are in
     * place before the caller asserts. Work that finishes off the main thread still needs await.
     */
    private static void click(BaseDialog d, String id) {
        d.getView(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the last element as the current account; with an empty list, getJSONObject(-1) throws.
     */
    private static JSONObject currentAccount() throws Exception {
        JSONArray a = accounts();
        return a.getJSONObject(a.length() - 1);
    }

    private static JSONArray accounts() throws Exception {
        String info = SPUtils.getInstance().getString("accountInfo");
        // An empty preference string stands for no accounts and parses as "[]". Anything else is
        // Base64 text wrapping a JSON array.
        return new JSONArray(info.isEmpty() ? "[]" : new String(Base64.decode(info, Base64.DEFAULT)));
    }

    private void awaitReply() {
        await(() -> reply.get() != null);
    }

    /** Sends an SMS code from a dialog and returns it once the countdown has started. */
    private String sendCode(BaseDialog d, String button, String phone) {
        click(d, button);
        // The send button turns disabled only once the countdown starts, so waiting for that
        // ensures the server has produced a code for this phone before smsCode reads it.
        await(() -> !d.getView(button).isEnabled());
        return server.smsCode(phone);
    }

    private PhoneRegisterDialog phoneDialog(String phone) {
        PhoneRegisterDialog d = show(new PhoneRegisterDialog(activity, callback, true));
        type(d, "et_pr_phone", phone);
        // Ticks the agreement box so that registration in these tests is not refused for an
        // unticked agreement.
        click(d, "cb_pr_check");
        return d;
    }

    /**
     * Depth-first search that returns the first TextView matching both id and text. The id alone
     * is not enough because every row of the account list reuses the same id.
     */
    private static View find(View v, int id, String text) {
        if (v instanceof TextView && v.getId() == id && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof check in the loop condition means leaf views end the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the account list popup (the window last added) that shows this name. */
    private View accountRow(LoginDialog d, String name) {
        // Opening the list adds a new window, so the last entry of getWindowViews is taken as the
        // popup.
        click(d, "iv_login_more");
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The parent of the matching name label is the whole row. If no row shows the name, find
        // returns null and this line throws.
        return (View) find(windows.get(windows.size() - 1), d.getViewId("tv_sial_username"), name).getParent();
    }

    @Test
    public void loginWithAKnownAccountSavesItClosesAndOpensTheModal() throws Exception {
        server.addAccount("player01", "secret01");
        // With modal on, a successful login is followed by the announcement activity, which the
        // last assertion checks.
        server.modal = true;
        LoginDialog d = show(new LoginDialog(activity, callback));
        type(d, "et_login_username", "player01");
        type(d, "et_login_password", "secret01");
        click(d, "btn_login_login");
        awaitReply();
        // The uid in the reply's data object must be the one the SDK keeps as the logged-in user.
        assertEquals(new JSONObject(reply.get()).getJSONObject("data").getString("uid"), JalreMexSDK.getInstance().userBean.uid);
        assertEquals("player01", currentAccount().getString("username"));
        assertEquals("secret01", currentAccount().getString("password"));
        assertFalse(d.isShowing());
        assertEquals(AnnouncementWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithAnEmptyPasswordIsRefusedWithoutARequest() {
        // Clears any earlier record of a login request so assertNoRequest can prove that this test
        // sent none.
        server.last.remove("sdk/login/");
        LoginDialog d = show(new LoginDialog(activity, callback));
        type(d, "et_login_username", "player01");
        type(d, "et_login_password", "");
        click(d, "btn_login_login");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The login dialog is still the latest dialog, so no other screen was opened.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNoRequest("sdk/login/");
    }

    @Test
    public void accountListFillsTheFieldsAndRemovesAConfirmedAccount() throws Exception {
        // Two saves: the second becomes the last entry, so the dialog prefills bobby01.
        CommonUtils.saveAccountInfo("alice01", "alicepw1");
        CommonUtils.saveAccountInfo("bobby01", "bobbypw1");
        LoginDialog d = show(new LoginDialog(activity, callback));
        assertEquals("bobby01", text(d, "et_login_username"));

        // Picking a row fills both the username and the password from the saved entry.
        accountRow(d, "alice01").performClick();
        assertEquals("alice01", text(d, "et_login_username"));
        assertEquals("alicepw1", text(d, "et_login_password"));

        // The row's close icon asks for confirmation first; only the positive button of that alert
        // removes the account.
        accountRow(d, "alice01").findViewById(d.getViewId("iv_sial_close")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, accounts().length());
        assertEquals("bobby01", currentAccount().getString("username"));
        // The removed account was the one in the fields, so the username field is emptied.
        assertEquals("", text(d, "et_login_username"));
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginDialog d = show(new LoginDialog(activity, callback));
        EditText password = (EditText) d.getView("et_login_password");
        // The first click shows the password and the second click masks it again.
        click(d, "iv_login_show_psw");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(d, "iv_login_show_psw");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenTheirDialogs() {
        // links and opened are parallel arrays: link i must open dialog class i.
        String[] links = {"tv_login_forget_password", "tv_login_register", "tv_login_phone", "tv_login_account_register"};
        Class<?>[] opened = {ForgetPasswordDialog.class, RegisterDialog.class, PhoneRegisterDialog.class,
                AccountRegisterDialog.class};
        for (int i = 0; i < links.length; i++) {
            // A new login dialog is needed on each pass because every link closes the one it was
            // clicked in.
            LoginDialog d = show(new LoginDialog(activity, callback));
            click(d, links[i]);
            assertEquals(opened[i], ShadowDialog.getLatestDialog().getClass());
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void registerFillsAServerAccountRegistersItAndSavesAScreenshot() throws Exception {
        RegisterDialog d = show(new RegisterDialog(activity, callback));
        // The username is filled in asynchronously from the server, so the test waits for it
        // before reading it.
        await(() -> !text(d, "et_register_username").isEmpty());
        String name = text(d, "et_register_username");
        click(d, "cb_check");
        click(d, "btn_register_register");
        awaitReply();
        assertEquals(name, server.last.get("sdk/reg/").get("username"));
        assertEquals(name, currentAccount().getString("username"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("截屏文件已保存至"));
        // The toast is the fixed prefix followed by a file path; the path left after stripping the
        // prefix must point to an existing file.
        assertTrue(new File(toast.substring("截屏文件已保存至".length())).isFile());
        assertFalse(d.isShowing());
    }

    @Test
    public void registerRefusesAPhoneNumberAndAnUntickedAgreement() {
        server.last.remove("sdk/reg/");
        RegisterDialog d = show(new RegisterDialog(activity, callback));
        await(() -> !text(d, "et_register_username").isEmpty());
        type(d, "et_register_username", "13800138000");
        type(d, "et_register_password", "secret01");
        // The agreement check comes before the phone-number check, so the first refusal concerns
        // the unticked box.
        click(d, "btn_register_register");
        assertEquals("请选择用户协议", ShadowToast.getTextOfLatestToast());

        click(d, "cb_check");
        click(d, "btn_register_register");
        assertEquals("检测到手机号，请使用手机号注册方式", ShadowToast.getTextOfLatestToast());
        // The phone dialog opens after a delay, so the clock is moved on one second before
        // checking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneRegisterDialog);
        assertFalse(d.isShowing());
        assertNoRequest("sdk/reg/");
    }

    @Test
    public void accountRegisterRefusesDifferentPasswordsThenRegisters() throws Exception {
        AccountRegisterDialog d = show(new AccountRegisterDialog(activity, callback));
        type(d, "et_nar_account", "carol01");
        type(d, "et_nar_psw", "carolpw1");
        type(d, "et_nar_psw_again", "carolpw2");
        click(d, "cb_nar_check");
        click(d, "btn_nar_register");
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        type(d, "et_nar_psw_again", "carolpw1");
        click(d, "btn_nar_register");
        awaitReply();
        // The password sent is the one typed twice, not the mismatched one from the first attempt.
        assertEquals("carolpw1", server.last.get("sdk/reg/").get("password"));
        assertEquals("carol01", currentAccount().getString("username"));
        assertFalse(d.isShowing());
    }

    @Test
    public void phoneRegisterWithTheSmsCode() throws Exception {
        PhoneRegisterDialog d = phoneDialog("13900000001");
        type(d, "et_pr_code", sendCode(d, "tv_pr_send_code", "13900000001"));
        type(d, "et_pr_password", "phonepw1");
        click(d, "btn_pr_register");
        awaitReply();
        // Phone registration is marked in the request by reg_type "2".
        assertEquals("2", server.last.get("sdk/reg/").get("reg_type"));
        // The phone number itself is saved as the account's username.
        assertEquals("13900000001", currentAccount().getString("username"));
        assertFalse(d.isShowing());
    }

    @Test
    public void phoneRegisterWithAWrongCodeShowsTheServerMessage() {
        PhoneRegisterDialog d = phoneDialog("13900000002");
        sendCode(d, "tv_pr_send_code", "13900000002");
        // A code ending in a letter cannot match the numeric code sent, so the server refuses it.
        type(d, "et_pr_code", "000000x");
        type(d, "et_pr_password", "phonepw1");
        click(d, "btn_pr_register");
        // The server's message reaches the player verbatim as a toast, while the callback stays
        // unset and the dialog stays open.
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reply.get());
        assertTrue(d.isShowing());
    }

    @Test
    public void phoneCodeNeedsTheImageCodeWhenTheServerAsks() {
        server.imageCode = "1";
        // The game is started again so that the image-code requirement, which changed after setUp,
        // takes effect; the field below then shows.
        startGame();
        PhoneRegisterDialog d = phoneDialog("13900000003");
        assertEquals(View.VISIBLE, d.getView("et_image_code").getVisibility());
        String device = JalreMexSDK.getInstance().gameParams.deviceImei;
        // The server keeps one image code per device id and produces it asynchronously, so the
        // test waits until it exists.
        await(() -> server.imageCode(device) != null);
        String code = server.imageCode(device);
        type(d, "et_image_code", code);
        assertNotNull(sendCode(d, "tv_pr_send_code", "13900000003"));
        // The SMS request carries the image code that was typed.
        assertEquals(code, server.last.get("sdk/verity/").get("image_code"));
    }

    @Test
    public void forgetPasswordResetsAndTheLoginHoldsTheNewPassword() throws Exception {
        // Registers a phone account first so there is an account whose password can be reset.
        PhoneRegisterDialog reg = phoneDialog("13900000004");
        type(reg, "et_pr_code", sendCode(reg, "tv_pr_send_code", "13900000004"));
        type(reg, "et_pr_password", "oldpass1");
        click(reg, "btn_pr_register");
        awaitReply();

        ForgetPasswordDialog d = show(new ForgetPasswordDialog(activity, callback));
        click(d, "tv_fp_contact_us");
        // The contact link opens an intent whose data carries the server's contact number as the
        // uin parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("uin=" + server.kfQq + "&"));
        type(d, "et_fp_phone", "13900000004");
        type(d, "et_fp_code", sendCode(d, "tv_fp_send_code", "13900000004"));
        type(d, "et_fp_password", "newpass1");
        click(d, "btn_fp_submit");
        // A successful reset opens a login dialog that is prefilled with the phone and the new
        // password.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals("13900000004", text(login, "et_login_username"));
        assertEquals("newpass1", text(login, "et_login_password"));

        // Clears the registration reply so awaitReply waits for this login rather than returning
        // at once.
        reply.set(null);
        click(login, "btn_login_login");
        awaitReply();
    }
}
