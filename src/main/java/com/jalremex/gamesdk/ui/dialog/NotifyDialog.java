/*
 * Shows a message with a confirm button. Closing the dialog for any reason, the button or
 * otherwise, logs the user out through the SDK using its stored logout callback.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.LogUtils;

/**
 * <p>描述：通知</p>
 */
public class NotifyDialog extends BaseDialog implements DialogInterface.OnDismissListener{

    private TextView msgTv;

    public NotifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_notify");

        msgTv = (TextView) getView("tv_sn_msg");
    }

    @Override
    protected void initListener() {
        // Registering itself as the dismiss listener ties the logout to every dismissal, not just
        // the button.
        setOnDismissListener(this);
        setOnClick(getView("btn_sn_sure"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();

        if (viewId == getViewId("btn_sn_sure")) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.e("onDismiss===================");
        // Passes the SDK's own stored logout callback back into logout.
        JalreMexSDK.getInstance().logout(JalreMexSDK.getInstance().onLogoutCallback);

    }

    public void setMsg(String msg) {
        // A null or empty message leaves the layout's text. msgTv is set in initView, so this must
        // be called after the views are built.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }
    }
}
