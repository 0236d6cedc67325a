/*
 * Short toasts that are safe to request from any thread.
 */
package com.jalremex.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalremex.gamesdk.JalreMexSDK;

public class ToastUtils {

    /**
     * Short toast, shown on the main thread.
     */
    public static void show(final String msg) {
        // The application context is captured on the caller's thread, before any switch of thread.
        final Context context = JalreMexSDK.getInstance().reference.get().getApplicationContext();
        Runnable r = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once. Otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
