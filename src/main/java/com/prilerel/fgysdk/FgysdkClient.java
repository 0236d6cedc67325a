/*
 * Connects a game's lifecycle, login, payment, role reporting and exit calls to the JalreMexSDK
 * singleton and to the fusion backend through HttpRequestClient. FgInit stores session and config
 * values from the server in AppConstants and AppConfig, and AppConfig.SELFLOGIN then chooses
 * between the built-in login screen and the SDK login. The SDK login's uid, token and code are
 * Base64-wrapped and sent to the backend before KLSDK is told the result and an update check runs.
 * FgPay registers the order with the backend, then routes it by the returned payself flag to the
 * SDK pay call or to a browser URL. FgInit must run before a fusion login succeeds, since that
 * path uses the Seference FgInit creates, and setUserListener supplies the listener the onCreate
 * logout callback reports to.
 */
package com.prilerel.fgysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.prilerel.KLSDK;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.constants.AppConfig;
import com.prilerel.constants.AppConstants;
import com.prilerel.fgysdk.model.data.Fgpay;
import com.prilerel.fgysdk.model.data.Fguser;
import com.prilerel.fgysdk.model.protocol.bean.RhPaymentInfo;
import com.prilerel.fgysdk.model.protocol.params.FygInitParams;
import com.prilerel.fgysdk.model.protocol.params.FygLoginParams;
import com.prilerel.fgysdk.model.protocol.params.FygPayParams;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.IKLUserListener;
import com.prilerel.listener.InitListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.data.DeviceInfo;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.InitMsg;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.model.protocol.bean.ResCertificate;
import com.prilerel.model.protocol.bean.UpdateApp;
import com.prilerel.model.protocol.params.NoDataParams;
import com.prilerel.ui.activity.KLLoginActivity;
import com.prilerel.utils.Base64;
import com.prilerel.utils.HashmapToJson;
import com.prilerel.utils.LogUtil;
import com.prilerel.utils.Seference;
import com.prilerel.utils.ToastUtils;
import com.prilerel.utils.Utils;
import com.prilerel.view.UpdataDialog;
import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.LogoutCallback;
import com.jalremex.gamesdk.SdkExitCallBack;
import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.UserExtraData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FgysdkClient extends Fgysdk {
    /**
     * Set by setUserListener and read by the SDK logout callback registered in onCreate.
     */
    private static UserApiListenerInfo userApiListenerInfo;
    /**
     * Assigned only once FgInit succeeds, just before it is notified.
     */
    private static InitListener mInitListener;
    /**
     * The forced-update dialog, kept static so its own click listener can dismiss it.
     */
    private static UpdataDialog coerceDialog;
    /**
     * The optional-update dialog, kept across calls so SelectUpdata can tell whether one is
     * already on screen.
     */
    private static UpdataDialog selectDialog;
    /**
     * Created in FgInit and used by startFusionLogin to save the account after a successful fusion
     * login.
     */
    private static Seference selfSeference;
    /**
     * Holds the listener passed to the most recent FgPay call.
     */
    private static ApiListenerInfo payListener;

    @Override
    public void onCreate(Activity activity) {
        // Initialises the SDK with the host activity and registers a callback that forwards every
        // SDK-side logout to the user listener.
        JalreMexSDK.getInstance().init(activity);
        JalreMexSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
            public void onLogout() {
                userApiListenerInfo.onLogout("success");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This and the hooks below forward the host's configuration, intent, permission, result
        // and activity-state events to the SDK.
        JalreMexSDK.getInstance().onConfigurationChanged(newConfig);
    }


    @Override
    public void onNewIntent(Intent intent) {
        JalreMexSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JalreMexSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is dropped; the SDK only receives the request code, result code
        // and data.
        JalreMexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(Activity activity) {
        JalreMexSDK.getInstance().onResume(activity);
    }


    @Override
    public void onRestart(Activity activity) {
        JalreMexSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        JalreMexSDK.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        JalreMexSDK.getInstance().onPause(activity);
    }


    @Override
    public void onStop(Activity activity) {
        JalreMexSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        JalreMexSDK.getInstance().onDestroy(activity);
    }

    /**
     * 初始化
     *
     * @param initListener
     */
    @Override
    public void FgInit(final Context context, final InitListener initListener) {
        // Kept in a static field because the fusion login success path later saves the account
        // through it.
        selfSeference = new Seference(context);
        DeviceInfo deviceInfo = new DeviceInfo(context);
        // Posts the device info to the init endpoint and, on success, copies the returned session,
        // token, contact and switch values into global constants.
        HttpRequestClient.sendPostRequest("/Api/Common/FusionInit", new FygInitParams(deviceInfo), InitMsg.class, new HttpRequestClient.ResultHandler<InitMsg>(context) {
            public void onSuccess(InitMsg rb) {
                AppConstants.Sessid = rb.getSessid();
                AppConstants.Token = rb.getToken();
                AppConstants.qq = rb.getQq();
                AppConstants.phone = rb.getPhone();
                // This value decides the login path in FgLogin and switchAccount, so it has its
                // effect only after init has succeeded.
                AppConfig.SELFLOGIN = rb.getSelflogin();
                AppConstants.customer_qq = rb.getServiceqq();
                AppConstants.is_test = rb.getIs_test();
                AppConstants.H5LoginLink = rb.getH5LoginLink();
                LogUtil.i("qq:" + AppConstants.qq + "\nphone:" + AppConstants.phone + "\nSELFLOGIN:" + AppConfig.SELFLOGIN + "\ncustomer_qq:" + AppConstants.customer_qq + "\nis_test:" + AppConstants.is_test);

                // The listener is stored and notified only on success.
                mInitListener = initListener;
                mInitListener.Success("success");


            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the user sees a network toast and the listener receives the exception
                // message, but it is not stored.
                ToastUtils.showShort(context, "网络连接失败，请检查您的网络连接");
                initListener.fail(error.getMessage());
            }

        });

    }

    /**
     * 登录
     *
     * @param listener
     */

    @Override
    public void FgLogin(final Activity context, final IDdtListener<LoginMessageInfo> listener) {

        // A SELFLOGIN value of 1 opens the in-house KLLoginActivity with the third-party flag
        // cleared, and any other value hands login to the SDK.
        if (AppConfig.SELFLOGIN == 1) {//不使用第三方登录
            AppConfig.isThirdSDK = false;
            context.startActivity(new Intent(context, KLLoginActivity.class));
        } else {
            sdkDoLogin(context);
        }

    }

    private void sdkDoLogin(final Activity context) {
        JalreMexSDK.getInstance().login(context, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                Log.i("TAG", "onSuccess");
                try {
                    // Expects a JSON string with a "data" object holding code, uid and sdk_token,
                    // and optString yields "" for a missing key. Malformed JSON lands in the catch
                    // block and no fusion login is sent.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    String code = dataObj.optString("code");
                    String uid = dataObj.optString("uid");
                    String sessionId = dataObj.optString("sdk_token");
                    LogUtil.i("shayusdk", String.format("登录结果:uid:%s,code:%s", uid, code));
                    Fguser fguser = new Fguser();
                    fguser.setUid(uid);
                    fguser.setSession(sessionId);
                    fguser.setCode(code);
                    startFusionLogin(context, fguser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 融合登录
     *
     * @param context
     * @param fguser
     */
    private static void startFusionLogin(final Context context, Fguser fguser) {
        // Builds a map of session, uid and code, turns it into JSON, Base64-encodes it and sends
        // it as the FygLoginParams payload.
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("session", fguser.getSession());
        mapParams.put("uid", fguser.getUid());
        mapParams.put("code", fguser.getCode());
        String sendJson = HashmapToJson.toJson(mapParams);
        String encodeJson = Base64.encode(sendJson.getBytes());
        HttpRequestClient.sendPostRequest("/Api/Common/FusionLogin", new FygLoginParams(encodeJson),
                LoginMessage.class, new HttpRequestClient.ResultHandler<LoginMessage>(context) {
                    public void onSuccess(LoginMessage message) {
                        // Stores the server's login message first, then starts the update check
                        // and tells KLSDK the login succeeded, and last saves name, password and
                        // uid to the Seference created in FgInit.
                        AccountManager.setLoginMessage(message);
                        updateVersion(context);//版本更新
                        KLSDK.getInstance().wrapLoginInfo();
                        selfSeference.saveAccount(message.getUname(), message.getPsd(), message.getUid());

                    }

                    @Override
                    public void onFailure(Throwable error) {
                        LogUtil.e("登录失败：" + error);
                        // A backend failure reaches the game through KLSDK with the exception
                        // message.
                        KLSDK.getInstance().wrapLoginFail(error.getMessage());
                    }
                });

    }

    /**
     * 支付
     *
     * @param listener
     */
    @Override
    public void FgPay(final Activity context, final PaymentInfo payInfo, ApiListenerInfo listener) {
        payListener = listener;
        // Sends the client order fields to the backend, with an empty string as the last
        // constructor argument.
        HttpRequestClient.sendPostRequest("/Api/Member/FusionPay", new FygPayParams(payInfo.getAmount(), payInfo.getBillno(),
                payInfo.getExtrainfo(), payInfo.getSubject(), payInfo.getServerid(), payInfo.getIstest(),
                payInfo.getRolename(), payInfo.getRolelevel(), payInfo.getRoleid(), "")
                , Fgpay.class, new HttpRequestClient.ResultHandler<Fgpay>(context) {
                    public void onSuccess(Fgpay r) {
                        // Merges the backend's payself flag, uid, order id and pay URL with the
                        // client's own fields, and the bill number becomes the server order id.
                        RhPaymentInfo paymentinfo = new RhPaymentInfo();
                        paymentinfo.setPayself(r.payself);
                        paymentinfo.setUid(r.getUid());
                        paymentinfo.setBillno(r.getOrderid());
                        paymentinfo.setAgent(payInfo.getAgent());
                        paymentinfo.setAmount(payInfo.getAmount());
                        paymentinfo.setExtrainfo(payInfo.getExtrainfo());
                        paymentinfo.setIstest(payInfo.getIstest());
                        paymentinfo.setRoleid(payInfo.getRoleid());
                        paymentinfo.setRolelevel(payInfo.getRolelevel());
                        paymentinfo.setRolename(payInfo.getRolename());
                        paymentinfo.setServerid(payInfo.getServerid());
                        paymentinfo.setSubject(payInfo.getSubject());
                        paymentinfo.setPurl(r.getPurl());
                        // A payself of "0" goes to the SDK pay flow, and any other value opens the
                        // returned URL in a browser.
                        if (paymentinfo.getPayself().equals("0")) {
                            thirdPay(context, paymentinfo);
                        } else {
                            ddtPay(context, paymentinfo);
                        }
                    }
                });
    }

    /**
     * 切换账号
     *
     * @param listener
     */
    @Override
    public void switchAccount(final IKLUserListener listener) {
        // With the built-in login the logout is reported at once, and otherwise it is reported
        // only when the SDK logout callback fires.
        if (AppConfig.SELFLOGIN == 1) {
            listener.onLogout("success");
        } else {
            JalreMexSDK.getInstance().logout(new LogoutCallback() {
                @Override
                public void onLogout() {
                    listener.onLogout("success");
                }
            });
        }
    }

    /**
     * 退出游戏
     *
     * @param listener
     */
    @Override
    public boolean exit(final Activity activity, IKLExitListener listener) {
        // Only an SDK exit code of 1 finishes the activity and ends the process, while other codes
        // leave the game running. The method returns true at once, before the SDK answers.
        JalreMexSDK.getInstance().sdkExit(activity, new SdkExitCallBack() {
            @Override
            public void onSdkExit(int code, String msg) {
                if (code == 1) {
                    activity.finish();
                    System.exit(0);
                }
            }
        });
        return true;
    }

    /**
     * 上报额外信息
     *
     * @param context
     * @param roleData
     */
    @Override
    public void setExtData(Context context, RoleData roleData) {
        LogUtil.i("额外信息场景=" + roleData.getScene_Id() + ", 角色id=" + roleData.getRoleid() + ", 角色名=" + roleData.getRolename() + ", 角色等级=" + roleData.getRolelevel() +
                ", 服务器id=" + roleData.getZoneid() + ", 服务器名=" + roleData.getZonename() + ", 游戏币余额=" + roleData.getBalance() + ", 用户vip等级=" + roleData.getVip() +
                ", 帮派=" + roleData.getPartyname() + ", 创建时间=" + roleData.getRolectime() + ", 升级时间=" + roleData.getRolelevelmtime());

        // The server name is kept globally because thirdPay reads it, so it stays "" until
        // setExtData has run.
        GameCofig.serviceName = roleData.getServername();
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.serverId = roleData.getServerid();
        userExtraData.serverName = roleData.getServername();
        userExtraData.roleId = roleData.getRoleid();
        userExtraData.roleName = roleData.getRolename();
        userExtraData.roleLevel = roleData.getRolelevel();
        // Uses the role creation time unless it is an empty string, in which case the level-change
        // time is used.
        userExtraData.updateTime = "".equals(roleData.getRolectime()) ? roleData.getRolelevelmtime() : roleData.getRolectime();

        // The creation and level-up entries in this log both show the single updateTime value.
        Log.i("额外信息", "场景=" + roleData.getScene_Id() + ", 角色id=" + userExtraData.roleId + ", 角色名=" + userExtraData.roleName + ", 角色等级=" + userExtraData.roleLevel +
                ", 服务器id=" + userExtraData.serverId + ", 服务器名=" + userExtraData.serverName + ", 创建时间=" + userExtraData.updateTime + ", 升级时间=" + userExtraData.updateTime);
        JalreMexSDK.getInstance().submitExtraData(userExtraData);
    }

    /**
     * 初始化application
     *
     * @param context
     */
    @Override
    public void fgApplicationInit(Context context) {

    }

    /**
     * 设置用户监听
     *
     * @param info
     */
    @Override
    public void setUserListener(UserApiListenerInfo info) {
        userApiListenerInfo = info;

    }

    /**
     * 获取防沉迷信息
     *
     * @param context
     * @param listener
     */
    @Override
    public void fgGetCertificateData(Context context, IDdtListener<ResCertificate> listener) {

    }

    /**
     * 第三方充值
     *
     * @param activity
     * @param rb
     */
    private void thirdPay(Activity activity, RhPaymentInfo rb) {
        // Maps the merged order to the SDK's pay parameters, taking the server name from the last
        // setExtData call.
        PayParams payParams = new PayParams();
        payParams.serverId = rb.getServerid();
        payParams.serverName = GameCofig.serviceName;
        payParams.roleId = rb.getRoleid();
        payParams.roleName = rb.getRolename();
        payParams.roleLevel = rb.getRolelevel();
        // The amount is parsed as a whole number and multiplied by 100, so "6" becomes "600". A
        // value such as "6.5" throws NumberFormatException.
        payParams.totalFee = String.valueOf(Integer.valueOf(rb.getAmount()) * 100);
        payParams.ext = rb.getExtrainfo();
        payParams.cpOrderNum = rb.getBillno(); //订单号
        JalreMexSDK.getInstance().pay(activity, payParams);
    }

    /**
     * 跳转网页充值
     *
     * @param activity
     * @param rb
     */
    private void ddtPay(Activity activity, RhPaymentInfo rb) {
        // Hands the backend's pay URL to any app that handles ACTION_VIEW.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rb.getPurl())));
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }


    /**
     * 更新
     */
    public static void updateVersion(Context activity) {
        try {
            // An exception from reading the agent is printed and no update request is sent.
            String agent = Utils.getAgent(activity);

            // An empty ver_id means the agent is passed to updateHttp, and otherwise ver_id is
            // passed.
            if ("".equals(AppConstants.ver_id)) {
                updateHttp(activity, agent);
            } else {
                updateHttp(activity, AppConstants.ver_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求服务端查询版本
     */
    public static void updateHttp(final Context context, String ver_id) {
        // Posts empty params to the update endpoint and passes the version flag, type, URL and
        // notes to contrastUpdate.
        HttpRequestClient.sendPostRequest("/Api/Common/SdkUpdate",
                new NoDataParams(), UpdateApp.class,
                new HttpRequestClient.ResultHandler<UpdateApp>(context) {
                    public void onSuccess(UpdateApp r) {
                        contrastUpdate(context, r.getNewversion(), r.getUpdatetype(), r.getVersionurl(), r.getUpdatecontent());

                    }
                });
    }

    public static void contrastUpdate(Context activity, Boolean newversions, String updateType,
                                      String verURL, String updatecontent) {
        // The Boolean is unboxed, and only true leads to a dialog. Type "2" means optional, and
        // any other type means forced.
        if (newversions) {//更新为true
            if (updateType.equals("2")) {//选择更新
                SelectUpdata(activity, updatecontent, verURL);

            } else {//强制更新
                CoerceUpdata(activity, updatecontent, verURL);
            }
        }
    }

    /**
     * 强制更新
     *
     * @param context
     * @param updatecontent
     * @param verURL
     */
    public static void CoerceUpdata(final Context context, String updatecontent,
                                    final String verURL) {
        // A new forced dialog is built on each call. Both buttons dismiss it, and the update
        // button first opens the download URL.
        coerceDialog = new UpdataDialog(context,
                AppConfig.resourceId(context, "kl_MyDialog", "style"),
                updatecontent, true, new UpdataDialog.UpdataListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == AppConfig.resourceId(context, "button_updata", "id")) {// 更新
                    Downloadwebview(context, verURL);
                    coerceDialog.dismiss();
                } else if (view.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    coerceDialog.dismiss();
                }

            }
        });
        // The back key and outside touches cannot close the dialog, so one of its buttons must be
        // used.
        coerceDialog.setCancelable(false);
        coerceDialog.show();
    }

    /**
     * 选择更新
     *
     * @param activity
     * @param updatecontent
     * @param verURL
     */
    public static void SelectUpdata(final Context activity, String updatecontent,
                                    final String verURL) {
        // A new dialog is built only when none exists or the last one is hidden, so repeated
        // checks do not stack dialogs.
        if (selectDialog == null || !selectDialog.isShowing()) {
            selectDialog = new UpdataDialog(activity,
                    AppConfig.resourceId(activity, "kl_MyDialog", "style"),
                    updatecontent, false, new UpdataDialog.UpdataListener() {

                @Override
                public void onClick(View view) {
                    if (view.getId() == AppConfig.resourceId(activity, "button_updata", "id")) {// 更新
                        Downloadwebview(activity, verURL);
                        selectDialog.dismiss();
                    } else if (view.getId() == AppConfig.resourceId(activity, "next_button_updata", "id")) {
                        selectDialog.dismiss();
                    }
                }

            });
        }
        selectDialog.show();

    }

    /**
     * 跳转游览器下载
     */
    public static void Downloadwebview(Context context, String verURl) {
        // The action string equals Intent.ACTION_VIEW, so the URL opens in a browser or any other
        // viewer.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(verURl));
        context.startActivity(intent);
    }


}
