/*
 * Shows the signed-in account screen: the last saved account name, a button that copies it, and
 * rows that open the phone, password and real-name dialogs. onCreateView fetches the clipboard
 * service before any click can use it. Views are looked up by name in onActivityCreated, after the
 * layout is attached. The phone and real-name rows first ask the server for the current binding
 * state, using the user's uid and sdk token. The reply then decides whether an info dialog or a
 * binding dialog opens.
 */
package com.jalremex.gamesdk.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.KR;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdInfoDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.jalremex.gamesdk.ui.dialog.ChangePasswordDialog;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类 名 称：账号
 */

public class MeFragment extends BaseFragment {

    /**
     * Set in onCreateView and used only by the copy button.
     */
    private ClipboardManager mClipboardManager;
    /**
     * Holds the clip from the most recent copy and is replaced on every click.
     */
    private ClipData mClipData;
    /**
     * Whatever text this view holds when the button is clicked is what gets copied.
     */
    private TextView accountTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View meLayout = inflater.inflate(setContentView("me_fragment_layout"), container, false);
        mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return meLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups search the activity's view tree, which holds this fragment's layout only
        // after onCreateView has returned, so they live here and not there.
        ImageView iv_btn_close = (ImageView) getView("iv_close_2");
        Button btn_copy = (Button) getView("btn_copy_account");
        final TextView tv_account = (TextView) getView("tv_account_content");
        RelativeLayout rl_bind_phone = (RelativeLayout) getView("rl_bind_phone");
        RelativeLayout rl_change_pwd = (RelativeLayout) getView("rl_change_pwd");
        RelativeLayout rl_real_name = (RelativeLayout) getView("rl_real_name");
        accountTv = (TextView) getView("tv_account");

        String info = SPUtils.getInstance().getString("accountInfo");

        // The stored value is Base64 of a JSON array of accounts, and only the last element's
        // username is shown. With three saved entries, index 2 is read. An empty or missing value
        // leaves the text unchanged, and a decode or parse failure is only printed.
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));

                // An empty array gives index -1, which throws and ends in the catch with the text
                // unchanged.
                JSONObject obj = (JSONObject) array.get(array.length() - 1);

                accountTv.setText(obj.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The exit animation id is resolved by name as an anim, and 0 means no enter
        // animation for the screen shown underneath.
        iv_btn_close.setOnClickListener(view -> {
            getActivity().finish();
            getActivity().overridePendingTransition(ResourceUtil.getAnimId(getActivity(), KR.anim.fragment_out), 0);
        });

        // Copies the account shown in accountTv.
        btn_copy.setOnClickListener(view -> {
            //回去复制文本框的字符串
            String mData = accountTv.getText().toString();

            //创建ClipData对象,其中包括了文本
            mClipData = ClipData.newPlainText("Simple text", mData);
            //拿到全局的CLipboardManager 把ClipData放进去
            mClipboardManager.setPrimaryClip(mClipData);
            Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
        });

        // The server is asked first, and its answer picks which phone dialog opens.
        rl_bind_phone.setOnClickListener(view ->
            verifyBindPhone()
        );
        rl_change_pwd.setOnClickListener(view -> {
            ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(getActivity());
            changePasswordDialog.show();
        });
        // The server is asked first, and its answer picks which real-name dialog opens.
        rl_real_name.setOnClickListener(view ->
            verifyBindId()
        );
    }

    /**
     * Posts uid and token to the phone-binding check. is_bind equal to 1 opens the info dialog
     * with the returned phone. Any other value, including a missing field read as 0, opens the
     * bind dialog. On onFail or onError no dialog appears.
     */
    private void verifyBindPhone() {
        final Map<String, String> map = new HashMap<>();
        // userBean must be non-null here, since its fields are read directly.
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    BindPhoneInfoDialog dialog = new BindPhoneInfoDialog(MeFragment.this.getActivity(), bean.jsonObj.optString("phone"));
                    dialog.show();
                } else {
                    BindPhoneDialog dialog = new BindPhoneDialog(MeFragment.this.getActivity());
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

    /**
     * Posts uid and token to the real-name check. real_auth equal to 1 opens the info dialog with
     * the returned name and id, and any other value opens the binding dialog. On failure nothing
     * is shown.
     */
    private void verifyBindId() {
        final Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("real_auth") == 1) {
                    // The in-memory user is marked verified before the dialog opens, so other code
                    // reading auth sees it right away.
                    JalreMexSDK.getInstance().userBean.auth = true;
                    BindIdInfoDialog dialog = new BindIdInfoDialog(MeFragment.this.getActivity(), bean.jsonObj.optString("name"),
                            bean.jsonObj.optString("id"));
                    dialog.show();
                } else {
                    BindIdDialog dialog = new BindIdDialog(MeFragment.this.getActivity());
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

    /**
     * This does the same lookup as the base class, searching the host activity's view tree by
     * resource name.
     */
    @Override
    public View getView(String id) {
        return getActivity().findViewById(ResourceUtil.getId(getActivity(), id));
    }

    @Override
    public int getViewId(String id) {
        return ResourceUtil.getId(getActivity(), id);
    }
}
