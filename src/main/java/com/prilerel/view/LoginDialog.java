/*
 * Shows a dialog with a login button and a cancel button, and hands every click on either one to
 * the listener given at construction, which tells them apart by the View it receives.
 */
package com.prilerel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.prilerel.constants.AppConfig;

public class LoginDialog extends Dialog implements View.OnClickListener {

    private LoginDialoglistener mLogindialoglistener;
    private Button mLoginbt;
    private Button mCancelbt;
    private Context mContext;
    private View mView;

    public LoginDialog(Context context, int themeResId,LoginDialoglistener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mLogindialoglistener=listener;
        // The layout is inflated with no parent in the constructor and only becomes the dialog's
        // content in onCreate.
        this.mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(mContext,"hw_login_layout","layout"),null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(mView);
        // These lookups must come after setContentView, or findViewById finds no views.
        mLoginbt = findViewById(AppConfig.resourceId(mContext, "dialog_login", "id"));
        mCancelbt = findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id"));
        mLoginbt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);
    }

    public interface LoginDialoglistener{
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // The listener must be non-null, or the first click throws.
        mLogindialoglistener.onClick(v);
    }
}
