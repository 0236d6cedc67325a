/*
 * Abstract contract for an SDK facade that covers initialization, login, payment, role data,
 * certificate lookup, account switching and exit. It also receives forwarded Activity lifecycle,
 * key, permission, activity result and configuration events. Callers reach one shared instance
 * through the static getInstance method, which builds it lazily from FgsdkFactory.createSDK on
 * first use and then keeps returning it from a static field. Subclasses such as EmptyFgysdk supply
 * the behavior behind each abstract method.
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

public abstract class Fgysdk {
    /**
     * The null check means the factory runs only until it yields an object; if createSDK returns
     * null, the field stays null and every later call asks the factory again.
     */
    public static Fgysdk getInstance() {
        if (mRhysdk == null) {
            mRhysdk = FgsdkFactory.createSDK();
        }
        return mRhysdk;
    }

    public abstract void setUserListener(UserApiListenerInfo userListener);

    public abstract void setExtData(Context context, RoleData data);

    public abstract void FgInit(Context context, InitListener initListener);

    public abstract void FgLogin(Activity activity, IDdtListener<LoginMessageInfo> loginListener);

    public abstract void FgPay(Activity activity, PaymentInfo data, ApiListenerInfo apiListenerInfo);

    /**
     * Reports its outcome both through the return value and through the listener; the one subclass
     * shown, EmptyFgysdk, always returns false and never calls the listener.
     */
    public abstract boolean exit(Activity activity, IKLExitListener iklExitListener);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onResume(Activity activity);

    public abstract void switchAccount(IKLUserListener iklUserListener);

    /**
     * Takes a plain Context rather than an Activity, unlike login, payment and exit.
     */
    public abstract void fgApplicationInit(Context context);

    public abstract void fgGetCertificateData(Context context, IDdtListener<ResCertificate> listener);

    /**
     * Cached singleton; stays null until getInstance is first called.
     */
    private static Fgysdk mRhysdk;
}
