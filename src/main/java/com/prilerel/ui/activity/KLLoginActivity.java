/*
 * Phone login screen: the user asks for an SMS code, then logs in with the number and the code.
 * The Activity acts as the presenter's view: its clicks go to PhoneLoginPresenter, which replies
 * through getCodeSuccess, showMsg, loginSuccess or showLoginFail. On success it calls KLSDK and
 * the screen closes.
 */
package com.prilerel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prilerel.KLSDK;
import com.prilerel.constants.AppConfig;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.ui.contract.PhoneLoginContract;
import com.prilerel.ui.presenter.PhoneLoginPresenter;
import com.prilerel.utils.ToastUtils;

/**
 * The fusion SDK's own phone login: SMS code, then login; on success hands the account to KLSDK.
 */
public class KLLoginActivity extends Activity implements PhoneLoginContract.View, View.OnClickListener {

    private PhoneLoginPresenter mPresenter;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private View mCodeBt;
    private View mLoginBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at run time, so these resource names must
        // exist in the host app's package.
        setContentView(AppConfig.resourceId(this, "kl_activity_login", "layout"));
        mPhoneEt = findViewById(AppConfig.resourceId(this, "kl_et_phone", "id"));
        mCodeEt = findViewById(AppConfig.resourceId(this, "kl_et_code", "id"));
        mCodeBt = findViewById(AppConfig.resourceId(this, "kl_btn_get_code", "id"));
        mLoginBt = findViewById(AppConfig.resourceId(this, "kl_btn_login", "id"));
        mCodeBt.setOnClickListener(this);
        mLoginBt.setOnClickListener(this);
        // The presenter is attached here in onCreate, before any click can reach it.
        mPresenter = new PhoneLoginPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed number is read for both buttons; the code field is read only for login.
        String tel = mPhoneEt.getText().toString().trim();
        if (v == mCodeBt) {
            mPresenter.getCode(this, tel);
        } else if (v == mLoginBt) {
            mPresenter.login(this, tel, mCodeEt.getText().toString().trim());
        }
    }

    @Override
    public void getCodeSuccess() {
        ToastUtils.showShort(this, "Code sent");
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * The loginMessage argument is not used here; KLSDK's wrapLoginInfo runs, then the screen
     * closes.
     */
    @Override
    public void loginSuccess(LoginMessage loginMessage) {
        KLSDK.getInstance().wrapLoginInfo();
        finish();
    }

    @Override
    public void showLoginFail() {
        ToastUtils.showShort(this, "Login failed");
    }
}
