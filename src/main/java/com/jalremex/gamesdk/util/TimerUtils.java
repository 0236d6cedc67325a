package com.jalremex.gamesdk.util;

/**
 * Called by the exit dialogs on the way out. No code in the SDK starts a timer, so there is
 * nothing to stop yet.
 */
public class TimerUtils {
    private static TimerUtils instance;

    public static TimerUtils getInstance() {
        if (instance == null) {
            instance = new TimerUtils();
        }
        return instance;
    }

    /**
     * It is empty, so callers may call it any number of times.
     */
    public void stop() {
    }
}
