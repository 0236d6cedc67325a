/*
 * Drives a password reset for a phone account: an optional captcha image, then a texted
 * verification code, then the new password. Each of the three requests builds a parameter map and
 * adds a "sign" entry, an MD5 of the SDK key followed by Arrays.sort(map). It then posts the map
 * through OkHttpUtils. The SDK's imageCode flag being "1" decides both whether the captcha views
 * are shown and whether the code request carries device_id and image_code. The views looked up in
 * initView are used by initData and every click branch, so initView has to run first. A successful
 * reset saves the credentials and hands control back to a new LoginDialog.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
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
 * <p>描述：找回密码</p>
 */
public class ForgetPasswordDialog extends BaseDialog {

    /**
     * 发送验证码
     */
    private TextView sendCodeTv;

    private EditText phoneEt;

    private EditText imageCodeEt;

    private EditText codeEt;

    private EditText passwordEt;

    private ImageView imageCodeIv;

    private ImageView showPswIv;

    /**
     * Separator that is shown and hidden together with the captcha input and image.
     */
    private View lineView;

    private TextView contactUsTv;

    /**
     * Starts false, so the first tap on the eye icon reveals the password; each later tap flips
     * it.
     */
    private boolean isShowPsw;

    /**
     * The callback goes into the inherited field and is handed unchanged to the LoginDialog opened
     * from here.
     */
    public ForgetPasswordDialog(Context context, ApiCallback callback) {
        super(context);

        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_forget_password");

        sendCodeTv = (TextView) getView("tv_fp_send_code");
        phoneEt = (EditText) getView("et_fp_phone");
        imageCodeEt = (EditText) getView("et_fp_image_code");
        codeEt = (EditText) getView("et_fp_code");
        passwordEt = (EditText) getView("et_fp_password");
        imageCodeIv = (ImageView) getView("iv_fp_image_code");
        showPswIv = (ImageView) getView("iv_fp_show_psw");
        lineView = getView("v_line2");
        contactUsTv = (TextView) getView("tv_fp_contact_us");
    }

    @Override
    protected void initListener() {
        setOnClick(imageCodeIv);
        setOnClick(sendCodeTv);
        setOnClick(showPswIv);
        setOnClick(contactUsTv);
        setOnClick(getView("tv_forget_password"));
        setOnClick(getView("btn_fp_submit"));
    }

