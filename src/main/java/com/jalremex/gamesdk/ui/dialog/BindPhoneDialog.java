/*
 * Lets a signed-in user bind a phone number in two steps: a code is requested for the typed
 * number, then the number and code are sent together. Both requests carry the uid and sdkToken
 * from JalreMexSDK's current userBean. A successful code request starts a 60-second resend
 * countdown on the send button. A successful bind sets userBean.phone to true and closes the
 * dialog. The account name shown comes from the last entry of the locally stored accountInfo list.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 绑定手机
 */
public class BindPhoneDialog extends BaseDialog {

    /**
     * usernameTv shows the stored account name; sendCodeTv is both the send-code button and the
     * countdown display.
     */
    private TextView usernameTv, sendCodeTv;
    private EditText phoneEt, codeEt;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_phone");
        usernameTv = (TextView) getView("tv_sbp_username");
        sendCodeTv = (TextView) getView("tv_sbp_send_code");
        phoneEt = (EditText) getView("et_sbp_phone");
        codeEt = (EditText) getView("et_sbp_code");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(getView("tv_bind_phone"));
        setOnClick(getView("btn_sbp_bind"));
    }

    /**
     * accountInfo is a Base64-encoded JSON array whose last element is taken as the current
     * account. An empty array, bad Base64 or bad JSON throws here and is caught, so the label is
     * left unset.
     */
    @Override
    protected void initData() {
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)){
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject obj = (JSONObject) array.get(array.length() - 1);
                usernameTv.setText("账号：" + obj.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        // tv_bind_phone closes the dialog without sending any request.
        if (viewId == getViewId("tv_bind_phone")) {
            dismiss();
        } else if (viewId == getViewId("tv_sbp_send_code")){
            final String phoneStr = phoneEt.getText().toString().trim();
            // Only emptiness is checked here; the number's format is not checked locally.
            if (TextUtils.isEmpty(phoneStr)){
                ToastUtils.show("手机号不能为空");
                return;
            }
            sendCodeTask(phoneStr);
        } else if (viewId == getViewId("btn_sbp_bind")){
            final String phoneStr = phoneEt.getText().toString().trim();
            final String codeStr = codeEt.getText().toString().trim();
            // The phone is checked before the code, so when both are empty only the phone toast
            // shows.
            if (TextUtils.isEmpty(phoneStr)){
                ToastUtils.show("手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(codeStr)){
                ToastUtils.show("验证码不能为空");
                return;
            }
            bindPhoneTask(phoneStr, codeStr);
        }
    }

    private void startCounting() {
        // The countdown runs 60 seconds with 1-second ticks and is kept in countDownTimer. It is
        // started only from the code request's success callback.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling the button on every tick keeps it unclickable until onFinish enables
                // it again.
                sendCodeTv.setEnabled(false);
                String text = millisUntilFinished / 1000 + "s重新发送";
                // Example: with 45000 ms left the text is "45s重新发送"; keyStart is 2 and keyEnd is 2
                // + 5 = 7. So only the suffix turns red and the seconds keep the default colour.
                int keyStart = text.indexOf("s重新发送");
                int keyEnd = keyStart + "s重新发送".length();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(Color.RED), keyStart, keyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sendCodeTv.setText(style);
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
     * Description 发送验证码请求
     * @param phone 手机号
     */
    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.BIND_PHONE_CODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // The countdown starts only on success, so a failed request leaves the button
                // enabled for another try.
                startCounting();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions are mapped to the shared network error code and message, so they
                // reach the same toast as server failures.
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }

    /**
     * Description 绑定手机请求
     * @param phone 手机号
     * @param code 验证码
     */
    private void bindPhoneTask(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.BIND_PHONE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("绑定手机成功");
                // This updates the in-memory bind flag, so later reads of userBean.phone see the
                // binding without another request.
                JalreMexSDK.getInstance().userBean.phone = true;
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
