/*
 * Logs a user in with a phone number and SMS code. getCode asks the server to send the code under
 * SMS type 4, and login posts the number with that code. On success the returned LoginMessage is
 * stored in AccountManager, recorded in the login history with the phone number, and then passed
 * to the view. On failure the view shows its login-failed state.
 */
package com.prilerel.ui.presenter;

import android.content.Context;

import com.prilerel.common.base.BasePresenter;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.model.protocol.params.PhoneParams;
import com.prilerel.model.protocol.params.SmsParams;
import com.prilerel.ui.contract.PhoneLoginContract;

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.View>
        implements PhoneLoginContract.Presenter<PhoneLoginContract.View> {
    @Override
    public void login(Context context, String tel, String code) {
        HttpRequestClient.sendPostRequest("/Api/Common/phoneLogin",
                new PhoneParams(tel, code),
                LoginMessage.class,
                new HttpRequestClient.ResultHandler<LoginMessage>(context) {
                    @Override
                    public void onSuccess(LoginMessage result) {
                        // The result is stored through both the static setter and the
                        // context-bound instance before the view hears of the login.
                        AccountManager.setLoginMessage(result);
                        AccountManager.getInstance(context).setUserData(result);
                        // The history entry takes uid, name and password from the response, but
                        // the phone number comes from the tel argument.
                        AccountManager.getInstance(context).addHistoryUserData(result.getUid(), result.getUname(), result.getPwd(), tel);
                        mView.get().loginSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The base handler's failure handling runs first; only then does the view
                        // show the failure.
                        super.onFailure(e);
                        mView.get().showLoginFail();
                    }
                });
    }

    @Override
    public void getCode(Context context, String tel) {
        // SMS type 4: phone login
        HttpRequestClient.sendPostRequest("/Api/Common/RequestSMS",
                new SmsParams(tel, 4),
                Object.class,
                new HttpRequestClient.ResultHandler<Object>(context) {
                    @Override
                    public void onSuccess(Object result) {
                        mView.get().getCodeSuccess();
                    }

                    @Override
                    public void onResponse(BaseBean baseBean) {
                        // Shows the server's message from the BaseBean to the user through the
                        // view.
                        mView.get().showMsg(baseBean.getMsg());
                    }
                });
    }
}
