/*
 * Update prompt showing the text given at construction. The layout is set in onCreate, so the
 * views exist only once the dialog is shown. Both buttons forward to one listener, which tells
 * them apart by the clicked view.
 */
package com.prilerel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilerel.constants.AppConfig;

/**
 * Update notice: "update" and "next time" buttons go to one listener; a forced update hides "next time".
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    private UpdataListener mListener;
    private String mContent;
    /**
     * Set once at construction and read only in onCreate; there is no way to change it afterwards.
     */
    private boolean mForce;

    public UpdataDialog(Context context, int theme, String content, boolean force, UpdataListener listener) {
        super(context, theme);
        this.mContent = content;
        this.mForce = force;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(AppConfig.resourceId(context, "kl_updata_dialog", "layout"));
        ((TextView) findViewById(AppConfig.resourceId(context, "tv_updata_content", "id"))).setText(mContent);
        findViewById(AppConfig.resourceId(context, "button_updata", "id")).setOnClickListener(this);
        View next = findViewById(AppConfig.resourceId(context, "next_button_updata", "id"));
        next.setOnClickListener(this);
        // GONE also frees the button's space in the layout.
        if (mForce) {
            next.setVisibility(View.GONE);
        }
    }

    public interface UpdataListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // The listener gets the view itself; to tell the buttons apart, compare its id with
        // button_updata or next_button_updata, found through AppConfig.resourceId.
        mListener.onClick(v);
    }
}
