/*
 * Collects a real name and an identity number and posts them with the logged-in user's uid and
 * token. On success it marks the user as authenticated and hands the response's opt value and
 * message to CommonUtils.disposeOpt. Two text watchers keep the commit button's background in step
 * with whether both fields hold text. A long press on the sample line copies the SDK's idNo to the
 * clipboard. verifyBindPhone asks the server whether a phone is bound and opens
 * BindPhoneInfoDialog or BindPhoneDialog to match.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BindIdDialog extends BaseDialog {
    private EditText nameEt, idEt;
    private TextView idTestTv;
    private Button commitBtn;

    public BindIdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_id");
        nameEt = (EditText) getView("et_sbi_name");
        idEt = (EditText) getView("et_sbi_id");
        idTestTv = (TextView) getView("tv_sbi_idtest");
        commitBtn = (Button) getView("btn_sbi_commit");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sbi_close"));
        setOnClick(commitBtn);
        setOnClick(getView("btn_sbi_play"));
    }

    @Override
    protected void initData() {
        // The hint shows the SDK's idNo after the prefix text, and the long press copies that same
        // value.
        idTestTv.setText("身份证号，如：" + JalreMexSDK.getInstance().idNo);
        idTestTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, JalreMexSDK.getInstance().idNo);
                cm.setPrimaryClip(mClipData);
                ToastUtils.show("复制成功");
                // Returning false leaves the long click unconsumed, so the view's other long-click
                // handling can still run.
                return false;
            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher reads its own field from s and the other field directly, so typing
                // in either one keeps the color right. The color only signals readiness, since
                // processClick checks both fields again.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(idEt.getText().toString())){
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF01AAFD"));
                }else {
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF8E8E93"));
                }
            }
        });
        idEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(nameEt.getText().toString())){
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF01AAFD"));
                }else {
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF8E8E93"));
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("iv_sbi_close")){
            dismiss();
        } else if (viewId == getViewId("btn_sbi_commit")){
            String nameStr = nameEt.getText().toString().trim();
            String idStr = idEt.getText().toString().trim();
            // Both values are trimmed first, so a name made only of spaces counts as empty.
            if (TextUtils.isEmpty(nameStr)) {
                ToastUtils.show("真实姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(idStr)) {
                ToastUtils.show("身份证号码不能为空");
                return;
            }

            bindIdTask(nameStr, idStr);
        }else if (viewId == getViewId("btn_sbi_play")){
            dismiss();
        }
    }

    private void bindIdTask(String name, String id){
        Map<String, String> map = new HashMap<>();
        // uid and token come from the SDK's current userBean, which must already be set by a login
        // before this dialog submits.
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        map.put("name", name);
        map.put("id_no", id);
        OkHttpUtils.getInstance().post(Api.BIND_ID, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("恭喜身份认证成功");
                // auth is set before disposeOpt runs, so whatever disposeOpt starts sees the user
                // as authenticated; the dialog closes afterwards.
                JalreMexSDK.getInstance().userBean.auth = true;
                int opt = response.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt, response.msg);
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                // Server failures, and network errors routed here through onError, both show a
                // toast and leave the dialog open for correction.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }

    private void verifyBindPhone(){
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // An is_bind of 1 opens the info dialog with the returned phone. Any other value,
                // including a missing field that optInt reads as 0, opens the binding dialog, and
                // failures are ignored.
                if (bean.jsonObj.optInt("is_bind") == 1){
                    BindPhoneInfoDialog dialog = new BindPhoneInfoDialog(context, bean.jsonObj.optString("phone"));
                    dialog.show();
                }else {
                    BindPhoneDialog dialog = new BindPhoneDialog(context);
                    dialog.show();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
