/*
 * Static helpers that work from the activity the SDK singleton holds. They read manifest meta-data
 * and the clock, check account input with toasts, keep remembered accounts in preferences, test
 * whether a package is installed, and open anti-addiction dialogs.
 */
package com.jalremex.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.NotifyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * The whole string must be 6 to 20 letters, digits or underscores: "ab_123" passes, "ab-123"
     * and "abc12" fail.
     */
    private static final String FORMAT = "^[A-Za-z0-9_]{6,20}$";

    private static Context getContext() {
        // Uses the application context, so nothing here holds the activity. The SDK's reference
        // must still yield an activity, or get() returns null and this throws.
        return JalreMexSDK.getInstance().reference.get().getApplicationContext();
    }

    public static String getMetaData(String key) {
        return getMetaData(getContext(), key);
    }

    /**
     * Application meta-data as a String (numbers too), null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, so both that case and a missing
            // key give null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns non-string values into text, e.g. an integer 123 becomes "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Unix time in seconds.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getExtraData() {
        return JalreMexSDK.getInstance().gameParams.extra;
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees at most one toast: empty
     * account, empty password, bad account, bad password.
     */
    public static boolean checkFormat(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return false;
        }
        if (!username.matches(FORMAT)) {
            ToastUtils.show("账号6-20位字母、数字、下划线");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            ToastUtils.show("密码6-20位字母、数字、下划线");
            return false;
        }
        return true;
    }

    public static boolean isPasswordCorrect(String password) {
        return password.matches(FORMAT);
    }

    /**
     * Saves the account as the last (current) entry of the Base64 JSON array under accountInfo.
     */
    public static void saveAccountInfo(String username, String password) {
        // getString gives "" when the key is absent, so a first save skips the decode.
        String info = SPUtils.getInstance().getString(Constant.ACCOUNTINFO);
        JSONArray array = new JSONArray();
        try {
            if (!TextUtils.isEmpty(info)) {
                JSONArray old = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                for (int i = 0; i < old.length(); i++) {
                    JSONObject obj = old.getJSONObject(i);
                    // Any earlier entry for the same username is dropped and the new one appended,
                    // so each name appears once with the newest last: saving a over [a, b] gives
                    // [b, a].
                    if (!username.equals(obj.optString("username"))) {
                        array.put(obj);
                    }
                }
            }
            JSONObject obj = new JSONObject();
            obj.put("username", username);
            obj.put("password", password);
            array.put(obj);
            SPUtils.getInstance().put(Constant.ACCOUNTINFO, EncodeUtils.base64Encode2String(array.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 if the package is installed, else 0.
     */
    public static int getAppInfo(String packageName) {
        try {
            // Flags 0 ask for no extra details. Only whether the lookup throws matters.
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Anti-addiction answer: 1 asks for real-name, 2 notifies and logs out on dismiss.
     */
    public static void disposeOpt(int opt, String msg) {
        Activity activity = JalreMexSDK.getInstance().reference.get();
        // Any opt other than 1 or 2 shows nothing.
        if (opt == 1) {
            new BindIdDialog(activity).show();
        } else if (opt == 2) {
            NotifyDialog dialog = new NotifyDialog(activity);
            dialog.show();
            dialog.setMsg(msg);
        }
    }
}
