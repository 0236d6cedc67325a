/*
 * Base for the SDK dialogs: it applies the shared style, loads layouts and views by resource name
 * through ResourceUtil, and routes every click to the subclass. onCreate runs initView,
 * initListener and initData in that order and then sizes the window, so subclasses must find their
 * views in initView before the later steps use them. onStop cancels any countdown a subclass has
 * stored.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ScreenUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    protected GameParams gameParams;
    protected ApiCallback callback;
    /**
     * 0 means wrap content; any other value is the window height in pixels.
     */
    protected int height;
    // the countdown of a sent verification code, if any
    protected CountDownTimer countDownTimer;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        this.gameParams = JalreMexSDK.getInstance().gameParams;
        this.context = context;
    }

    public BaseDialog(Context context, int height) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        this.gameParams = JalreMexSDK.getInstance().gameParams;
        this.context = context;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 85% of the screen height in landscape and of the screen width in
            // portrait; a 1080-pixel portrait width gives 918.
            params.width = (int) ((ScreenUtils.isLandscape() ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth()) * 0.85);
            params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // Touches outside the dialog do not close it, but the back key still cancels it unless
            // a subclass turns that off.
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // a dismissed dialog's countdown is stopped
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Every view passed to setOnClick ends up here, and subclasses compare v.getId() with
        // getViewId results.
        processClick(v);
    }

    private void init() {
        initView();
        initListener();
        initData();
    }

    public void setContentView(String layoutResId) {
        int layoutId = ResourceUtil.getLayoutId(this.getContext(), layoutResId);
        super.setContentView(layoutId);
    }

    public View getView(String resId){
        return super.findViewById(ResourceUtil.getId(this.getContext(), resId));
    }

    public int getViewId(String resId){
        return ResourceUtil.getId(this.getContext(), resId);
    }

    public <E extends View> void setOnClick(E view){
        // The view must be non-null; a resource name missing from the layout makes getView return
        // null, and this call then throws.
        view.setOnClickListener(this);
    }

    protected abstract void initView();
    protected abstract void initListener();
    protected abstract void initData();

    protected abstract void processClick(View v);
}
