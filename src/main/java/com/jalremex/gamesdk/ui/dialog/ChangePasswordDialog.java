/*
 * Changes the account password after checking the three input fields locally, then sends the old
 * and new passwords with the current uid and sdkToken. initData reads the account name from the
 * last stored accountInfo entry and keeps it. On success, CommonUtils.saveAccountInfo stores that
 * name with the new password, and then the dialog closes. Two eye icons each toggle whether one
 * field is masked: one for the new password, one for the confirmation.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 修改密码弹窗
 */
public class ChangePasswordDialog extends BaseDialog {

    private EditText oldPswEt, pswEt, pswAgainEt;
    private ImageView showPswIv, showPswAgainIv;

    /**
     * Set by initData; stays null if accountInfo is missing or cannot be decoded.
     */
    private String username;
    /**
     * Each flag tracks whether its field is shown in plain text. Both start false, which matches
     * masked input.
     */
    private boolean isShowPsw, isShowPswAgain;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_change_password");
        oldPswEt = (EditText) getView("et_scp_old_psw");
        pswEt = (EditText) getView("et_scp_psw");
        pswAgainEt = (EditText) getView("et_scp_psw_again");
        showPswIv = (ImageView) getView("iv_scp_show_psw");
        showPswAgainIv = (ImageView) getView("iv_scp_show_psw_again");
    }

    @Override
    protected void initListener() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(getView("tv_change_password"));
        setOnClick(getView("btn_scp_commit"));
    }

    @Override
    protected void initData() {
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)){
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject obj = (JSONObject) array.get(array.length() - 1);
                username = obj.optString("username");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_change_password")) {
            dismiss();
        } else if (viewId == getViewId("iv_scp_show_psw")){
            // HideReturnsTransformationMethod shows the characters and
            // PasswordTransformationMethod masks them again. The icon is picked from the new flag
            // value, so the icon and the field stay in step.
            if (!isShowPsw){
                pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPsw = true;
            } else {
                pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPsw = false;
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPsw ? "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            // Puts the cursor back at the end of the text after the transformation is swapped.
            pswEt.setSelection(pswEt.getText().length());
        } else if (viewId == getViewId("iv_scp_show_psw_again")){
            // The same toggle for the confirmation field, with its own flag so the two fields
            // switch independently.
            if (!isShowPswAgain){
                pswAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPswAgain = true;
            } else {
                pswAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPswAgain = false;
            }
            showPswAgainIv.setImageResource(ResourceUtil.getDrawableId(context, isShowPswAgain ? "gg_ic_login_cansee" : "gg_ic_login_nosee"));
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        } else if (viewId == getViewId("btn_scp_commit")){
            // Checks run in this order: empty old password, empty new password, empty
            // confirmation, mismatch, then format. The first failure shows its toast and returns,
            // so no request is sent.
            final String oldPswStr = oldPswEt.getText().toString().trim();
            final String newPswStr = pswEt.getText().toString().trim();
            final String pswAgainStr = pswAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(oldPswStr)){
                ToastUtils.show("旧密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(newPswStr)){
                ToastUtils.show("请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(pswAgainStr)){
                ToastUtils.show("请再次输入新密码");
                return;
            }
            // The mismatch check comes before the format rule, so two different invalid passwords
            // report the mismatch.
            if (!TextUtils.equals(newPswStr, pswAgainStr)){
                ToastUtils.show("两次密码不一致，请重新输入");
                return;
            }
            // The format rule lives in CommonUtils.isPasswordCorrect; the old password gets no
            // format check.
            if (!CommonUtils.isPasswordCorrect(newPswStr)){
                ToastUtils.show("密码6-20位字母、数字、下划线");
                return;
            }
            changePasswordTask(oldPswStr, newPswStr);
        }
    }

    /**
     * Description 修改密码请求
     * @param oldPsw 旧密码
     * @param newPsw 新密码
     */
    private void changePasswordTask(String oldPsw, final String newPsw) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        map.put("old_pwd", oldPsw);
        map.put("new_pwd", newPsw);
        OkHttpUtils.getInstance().post(Api.CHANGE_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("恭喜修改成功");
                // The new password is stored locally only after the server accepts it, so a failed
                // request leaves the saved credentials unchanged. newPsw is final so this callback
                // can read it.
                CommonUtils.saveAccountInfo(username, newPsw);
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions are passed to onFail with the shared network error, so they show the
                // same toast.
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }

}
