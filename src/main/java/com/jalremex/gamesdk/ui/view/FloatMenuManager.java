/*
 * Keeps a single process-wide holder for the floating menu button. showFloatMenu stores the
 * activity in the SDK's shared weak reference and builds a NewFloatMenu only when none exists.
 * hideFloatMenu removes the button and clears the field, so the next show call creates a new one.
 */
package com.jalremex.gamesdk.ui.view;

import android.app.Activity;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * 悬浮框管理
 */
public class FloatMenuManager {

    private static FloatMenuManager mFloatMenuManager = null;
    private NewFloatMenu mFloatMenu;

    private FloatMenuManager() {
    }

    /**
     * Uses a null check, then a lock on the class, then a second check, so threads that race past
     * the first test still get one manager.
     */
    public static FloatMenuManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new FloatMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    /**
     * 创建悬浮框
     */
    public void showFloatMenu(Activity context,int X,int Y) {
        if (mFloatMenu == null) {
            JalreMexSDK.getInstance().reference = new WeakReference<>(context);
            mFloatMenu = new NewFloatMenu(JalreMexSDK.getInstance().reference.get(), ResourceUtil.getDrawableId(JalreMexSDK.getInstance().reference.get(), "gg_ic_suspend"),X,Y);
        }
    }

    /**
     * Same as the three-argument form, with the position fixed at x 0 and y 120; x 0 also makes
     * the new button start its two-second auto-hide.
     */
    public void showFloatMenu(Activity context) {
        if (mFloatMenu == null) {
            JalreMexSDK.getInstance().reference = new WeakReference<>(context);
            mFloatMenu = new NewFloatMenu(JalreMexSDK.getInstance().reference.get(), ResourceUtil.getDrawableId(JalreMexSDK.getInstance().reference.get(), "gg_ic_suspend"),0,120);
        }
    }

    public void hideFloatMenu() {
        if (mFloatMenu != null) {
            mFloatMenu.hideFloatMenu();
            mFloatMenu = null;
        }
    }

}
