package com.prilerel.model.data;

import android.content.Context;

import com.jalremex.gamesdk.util.DeviceUtils;

/**
 * Device data sent to the fusion server; the uuid is the game SDK's (kept under gguuid).
 */
public class DeviceInfo {
    private String uuid;

    /**
     * The uuid is read once here, and the context is not used.
     */
    public DeviceInfo(Context context) {
        uuid = DeviceUtils.getUUID();
    }

    public String getUuid() {
        return uuid;
    }
}
