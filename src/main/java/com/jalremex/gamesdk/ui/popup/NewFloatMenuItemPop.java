/*
 * Shows the SDK's floating menu as a popup whose layout depends on the side it opens from, and
 * routes each menu tap to a screen. In landscape the user center, gift and service entries all
 * open one fragment activity with a "data" extra telling them apart; in portrait each opens its
 * own activity. The switch entry opens an account-switch dialog. Helpers also query the server for
 * ID and phone binding status and show the matching dialog, and one shows or hides a dot view
 * based on the static isDismiss flag.
 */
package com.jalremex.gamesdk.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.activity.CouponWebViewActivity;
import com.jalremex.gamesdk.ui.activity.ServiceWebViewActivity;
import com.jalremex.gamesdk.ui.activity.UserActivity;
import com.jalremex.gamesdk.ui.activity.UserFragmentActivity;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdInfoDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.jalremex.gamesdk.ui.dialog.SwitchAccountDialog;
import com.jalremex.gamesdk.util.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class NewFloatMenuItemPop extends BasePopupWindow {
    /**
     * Direction codes passed to the constructor; initView inflates a layout only for these two
     * values.
     */
    public static final int RIGHT = 101;
    public static final int LEFT = 102;
    private Activity mActivity;
    public GameParams gameParams;
    /**
     * Static, so these flags are shared by every instance of the menu.
     */
    public static boolean modal;
    public static boolean isDismiss = false;
    public String isShow;

    /**
     * Uses the two-argument base constructor, so the popup width wraps its content.
     */
    public NewFloatMenuItemPop(Context context, int direction) {
        super(context, direction);
    }

    @Override
    protected void initView() {
        // The direction must be LEFT or RIGHT: initListener looks up views in the inflated layout,
        // which exists only for these two.
        if (mDirection == LEFT) {
            setContentView("popup_gg_float_portrait_left");
        } else if (mDirection == RIGHT) {
            setContentView("popup_gg_float_portrait_right");
        }
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sf_close"));
        setOnClick(getView("tv_sf_user_center"));
        setOnClick(getView("tv_sf_gift"));
        setOnClick(getView("tv_sf_service"));
        setOnClick(getView("tv_sf_change"));
    }

    @Override
    protected void initData() {
        // The context must be an Activity, or this cast throws while the base constructor is
        // running.
        mActivity = (Activity) mContext;
    }

    @Override
    protected void processClick(View v) {
        // Every tap closes the menu first, including the switch entry before its dialog opens.
        dismiss();
        int viewId = v.getId();
        // Ids are resolved by name on each click and compared with the tapped view's id.
        if (viewId == getViewId("iv_sf_close")) {
            // the close button only dismisses the menu
        } else if (viewId == getViewId("tv_sf_user_center")) {
           if(isLandscape()){
               Intent intent = new Intent(mContext, UserFragmentActivity.class);
               // "0", "1" and "2" tell UserFragmentActivity whether the user center, gift or
               // service entry was tapped.
               intent.putExtra("data","0");
               mContext.startActivity(intent);
           }else{
                mContext.startActivity(new Intent(mContext, UserActivity.class));
            }
        } else if (viewId == getViewId("tv_sf_gift")) {
            if(isLandscape()){
                Intent intent = new Intent(mContext, UserFragmentActivity.class);
                intent.putExtra("data","1");
                mContext.startActivity(intent);
            }else{
                mContext.startActivity(new Intent(mContext, CouponWebViewActivity.class));
            }
        } else if (viewId == getViewId("tv_sf_service")) {
            if(isLandscape()){
                Intent intent = new Intent(mContext, UserFragmentActivity.class);
                intent.putExtra("data","2");
                mContext.startActivity(intent);
            }else{
                mContext.startActivity(new Intent(mContext, ServiceWebViewActivity.class));
            }
        } else if (viewId == getViewId("tv_sf_change")) {
            SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(mContext);
            switchAccountDialog.show();
        }
    }

    /**
     * Posts the user's uid and SDK token. A success with real_auth 1 marks the user as
     * authenticated and shows the returned name and id; any other value shows the ID binding
     * dialog. Failures and errors are ignored, so nothing is shown for them.
     */
    private void verifyBindId() {

        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);

        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("real_auth") == 1) {
                    //实名认证
                    JalreMexSDK.getInstance().userBean.auth = true;
                    BindIdInfoDialog dialog = new BindIdInfoDialog(mContext, bean.jsonObj.optString("name"), bean.jsonObj.optString("id"));
                    dialog.show();


                } else {
                    //可以实名
                    BindIdDialog dialog = new BindIdDialog(mContext);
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
     * Same request shape as verifyBindId: is_bind 1 shows the bound phone number, any other value
     * shows the phone binding dialog, and failures show nothing.
     */
    private void verifyBindPhone() {

        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);

        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    //绑定手机号
                    BindPhoneInfoDialog dialog = new BindPhoneInfoDialog(mContext, bean.jsonObj.optString("phone"));
                    dialog.show();
                } else {
                    //未绑定
                    BindPhoneDialog dialog = new BindPhoneDialog(mContext);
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
     * Reads the current resource configuration on each call, so it reflects the orientation at
     * click time rather than at construction.
     */
    private boolean isLandscape() {
        Boolean landscape = null;
        Configuration mConfiguration = this.mContext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            landscape=true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            landscape=false;
        }
        return landscape;
    }
    /**
     * Hides the "iv_sf_point" view when the static isDismiss flag is set and shows it otherwise;
     * like getView, it needs the menu layout inflated.
     */
    private void setRed() {
        if (isDismiss) {
            View view = getView("iv_sf_point");
            view.setVisibility(View.GONE);
        } else {
            View view = getView("iv_sf_point");
            view.setVisibility(View.VISIBLE);
        }
    }




}
