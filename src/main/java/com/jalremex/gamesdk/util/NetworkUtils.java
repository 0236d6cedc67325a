/*
 * Wi-Fi and connectivity state read through the application context of the SDK's activity. A
 * missing system service gives empty or false results instead of throwing.
 */
package com.jalremex.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.jalremex.gamesdk.JalreMexSDK;

public class NetworkUtils {

    private static Context getContext() {
        return JalreMexSDK.getInstance().reference.get().getApplicationContext();
    }

    private static WifiInfo getWifiInfo() {
        WifiManager manager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getWifiName() {
        WifiInfo info = getWifiInfo();
        // The SSID comes back as the platform gives it, which for a UTF-8 name includes
        // surrounding quotes.
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getIpAddressByWifi() {
        WifiInfo info = getWifiInfo();
        return info == null ? "" : Formatter.formatIpAddress(info.getIpAddress());
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // Connected over another transport, such as mobile data, still gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
