/*
 * Reads a setting from the app's assets.
 */
package com.prilerel.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class Utils {
    // the channel agent from assets/ddt.properties
    public static String getAgent(Context context) {
        Properties props = new Properties();
        try {
            props.load(context.getAssets().open("ddt.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If ddt.properties is missing or unreadable, the error is printed and the empty
        // Properties return null here.
        return props.getProperty("agent");
    }
}
