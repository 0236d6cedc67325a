/*
 * Shows an already-bound phone number passed in by the caller; the close button is its only
 * action.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Description 已绑定手机
 */
public class BindPhoneInfoDialog extends BaseDialog {

    private TextView phoneTv;
    private String phone;

    public BindPhoneInfoDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_phone_info");
        phoneTv = (TextView) getView("tv_sbpi_phone");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbpi_close"));
    }

    @Override
    protected void initData() {
        // When phone is null or empty the label is not set, so the layout's own text stays.
        if (!TextUtils.isEmpty(phone)){
            phoneTv.setText(phone);
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_sbpi_close")) {
            dismiss();
        }
    }

}
