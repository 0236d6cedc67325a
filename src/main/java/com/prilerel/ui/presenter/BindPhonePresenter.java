/*
 * Sends the requests for binding a phone number to the account. getCode asks the server to text a
 * code to the number, and bindPhone posts the number with that code. Both report success to the
 * attached view.
 */
package com.prilerel.ui.presenter;

import android.content.Context;

import com.prilerel.common.base.BasePresenter;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.model.protocol.params.PhoneParams;
import com.prilerel.model.protocol.params.SmsParams;
import com.prilerel.ui.contract.BindPhoneContract;

public class BindPhonePresenter extends BasePresenter<BindPhoneContract.View>
        implements BindPhoneContract.Presenter<BindPhoneContract.View> {
    @Override
    public void bindPhone(Context context, String tel, String code) {
        // The body is read as a plain Object and onSuccess ignores it, so only the success
        // callback matters here.
        HttpRequestClient.sendPostRequest(
                "/Api/member/bind_phone",
                new PhoneParams(tel, code),
                Object.class,
                new HttpRequestClient.ResultHandler<Object>(context) {
                    @Override
                    public void onSuccess(Object result) {
                        mView.get().bindPhoneSuccess();
                    }
                });
    }

    @Override
    public void getCode(Context context, String tel) {
        // SMS type 2: bind phone
        HttpRequestClient.sendPostRequest("/Api/Common/RequestSMS",
                new SmsParams(tel, 2),
                Object.class,
                new HttpRequestClient.ResultHandler<Object>(context) {
                    @Override
                    public void onSuccess(Object result) {
                        mView.get().getCodeSuccess();
                    }

                    // Besides the success callback, the server's message text in the BaseBean is
                    // shown through the view's showMsg.
                    @Override
                    public void onResponse(BaseBean baseBean) {
                        mView.get().showMsg(baseBean.getMsg());
                    }
                });
    }
}
