/*
 * Confirms an account switch: every click closes the dialog, and only the confirm button logs out,
 * using the logout callback stored on the SDK instance.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jalremex.gamesdk.JalreMexSDK;

/**
 * 功能：切换账号提示弹窗
 */
public class SwitchAccountDialog extends BaseDialog {

    /**
     * 创建一个{@link SwitchAccountDialog}实例
     *
     * @param context 上下文对象
     */
    public SwitchAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_switch_account");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_ssa_cancel"));
        setOnClick(getView("tv_ssa_true"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        // Dismissed before the id check, so the cancel branch needs no code of its own.
        dismiss();
        int id = v.getId();
        if (id == getViewId("tv_ssa_cancel")) {

        } else if (id == getViewId("tv_ssa_true")) {
            //注销登陆
            JalreMexSDK.getInstance().logout(JalreMexSDK.getInstance().onLogoutCallback);
        }
    }
}
