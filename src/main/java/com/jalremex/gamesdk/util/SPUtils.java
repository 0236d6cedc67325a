/*
 * Reads and writes strings and booleans in one preferences file, opened freshly for each call from
 * the SDK's activity context.
 */
package com.jalremex.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalremex.gamesdk.JalreMexSDK;

/**
 * SharedPreferences of the app.
 */
public class SPUtils {
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        Context context = JalreMexSDK.getInstance().reference.get().getApplicationContext();
        // packageName + "_preferences" is the same file the platform's default preferences use.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // An absent key reads as "", never null.
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void put(String key, String value) {
        // apply writes in the background, but later reads in this process already see the value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
