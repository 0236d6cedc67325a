/*
 * Singleton entry point for the game. initInterface stores the app id and key in static
 * AppConstants, then forwards to Fgysdk's singleton, as do payment, role data, exit and every
 * lifecycle hook. login keeps the listener, which wrapLoginInfo and wrapLoginFail later call, so
 * login must come before them.
 */
package com.prilerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.prilerel.constants.AppConstants;
import com.prilerel.fgysdk.Fgysdk;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.InitListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.utils.Utils;

/**
 * The fusion SDK's facade for the game; forwards to Fgysdk.
 */
public class KLSDK {
    /**
     * Created on first getInstance call and kept for the process.
     */
    private static KLSDK instance;
    /**
     * Set only by login. Before that it is null, and either wrap method would throw.
     */
    private IDdtListener<LoginMessageInfo> loginListener;

    public static KLSDK getInstance() {
        if (instance == null) {
            instance = new KLSDK();
        }
        return instance;
    }

    public void initInterface(Activity activity, int appid, String appkey, InitListener listener) {
        // Stored before the forwarded init, so both values are already in place while it runs.
        AppConstants.appId = appid;
        AppConstants.appKey = appkey;
        Fgysdk.getInstance().FgInit(activity, listener);
    }

    public void login(Activity activity, int appid, String appkey, IDdtListener<LoginMessageInfo> listener) {
        loginListener = listener;
        // appid and appkey are not passed on. Only the listener is kept and forwarded.
        Fgysdk.getInstance().FgLogin(activity, listener);
    }

    // after a fusion login: the result, then the H5 URL to load
    public void wrapLoginInfo() {
        LoginMessage message = AccountManager.getLoginMessage();
        // The arguments are: success flag, message, time, uid and the H5 login value, all from the
        // stored login message.
        loginListener.onSuccess(new LoginMessageInfo(true, "success", message.getTime(), message.getUid(), message.getDologin_h5()));
        // The same H5 value is passed again with the fixed login link, after the success call.
        loginListener.onLoadH5Url(AppConstants.H5LoginLink, message.getDologin_h5());
    }

    // after a failed fusion login: the result alone
    public void wrapLoginFail(String msg) {
        // Only onSuccess is called, so the listener tells failure apart by the false flag and the
        // message. The other fields are empty strings.
        loginListener.onSuccess(new LoginMessageInfo(false, msg, "", "", ""));
    }

    public void setUserListener(UserApiListenerInfo listener) {
        Fgysdk.getInstance().setUserListener(listener);
    }

    public void payment(Activity activity, PaymentInfo info, ApiListenerInfo listener) {
        Fgysdk.getInstance().FgPay(activity, info, listener);
    }

    public void setExtData(Context context, RoleData data) {
        Fgysdk.getInstance().setExtData(context, data);
    }

    public void exit(Activity activity, IKLExitListener listener) {
        // an implementation without its own exit leaves it to the game
        if (!Fgysdk.getInstance().exit(activity, listener)) {
            listener.exitSuccess("success");
        }
    }

    public String getAgent(Context context) {
        // The agent string is computed by Utils from the given context.
        return Utils.getAgent(context);
    }

    public void onCreate(Activity activity) {
        // Each lifecycle hook below passes its arguments unchanged to the matching Fgysdk method
        // and adds nothing.
        Fgysdk.getInstance().onCreate(activity);
    }

    public void onResume(Activity activity) {
        Fgysdk.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Fgysdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Fgysdk.getInstance().onStop(activity);
    }

    public void onRestart(Activity activity) {
        Fgysdk.getInstance().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        Fgysdk.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        Fgysdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Fgysdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Fgysdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fgysdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        Fgysdk.getInstance().onKeyDown(keyCode, event);
    }
}
