/*
 * Exit result callback: QuickSdkManager passes 1 when the exit is confirmed, or 0 with the SDK's
 * message on failure.
 */
package com.jalremex.gamesdk;

public interface SdkExitCallBack {

    public void onSdkExit(int code, String msg);
}
