/*
 * Display metrics and orientation read from the resources of the SDK's activity.
 */
package com.jalremex.gamesdk.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalremex.gamesdk.JalreMexSDK;

public class ScreenUtils {

    private static Resources getResources() {
        return JalreMexSDK.getInstance().reference.get().getApplicationContext().getResources();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
