/*
 * Error logging under one fixed tag.
 */
package com.jalremex.gamesdk.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "JalreMexSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