    @Override
    protected void initData() {
        // Only the exact string "1" turns the captcha on, and it fetches a first image at once.
        // Any other value, null included, hides all three captcha views.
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

        contactUsTv.setTextSize(12);
        // The same kfQq value is shown here under an email label and is also used below as the
        // chat contact id.
        contactUsTv.setText("邮箱：" + JalreMexSDK.getInstance().kfQq);
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();

        if (viewId == getViewId("tv_forget_password")) {
            // The login dialog is shown before this one is dismissed, so it gets the same context
            // and callback.
            LoginDialog dialog = new LoginDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_fp_contact_us")) {
            try {
                // If no installed app handles this URI scheme, startActivity throws. The catch
                // then shows a toast with the contact id so the user can reach support by hand.
                Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + JalreMexSDK.getInstance().kfQq + "&version=1&src_type=web&web_src=oicqzone.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("该设备不支持跳转到QQ，请手动打开，QQ：" + JalreMexSDK.getInstance().kfQq);
            }
        } else if (viewId == getViewId("iv_fp_image_code")) {
            // Tapping the captcha image asks the server for a new one.
            initImageCode();
        } else if (viewId == getViewId("tv_fp_send_code")) {
            // Only the phone field is checked here; its format is left to the server. The captcha
            // text is required only while the flag is "1", and sendCodeTask reads the field again.
            String phoneStr = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }

            if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
                String photoCodeStr = imageCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(photoCodeStr)) {
                    ToastUtils.show("图片验证码不能为空");
                    return;
                }
            }

            sendCodeTask(phoneStr);
        } else if (viewId == getViewId("iv_fp_show_psw")) {
            // Swapping the transformation method shows the password as plain text or masks it
            // again; the icon below follows isShowPsw.
            if (!isShowPsw) {
                isShowPsw = true;

                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShowPsw = false;

                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPsw ?
                    "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            // Keeps the caret after the last character once the transformation method is replaced.
            passwordEt.setSelection(passwordEt.getText().length());
        } else if (viewId == getViewId("btn_fp_submit")) {
            // The checks run in order and stop at the first failure with its own toast. The final
            // format rule comes from CommonUtils.isPasswordCorrect.
            String phoneStr = phoneEt.getText().toString().trim();
            String codeStr = codeEt.getText().toString().trim();
            String passwordStr = passwordEt.getText().toString().trim();

            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            } else if (TextUtils.isEmpty(codeStr)) {
                ToastUtils.show("验证码不能为空");
                return;
            } else if (TextUtils.isEmpty(passwordStr)) {
                ToastUtils.show("密码不能为空");
                return;
            } else if (!CommonUtils.isPasswordCorrect(passwordStr)) {
                ToastUtils.show("密码6-20位字母、数字、下划线");
                return;
            }

            resetPasswordTask(phoneStr, codeStr, passwordStr);
        }
    }

    /**
     * 发送验证码定时器
     */
    private void startCounting() {
        // Counts 60 seconds in steps of one second. CountDownTimer calls onTick at once on start,
        // so the button is disabled right away and stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);

                // Integer division rounds down: 59999 ms left shows "59", and 999 ms shows "0".
                String s = (millisUntilFinished / 1000) + "s重新发送";

                // Only the suffix turns red. For "59s重新发送", start is 2 and end is 2 + 5 = 7, so
                // the digits keep the normal color.
                int start = s.indexOf("s重新发送");
                int end = start + "s重新发送".length();
                SpannableStringBuilder style = new SpannableStringBuilder(s);
                style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable
                        .SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(style);
            }

            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    private void initImageCode() {
        imageCodeTask();
    }

    /**
     * 发送验证码
     */
    private void sendCodeTask(String phone) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());

        // With the captcha on, the entered text and a device id from DeviceUtils.getIMEI are sent,
        // so the server can match them to the issued image.
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            String photoCodeStr = imageCodeEt.getText().toString().trim();
            map.put("device_id", DeviceUtils.getIMEI());
            map.put("image_code", photoCodeStr);
        }

        //参数签名
        String sign = EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map));
        // The sign is computed before "sign" is put into the map, so it covers every other entry.
        // Any parameter added after this line would be sent unsigned.
        map.put("sign", sign);

        // The countdown starts only on success, so a failed request leaves the button enabled for
        // a retry. Network exceptions are turned into the generic NET_ERROR toast.
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                startCounting();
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
     * 更新验证码接口
     */
    private void imageCodeTask() {
        // Unlike the other requests, this one also sends the channel name as package_name and
        // takes the device id from gameParams.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", gameParams.deviceImei);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());

        //参数签名
        String sign = EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map));
        map.put("sign", sign);
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The "code" field carries the image as Base64. Bad Base64 throws, is caught, and
                // leaves the old image in place. Bytes that are not an image make decodeByteArray
                // return null, which clears the view.
                String imageCode = bean.jsonObj.optString("code");

                try {
                    byte[] bitmapArray;
                    bitmapArray = Base64.decode(imageCode, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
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
     * 重置密码
     */
    private void resetPasswordTask(final String phone, final String code, final String password) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("password", password);
        // The verification code goes under the key "verity".
        map.put("verity", code);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());

        //参数签名
        String sign = EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map));
        map.put("sign", sign);

        OkHttpUtils.getInstance().post(Api.FIND_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("重置密码成功");

                // The phone number is saved as the account name with the new password, and the
                // login dialog then opens with the same callback.
                CommonUtils.saveAccountInfo(phone, password);

                LoginDialog dialog = new LoginDialog(context, callback);
                dialog.show();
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
