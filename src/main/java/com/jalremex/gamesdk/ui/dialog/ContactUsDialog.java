/*
 * Shows the support contact value from JalreMexSDK.kfQq. The contact button tries to open a chat
 * with that value through an ACTION_VIEW intent, and shows a toast if that fails.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.ToastUtils;

/**
 * Description 联系客服
 */
public class ContactUsDialog extends BaseDialog {

    private TextView qqTv;

    private String kfQq;

    public ContactUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_contact_us");
        qqTv = (TextView) getView("tv_scu_qq");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_scu_close"));
        setOnClick(getView("btn_scu_contact"));
    }

    @Override
    protected void initData() {
        try {
            // kfQq is read once here and reused by the click handler, so a later change on the SDK
            // is not seen while the dialog is open.
            kfQq = JalreMexSDK.getInstance().kfQq;
            qqTv.setText("客服邮箱：\t\t"+kfQq);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_scu_close")) {
            dismiss();
        } else if (viewId == getViewId("btn_scu_contact")){
            // A null or empty kfQq shows a failure toast instead of launching anything.
            if (TextUtils.isEmpty(kfQq)){
                ToastUtils.show("获取QQ号失败");
            } else {
                try {
                    // 此代码自动跳入QQ聊天界面
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + kfQq + "&version=1&src_type=web&web_src=oicqzone.com";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show("该设备不支持跳转到QQ，请手动打开");
                }
            }
        }
    }

}
