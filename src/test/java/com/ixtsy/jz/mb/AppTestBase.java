package com.ixtsy.jz.mb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.ixtsy.jz.mb.standin.StandInServer;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.prilerel.common.network.BaseRetrofitClient;
import com.prilerel.constants.AppConstants;
import com.jalremex.gamesdk.config.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Starts the one stand-in server of this test JVM and points the code at it before anything loads Api.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The same server for every test class in the JVM, so state one test sets on it stays for the
     * next unless reset.
     */
    protected static StandInServer server = StandInServer.get();

    static {
        // Set when this class is first loaded, so it happens before any test body reaches the SDK.
        Constant.SERVER_URL = server.url();
        AppConstants.BASE_URL = server.url();
    }

    protected Activity activity;

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A game activity with the SDK initialised on it, as a game does in onCreate. */
    protected Activity startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is a singleton. The flags are cleared so init runs again on this activity.
        // Clearing kfQq means the wait below ends only once this init's reply has filled it.
        JalreMexSDK sdk = JalreMexSDK.getInstance();
        sdk.isFirstInit = false;
        sdk.kfQq = null;
        sdk.init(activity);
        await(() -> sdk.kfQq != null);
        return activity;
    }

    /** Runs the main looper until no SDK or fusion request is queued or running, and their replies are handled. */
    protected static void awaitRequestsDone() {
        // Idling can handle a reply that queues a further request, so the check runs before and
        // after idling, and both must find nothing.
        await(() -> {
            boolean done = noCalls();
            shadowOf(Looper.getMainLooper()).idle();
            return done && noCalls();
        });
    }

    /** Nothing reached the server for this key once the SDK's and the fusion client's calls are done. */
    protected static void assertNoRequest(String key) {
        awaitRequestsDone();
        assertFalse(server.last.containsKey(key));
    }

    private static boolean noCalls() {
        // Both clients are read from a private field named "client". Renaming that field in either
        // class fails every wait with an AssertionError.
        for (Object holder : new Object[]{OkHttpUtils.getInstance(), BaseRetrofitClient.getInstance()}) {
            try {
                Field client = holder.getClass().getDeclaredField("client");
                client.setAccessible(true);
                Dispatcher d = ((OkHttpClient) client.get(holder)).dispatcher();
                if (d.runningCallsCount() + d.queuedCallsCount() > 0) {
                    return false;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** Runs the main looper until the condition holds (replies come on OkHttp's threads). */
    protected static void await(BooleanSupplier condition) {
        // Polls every 10 ms for at most 10 s. The main looper is idled on each round so callbacks
        // posted from OkHttp threads run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }
}
