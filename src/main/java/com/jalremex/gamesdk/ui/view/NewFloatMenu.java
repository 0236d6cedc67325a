/*
 * Draws a draggable button in its own window above the activity and parks it at a screen edge when
 * idle. The constructor builds the view and adds it to the WindowManager. onTouchEvent moves the
 * window while the finger drags; on release it schedules the left or right Runnable two seconds
 * later, depending on which half holds the button's center. A tap opens a NewFloatMenuItemPop on
 * the same side, and the popup's dismiss listener restores the button and reschedules the hide.
 * All of these share one LayoutParams object, and each change to it must be pushed with
 * updateViewLayout.
 */
package com.jalremex.gamesdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.ui.popup.NewFloatMenuItemPop;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ScreenUtils;

public class NewFloatMenu extends FrameLayout {
    public static final int FLAOTMENU_ITEM_HEIGHT = 66;

    /**
     * 按住的触摸的坐标
     **/
    private float initialTouchX;
    private float initialTouchY;
    /**
     * 按住时x轴坐标
     **/
    private int initialX;
    /**
     * 按住时y轴坐标
     **/
    private int initialY;

    private WindowManager mManager;

    /**
     * 点击的阈值
     **/
    private int mSlop;

    private LinearLayout llLayout;

    private WindowManager.LayoutParams params;

    private Context mContext;

    /**
     * Read once in initView, so it is not refreshed if the display width changes while the button
     * exists.
     */
    private int mScreenWidth;

    /**
     * Button width in pixels, zero until the first layout pass; used for edge clamping, the side
     * test and the parked right position.
     */
    private int mViewWidth;

    /**
     * True from ACTION_DOWN until the drag first passes the slop, so the synthetic cancel is sent
     * only once per gesture.
     */
    private boolean mDown;
    /**
     * Delay in milliseconds before an idle button is parked at an edge.
     */
    private final int hideTime = 2000;

    private boolean isAutoScrollToBorder = false;

    private boolean isDroping = false;

    /**
     * Set only by the listener in fromAnimation, and only while its translation runs.
     */
    private boolean isAnimation = false;
    //悬浮按钮是否显示在手机屏幕内
    private boolean isVisible = false;

    /**
     * Created during field initialization, before the constructor body, so it binds to the looper
     * of the constructing thread; left and right are also ready before initView posts them.
     */
    private Handler handler = new Handler();
    /**
     * 悬浮按钮坐标位置
     **/
    private int[] locations;
    private int _X;
    private int _Y;

    /**
     * 悬浮按钮item列表
     **/
    private NewFloatMenuItemPop mMenuItem;

    private Animation animleft;
    private Animation animRight;
    private Animation animreleft;
    /**
     * True while the popup from a tap is open; it makes both hide runnables return without moving
     * the button.
     */
    private boolean isClick = false;

    /**
     * Set when a park animation starts, so the next touch first plays animreleft on the inner
     * layout.
     */
    private boolean isReAnim = false;

    /**
     * X and Y are stored before initView because it reads them to place the window and to decide
     * whether to start the auto-hide.
     */
    public NewFloatMenu(Context context, int resId, int X, int Y) {
        super(context);
        _X = X;
        _Y = Y;
        mContext = context;
        initView(mContext, resId);
    }

    protected NewFloatMenu(Context context) {
        super(context);
    }

