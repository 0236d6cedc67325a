/*
 * View and presenter contract for binding a phone: the presenter sends code and bind requests, and
 * the view shows the results.
 */
package com.prilerel.ui.contract;

import android.content.Context;

public interface BindPhoneContract {
    interface View {
        void bindPhoneSuccess();

        void getCodeSuccess();

        void showMsg(String msg);
    }

    interface Presenter<V> {
        void bindPhone(Context context, String tel, String code);

        void getCode(Context context, String tel);
    }
}
