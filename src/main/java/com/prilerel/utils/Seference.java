/*
 * Saves the name, password and uid of the last account in the "kl_seference" preferences. Each
 * save replaces the previous account, and apply writes asynchronously.
 */
package com.prilerel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last account of the fusion login.
 */
public class Seference {
    private SharedPreferences sp;

    public Seference(Context context) {
        sp = context.getSharedPreferences("kl_seference", Context.MODE_PRIVATE);
    }

    public void saveAccount(String uname, String psd, String uid) {
        sp.edit().putString("uname", uname).putString("psd", psd).putString("uid", uid).apply();
    }
}
