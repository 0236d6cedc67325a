/*
 * Keeps the current fusion login in a static field and keeps account data in the "kl_account"
 * SharedPreferences. The latest account is stored under single keys, and past accounts as a JSON
 * history list. The singleton holds the application context, so an Activity passed in is not
 * retained.
 */
package com.prilerel.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilerel.model.protocol.bean.LoginMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in fusion account, and the accounts used on this device (SharedPreferences).
 */
public class AccountManager {
    /**
     * Static and apart from the singleton, so it can be read without a Context; null until
     * setLoginMessage runs.
     */
    private static LoginMessage loginMessage;
    private static AccountManager instance;
    private SharedPreferences sp;

    private AccountManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("kl_account", Context.MODE_PRIVATE);
    }

    /**
     * Lazy singleton: the first call's context is used, and contexts passed later are ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public static void setLoginMessage(LoginMessage message) {
        loginMessage = message;
    }

    public static LoginMessage getLoginMessage() {
        return loginMessage;
    }

    /**
     * Overwrites the single uid, uname and pwd keys; apply writes in the background.
     */
    public void setUserData(LoginMessage message) {
        sp.edit().putString("uid", message.getUid()).putString("uname", message.getUname())
                .putString("pwd", message.getPwd()).apply();
    }

    // history as a JSON array; a uid already there moves to the end
    public void addHistoryUserData(String uid, String uname, String pwd, String tel) {
        // Example: stored [{uid:a},{uid:b}] plus a new entry for a gives [{uid:b},{uid:a}], so the
        // last entry is the latest login. On a JSONException nothing is written and the old
        // history stays.
        try {
            JSONArray old = new JSONArray(sp.getString("history", "[]"));
            JSONArray history = new JSONArray();
            for (int i = 0; i < old.length(); i++) {
                if (!uid.equals(old.getJSONObject(i).optString("uid"))) {
                    history.put(old.getJSONObject(i));
                }
            }
            history.put(new JSONObject().put("uid", uid).put("uname", uname).put("pwd", pwd).put("tel", tel));
            sp.edit().putString("history", history.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
