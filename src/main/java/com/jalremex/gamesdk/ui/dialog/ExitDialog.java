/*
 * Confirms quitting. Cancel only closes the dialog; confirm hides the floating menu, stops the
 * shared TimerUtils timer, finishes the host Activity and ends the process.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.util.TimerUtils;

/**
 * Description 退出弹窗
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog(Context context) {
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
        int viewId = v.getId();
        if (viewId == getViewId("tv_se_cancel")) {
            dismiss();
        } else if (viewId == getViewId("tv_se_true")) {
            // Cleanup runs before finish and System.exit(0). The cast below requires the dialog to
            // be built with an Activity context.
            dismiss();
            FloatMenuManager.getInstance().hideFloatMenu();
            TimerUtils.getInstance().stop();
            ((Activity)context).finish();
            System.exit(0);
        }
    }

}
