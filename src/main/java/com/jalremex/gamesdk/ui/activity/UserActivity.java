/*
 * Account center screen. It shows the most recently stored username with a copy button and routes
 * row taps to change-password, switch-account and two server checks. The phone and real-name rows
 * first POST the uid and SDK token, then open either an info dialog filled from the response or a
 * binding dialog, depending on a flag in the response. mContext is set in initData, and every
 * dialog is created with it.
 */
package com.jalremex.gamesdk.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdInfoDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.jalremex.gamesdk.ui.dialog.ChangePasswordDialog;
import com.jalremex.gamesdk.ui.dialog.SwitchAccountDialog;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {
    private Context mContext;
    private TextView accountTv;
    private Button btn_copy;
    private ImageView iv_close;
    private RelativeLayout rl_bind_phone;
    private RelativeLayout rl_change_pwd;
    private RelativeLayout rl_real_name;
    private RelativeLayout rl_switch_account;
    private ClipboardManager mClipboardManager;
    private ClipData mClipData;

    @Override
    protected void initView() {
        setContentView("activity_gg_user_center");
        accountTv = (TextView) getView("tv_account");
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        rl_switch_account = (RelativeLayout) getView("rl_switch_account");
        // The switch-account row is hidden, although initListener still registers its click.
        rl_switch_account.setVisibility(View.GONE);


    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_close"));
        setOnClick(getView("btn_copy_account"));
        setOnClick(getView("rl_bind_phone"));
        setOnClick(getView("rl_change_pwd"));
        setOnClick(getView("rl_real_name"));
        setOnClick(getView("rl_switch_account"));
    }

    @Override
    protected void initData() {
        mContext = this;
        // "accountInfo" holds a Base64-encoded JSON array of account objects; the last element is
        // taken as the current account.
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                // An empty array makes the index -1, which throws. The exception is caught and
                // printed, and the label keeps its layout text.
                JSONObject jsonObject = (JSONObject) jsonArray.get(jsonArray.length() - 1);
                // optString returns "" when the entry has no "username", so the label shows blank
                // rather than failing.
                accountTv.setText(jsonObject.optString("username"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_close")) {
            finish();
        } else if (id == getViewId("btn_copy_account")) {
            // Copies whatever the label shows, including the layout default if initData found no
            // account.
            String mData = accountTv.getText().toString();
            mClipData = ClipData.newPlainText("accountTv", mData);
            mClipboardManager.setPrimaryClip(mClipData);
            // The toast is shown without checking the result of setPrimaryClip.
            ToastUtils.show("复制成功");
        } else if (id == getViewId("rl_bind_phone")) {
            verifyBindPhone();
        } else if (id == getViewId("rl_change_pwd")) {
            final ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(mContext);
            changePasswordDialog.show();
        } else if (id == getViewId("rl_real_name")) {
            verifyBindId();
        } else if (id == getViewId("rl_switch_account")) {
            final SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(mContext);
            switchAccountDialog.show();
            finish();
        }
    }

    /**
     * Asks the server for real-name status. real_auth equal to 1 marks the shared user as verified
     * and shows the returned name and id. Any other value opens the binding dialog; a missing
     * field reads as 0 through optInt.
     */
    private void verifyBindId() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);

        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {

            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("real_auth") == 1) {

                    // Caches the verified state on the SDK's shared user object so other code can
                    // read it without another request.
                    JalreMexSDK.getInstance().userBean.auth = true;

                    BindIdInfoDialog bindIdInfoDialog = new BindIdInfoDialog(mContext,
                            bean.jsonObj.optString("name"),
                            bean.jsonObj.optString("id"));
                    bindIdInfoDialog.show();
                } else {
                    BindIdDialog bindIdDialog = new BindIdDialog(mContext);
                    bindIdDialog.show();
                }
            }

            // Failures and errors are ignored, so a failed tap shows nothing to the user.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }

        });

    }

    /**
     * Same request-then-dialog pattern for the phone. is_bind equal to 1 shows the bound number;
     * anything else opens BindPhoneDialog.
     */
    private void verifyBindPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);

        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {

            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    BindPhoneInfoDialog bindPhoneInfoDialog = new BindPhoneInfoDialog(mContext, bean.jsonObj.optString("phone"));
                    bindPhoneInfoDialog.show();
                } else {
                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mContext);
                    bindPhoneDialog.show();
                }
            }

            // No feedback on failure here either.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

}
