/*
 * Tells the user that an account is being logged in and offers a switch control to stop it. The
 * account name shown is the username of the last entry in the Base64 JSON array stored as
 * "accountInfo". If that array is absent, the stored phone number is shown instead.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoggingDialog extends BaseDialog {

    private TextView accountTv;
    /**
     * Static, so every instance and any other reader shares one flag. It starts true and is set
     * false when the switch is tapped.
     */
    public static Boolean auto = true;
    private RelativeLayout rl_switch;
    private Context mContext;
    /**
     * The height is passed on to BaseDialog.
     */
    public LoggingDialog(Context context, int height) {
        super(context, height);

        mContext = context;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_logging_switch");

        accountTv = (TextView) getView("tv_dialog_account");

    }

    @Override
    protected void initListener() {
        setOnClick(getView("rl_logging_switch"));
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initData() {
        String info = SPUtils.getInstance().getString("accountInfo");
        String phone = SPUtils.getInstance().getString("phone");

        // A stored account list wins over the phone number. An empty array makes get(-1) throw;
        // the exception is caught and the account text stays unset.
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject obj = (JSONObject) array.get((array.length() - 1));
                accountTv.setText(obj.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(phone)) {
            accountTv.setText(phone);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void processClick(View v) {
        int viewId = v.getId();

        if(viewId == getViewId("rl_logging_switch")){
            // Clears the shared flag before dismissing, so code that checks auto afterwards sees
            // that the user asked to switch.
            auto = false;
            dismiss();
        }
    }
}
