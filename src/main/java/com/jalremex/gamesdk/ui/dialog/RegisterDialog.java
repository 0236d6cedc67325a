/*
 * Shows a username registration form, prefilled with an account fetched from the server, then
 * registers and logs the user in. initData requests the random account once the form is set up; if
 * that fails, the fields stay empty and no message is shown. On submit, a username matching an
 * 11-digit phone pattern is not registered here and is handed to PhoneRegisterDialog instead. A
 * successful registration reports to the SDK, saves the credentials, saves a screenshot of the
 * dialog, and then closes it.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.jalremex.gamesdk.util.FileIOUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：注册界面
 */
public class RegisterDialog extends BaseDialog {
    private TextView agreementTv;         //查看用户协议
    private EditText usernameEt;
    private EditText passwordEt;
    private CheckBox checkView;

    /**
     * 创建一个{@link RegisterDialog}实例
     *
     * @param context 上下文对象
     */
    public RegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_register");
        agreementTv = (TextView) getView("tv_agreement");
        usernameEt = (EditText) getView("et_register_username");
        passwordEt = (EditText) getView("et_register_password");
        checkView = (CheckBox) getView("cb_check");
    }

    @Override
    protected void initListener() {
        setOnClick(agreementTv);
        setOnClick(getView("tv_register"));
        setOnClick(getView("btn_register_register"));
    }

    @Override
    protected void initData() {
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
        // The fetch is asynchronous, so the fields can still be empty when the form first appears.
        getRandomAccount();
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_register")) {
            //跳转登陆界面
            LoginDialog loginDialog = new LoginDialog(context, callback);
            loginDialog.show();
            dismiss();
        } else if (id == getViewId("btn_register_register")) {
            //注册
            if (checkView.isChecked()) {
                String username = usernameEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();

                // registerTask runs only when CommonUtils.checkFormat returns true; a false result
                // ends the click without any request.
                boolean isCheck = CommonUtils.checkFormat(username, password);
                if (isCheck) registerTask(username, password);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_agreement")) {
            //查看注册协议
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    /**
     * 获取随机账号
     */
    private void getRandomAccount() {
        randomAccountTask();
    }

    //截屏保存图片，方便登陆账号密码
    private void screenShot() {
        //获取屏幕
        try {
            // This draws the dialog's own window, so the saved image shows this form as it
            // currently looks.
            View dView = getWindow().getDecorView();
            // createBitmap throws if the view has zero width or height; the outer catch swallows
            // that.
            Bitmap temBitmap = Bitmap.createBitmap(dView.getWidth(), dView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temBitmap);
            dView.draw(canvas);
            File dirFile;
            // With write permission the file goes to the shared DCIM/Camera folder. Otherwise it
            // goes to the app's own Pictures folder, which does not need that permission. If that
            // call returns null, the resulting exception lands in the catch.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dirFile = new File(FileIOUtils.getExternalStoragePath() + "/DCIM/Camera");
            } else {
                dirFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }

            String fileDirPath = dirFile.getPath();
            // Timestamp names keep shots from repeated registrations from overwriting each other.
            String picName = System.currentTimeMillis() + ".png";
            String filePath = fileDirPath + "/" + picName;
            File file = new File(filePath);
            // The mkdirs result is ignored, so a failure to create the folder only shows up when
            // the stream fails to open.
            if (!dirFile.exists()) {
                // noinspection ResultOfMethodCallIgnored
                dirFile.mkdirs();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 90 has no effect.
                temBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
            }
            // The media-scanner broadcast makes the new image show up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            ToastUtils.show("截屏文件已保存至" + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void randomAccountTask() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("game_id", gameParams.gameId);
        paramsMap.put("time", CommonUtils.getCurrentTime());
        paramsMap.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(paramsMap)));
        OkHttpUtils.getInstance().post(Api.REGISTER_PASSWORD, paramsMap, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                usernameEt.setText(bean.jsonObj.optString("username"));
                passwordEt.setText(bean.jsonObj.optString("password"));
            }

            // Both failure paths do nothing, leaving the user to type an account by hand.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void registerTask(String username, String password) {
        // Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. The ^
        // and $ anchors make find() act as a whole-string match.
        String telRegex = "^1[3-9][0-9]{9}$"; //正则表达式
        Matcher matcher = Pattern.compile(telRegex).matcher(username);
        if (matcher.find()) {
            ToastUtils.show("检测到手机号，请使用手机号注册方式");
            // The switch waits 1000 ms so the toast can be read first. The no-argument Handler
            // posts to the current thread's looper, which is the UI thread during a click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // true hides the other-login link on the phone form. The typed password is not
                    // carried over, because this constructor takes no account fields.
                    PhoneRegisterDialog registerDialog = new PhoneRegisterDialog(context, callback, true);
                    registerDialog.show();
                    dismiss();
                }
            }, 1000);
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        paramsMap.put("reg_type", "1");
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
        // The sign covers every entry added above this line.
        paramsMap.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(paramsMap)));
        OkHttpUtils.getInstance().post(Api.REGISTER, paramsMap, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                bean.isRegister = true;
                JalreMexSDK.getInstance().onLoginResult(bean);
                //保存账号密码
                CommonUtils.saveAccountInfo(username, password);
                callback.onSuccess(bean.data);
                // Taken before dismiss, while the window is still attached and can be drawn.
                screenShot();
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
