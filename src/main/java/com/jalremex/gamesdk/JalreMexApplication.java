/*
 * Application subclass that runs QuickSdkApplication's setup and then JLibrary.InitEntry. An
 * exception from InitEntry is only printed, so app startup goes on.
 */
package com.jalremex.gamesdk;

import com.bun.miitmdid.core.JLibrary;
import com.quicksdk.QuickSdkApplication;

public class JalreMexApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JLibrary.InitEntry(JalreMexApplication.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
