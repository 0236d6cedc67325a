/*
 * Implements the Fgysdk contract with methods that do nothing. Each lifecycle, login, payment,
 * role data, certificate and account method has an empty body, so it returns at once and never
 * calls a listener passed to it. exit is the only method that returns a value, and it always
 * returns false.
 */
package com.prilerel.fgysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.IKLUserListener;
import com.prilerel.listener.InitListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.ResCertificate;

/**
 * Code that waits for an InitListener, login, payment or certificate callback before it goes on
 * will never resume with this class, because none of those callbacks is ever made.
 */
public class EmptyFgysdk extends Fgysdk {
    /**
     * The listener is not stored, so no later event can reach it.
     */
    @Override
    public void setUserListener(UserApiListenerInfo userListener) {

    }

    @Override
    public void fgApplicationInit(Context context) {

    }

    @Override
    public void FgInit(Context context, InitListener initListener) {

    }

    @Override
    public void FgLogin(Activity activity, IDdtListener<LoginMessageInfo> loginListener) {

    }

    @Override
    public void FgPay(Activity activity, PaymentInfo data, ApiListenerInfo apiListenerInfo) {

    }

    @Override
    public void setExtData(Context context, RoleData data) {

    }

    @Override
    public void fgGetCertificateData(Context context, IDdtListener<ResCertificate> listener) {

    }

    @Override
    public void switchAccount(IKLUserListener iklUserListener) {

    }

    @Override
    public boolean exit(Activity activity, IKLExitListener iklExitListener) {
        // Returns false without touching the activity or calling the exit listener, so callers
        // always take their false branch.
        return false;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
