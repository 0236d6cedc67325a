/*
 * Asks the player to confirm leaving the game and reports the choice to an optional
 * SdkExitCallBack. Cancel closes the dialog and reports 0. Confirm closes it, hides the floating
 * menu, stops the shared timer and reports 1. The callback must be set through setSDKExitCallBack
 * before a click for the result to reach the caller.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jalremex.gamesdk.SdkExitCallBack;
import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.util.TimerUtils;

/**
 * 功能：退出游戏提示弹窗
 */
public class SdkExitDialog extends BaseDialog {
    /**
     * Null until setSDKExitCallBack is called; both click branches skip the call while it is null.
     */
    private SdkExitCallBack sdkExitCallBack;

    /**
     * 创建一个{@link SdkExitDialog}实例
     *
     * @param context 上下文对象
     */
    public SdkExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_exit");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_se_cancel"));
        setOnClick(getView("tv_se_true"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_se_cancel")) {
            dismiss();
            if (sdkExitCallBack != null)
                sdkExitCallBack.onSdkExit(0, "继续游戏");
        } else if (id == getViewId("tv_se_true")) {
            dismiss();
            FloatMenuManager.getInstance().hideFloatMenu();
            TimerUtils.getInstance().stop();
            if (sdkExitCallBack != null)
                sdkExitCallBack.onSdkExit(1, "退出游戏");
        }
    }


    /**
     * 设置SDK退出弹窗事件回调。
     *
     * @param sdkExitCallBack 回调对象
     */
    public void setSDKExitCallBack(SdkExitCallBack sdkExitCallBack) {
        this.sdkExitCallBack = sdkExitCallBack;
    }
}
