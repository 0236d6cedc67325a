package com.prilerel.constants;

import android.content.Context;

/**
 * Values here are static and global to the process.
 */
public class AppConfig {
    // 1: the fusion SDK's own login, else the channel's (from FusionInit)
    public static int SELFLOGIN;
    public static boolean isThirdSDK = true;

    // resource id by name in the app's package
    public static int resourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when the name isn't found, and using 0 as a resource throws
        // later.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
