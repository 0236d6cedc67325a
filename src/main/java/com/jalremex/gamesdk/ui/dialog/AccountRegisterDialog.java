/*
 * Collects an account name, a password and its confirmation, and posts a signed registration
 * request once the agreement box is checked and the inputs pass validation. processClick handles
 * every click by comparing the clicked view's id with resource ids looked up by name. registerTask
 * either hands a username shaped like a mobile number to PhoneRegisterDialog or sends the request.
 * On success the response reaches the SDK as a login result before the caller's callback runs, and
 * then the dialog closes. The callback given to the constructor is also passed on to the login and
 * phone dialogs this one opens.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.activity.WebViewActivity;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRegisterDialog extends BaseDialog{
    private TextView agreementTv;
    private EditText accountEt, pswEt, pswAgainEt;
    private ImageView showPswIv, showPswAgainIv;
    private CheckBox checkView;
    /**
     * Both flags start false, so the first click on each eye icon reveals its field; each later
     * click flips the flag, and the new value picks both the text transformation and the icon.
     */
    private boolean isShowPsw, isShowPswAgain;

    public AccountRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_account_register");
        agreementTv = (TextView) getView("tv_nar_agreement");
        accountEt = (EditText) getView("et_nar_account");
        pswEt = (EditText) getView("et_nar_psw");
        pswAgainEt = (EditText) getView("et_nar_psw_again");
        showPswIv = (ImageView) getView("iv_nar_show_psw");
        showPswAgainIv = (ImageView) getView("iv_nar_show_psw_again");
        checkView = (CheckBox) getView("cb_nar_check");

    }

    @Override
    protected void initListener() {
        // This only sets text, and it is safe here because BaseDialog runs initView, then
        // initListener, then initData, so agreementTv is already found.
        agreementTv.setText(Html.fromHtml("同意" + "<font color=\"#FF8800\">" + "《用户注册和隐私协议》" + "</font>"));
    }

    @Override
    protected void initData() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(agreementTv);
        // These two views are fetched here rather than kept in fields, so their names must exist
        // in the layout; otherwise getView returns null and setOnClick throws.
        setOnClick(getView("tv_account_register"));
        setOnClick(getView("btn_nar_register"));
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_account_register")){
            // The same callback moves to the login dialog, and this dialog is dismissed only after
            // the new one is shown.
            LoginDialog dialog = new LoginDialog(context, callback);
            dialog.show();
            dismiss();
        }else if (viewId == getViewId("iv_nar_show_psw")){
            if (!isShowPsw) {
                pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPsw = true;
            } else {
                pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPsw = false;
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPsw ? "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            // Puts the cursor back at the end of the text after the transformation change; for
            // example, 8 characters puts it at index 8.
            pswEt.setSelection(pswEt.getText().length());
        }else if (viewId == getViewId("iv_nar_show_psw_again")){
            if (!isShowPswAgain) {
                pswAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPswAgain = true;
            } else {
                pswAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPswAgain = false;
            }
            showPswAgainIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPswAgain ? "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        }else if (viewId == getViewId("btn_nar_register")){
            // Every check below runs on trimmed text, so "abc123 " and "abc123" count as the same
            // password, and the trimmed form is what gets registered.
            if (checkView.isChecked()) {
                String accountStr = accountEt.getText().toString().trim();
                String pswStr = pswEt.getText().toString().trim();
                String pswAgainStr = pswAgainEt.getText().toString().trim();
                boolean isCheck = CommonUtils.checkFormat(accountStr, pswStr);
                // A false result from CommonUtils.checkFormat stops here, and this method shows no
                // toast of its own.
                if (!isCheck) {
                    return;
                }

                if (TextUtils.isEmpty(pswAgainStr)) {
                    ToastUtils.show("确认密码不能为空");
                    return;
                }

                if (!TextUtils.equals(pswStr, pswAgainStr)) {
                    ToastUtils.show("两次密码不一致，请重新输入");
                    return;
                }

                registerTask(accountStr, pswStr);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        }else if (viewId == getViewId("tv_nar_agreement")){
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    private void registerTask(String username, String password){
        // Matches exactly 11 digits that start with 1 and have a second digit from 3 to 9;
        // "13912345678" matches, while "12912345678" and "1391234567" do not. With ^ and $, find()
        // acts as a whole-string match.
        String regex = "^1[3-9][0-9]{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(username);
        if (m.find()){
            ToastUtils.show("检测到手机号，请使用手机号注册方式");
            // The one-second delay lets the toast show before this dialog is swapped for the phone
            // registration dialog; new Handler() binds to the looper of the UI thread that
            // delivered the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoneRegisterDialog dialog = new PhoneRegisterDialog(context, callback, true);
                    dialog.show();
                    dismiss();
                }
            }, 1000);
            return;
        }
        // Every field put into this map goes into the sign, and reg_type is always "1" for this
        // account-name form.
        Map<String, String> map = new HashMap<>();
        map.put("username",username);
        map.put("password", password);
        map.put("reg_type","1");

        map.put("device_type", gameParams.deviceType);
        // 设备id
        map.put("device_id", gameParams.deviceImei);
        // 设备名
        map.put("device_name", gameParams.deviceName);
        // 系统版本
        map.put("device_version", gameParams.deviceVersion);

        // uuid
        map.put("uuid", gameParams.uuid);

        // cp渠道
        map.put("channel_id", gameParams.channelId);
        // cp包名
        map.put("package_name", gameParams.channelName);

        // 包版本
        map.put("package_version", gameParams.packageVersion);
        // sdk版本
        map.put("sdk_version", gameParams.sdkVersion);
        // 附加信息
        map.put("extra", CommonUtils.getExtraData());

        // game_id
        map.put("game_id", gameParams.gameId);
        // 客户端请求时间
        map.put("time", CommonUtils.getCurrentTime());

        // The sign is computed after oaid and device_brand, so the map passed to Arrays.sort
        // already holds every other field; a field put after the sign line would not be part of
        // it.
        map.put("oaid", gameParams.oaid);

        // 手机厂商
        map.put("device_brand", DeviceUtils.getManufacturer());

        // sign
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));

        // The ProgressDialog goes to OkHttpUtils along with the request. onError reuses onFail
        // with the constant network error, so every failure ends in a toast and the dialog stays
        // open for another try.
        OkHttpUtils.getInstance().post(Api.REGISTER, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // isRegister is set before the bean reaches onLoginResult, which sees it on the
                // same object. The account name and password are then saved, and the callback
                // receives only bean.data.
                bean.isRegister = true;
                JalreMexSDK.getInstance().onLoginResult(bean);
                CommonUtils.saveAccountInfo(username,password);
                callback.onSuccess(bean.data);
                dismiss();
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
}
