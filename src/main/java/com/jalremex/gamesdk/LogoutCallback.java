/*
 * Callback that the LogoutNotifier in QuickSdkManager invokes when the SDK reports a finished
 * logout.
 */
package com.jalremex.gamesdk;

public interface LogoutCallback {

    /**
     * 登出回调
     */
    public void onLogout();
}
