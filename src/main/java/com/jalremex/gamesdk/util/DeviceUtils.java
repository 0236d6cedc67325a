/*
 * Device identifiers for requests: a random id that persists in preferences, the telephony device
 * id, and build fields.
 */
package com.jalremex.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Constant;

import java.util.UUID;

public class DeviceUtils {

    /**
     * A random UUID, kept under gguuid.
     */
    public static String getUUID() {
        // The first call generates and stores a UUID. Later calls return the same value until the
        // preferences are cleared.
        String uuid = SPUtils.getInstance().getString(Constant.GGUUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(Constant.GGUUID, uuid);
        }
        return uuid;
    }

    /**
     * "" where the platform refuses.
     */
    public static String getIMEI() {
        try {
            Context context = JalreMexSDK.getInstance().reference.get().getApplicationContext();
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
