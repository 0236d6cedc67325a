/*
 * Shows a server-supplied announcement, then either closes itself after the returned number of
 * seconds or stays up with no close icon and no back-key cancel. initData signs and posts the
 * request, and its success callback fills in the text and schedules a message on MyHandler.
 * onDismiss clears that handler, so a pending close does not fire after the dialog is gone.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class AnnouncementDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    private TextView msgTv;
    private ImageView closeIv;
    /**
     * Created along with the dialog, so it uses the Looper of the thread that constructs the
     * dialog, and that thread must have one.
     */
    private MyHandler myHandler = new MyHandler();

    public AnnouncementDialog(Context context) {
        // In landscape the height is fixed at 80% of the screen height, so 1080 gives 864; in
        // portrait, 0 makes BaseDialog use WRAP_CONTENT.
        super(context, ScreenUtils.isLandscape() ? (int) (ScreenUtils.getScreenHeight() * 0.8) : 0);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_announcement");
        msgTv = (TextView) getView("tv_sa_msg");
        closeIv = (ImageView) getView("img_sa_close");
    }

    @Override
    protected void initListener() {
        setOnClick(closeIv);
        setOnDismissListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // cp渠道
        map.put("channel_id", JalreMexSDK.getInstance().gameParams.channelId);
        // cp包名
        map.put("package_name", JalreMexSDK.getInstance().gameParams.channelName);
        // sdk版本
        map.put("sdk_version", JalreMexSDK.getInstance().gameParams.sdkVersion);
        // game_id
        map.put("game_id", gameParams.gameId);
        // 客户端请求时间
        map.put("time", CommonUtils.getCurrentTime());
        // sign
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.ANNOUNCEMENT, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                try {
                    // optInt gives 0 when "time" is missing or not a number, which leads to the
                    // branch that hides the close icon.
                    int time = response.jsonObj.optInt("time");
                    String reContent = response.jsonObj.optString("content");
                    // Turns the two-character sequences backslash-n and backslash-t in the content
                    // into real line breaks and tabs.
                    reContent = reContent.replace("\\n", "\n");
                    reContent = reContent.replace("\\t", "\t");
                    msgTv.setText(reContent);
                    if (time>0) {
                        if (myHandler != null) {
                            // time is in seconds, so 5 schedules message 0 for 5000 ms.
                            myHandler.sendEmptyMessageDelayed(0, time * 1000);
                        }
                    }else{
                        closeIv.setVisibility(View.GONE);
                        // With the close icon gone and cancel turned off, the dialog offers the
                        // user no way to close it.
                        setCancelable(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A failed or errored request is ignored, and the text view keeps whatever the layout
            // gives it.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("img_sa_close")){
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (myHandler != null) {
            myHandler.removeMessages(0);
            // removeCallbacksAndMessages(null) drops every pending message and runnable on this
            // handler, including the delayed close.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is the only message this dialog posts; any exception from dismiss is printed
            // rather than thrown on the handler's thread.
            if (msg.what == 0) {
                try {
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
