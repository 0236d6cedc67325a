/*
 * Looks up resource ids by name and type in the package of the given context. This lets the code
 * name layouts and views as strings.
 */
package com.jalremex.gamesdk.util;

import android.content.Context;

/**
 * Resource ids by name in the app's package.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so every helper
        // here yields 0 for an unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Each helper fixes the type part of the lookup, e.g. "layout" here and "id" below.
     */
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
