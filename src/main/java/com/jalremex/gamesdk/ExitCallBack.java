/*
 * Single no-argument callback, onExit, for an exit notice.
 */
package com.jalremex.gamesdk;

public interface ExitCallBack {

    public void onExit();
}
