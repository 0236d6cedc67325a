/*
 * Login dialog. It fills the form from the last saved account and can hand over to the
 * forgot-password, quick-register, phone and account-register dialogs, each time closing itself. A
 * login posts the credentials with device and channel details, signed the same way as the other
 * requests. On success it passes the response to the SDK, saves the credentials, notifies the
 * callback and closes. It opens the announcement activity when the SDK's modal flag is true. A
 * drop-down lists saved accounts to fill the form.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.activity.AnnouncementWebViewActivity;
import com.jalremex.gamesdk.ui.popup.AccountListPopup;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>描述：登录</p>
 */
public class LoginDialog extends BaseDialog {

    private EditText usernameEt;

    private EditText passwordEt;

    private ImageView moreIv;

    private ImageView showPswIv;

    private boolean isShowPsw;

    /**
     * Copied from the SDK's modal flag after a successful login; decides whether the announcement
     * activity opens.
     */
    public Boolean lgmodal;

    public boolean isFirstAnnounce = true;
    /**
     * Read when the dialog object is built, not when it is shown, so accounts saved later are not
     * picked up by this instance.
     */
    String info = SPUtils.getInstance().getString("accountInfo");

    /**
     * Holds the same context as the inherited field; used to start the announcement activity.
     */
    private Context mContext;
    public LoginDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
        mContext = context;

    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_login");

        usernameEt = (EditText) getView("et_login_username");
        passwordEt = (EditText) getView("et_login_password");
        moreIv = (ImageView) getView("iv_login_more");
        showPswIv = (ImageView) getView("iv_login_show_psw");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_login_forget_password"));
        setOnClick(getView("tv_login_register"));
        setOnClick(getView("tv_login_phone"));
        setOnClick(getView("tv_login_account_register"));
        setOnClick(getView("btn_login_login"));
        setOnClick(moreIv);
        setOnClick(showPswIv);
    }

    @Override
    protected void initData() {
        // Fills both fields from the last array entry. A parse error or an empty array is caught
        // and leaves the fields blank.
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject obj = (JSONObject) array.get((array.length() - 1));
                usernameEt.setText(obj.optString("username"));
                passwordEt.setText(obj.optString("password"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();

        if (viewId == getViewId("tv_login_forget_password")) {//忘记密码
            // Every navigation branch shows the target dialog with the same callback and then
            // dismisses this one. Only the phone dialog gets the extra true argument.
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_register")) {//快速注册
            RegisterDialog dialog = new RegisterDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_phone")) {//手机快捷登录
            PhoneRegisterDialog dialog = new PhoneRegisterDialog(context, callback,true);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_account_register")) {//账号注册
            AccountRegisterDialog dialog = new AccountRegisterDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("btn_login_login")) {//登录
            String usernameStr = usernameEt.getText().toString().trim();
            String passwordStr = passwordEt.getText().toString().trim();
            // No request is sent unless CommonUtils.checkFormat accepts the pair.
            boolean isCheck = CommonUtils.checkFormat(usernameStr, passwordStr);
            if (isCheck) {
                loginTask(usernameStr,passwordStr);
            }
        } else if (viewId == getViewId("iv_login_more")) {//切换账号
            // The arrow points up while the popup is open, and the dismiss listener turns it back
            // down. The popup is as wide as the username field.
            moreIv.setImageResource(ResourceUtil.getDrawableId(context, "gg_ic_up"));

            AccountListPopup pop = new AccountListPopup(context, 0, usernameEt.getWidth());
            pop.setOnClickItemListener(new AccountListPopup.OnClickItemListener() {
                @Override
                public void onClickItem(JSONObject obj) {
                    usernameEt.setText(obj.optString("username"));
                    passwordEt.setText(obj.optString("password"));
                }
            });
            // Removing an account from the list clears both fields.
            pop.setOnClickRemoveListener(() -> {
                usernameEt.setText("");
                passwordEt.setText("");
            });
            pop.setOnDismissListener(() -> moreIv.setImageResource(ResourceUtil.getDrawableId(context, "gg_ic_down")));
            pop.showAsDropDown(usernameEt);
        } else if (viewId == getViewId("iv_login_show_psw")) {
            // Same show/hide toggle as the password field in the reset dialog; the caret is moved
            // to the end after the swap.
            if (!isShowPsw) {
                isShowPsw = true;

                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShowPsw = false;

                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPsw ?
                    "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            passwordEt.setSelection(passwordEt.getText().length());
        }
    }

    /**
     * 登录
     */
    private void loginTask(final String username, final String password) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        map.put("device_type", gameParams.deviceType);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("device_brand", DeviceUtils.getManufacturer());
        map.put("channel_id", gameParams.channelId);

        //参数签名
        String sign = EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key +  Arrays.sort(map));
        // Signed over every entry above. "sign" itself is added last so it is not part of its own
        // input.
        map.put("sign", sign);

        OkHttpUtils.getInstance().post(Api.LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // With a null callback the whole success path is skipped. The SDK is not told,
                // nothing is saved, and the dialog stays open.
                if (callback != null) {

                    JalreMexSDK.getInstance().onLoginResult(bean);
                    // Read only after onLoginResult has handled the response.
                    lgmodal = JalreMexSDK.getInstance().modal;
                    CommonUtils.saveAccountInfo(username, password);
                    callback.onSuccess(bean.data);
                    dismiss();
                    if (lgmodal){

                    // Started from the saved context after this dialog has been dismissed.
                    mContext.startActivity(new Intent(mContext, AnnouncementWebViewActivity.class));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }

    private void setDialog(Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is the screen width minus 40 pixels, for example 1080 gives 1040. Height is the
        // full screen height.
        params.width = getWidth(context) - 40;
        params.height = getHeight(context);
        dialog.getWindow().setAttributes(params);
    }
    public static int getWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Takes the pixel metrics of the default display from WindowManager.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