    /**
     * TranslateAnimation takes from-x, to-x, from-y, to-y, so the arguments are reordered here;
     * fillAfter keeps the end position, and isAnimation stays true while the one-second run lasts.
     */
    protected void fromAnimation(int startDeltaX, int startDeltaY, int toDeltaX, int toDeltaY) {
        TranslateAnimation tran = new TranslateAnimation(startDeltaX, toDeltaX, startDeltaY, toDeltaY);
        tran.setDuration(1000L);
        tran.setFillAfter(true);
        tran.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
            }
        });
        setAnimation(tran);
        startAnimation(tran);
    }

    private void initView(Context context, int resId) {
        llLayout = new LinearLayout(context);
        ImageView imageView = new ImageView(context);

        ViewConfiguration vc = ViewConfiguration.get(context);
        // Movement within this many pixels still counts as a tap rather than a drag.
        mSlop = vc.getScaledTouchSlop();

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The image is fixed at 48dp square, which sets the size of the wrap-content window.
        lp.height = ScreenUtils.dp2px(48);
        lp.width = ScreenUtils.dp2px(48);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(resId);

        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // LAST_APPLICATION_WINDOW keeps the window in the app's layer. NOT_FOCUSABLE leaves key
        // input with the activity, and NOT_TOUCH_MODAL lets touches outside the button reach the
        // windows behind it.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,//默认屏幕左上角对齐,可拖动到其他位置

                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        //默认靠左上停靠
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Both branches come down to copying X into params.x; for example X 0 gives 0 and X 300
        // gives 300, and the same holds for Y below.
        if (_X != 0) {
            params.x = _X;
        } else {
            params.x = 0;
        }

        if (_Y != 0) {
            params.y = _Y;
        } else {
            params.y = 0;
        }

        //初始化开启动画消失
        if (params.x == 0) {
            // Only a button that starts at x 0 schedules the first hide; one placed elsewhere
            // stays put until the first touch release schedules it.
            isVisible = true;
            handler.postDelayed(left, hideTime);
        }

        locations = new int[2];
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // 此处可获取控件宽度或高度
                mViewWidth = getWidth();
                // Removed after the first pass, so mViewWidth keeps the button's width even when
                // the window is later resized to the popup's size.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        setOnClickListener(new FloatMenuClickListener());

        // Animations are looked up by resource name and played on llLayout, not on this view, so
        // they never change the window position the runnables set.
        animRight = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "widget_half_right"));
        animleft = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "widget_half_left"));
        animreleft = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "widget_re_half_left"));

        llLayout.addView(imageView);
        this.addView(llLayout);
        mManager.addView(this, params);

    }

    /**
     * 动画隐藏左边半个按钮
     */
    Runnable left = new Runnable() {
        @Override
        public void run() {
            // isVisible is false after a touch down or hideFloatMenu, and isClick is true while
            // the popup is open, so a late callback leaves the button alone. mContext must be an
            // Activity for the cast below.
            if (!isVisible || isClick) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Snaps the window to the left edge; the animation starts 20 ms later, so it
                    // runs after the window has moved.
                    params.x = 0;
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                    NewFloatMenu.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReAnim = true;
                            llLayout.startAnimation(animleft);
                        }
                    }, 20);
                }
            });
        }
    };

    /**
     * 隐藏：倒数秒数后，动画隐藏右半边
     */
    Runnable right = new Runnable() {
        @Override
        public void run() {
            if (!isVisible || isClick) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Puts the window's left edge at screen width minus half the button width plus
                    // 20; with a 1080-pixel screen and a 144-pixel button that is 1080 - 72 + 20 =
                    // 1028, leaving 52 pixels on screen before the animation runs.
                    params.x = mScreenWidth - mViewWidth / 2 + 20;
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                    NewFloatMenu.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReAnim = true;
                            llLayout.startAnimation(animRight);
                        }
                    }, 20);
                }
            });
        }
    };

    /**
     * Returns the live object; changes to it take effect only after setParams or another
     * updateViewLayout call.
     */
    public WindowManager.LayoutParams getParams() {
        return params;
    }

    /**
     * Replaces the shared params used by every later move, so the touch and hide code work from
     * the new object from then on.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
        mManager.updateViewLayout(this, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch after a park plays animreleft, whichever edge the button was parked at.
        if(isReAnim){
            isReAnim = false;
            llLayout.startAnimation(animreleft);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing isVisible makes any hide runnable that still fires return at once; the
                // pending callbacks are also removed below.
                isVisible = false;
                mDown = true;
                // The starting window position and raw touch point are the base that ACTION_MOVE
                // adds its deltas to.
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                /**
                 * 防止点击动画右半边按钮出现超界限bug
                 */
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(this, params);
                }

                // Clamps to the right edge; with a 1080 screen and a 144 button, a parked x of
                // 1028 becomes 936, and initialX follows so the drag starts from there.
                if (initialX > mScreenWidth - mViewWidth) {
                    params.x = mScreenWidth - mViewWidth;
                    initialX = params.x;
                    mManager.updateViewLayout(this, params);
                }
                handler.removeCallbacks(left);
                handler.removeCallbacks(right);

                break;
            case MotionEvent.ACTION_UP:
                /**
                 * 防止点击动画左半边按钮出现超界限bug
                 */
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(this, params);
                }
                // The side is judged by the button's center: with a 1080 screen and a 144 button
                // the threshold is 540 - 72 = 468, so x 400 parks left and x 500 parks right.
                getLocationOnScreen(locations);
                // While the popup is showing, no hide is scheduled here; its dismiss listener
                // schedules one instead.
                if (mMenuItem != null) {
                    if (!mMenuItem.isShowing()) {
                        /**
                         * 非弹出状态启动动画消失
                         */
                        if (locations[0] < (mScreenWidth / 2) - (mViewWidth / 2)) {
                            isVisible = true;
                            handler.postDelayed(left, hideTime);
                        } else {
                            isVisible = true;
                            handler.postDelayed(right, hideTime);
                        }
                    }
                } else {
                    /**
                     * 启动动画消失
                     */
                    if (locations[0] < (mScreenWidth / 2) - (mViewWidth / 2)) {
                        isVisible = true;
                        handler.postDelayed(left, hideTime);
                    } else {
                        isVisible = true;
                        handler.postDelayed(right, hideTime);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                int deltaX = (int) (curX - initialTouchX);
                int deltaY = (int) (curY - initialTouchY);
                // Nothing moves until either axis passes the slop, so small jitter during a tap
                // leaves the window in place and the click can still fire.
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    //移动后后重置点击状态
                    if (mDown) {
                        // A copy of the event sent as ACTION_CANCEL through this method reaches
                        // super.onTouchEvent, which drops the pressed state, so releasing after a
                        // drag does not trigger the click listener; the copy is recycled after
                        // use.
                        MotionEvent e = MotionEvent.obtain(event);
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        onTouchEvent(e);
                        e.recycle();
                        mDown = false;
                    }
                    // The position is the start position plus the total finger travel, not the
                    // last step, so rounding does not build up over many moves.
                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                }

                break;
        }
        // Every event still goes to FrameLayout's handling, which turns a down and an up with no
        // cancel in between into a click.
        return super.onTouchEvent(event);
    }

    /**
     * Guarded by mManager, which stays null when the protected constructor skips initView.
     */
    public void hideFloatMenu() {
        if (mManager != null) {
            isVisible = false;
            mManager.removeView(this);
        }
    }

    final class FloatMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // isClick blocks both hide runnables, and alpha 0 hides the button while the popup
            // stands in for it.
            isClick = true;
            v.setAlpha(0);
            v.getLocationOnScreen(locations);
            // Same center test as ACTION_UP, so the popup opens toward the side where the button
            // will park.
            if (locations[0] < (mScreenWidth / 2) - (mViewWidth / 2)) {
                //左边弹出
                mMenuItem = new NewFloatMenuItemPop(JalreMexSDK.getInstance().reference.get(), NewFloatMenuItemPop.LEFT);
                mMenuItem.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        v.setAlpha(1);
                        isClick = false;
                        isVisible = true;
                        // Removing the callback before posting keeps only one left runnable
                        // pending, even if one was queued before the tap.
                        handler.removeCallbacks(left);
                        handler.postDelayed(left, hideTime);
                        // From Android P the floating window is resized to the popup's size while
                        // it shows and shrunk back to the (square) button on dismiss.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            params.width = mViewWidth;
                            params.height = mViewWidth;
                            mManager.updateViewLayout(v, params);
                        }
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Posted so it runs after the popup content has been laid out and has a real
                    // width and height.
                    mMenuItem.getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            params.width = mMenuItem.getContentView().getWidth();
                            params.height = mMenuItem.getContentView().getHeight();
                            mManager.updateViewLayout(v, params);
                        }
                    });
                }
                // Shown against this button's window, aligned left with no offset.
                mMenuItem.showAtLocation(v, Gravity.LEFT, 0, 0);

            } else {
                //右边弹出
                mMenuItem = new NewFloatMenuItemPop(JalreMexSDK.getInstance().reference.get(), NewFloatMenuItemPop.RIGHT);
                mMenuItem.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        v.setAlpha(1);
                        isClick = false;
                        isVisible = true;
                        handler.removeCallbacks(right);
                        handler.postDelayed(right, hideTime);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            params.width = mViewWidth;
                            params.height = mViewWidth;
                            mManager.updateViewLayout(v, params);
                        }
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mMenuItem.getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            params.width = mMenuItem.getContentView().getWidth();
                            params.height = mMenuItem.getContentView().getHeight();
                            mManager.updateViewLayout(v, params);
                        }
                    });
                }
                // Mirrors the left branch: the popup aligns right, and the right runnable is
                // rescheduled on dismiss.
                mMenuItem.showAtLocation(v, Gravity.RIGHT, 0, 0);
            }
        }
    }

}
