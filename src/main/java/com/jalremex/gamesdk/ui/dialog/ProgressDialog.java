/*
 * Modal loading box shown while a server request is running.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * <p>描述：请求中的加载框</p>
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_progress");
        // Not cancelable, so back and outside taps leave it up until the request code dismisses
        // it.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
    }
}
