/*
 * Shows a phone-number registration form that requests an SMS code and then registers and logs the
 * user in. The SMS request can be guarded by an image captcha, controlled by the SDK singleton's
 * imageCode flag. When that flag equals "1", initData shows and loads the captcha, the send-code
 * click requires an answer, and sendCodeTask sends it. initView looks up every view that
 * initListener and initData later use, so it must run before them. Each request builds a parameter
 * map, signs it and posts it through OkHttpUtils. A successful code send starts a 60-second resend
 * countdown; a successful registration reports to the SDK, saves the credentials and closes the
 * dialog.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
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

/**
 * 功能：手机注册弹窗
 */
public class PhoneRegisterDialog extends BaseDialog {
    /**
     * A Boolean wrapper, so the first two constructors leave it null rather than false.
     */
    private Boolean isGone;
    private TextView agreementTv;      //查看用户协议
    private TextView sendCodeTv;       //发送验证码
    private EditText phoneEt;          //手机号
    private EditText imageCodeEt;      //图片验证码
    private EditText codeEt;           //验证码
    private EditText passwordEt;       //密码
    private ImageView imageCodeIv;     //随机图片验证码
    private ImageView showPswIv;       //是否显示密码
    /**
     * Starts false, matching the masked password field; each tap on showPswIv flips this flag and
     * the field's transformation together.
     */
    private boolean isShowPsw;         //默认隐藏密码
    private CheckBox checkView;
    /**
     * Optional prefill from the second constructor; initData copies it into the form only when
     * both phone and password are non-empty.
     */
    private String phone;
    private String password;
    private TextView otherTv;
    private View rlView;
    private View lineView;

    /**
     * 创建一个{@link PhoneRegisterDialog}实例
     *
     * @param context 上下文对象
     */
    public PhoneRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 预填账号和密码。
     *
     * @param phone 账号
     * @param psw   密码
     */
    public PhoneRegisterDialog(Context context, ApiCallback callback, String phone, String psw) {
        super(context);
        this.callback = callback;
        this.phone = phone;
        this.password = psw;
    }

    /**
     * 账号密码登陆界面，检测到手机号注册。
     */
    public PhoneRegisterDialog(Context context, ApiCallback callback, Boolean isGone) {
        super(context);
        this.callback = callback;
        // Read by hideTV, which initView calls, so it must be set before the dialog builds its
        // views.
        this.isGone = isGone;
    }


    @Override
    protected void initView() {
        // Views are found by resource name, so these strings must match the ids in the layout.
        setContentView("dialog_gg_phone_register");
        agreementTv = (TextView) getView("tv_pr_agreement");
        sendCodeTv = (TextView) getView("tv_pr_send_code");
        phoneEt = (EditText) getView("et_pr_phone");
        imageCodeEt = (EditText) getView("et_image_code");
        codeEt = (EditText) getView("et_pr_code");
        passwordEt = (EditText) getView("et_pr_password");
        imageCodeIv = (ImageView) getView("iv_image_code");
        showPswIv = (ImageView) getView("iv_pr_show_psw");
        checkView = (CheckBox) getView("cb_pr_check");
        lineView = getView("v_line2");
        otherTv = (TextView) getView("tv_other_login");
        // Called here because it uses otherTv, which is looked up just above.
        hideTV();
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(imageCodeIv);
        setOnClick(showPswIv);
        setOnClick(agreementTv);
        setOnClick(getView("tv_phone_register"));
        setOnClick(getView("btn_pr_register"));
        setOnClick(getView("tv_other_login"));
    }

