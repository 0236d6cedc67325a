/*
 * Drives the QuickSDK singletons for the game: it starts init, login, role reporting, payment,
 * logout and exit, and passes Activity lifecycle events through to Sdk. initNotifiers registers
 * the listeners through which the SDK reports results. The login, logout and exit listeners read
 * callback fields that login, logout and exit store. Each of those methods therefore stores its
 * callback before calling into the SDK. Login verification and order creation both go to the game
 * server through OkHttpUtils. Each request sends a parameter map signed with the game key held in
 * JalreMexSDK's gameParams.
 */
package com.jalremex.gamesdk;

import android.app.Activity;
import android.content.Intent;

import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.bean.UserExtraData;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.dialog.SdkExitDialog;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ToastUtils;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSdkManager {

    /**
     * Set by logout and read by the LogoutNotifier. When it is still null at that point, it is
     * filled from JalreMexSDK and kept for later logouts.
     */
    private LogoutCallback logoutCallback;
    /**
     * Set by login and read by the LoginNotifier after the server confirms the login. Each login
     * call replaces the previous callback.
     */
    private ApiCallback loginCallback;
    /**
     * Set by exit. The ExitNotifier reports the result of the SDK's own exit dialog through it.
     */
    private SdkExitCallBack sdkExitCallBack;


    /**
     * volatile, so a thread reading it outside the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile QuickSdkManager instance;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists.
     * The second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static QuickSdkManager getInstance() {
        if (instance == null) {
            synchronized (QuickSdkManager.class) {
                if (instance == null) {
                    instance = new QuickSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initSdk(final Activity activity) {
        // Init is posted to the activity's UI thread; if the caller is already on that thread,
        // runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String code = CommonUtils.getMetaData("GG_PRODUCT_CODE");
                String key = CommonUtils.getMetaData("GG_PRODUCT_KEY");
                // Strips the "code=" and "key=" prefixes, so meta-data "code=123" becomes "123". A
                // value without the prefix passes through unchanged.
                code = code.replace("code=", "");
                key = key.replace("key=", "");

                Sdk.getInstance().init(activity, code, key);
            }
        });
    }

    /**
     * 登录
     */
    public void login(Activity activity, ApiCallback callback) {
        // Stored before User.login starts, because the result arrives later through the
        // LoginNotifier, which reads this field.
        this.loginCallback = callback;
        User.getInstance().login(activity);
    }

    /**
     * 提交角色
     */
    public void setGameRoleInfo(Activity activity, UserExtraData userData) {
        // Copies the game's role fields and takes role create time from updateTime. The SDK fields
        // the game does not supply get fixed placeholder values, "1" or "none".
        GameRoleInfo gri = new GameRoleInfo();
        gri.setServerID(userData.serverId);
        gri.setServerName(userData.serverName);
        gri.setGameRoleID(userData.roleId);
        gri.setGameRoleName(userData.roleName);
        gri.setGameUserLevel(userData.roleLevel);
        gri.setRoleCreateTime(userData.updateTime);
        gri.setVipLevel("1");
        gri.setPartyName("none");//公会名称
        gri.setGameBalance("none");//游戏币余额
        gri.setGameRoleGender("none");//性别
        gri.setGameRolePower("1");//角色战力
        gri.setPartyId("1");//公会ID
        gri.setPartyRoleId("1");//公会role id
        gri.setPartyRoleName("none");//公会角色名称
        gri.setProfession("none");//职业
        gri.setProfessionId("1");//职业ID
        User.getInstance().setGameRoleInfo(activity, gri, userData.isCreateRole);
    }

    /**
     * 支付
     */
    public void pay(final Activity activity, final PayParams bean) {
        // An order is first requested from the game server; the QuickSDK payment starts only after
        // the Api.MAKEORDER request succeeds.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", JalreMexSDK.getInstance().gameParams.gameId);
        params.put("channel_id", JalreMexSDK.getInstance().gameParams.channelId);
        params.put("uid", JalreMexSDK.getInstance().userBean.uid);
        params.put("package_name", JalreMexSDK.getInstance().gameParams.channelName);
        params.put("package_version", JalreMexSDK.getInstance().gameParams.packageVersion);
        params.put("server_id", bean.serverId);
        params.put("role_id", bean.roleId);
        params.put("role_name", bean.roleName);
        params.put("role_level", bean.roleLevel);
        params.put("cp_order_num", bean.cpOrderNum);
        params.put("total_fee", bean.totalFee);
        params.put("ext", bean.ext);
        params.put("version", "1.0");
        params.put("time", CommonUtils.getCurrentTime());
        // Signed last: the MD5 of the game key followed by what Arrays.sort(params) yields from
        // the entries above. Every parameter put before this line is covered, and one put after it
        // would not be.
        params.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(params)));


        OkHttpUtils.getInstance().post(Api.MAKEORDER, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                OrderInfo oi = new OrderInfo();
                // The server's pt_order_num, not bean.cpOrderNum, is handed to the SDK as its CP
                // order ID.
                oi.setCpOrderID(response.jsonObj.optString("pt_order_num"));//订单号
                // totalFee is parsed as an integer and divided by 100: "650" gives amount 6.5f,
                // while the integer division below gives goods ID "6". A totalFee that is not an
                // integer throws NumberFormatException inside this callback.
                oi.setAmount(Integer.parseInt(bean.totalFee) / 100.0f);
                oi.setExtrasParams(bean.ext);
                oi.setGoodsID(String.valueOf(Integer.parseInt(bean.totalFee) / 100));
                oi.setGoodsDesc(response.jsonObj.optString("productDesc"));
                oi.setGoodsName(response.jsonObj.optString("productName"));
                oi.setCount(1);
                GameRoleInfo gri = new GameRoleInfo();
                gri.setServerID(bean.serverId);
                gri.setServerName(bean.serverName);
                gri.setGameRoleID(bean.roleId);
                gri.setGameRoleName(bean.roleName);
                gri.setGameUserLevel(bean.roleLevel);
                // Unlike setGameRoleInfo, the role create time here is the current time, and fewer
                // placeholder fields are set.
                gri.setRoleCreateTime(CommonUtils.getCurrentTime());
                gri.setVipLevel("1");
                gri.setPartyName("none");//公会名称
                Payment.getInstance().pay(activity, oi, gri);
            }

            // A failed or erroring order request stops here, and Payment.pay is not called.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * 登出
     */
    public void logout(Activity activity, LogoutCallback callback) {
        this.logoutCallback = callback;
        User.getInstance().logout(activity);
    }



    /**
     * 退出
     */
    public void exit(Activity activity,SdkExitCallBack sdkExitCallBack) {
        // Stored for the SDK-dialog path, where the ExitNotifier reports through it. The custom
        // dialog below is handed the same callback directly.
        this.sdkExitCallBack = sdkExitCallBack;

        if (QuickSDK.getInstance().isShowExitDialog()) {//已设置使用快接sdk的退出窗口
            Sdk.getInstance().exit(activity);
        } else {//否则使用自定义的退出窗口SdkExitDialog
            SdkExitDialog exitDialog = new SdkExitDialog(activity);
            exitDialog.setSDKExitCallBack(sdkExitCallBack);
            exitDialog.show();
        }
    }

    /**
     * 设置 sdk 各回调
     */
    public void initNotifiers() {
        // Listeners are chained through QuickSDK's setters. The init, switch-account and pay
        // listeners and the cancel and failure handlers of login are empty, so those events reach
        // no callback of this class.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String message, String trace) {

                    }
                }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The SDK login is verified with the game server before the game hears of it. The
                // parameters mirror pay's, plus token, device and SDK version fields.
                Map<String, String> params = new HashMap<>();
                params.put("game_id", JalreMexSDK.getInstance().gameParams.gameId);
                // Combines channel type and SDK UID: channel type 5 and UID "abc" give "5#xt#abc".
                params.put("app_uid", Extend.getInstance().getChannelType() + "#xt#" + userInfo.getUID());
                params.put("app_token", userInfo.getToken());
                params.put("device_type", JalreMexSDK.getInstance().gameParams.deviceType);
                params.put("device_id", JalreMexSDK.getInstance().gameParams.deviceImei);
                params.put("uuid", JalreMexSDK.getInstance().gameParams.uuid);
                params.put("channel_id", JalreMexSDK.getInstance().gameParams.channelId);
                params.put("package_name", JalreMexSDK.getInstance().gameParams.channelName);
                params.put("package_version", JalreMexSDK.getInstance().gameParams.packageVersion);
                params.put("sdk_version", JalreMexSDK.getInstance().gameParams.sdkVersion);
                params.put("time", CommonUtils.getCurrentTime());
                // As in pay, the sign is added after every other entry, so it covers all of them.
                params.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(params)));

                OkHttpUtils.getInstance().post(Api.CHECK_LOGIN, params, new NetCallback() {
                    @Override
                    public void onSuccess(ResponseBean bean) {
                        // JalreMexSDK receives the full response first. The copy handed to the
                        // game then has app_uid removed from its nested data object.
                        JalreMexSDK.getInstance().onLoginResult(bean);
                        try {
                            JSONObject json = new JSONObject(bean.data);
                            JSONObject data = json.optJSONObject("data");
                            data.remove("app_uid");
                            json.put("data", data);
                            loginCallback.onSuccess(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Network errors reuse onFail, so the player sees Constant.NET_ERROR_MSG
                        // as a toast.
                        onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
                    }
                });

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {

            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logouts started by the SDK itself fall back to the callback registered on
                // JalreMexSDK.
                if (logoutCallback == null) {
                    logoutCallback = JalreMexSDK.getInstance().onLogoutCallback;
                }
                logoutCallback.onLogout();
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {

            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            }

            @Override
            public void onCancel(String cpOrderID) {
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Code 1 means the SDK's exit dialog confirmed the exit; code 0 carries the SDK's
                // failure message.
                sdkExitCallBack.onSdkExit(1,"退出游戏");
            }

            @Override
            public void onFailed(String message, String trace) {
                sdkExitCallBack.onSdkExit(0,message);
            }
        });
    }

    /* Activity 生命周期代理 */
    public void onCreate(Activity activity) {
        // The lifecycle methods forward the Activity's events to the matching Sdk call, except
        // onResume and onDestroy below.
        Sdk.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        // Each resume forwards onStart to the SDK before onResume.
        Sdk.getInstance().onStart(activity);
        Sdk.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    /**
     * onDestroy forwards nothing to the SDK.
     */
    public void onDestroy(final Activity activity) {
    }

    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    public void onNewIntent(Intent newIntent) {
        Sdk.getInstance().onNewIntent(newIntent);
    }

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Request code, result code and intent are passed through unchanged.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode,
                data);
    }
}
