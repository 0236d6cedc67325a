/*
 * Shows the float button over the game's window and drives it by hand. menu finds the button among
 * the views Robolectric's window manager holds, open taps it and takes the latest popup, and tap
 * opens an item and reports the screen it started. The button's layout params show how it resizes
 * around its popup and which side the items open on.
 */
package com.jalremex.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtsy.jz.mb.AppTestBase;
import com.jalremex.gamesdk.ui.activity.CouponWebViewActivity;
import com.jalremex.gamesdk.ui.activity.ServiceWebViewActivity;
import com.jalremex.gamesdk.ui.activity.UserActivity;
import com.jalremex.gamesdk.ui.activity.UserFragmentActivity;
import com.jalremex.gamesdk.ui.dialog.SwitchAccountDialog;
import com.jalremex.gamesdk.ui.popup.NewFloatMenuItemPop;
import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.ui.view.NewFloatMenu;
import com.jalremex.gamesdk.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The float button over the game: its item popup opens on the button's side and its items open
 * the user center, gifts, service and the switch-account prompt.
 */
public class FloatMenuTest extends AppTestBase {

    @Before
    public void setUp() {
        startGame();
    }

    @After
    public void tearDown() {
        // FloatMenuManager is a singleton, so hiding the button after each test keeps it off the
        // next test's window.
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    private NewFloatMenu menu() {
        // Idling first applies any pending add or remove of the window view. A null result means
        // no button is attached, which the last check after hiding relies on.
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (v instanceof NewFloatMenu) {
                return (NewFloatMenu) v;
            }
        }
        return null;
    }

    /** Taps the button and returns the item popup it opened. */
    private NewFloatMenuItemPop open() {
        menu().performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return (NewFloatMenuItemPop) pop;
    }

    /** Taps an item and returns the screen it started. */
    private String tap(String id) {
        open().getView(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the started class name with its data extra appended; a missing extra appends the
        // text null, so expected values read name + null. When no screen starts, as with the
        // switch item that shows a dialog, the result is null.
        return next == null ? null : next.getComponent().getClassName() + next.getStringExtra("data");
    }

    @Test
    public void showAddsTheButtonAndTheClickOpensItemsOnItsSide() {
        FloatMenuManager.getInstance().showFloatMenu(activity);
        NewFloatMenu menu = menu();
        // The button is placed from the top-left corner, 120 pixels down.
        assertEquals(Gravity.LEFT | Gravity.TOP, menu.getParams().gravity);
        assertEquals(120, menu.getParams().y);

        NewFloatMenuItemPop pop = open();
        // While the items show, the button itself is fully transparent, and on the left side the
        // close icon comes first.
        assertEquals(0f, menu.getAlpha(), 0);
        View first = ((ViewGroup) pop.getContentView()).getChildAt(0);
        assertEquals(pop.getViewId("iv_sf_close"), first.getId());
        // the window takes the items' size while they show, and the button's again once they close
        int button = ScreenUtils.dp2px(48);
        // Idling lets the popup lay out so its measured height is known. The window grows to that
        // height, then returns to 48dp square on close.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pop.getContentView().getHeight(), menu.getParams().height);
        pop.getView("iv_sf_close").performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, menu.getAlpha(), 0);
        assertEquals(button, menu.getParams().width);
        assertEquals(button, menu.getParams().height);

        // dragged to the right edge, the items open on the right
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 130, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, width - 10, 130, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, width - 10, 130, 0));
        // The drag runs from x 10 to width - 10, a move of width - 20, which is the x the button
        // ends at.
        assertEquals(width - 20, menu.getParams().x);
        pop = open();
        ViewGroup row = (ViewGroup) pop.getContentView();
        // On the right side the close icon is the last child instead of the first.
        assertEquals(pop.getViewId("iv_sf_close"), row.getChildAt(row.getChildCount() - 1).getId());
        shadowOf(Looper.getMainLooper()).idle();
        pop.dismiss();
        assertEquals(button, menu.getParams().height);

        FloatMenuManager.getInstance().hideFloatMenu();
        assertEquals(null, menu());
    }

    @Test
    public void portraitItemsOpenTheirOwnScreensAndTheSwitchPrompt() {
        FloatMenuManager.getInstance().showFloatMenu(activity);
        assertEquals(UserActivity.class.getName() + null, tap("tv_sf_user_center"));
        assertEquals(CouponWebViewActivity.class.getName() + null, tap("tv_sf_gift"));
        assertEquals(ServiceWebViewActivity.class.getName() + null, tap("tv_sf_service"));
        assertEquals(null, tap("tv_sf_change"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SwitchAccountDialog);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeItemsOpenTheUserTabs() {
        // With the land qualifier every item opens the tab screen, and its data extra names the
        // tab: 0, 1 and 2.
        FloatMenuManager.getInstance().showFloatMenu(activity);
        String tabs = UserFragmentActivity.class.getName();
        assertEquals(tabs + "0", tap("tv_sf_user_center"));
        assertEquals(tabs + "1", tap("tv_sf_gift"));
        assertEquals(tabs + "2", tap("tv_sf_service"));
    }
}
