/*
 * Shows a name and an identity number passed in by the caller, with a close text that dismisses
 * the dialog.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class BindIdInfoDialog extends BaseDialog{
    private TextView nameTv, idTv;
    private String name, id;

    public BindIdInfoDialog(Context context, String name, String id) {
        super(context);
        this.name = name;
        this.id = id;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_id_info");
        nameTv = (TextView) getView("tv_sbii_name");
        idTv = (TextView) getView("tv_sbii_id");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbii_close"));
    }

    @Override
    protected void initData() {
        // Both values must be non-empty to be shown; if either is null or empty, both text views
        // keep their layout text.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            nameTv.setText(name);
            idTv.setText(id);
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_sbii_close")){
            dismiss();
        }
    }
}
