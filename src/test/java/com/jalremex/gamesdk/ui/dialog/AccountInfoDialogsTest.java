/*
 * Exercises the account-centre and notice dialogs: password change, phone and identity binding,
 * contact, announcement, APK download, notice, logging and account switch. Most tests first log a
 * fresh account in through LoginDialog, then open a dialog directly or through a UserActivity row
 * whose server answer decides which dialog appears. Logout is observed through the SDK logout
 * callback registered in setUp. Tests swap the network type, the default locale or the security
 * manager to reach particular branches; locale and security manager are restored in finally, and
 * tearDown restores announceTime and LoggingDialog.auto.
 */
package com.jalremex.gamesdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtsy.jz.mb.AppTestBase;
import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.ui.activity.UserActivity;
import com.jalremex.gamesdk.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The account-info screens, each used as a player uses it, against the stand-in server.
 */
public class AccountInfoDialogsTest extends AppTestBase {

    /**
     * Static so the count carries across test instances, giving each login() call a new name
     * within one run: aid_user1, aid_user2 and so on.
     */
    private static int accounts;
    private final JalreMexSDK sdk = JalreMexSDK.getInstance();
    /**
     * Set by the logout callback registered in setUp; tests wait on it or assert that it stayed
     * false.
     */
    private final AtomicBoolean loggedOut = new AtomicBoolean();

    @Before
    public void setUp() {
        server.opt = 0;
        startGame();
        // Registered again before every test so logouts from this test reach this instance's flag.
        sdk.setOnLogoutCallback(() -> loggedOut.set(true));
    }

    @After
    public void tearDown() {
        // The announcement test sets the time to 0; 5 is the value the first half of that test
        // relies on.
        server.announceTime = 5;
        // The logging test turns automatic login off, so it is turned back on for the tests that
        // follow.
        LoggingDialog.auto = true;
    }

