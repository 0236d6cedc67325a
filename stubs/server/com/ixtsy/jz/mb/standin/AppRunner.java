// The start command (not a test): runs the H5 game app under Robolectric against the stand-in servers, from
// the launcher as Android starts it, prints each step and saves a screenshot to target/app-screen.png.
// Run: mvn -q test -Dtest=AppRunner (its name keeps it out of the normal test run).
package com.ixtsy.jz.mb.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalremex.gamesdk.SplashActivity;
import com.jalremex.gamesdk.config.Constant;
import com.prilerel.constants.AppConstants;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.get();
        Constant.SERVER_URL = server.url();
        AppConstants.BASE_URL = server.url();
        step("stand-in servers on " + server.url());
        // the X5 WebView would send its log reports to its maker: this run talks to the stand-in only
        QbSdk.initTbsSettings(new HashMap<String, Object>(Map.of(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false")));
        // the user allowed the permissions the SDK asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        step("launcher: " + splash.getClass().getSimpleName() + " shown");
        // Under Robolectric, startActivity only records the intent and launches nothing. So the
        // runner waits for that intent and builds the next activity itself.
        waitFor("the splash to end", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        step("splash ended (finishing: " + splash.isFinishing() + "), starts " + next.getComponent().getClassName());

        Class<? extends Activity> mainClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
        step(main.getClass().getSimpleName() + " created: splash image over the game view");
        waitFor("the fusion init reply", () -> AppConstants.H5LoginLink != null);
        step("fusion init: sessid " + AppConstants.Sessid + ", H5 URL service " + AppConstants.H5LoginLink);
        waitFor("the fusion login", () -> AccountManager.getLoginMessage() != null);
        LoginMessage login = AccountManager.getLoginMessage();
        step("login (2 s after init): uid " + login.getUid() + ", name " + login.getUname() + ", dologin_h5 "
                + login.getDologin_h5());
        ShadowWebView web = shadowOf(findWebView(main.getWindow().getDecorView()));
        waitFor("the game URL", () -> web.getLastLoadedUrl() != null);
        step("WebView loads the game: " + web.getLastLoadedUrl() + " (loading dialog showing: "
                + ShadowDialog.getLatestDialog().isShowing() + ")");
        for (String name : new String[]{"android", "mhsdk"}) {
            if (web.getJavascriptInterface(name) != null) {
                step("JS interface \"" + name + "\": " + web.getJavascriptInterface(name).getClass().getName());
            }
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // surefire's argLine sets java.io.tmpdir to the build directory (target/)
        File png = new File(System.getProperty("java.io.tmpdir"), "app-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("screenshot " + screen.getWidth() + "x" + screen.getHeight() + ": " + png.getCanonicalPath());
    }

    private static void step(String text) {
        System.out.println("[app] " + text);
    }

    /** Lets the app's own delays run (100 ms at a time) while the stand-in answers; 15 s at most. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Robolectric's main looper runs delayed posts only when its clock is moved on.
            // idleFor advances it 100 ms per pass, and the sleep lets the server threads answer in
            // between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
