/*
 * A singleton that a game calls to set up device and channel identity, log in, report roles, pay
 * and exit. init fills a shared GameParams from manifest meta-data, the APK's META-INF channel
 * entry and device IDs, then reaches initAll through getOAID, which posts the init and activation
 * requests at most once. Login, payment, logout and lifecycle calls are mostly forwarded to
 * QuickSdkManager, while the channel and private request methods sign a parameter map with the
 * game key and post it through OkHttpUtils. A login must finish first, because it fills userBean,
 * which submitExtraData, pay and channelPay read.
 */
package com.jalremex.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.bean.UserBean;
import com.jalremex.gamesdk.bean.UserExtraData;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.activity.AnnouncementWebViewActivity;
import com.jalremex.gamesdk.ui.activity.PayActivity;
import com.jalremex.gamesdk.ui.dialog.ExitDialog;
import com.jalremex.gamesdk.ui.dialog.LoginDialog;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.LogUtils;
import com.jalremex.gamesdk.util.MyTask;
import com.jalremex.gamesdk.util.NetworkUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JalreMexSDK {
    /**
     * The fields from kfQq through upvs are filled only by the success handler of initSdk, and
     * they keep their defaults (null or 0) until that request returns.
     */
    public String kfQq;
    public String imageCode;
    public String edition;
    public int dt;
    public int announce;
    public String idNo;
    public String upurl;
    public String upvs;
    /**
     * Set from need_auth in the anti-addiction response; it stays 0 until checkAntiAddiction
     * succeeds.
     */
    public int needAuth;
    public  GameParams gameParams;
    /**
     * Set only by loginTask; the other login paths take their callback as a parameter instead.
     */
    protected ApiCallback callback;
    private static JalreMexSDK instance;
    /**
     * 当前登录用户信息
     */
    public UserBean userBean;
    public LogoutCallback onLogoutCallback;
    /**
     * Replaced by init, login, channelLogin, pay, channelPay, exit and sdkExit, so methods that
     * take no Activity (logout, onActivityResult, the no-activity pay) act on whichever Activity
     * was passed last.
     */
    public WeakReference<Activity> reference;
    public boolean isFirstAnnounce = true;
    /**
     * Filled from the login response's modal flag; loginTask reads it to decide whether to open
     * the announcement page.
     */
    public Boolean modal;
    /**
     * Set only by init and never replaced, unlike reference; loginTask and setLoggingDialog use
     * it, so init must run before either.
     */
    private Activity mActivity;
    /**
     * Guard for initAll; nothing shown resets it, so the init and activation requests go out at
     * most once per process even if init is called again.
     */
    public boolean isFirstInit = false;
    public boolean isAuto = true;
    /**
     * Result of checkIntercept, taken from field s, or -1 when the response lacks it.
     */
    public int state;


    /**
     * Lazily creates the single instance, with a second null check inside the class lock so that
     * two threads racing here still build only one object.
     */
    public static JalreMexSDK getInstance() {
        if (instance == null) {
            synchronized (JalreMexSDK.class) {
                if (instance == null) {
                    instance = new JalreMexSDK();
                }
            }
        }
        return instance;
    }

    /**
     * sdk初始化方法
     *
     * @param activity 上下文
     */
    public void init(Activity activity, String appId,String appKey) {

        // appId and appKey are ignored; identity comes from the GG_* manifest meta-data read in
        // the one-argument init.
        init(activity);
    }

    public void init(Activity activity){
        mActivity = activity;
        // reference must be set before getChannel, which reads the APK path through it.
        reference = new WeakReference<>(activity);
        gameParams = new GameParams();
        gameParams.deviceName = DeviceUtils.getModel();
        gameParams.deviceVersion = DeviceUtils.getSysVersion();
        gameParams.gameId = CommonUtils.getMetaData("GG_GAME_ID");
        gameParams.key = CommonUtils.getMetaData("GG_GAME_KEY");
        gameParams.packageVersion = CommonUtils.getMetaData("GG_PACKAGE_VERSION");
        gameParams.sdkVersion = CommonUtils.getMetaData("GG_SDK_VERSION");
        // Tries the channel encoded in the APK's META-INF entry first; the manifest values below
        // are used only when that leaves either the name or the id empty.
        getChannel();
        if (TextUtils.isEmpty(gameParams.channelName) || TextUtils.isEmpty(gameParams.channelId)) {
            gameParams.channelName = CommonUtils.getMetaData("GG_PACKAGE_NAME");
            gameParams.channelId = CommonUtils.getMetaData("GG_CHANNEL_ID");
        }
        QuickSdkManager.getInstance().onCreate(activity);
        QuickSdkManager.getInstance().initNotifiers();

        // Below Android M, permissions are granted at install time, so the device IDs can be read
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        } else {
            final String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            //需要去申请的权限列表
            List<String> mPermissionList = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(reference.get(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            // With every permission granted, IDs are read and getOAID starts the init chain
            // straight away.
            if (mPermissionList.isEmpty()) {//未授予的权限为empty，表示权限全部都已授予
                gameParams.uuid = DeviceUtils.getUUID();
                gameParams.deviceImei = DeviceUtils.getIMEI();
                getOAID();
            }else{
                String requestPermission = CommonUtils.getMetaData("GG_REQUEST_PERMISSION");
                if (!TextUtils.isEmpty(requestPermission)) {
                    // A GG_REQUEST_PERMISSION value of "0" skips the permission prompt and reads
                    // the IDs without the missing permissions; any other non-empty value, or none,
                    // falls through to the request.
                    if ("0".equals(requestPermission)) {
                        gameParams.uuid = DeviceUtils.getUUID();
                        gameParams.deviceImei = DeviceUtils.getIMEI();
                        getOAID();
                        return;
                    }
                }
                //请求权限方法
                String[] requestPermissions = mPermissionList.toArray(new String[0]);//将List转为数组
                // Request code 100 must match the check in onRequestPermissionResult, which
                // finishes setup once the user answers; until then no init request is sent.
                ActivityCompat.requestPermissions(reference.get(), requestPermissions, 100);
            }
        }
    }

    public void login(Activity activity,ApiCallback callback) {
        reference = new WeakReference<>(activity);
        QuickSdkManager.getInstance().login(activity,callback);
    }

    /**
     * Checks login on the server for the channel build, sending an empty app_uid and app_token,
     * then stores the result through onLoginResult before handing the data to the callback.
     */
    public void channelLogin(Activity activity,ApiCallback callback) {
        reference = new WeakReference<>(activity);
        String uid = "";
        String token = "";
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameParams.gameId);
        params.put("app_uid", uid);
        params.put("app_token", token);
        params.put("device_type", gameParams.deviceType);
        params.put("device_id", gameParams.deviceImei);
        params.put("uuid", gameParams.uuid);
        params.put("channel_id", gameParams.channelId);
        params.put("package_name", gameParams.channelName);
        params.put("package_version", gameParams.packageVersion);
        params.put("sdk_version", gameParams.sdkVersion);
        // The sign is computed before the sign key is added, so it covers only the other
        // parameters: the MD5 of the game key followed by whatever Arrays.sort builds from the
        // map. Every request in this class signs this way.
        params.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(params)));
        OkHttpUtils.getInstance().get(Api.CHECK_LOGIN, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {

                onLoginResult(bean);
                // callback is used here without the null check that onFail makes.
                callback.onSuccess(bean.data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Exception e) {
                // Network errors are reported as a failure with the shared NET_ERROR code, so
                // callers see one failure path.
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }

    /**
     * 上传角分信息
     *
     * @param bean
     */
    public void submitExtraData(UserExtraData bean) {
        // Forwards the role to QuickSdkManager first, then reports it to the server; userBean must
        // already hold a logged-in uid. The server's answer is ignored.
        QuickSdkManager.getInstance().setGameRoleInfo(reference.get(), bean);
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("server_id", bean.serverId);
        map.put("server_name", bean.serverName);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("update_time", bean.updateTime);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("package_name", gameParams.channelName);
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.ENTER_DATA, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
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
     * 充值
     *
     * @param payParams 充值参数信息
     */
    public void pay(Activity activity,PayParams payParams) {
        reference = new WeakReference<>(activity);
        QuickSdkManager.getInstance().pay(activity,payParams);
    }

    /**
     * Opens PayActivity directly with the order and role data as extras, using the last stored
     * Activity; userBean must be set by a login beforehand.
     */
    public void pay(PayParams bean) {
        Intent intent = new Intent();
        intent.setClass(reference.get(), PayActivity.class);
        intent.putExtra("uid", userBean.uid);
        intent.putExtra("game_id", gameParams.gameId);
        intent.putExtra("package_name", gameParams.channelName);
        intent.putExtra("package_version", gameParams.packageVersion);
        intent.putExtra("server_id", bean.serverId);
        intent.putExtra("role_id", bean.roleId);
        intent.putExtra("role_name", bean.roleName);
        intent.putExtra("role_level", bean.roleLevel);
        intent.putExtra("cp_order_num", bean.cpOrderNum);
        intent.putExtra("total_fee", bean.totalFee);
        intent.putExtra("ext", bean.ext);
        reference.get().startActivity(intent);
    }

    /**
     * Creates an order on the server, then opens PayActivity with the channel id added. Failures
     * and errors are dropped silently, so the caller gets no signal if the order is not made.
     */
    public void channelPay(Activity activity, PayParams bean) {
        reference = new WeakReference<>(activity);
        Map<String,String> params = new HashMap<>();
        params.put("game_id",gameParams.gameId);
        params.put("channel_id",gameParams.channelId);
        params.put("uid",userBean.uid);
        params.put("package_name",gameParams.channelName);
        params.put("package_version",gameParams.packageVersion);
        params.put("server_id",bean.serverId);
        params.put("role_id",bean.roleId);
        params.put("role_name",bean.roleName);
        params.put("role_level",bean.roleLevel);
        params.put("cp_order_num",bean.cpOrderNum);
        params.put("total_fee",bean.totalFee);
        params.put("ext",bean.ext);
        params.put("version",bean.version);
        params.put("sign",EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(params)));
        OkHttpUtils.getInstance().post(Api.MAKEORDER,params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // The pay screen opens only when the returned pt_order_num equals the value
                // EncryptUtils.encryptMD5File2String gives for the channel name; on any mismatch
                // nothing happens.
                if (TextUtils.equals(EncryptUtils.encryptMD5File2String(gameParams.channelName), response.jsonObj.optString("pt_order_num"))) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PayActivity.class);
                    intent.putExtra("uid", userBean.uid);
                    intent.putExtra("game_id", gameParams.gameId);
                    intent.putExtra("package_name", gameParams.channelName);
                    intent.putExtra("package_version", gameParams.packageVersion);
                    intent.putExtra("server_id", bean.serverId);
                    intent.putExtra("role_id", bean.roleId);
                    intent.putExtra("role_name", bean.roleName);
                    intent.putExtra("role_level", bean.roleLevel);
                    intent.putExtra("cp_order_num", bean.cpOrderNum);
                    intent.putExtra("total_fee", bean.totalFee);
                    intent.putExtra("ext", bean.ext);
                    intent.putExtra("union_channel",gameParams.channelId);//渠道id
                    activity.startActivity(intent);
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
     * 退出登录
     *
     * @param logoutCallback 回调函数
     */
    public void logout(LogoutCallback logoutCallback) {
        QuickSdkManager.getInstance().logout(reference.get(),logoutCallback);
    }

    /**
     * 离开游戏时退出sdk
     */
    public void exit(Activity activity, boolean isExit, final ExitCallBack mCallBack) {
        reference = new WeakReference<>(activity);
        // When isExit is true, the exit dialog is shown and mCallBack is not called here; only the
        // false branch calls mCallBack, and only if it is non-null.
        if (isExit) {
            ExitDialog exitDialog = new ExitDialog(reference.get());
            exitDialog.show();
        } else {
            if (null != mCallBack) {
                mCallBack.onExit();
            }
        }
    }

    /**
     * 调用初始化接口
     */
    private void initSdk() {
        // Sends device, channel and network details; the server's reply fills the public config
        // fields, and a failure leaves them unset with no retry.
        Map<String, String> map = new HashMap<>();
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("wifi_name", NetworkUtils.getWifiName());
        map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid",gameParams.oaid);
        map.put("device_brand",DeviceUtils.getManufacturer());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.INIT_SDK, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                kfQq = bean.jsonObj.optString("kf_qq");
                imageCode = bean.jsonObj.optString("image_code");
                edition = bean.jsonObj.optString("edition");
                dt = bean.jsonObj.optInt("dt");
                announce = bean.jsonObj.optInt("announce");
                idNo = bean.jsonObj.optString("id_no");
                upurl = bean.jsonObj.optString("upurl");
                upvs = bean.jsonObj.optString("upvs");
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
     * 调用激活接口
     */
    private void activate() {
        // The activate flag persists in SPUtils and is set only on a successful reply, so a device
        // reports activation once, and a failed attempt is retried the next time initAll runs in a
        // fresh process.
        boolean isActivate = SPUtils.getInstance().getBoolean("activate", false);
        LogUtils.e("activate===" + isActivate);
        if (!isActivate) {
            Map<String, String> map = new HashMap<>();
            map.put("device_type", gameParams.deviceType);
            map.put("device_id", gameParams.deviceImei);
            map.put("device_name", gameParams.deviceName);
            map.put("device_version", gameParams.deviceVersion);
            map.put("uuid", gameParams.uuid);
            map.put("channel_id", gameParams.channelId);
            map.put("package_name", gameParams.channelName);
            map.put("package_version", gameParams.packageVersion);
            map.put("sdk_version", gameParams.sdkVersion);
            map.put("game_id", gameParams.gameId);
            map.put("time", CommonUtils.getCurrentTime());
            map.put("wifi_name", NetworkUtils.getWifiName());
            map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
            map.put("extra", CommonUtils.getExtraData());
            map.put("oaid", gameParams.oaid);
            map.put("device_brand",DeviceUtils.getManufacturer());
            map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
            OkHttpUtils.getInstance().post(Api.DATA_ACTIVE, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    SPUtils.getInstance().put("activate", true);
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

    /**
     * Finds the first APK entry whose name starts with META-INF/channel and decodes the channel
     * from it. For example META-INF/channel_abc_def___123 splits on ___ into
     * META-INF/channel_abc_def and 123; the part after the slash is channel_abc_def, dropping its
     * first underscore-separated word leaves channelName abc_def, and channelId becomes 123.
     */
    private void getChannel() {
        ApplicationInfo appinfo = reference.get().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String res = null;
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel")) {
                    res = entryName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(res)) {
                String[] split = res.split("___");
                // An entry without ___ leaves both values unset, so init falls back to the
                // manifest meta-data.
                if (split.length >= 2) {
                    String pg = split[0].split("/")[1];
                    String[] pag = pg.split("_");
                    gameParams.channelName = pg.substring(pag[0].length() + 1);
                    gameParams.channelId = split[1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in finally so the APK handle is released whether or not the scan
            // threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void checkIntercept(String version) {
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        // The channel name is appended to the intercept URL, and the version goes as a query
        // parameter.
        OkHttpUtils.getInstance().get(Api.INTERCEPT_URL.concat(getInstance().gameParams.channelName), map,null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                state = bean.jsonObj.optInt("s", -1);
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
     * Each login result replaces userBean, so uid and sdkToken always come from the latest login;
     * optBoolean yields false when modal is missing.
     */
    public void onLoginResult(ResponseBean bean) {
        userBean = new UserBean();
        userBean.code = bean.jsonObj.optString("code");
        userBean.uid = bean.jsonObj.optString("uid");
        userBean.sdkToken = bean.jsonObj.optString("sdk_token");
        modal = bean.jsonObj.optBoolean("modal");
        checkAntiAddiction(bean);
    }

    public void setOnLogoutCallback(LogoutCallback callback) {
        onLogoutCallback = callback;
    }

    /**
     * Any answer to request 100 reads the IDs and continues the init chain, whatever the grant
     * results say; IDs that could not be read are whatever DeviceUtils returns.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        }

    }

    /**
     * The no-argument lifecycle methods do nothing; only the versions that take an Activity or
     * Intent forward to QuickSdkManager.
     */
    public void onStart() {
    }

    public void onStart(Activity activity) {
        QuickSdkManager.getInstance().onStart(activity);
    }

    public void onResume() {
    }

    public void onResume(Activity activity) {
        QuickSdkManager.getInstance().onResume(activity);
    }

    public void onPause() {
    }

    public void onPause(Activity activity) {
        QuickSdkManager.getInstance().onPause(activity);
    }

    public void onStop() {
    }

    public void onStop(Activity activity) {
        QuickSdkManager.getInstance().onStop(activity);
    }

    public void onDestroy() {
    }

    public void onDestroy(Activity activity) {
        QuickSdkManager.getInstance().onDestroy(activity);
    }

    public void onRestart() {
    }

    public void onRestart(Activity activity) {
        QuickSdkManager.getInstance().onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        QuickSdkManager.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Uses the last stored Activity, since the result carries none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QuickSdkManager.getInstance().onActivityResult(reference.get(), requestCode, resultCode, data);
    }

    /**
     * Called from several paths in getOAID (the listener, the listed return codes, the exception
     * handler); the flag makes the second and later calls do nothing, so init and activation are
     * not sent twice.
     */
    private void initAll() {
        if (isFirstInit) {
            return;
        }
        isFirstInit = true;
        // initSdk and activate run only after getOAID has had its chance to fill gameParams.oaid,
        // so both requests carry the OAID when one was found.
        initSdk();
        activate();
    }

    private void getOAID() {
        try {
            QuickSdkManager.getInstance().initSdk(reference.get());
            int nres = MdidSdkHelper.InitSdk(reference.get(), true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // The OAID is kept only when the supplier exists, reports support and returns
                    // a non-empty value; in all cases initAll still runs so setup never waits on
                    // it.
                    if (idSupplier != null) {
                        if (b) {
                            String oaid = idSupplier.getOAID();
                            if (!TextUtils.isEmpty(oaid)) {
                                gameParams.oaid = oaid;
                                LogUtils.e("oaid===" + oaid);
                            }
                        }
                    }
                    initAll();
                }
            });
            // 这些返回码不会回调OnSupport，直接初始化
            if (nres == 1008612 || nres == 1008613
                    || nres == 1008611 || nres == 1008615) {
                initAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up the identifier library still continues setup, leaving
            // oaid unset.
            initAll();
        }

    }

    /**
     * Starts a background MyTask only when the response marks a fresh registration; any exception
     * is printed and otherwise ignored.
     */
    private void updateAplst(ResponseBean bean) {
        try {
            if (bean.isRegister) {
                MyTask task = new MyTask();
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sdkExit(Activity activity, SdkExitCallBack callBack) {
        reference = new WeakReference<>(activity);
        QuickSdkManager.getInstance().exit(activity,callBack);
    }

    /**
     * Reports the logged-in user for the anti-addiction check and stores need_auth; the opt code
     * and message passed to disposeOpt come from the login response captured here, not from this
     * response.
     */
    private void checkAntiAddiction(final ResponseBean bean) {
        final Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("game_id", gameParams.gameId);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid", gameParams.oaid);
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.FCMIFOPEN, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                needAuth = responseBean.jsonObj.optInt("need_auth");
                int opt = bean.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt,bean.msg);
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
     * Posts a username and password login; on success it stores the result, saves the credentials
     * through CommonUtils and reports to the callback, and on failure it shows the message and
     * reopens LoginDialog so the user can retry.
     */
    private void loginTask(final String username, final String password, final ApiCallback callback) {
        this.callback = callback;
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        map.put("device_type", gameParams.deviceType);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("device_brand",DeviceUtils.getManufacturer());
        map.put("channel_id",gameParams.channelId);
        map.put("sign", EncryptUtils.encryptMD5ToString(getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.LOGIN, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // When callback is null, a successful response is dropped without storing the
                // login.
                if (callback != null) {
                    JalreMexSDK.getInstance().onLoginResult(bean);
                    CommonUtils.saveAccountInfo(username, password);
                    callback.onSuccess(bean.data);
                    // modal was just set by onLoginResult, so it is not null when unboxed here.
                    if (modal){
                        mActivity.startActivity(new Intent(mActivity, AnnouncementWebViewActivity.class));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
                LoginDialog dialog = new LoginDialog(reference.get(), callback);
                dialog.show();
            }

            @Override
            public void onError(Exception e) {
                onFail(Constant.NET_ERROR, Constant.NET_ERROR_MSG);
            }
        });
    }

    /**
     * Sizes the dialog to the screen width less 60 pixels; on a 1080-pixel-wide screen the dialog
     * becomes 1020 pixels wide. It reads the display through mActivity, so init must have run.
     */
    private void setLoggingDialog(Dialog dialog) {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = mScreenWidth - 60;    //宽度设置为屏幕宽度减60
        dialog.getWindow().setAttributes(p);     //设置生效
    }


}