    @Override
    protected void initData() {
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));

        // Both values are needed: a phone without a password leaves both fields empty.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            phoneEt.setText(phone);
            passwordEt.setText(password);
        }
        // The captcha input, image and divider line are shown, and the first captcha is fetched,
        // only when the flag is "1"; otherwise all three stay hidden and no image is requested.
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            imageCodeEt.setVisibility(View.VISIBLE);
            imageCodeIv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            initImageCode();
        } else {
            imageCodeEt.setVisibility(View.GONE);
            imageCodeIv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_phone_register")) {
            //跳转账号登陆
            LoginDialog loginDialog = new LoginDialog(context, callback);
            // The login dialog is shown first and this one dismissed after; it gets the same
            // callback, so the final login result still reaches the caller.
            loginDialog.show();
            dismiss();
        } else if (id == getViewId("tv_pr_send_code")) {
            //发送验证码
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            // The captcha answer is only checked for presence here; sendCodeTask reads the field
            // again instead of taking it as a parameter.
            if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
                String imageCode = imageCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.show("图片验证码不能为空");
                    return;
                }
            }
            // This only fires the request. The countdown starts in the success callback, so a
            // failed send leaves the button usable.
            sendCodeTask(phone);
        } else if (id == getViewId("iv_image_code")) {
            //图片验证码
            initImageCode();
        } else if (id == getViewId("iv_pr_show_psw")) {
            //显示密码
            if (!isShowPsw) {
                isShowPsw = true;
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShowPsw = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPsw ? "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordEt.setSelection(passwordEt.getText().length());
        } else if (id == getViewId("btn_pr_register")) {
            //手机号注册
            if (checkView.isChecked()) {
                String phone = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("密码不能为空");
                    return;
                }

                // The actual length and character rules are in CommonUtils.isPasswordCorrect; the
                // toast only describes them. The image captcha is not checked here; it only gates
                // sending the SMS code.
                if (!CommonUtils.isPasswordCorrect(password)) {
                    ToastUtils.show("密码6-20位字母、数字、下划线");
                    return;
                }

                // Trimmed values are sent, so leading or trailing spaces in the password are
                // dropped both for the request and for the saved credentials.
                phoneRegisterTask(phone, code, password);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_pr_agreement")) {
            //用户注册协议
            context.startActivity(new Intent(context, WebViewActivity.class));
        } else if (id == getViewId("tv_other_login")) {
            //转账号登录界面
            LoginDialog loginDialog = new LoginDialog(context, callback);
            loginDialog.show();
            dismiss();
        }
    }

    /**
     * 验证码倒计时
     */
    private void startCounting() {
        // 60 000 ms in total, ticking every 1 000 ms; the timer is kept in the inherited
        // countDownTimer field.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, and only onFinish enables it, so it
                // stays off for the whole countdown.
                sendCodeTv.setEnabled(false);

                // Example: with 45 000 ms left the text is "45s重新发送"; indexOf gives 2 and the
                // length is 5, so the red span covers characters 2 to 7. Only the suffix is red;
                // the seconds keep the default colour.
                String text = millisUntilFinished / 1000 + "s重新发送";
                int index = text.indexOf("s重新发送");
                int length ="s重新发送".length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                ssb.setSpan(redSpan, index, index+length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                sendCodeTv.setText(ssb);
            }

            @Override
            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        };
        countDownTimer.start();
    }


    /**
     * Both the first load and every tap on the captcha image come through here, and each call
     * fetches a new image.
     */
    private void initImageCode() {
        imageCodeTask();
    }

    private void sendCodeTask(String phone) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("type", "reg");
        paramsMap.put("game_id", gameParams.gameId);
        paramsMap.put("time", CommonUtils.getCurrentTime());
        // Device id and captcha answer are added only when the captcha is on, matching the check
        // in processClick.
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            String imageCode = imageCodeEt.getText().toString().trim();
            paramsMap.put("device_id", DeviceUtils.getIMEI());
            paramsMap.put("image_code", imageCode);
        }
        // The sign is computed after every other entry is in the map, so it covers them all but
        // not itself. Any parameter added after this line would go unsigned.
        paramsMap.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(paramsMap)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, paramsMap, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                startCounting();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions are routed through onFail with the SDK's generic network
                // error, so the user always sees a toast.
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }


    private void imageCodeTask() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("device_id", gameParams.deviceImei);
        paramsMap.put("type", "reg");
        paramsMap.put("game_id", gameParams.gameId);
        paramsMap.put("package_name", gameParams.channelName);
        paramsMap.put("time", CommonUtils.getCurrentTime());
        paramsMap.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(paramsMap)));
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, paramsMap, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The "code" field of the response carries the captcha image as Base64 text.
                String str = bean.jsonObj.optString("code");
                try {
                    //将base64的字符串转换为byte数组
                    byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageCodeIv.setImageBitmap(bitmap);
                } catch (Exception e) {

                    e.printStackTrace();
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

    /**
     * 手机号注册
     *
     * @param phone    手机号
     * @param code     验证码
     * @param password 密码
     */
    private void phoneRegisterTask(String phone, String code, String password) {
        // This follows the same signed-map pattern as the other requests. reg_type "2" separates
        // it from RegisterDialog's request, which sends "1", and the SMS code travels as "verity".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        paramsMap.put("password", password);
        paramsMap.put("verity", code);
        paramsMap.put("reg_type", "2");
        paramsMap.put("device_type", gameParams.deviceType);
        paramsMap.put("device_id", gameParams.deviceImei);
        paramsMap.put("device_name", gameParams.deviceName);
        paramsMap.put("device_version", gameParams.deviceVersion);
        paramsMap.put("uuid", gameParams.uuid);
        paramsMap.put("channel_id", gameParams.channelId);
        paramsMap.put("package_name", gameParams.channelName);
        paramsMap.put("package_version", gameParams.packageVersion);
        paramsMap.put("sdk_version", gameParams.sdkVersion);
        paramsMap.put("extra", CommonUtils.getExtraData());
        paramsMap.put("game_id", gameParams.gameId);
        paramsMap.put("time", CommonUtils.getCurrentTime());
        paramsMap.put("oaid", gameParams.oaid);
        paramsMap.put("device_brand", DeviceUtils.getManufacturer());
        paramsMap.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(paramsMap)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGIN, paramsMap, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Flagged as a registration before the SDK's login handling receives it.
                bean.isRegister = true;
                JalreMexSDK.getInstance().onLoginResult(bean);
                //保存账号密码
                CommonUtils.saveAccountInfo(phone, password);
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

    /**
     * 隐藏底部提示
     */
    private void hideTV() {
        // Boolean.TRUE.equals is null-safe, so a null isGone keeps the link visible.
        if (Boolean.TRUE.equals(isGone)) {
            otherTv.setVisibility(View.GONE);
        }
    }
}