    /** Logs a new account in through the login dialog (which saves it as the current account). */
    private String login() {
        // Pre-increment, so the first call in a run adds aid_user1.
        String user = "aid_user" + (++accounts);
        server.addAccount(user, "secret1");
        AtomicBoolean in = new AtomicBoolean();
        LoginDialog dialog = new LoginDialog(activity, new ApiCallback() {
            @Override
            public void onSuccess(String jsonStrData) {
                in.set(true);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        dialog.show();
        type(dialog, "et_login_username", user);
        type(dialog, "et_login_password", "secret1");
        // No looper idle here; await keeps polling until the success callback sets the flag.
        dialog.getView("btn_login_login").performClick();
        await(in::get);
        return user;
    }

    private static void type(BaseDialog dialog, String id, String text) {
        ((EditText) dialog.getView(id)).setText(text);
    }

    private static String text(BaseDialog dialog, String id) {
        return ((TextView) dialog.getView(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a row of the account centre and waits for the dialog the server's answer opens. */
    private static <T extends Dialog> T open(UserActivity center, String row, Class<T> type) {
        center.getView(row).performClick();
        // Which dialog a row opens depends on the server's answer (the phone row opens
        // BindPhoneDialog before binding and BindPhoneInfoDialog after), so the test waits for the
        // requested type.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changePasswordShowsTheServersRefusalThenSavesTheNewOne() {
        String user = login();
        ChangePasswordDialog dialog = new ChangePasswordDialog(activity);
        dialog.show();
        type(dialog, "et_scp_old_psw", "wrong11");
        type(dialog, "et_scp_psw", "newpass2");
        type(dialog, "et_scp_psw_again", "newpass2");
        dialog.getView("btn_scp_commit").performClick();
        // The server refuses the wrong old password with its own message, and the dialog stays
        // open for another try.
        awaitToast("wrong old password");
        assertTrue(dialog.isShowing());

        type(dialog, "et_scp_old_psw", "secret1");
        dialog.getView("btn_scp_commit").performClick();
        awaitToast("恭喜修改成功");
        assertFalse(dialog.isShowing());
        // the next login screen offers the new password for the same account
        LoginDialog next = new LoginDialog(activity, null);
        next.show();
        assertEquals(user, text(next, "et_login_username"));
        assertEquals("newpass2", text(next, "et_login_password"));
    }

    @Test
    public void bindPhoneWithTheSmsCodeThenTheCentreShowsThePhone() {
        String user = login();
        UserActivity center = Robolectric.buildActivity(UserActivity.class).setup().get();
        BindPhoneDialog dialog = open(center, "rl_bind_phone", BindPhoneDialog.class);
        assertEquals("账号：" + user, text(dialog, "tv_sbp_username"));
        type(dialog, "et_sbp_phone", "13800138000");
        dialog.getView("tv_sbp_send_code").performClick();
        // The countdown text gains its suffix once the code request succeeds, and the button is
        // disabled for the countdown.
        await(() -> text(dialog, "tv_sbp_send_code").endsWith("s重新发送"));
        assertFalse(dialog.getView("tv_sbp_send_code").isEnabled());

        type(dialog, "et_sbp_code", server.smsCode("13800138000"));
        dialog.getView("btn_sbp_bind").performClick();
        awaitToast("绑定手机成功");
        assertFalse(dialog.isShowing());
        assertTrue(sdk.userBean.phone);

        // After binding, the same row opens the info dialog showing the bound phone.
        BindPhoneInfoDialog info = open(center, "rl_bind_phone", BindPhoneInfoDialog.class);
        assertEquals("13800138000", text(info, "tv_sbpi_phone"));
    }

    @Test
    public void bindIdRefusesAnEmptyNameThenAuthenticatesAndHandlesTheServersOpt() {
        login();
        UserActivity center = Robolectric.buildActivity(UserActivity.class).setup().get();
        BindIdDialog dialog = open(center, "rl_real_name", BindIdDialog.class);
        // The example in the ID hint is taken from the server's idNo.
        assertEquals("身份证号，如：" + server.idNo, text(dialog, "tv_sbi_idtest"));
        dialog.getView("btn_sbi_commit").performClick();
        // An empty name is refused before any request, so the toast can be checked without
        // waiting.
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());

        // a minor: the server answers opt 2, a notice that logs out when closed
        String id = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012";
        type(dialog, "et_sbi_name", "Li Lei");
        type(dialog, "et_sbi_id", id);
        dialog.getView("btn_sbi_commit").performClick();
        awaitToast("恭喜身份认证成功");
        assertTrue(sdk.userBean.auth);
        assertFalse(dialog.isShowing());
        // The notice is the latest dialog, shown after the identity dialog closed.
        NotifyDialog notice = (NotifyDialog) ShadowDialog.getLatestDialog();
        assertEquals("minors may not play at this time", text(notice, "tv_sn_msg"));

        BindIdInfoDialog info = open(center, "rl_real_name", BindIdInfoDialog.class);
        assertEquals("Li Lei", text(info, "tv_sbii_name"));
        assertEquals(id, text(info, "tv_sbii_id"));
    }

    @Test
    public void contactUsOpensQqChatOrSaysNoneIsKnown() {
        ContactUsDialog dialog = new ContactUsDialog(activity);
        dialog.show();
        assertTrue(text(dialog, "tv_scu_qq").endsWith(server.kfQq));
        dialog.getView("btn_scu_contact").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin=" + server.kfQq + "&"));

        // With an empty contact number the button shows a failure toast instead of starting an
        // intent.
        sdk.kfQq = "";
        ContactUsDialog none = new ContactUsDialog(activity);
        none.show();
        none.getView("btn_scu_contact").performClick();
        assertEquals("获取QQ号失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void announcementShowsTheContentAndClosesAfterItsTime() {
        AnnouncementDialog dialog = new AnnouncementDialog(activity);
        dialog.show();
        // The content arrives asynchronously, so the test waits for a line of it before checking
        // the rest.
        await(() -> text(dialog, "tv_sa_msg").contains("\nServers open"));
        assertTrue(text(dialog, "tv_sa_msg").contains("game 1001"));
        // After four seconds the dialog is still up; the fifth second closes it, matching
        // announceTime 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());

        // time 0: it stays, with no way to close it
        server.announceTime = 0;
        AnnouncementDialog stays = new AnnouncementDialog(activity);
        stays.show();
        // With time 0 the close icon is hidden and the dialog is not cancelable, so ten minutes
        // later it is still showing.
        await(() -> stays.getView("img_sa_close").getVisibility() == View.GONE);
        assertFalse(shadowOf(stays).isCancelable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(stays.isShowing());
    }

    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected network of the given type as active, which decides whether the
        // download dialog asks for confirmation first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downApkAsksOffWifiThenDownloadsAndInstalls() {
        connect(ConnectivityManager.TYPE_MOBILE);
        DownApkDialog dialog = new DownApkDialog(activity, sdk.upurl);
        // the size reads the same where the decimal separator is a comma
        Locale before = Locale.getDefault();
        // Germany writes decimals with a comma, yet the title must read 0.06: the file is 64 ×
        // 1024 = 65536 bytes, and 65536 / 1048576 = 0.0625 shows as 0.06.
        Locale.setDefault(Locale.GERMANY);
        try {
            dialog.show();
            await(() -> text(dialog, "tv_sda_title").endsWith("大约0.06M"));
        } finally {
            // The default locale is process-wide, so it is restored even if the wait fails.
            Locale.setDefault(before);
        }

        dialog.getView("tv_sda_update").performClick();
        // On mobile data the download starts only after this confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null one; a later poll would otherwise get null back.
        await(() -> install.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(100, ((ProgressBar) dialog.getView("pb_sda_progress")).getProgress());
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        assertTrue(install.get().getDataString().startsWith("content://com.ixtsy.jz.mb.fileProvider/"));
        // The downloaded file behind the content URI has the full 64 KiB.
        assertEquals(64 * 1024, new File(install.get().getData().getPath()).length());
        assertTrue((install.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downApkOfAMissingFileFailsAndInstallsNothing() {
        // On Wi-Fi no confirmation is asked, so one click starts the download.
        connect(ConnectivityManager.TYPE_WIFI);
        DownApkDialog dialog = new DownApkDialog(activity, server.url() + "files/missing.apk");
        dialog.show();
        dialog.getView("tv_sda_update").performClick();
        await(() -> "下载失败请重试...".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download starts no install intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downApkExitFinishesAndExits() {
        DownApkDialog dialog = new DownApkDialog(activity, sdk.upurl);
        dialog.show();
        // Allows every permission check but turns System.exit into an exception carrying the
        // status, so the test can observe the exit and keep running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getView("tv_sda_exit").performClick();
            // Reached only if the click did not try to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed even on failure so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        // The activity was finished before the exit was attempted.
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notifyShowsTheMessageAndLogsOutWhenClosed() {
        NotifyDialog dialog = new NotifyDialog(activity);
        dialog.show();
        // The message is set after show(), and the view reflects it immediately.
        dialog.setMsg("Play time is over for today");
        assertEquals("Play time is over for today", text(dialog, "tv_sn_msg"));
        dialog.getView("btn_sn_sure").performClick();
        await(loggedOut::get);
    }

    @Test
    public void loggingShowsTheCurrentAccountAndSwitchStopsAutoLogin() {
        CommonUtils.saveAccountInfo("aid_first", "secret1");
        // The second save is the last entry and so the current account the dialog shows.
        CommonUtils.saveAccountInfo("aid_current", "secret2");
        LoggingDialog dialog = new LoggingDialog(activity, 0);
        dialog.show();
        assertEquals("aid_current", text(dialog, "tv_dialog_account"));
        dialog.getView("rl_logging_switch").performClick();
        // Switching clears the static auto flag, which tearDown turns back on.
        assertFalse(LoggingDialog.auto);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchAccountLogsOutOnlyWhenConfirmed() {
        SwitchAccountDialog dialog = new SwitchAccountDialog(activity);
        dialog.show();
        dialog.getView("tv_ssa_cancel").performClick();
        assertFalse(dialog.isShowing());
        // Drains the looper so that a logout posted by cancel would already have happened before
        // asserting that none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loggedOut.get());

        SwitchAccountDialog confirm = new SwitchAccountDialog(activity);
        confirm.show();
        confirm.getView("tv_ssa_true").performClick();
        assertFalse(confirm.isShowing());
        // Confirming closes the dialog at once, while the logout arrives later, so the test waits
        // for it.
        await(loggedOut::get);
    }
}
