/*
 * View and presenter contract for phone login. On success the view receives the LoginMessage;
 * otherwise it gets a plain failure call, plus free-text messages through showMsg.
 */
package com.prilerel.ui.contract;

import android.content.Context;

import com.prilerel.model.protocol.bean.LoginMessage;

public interface PhoneLoginContract {
    interface View {
        void getCodeSuccess();

        void showMsg(String msg);

        void loginSuccess(LoginMessage loginMessage);

        void showLoginFail();
    }

    interface Presenter<V> {
        void login(Context context, String tel, String code);

        void getCode(Context context, String tel);
    }
}
