/*
 * Hosts an H5 game page in a web fragment and links it to KLSDK for init, login, payment, role
 * reporting and exit. onCreate builds the splash image and fragment, then starts KLSDK init; after
 * init succeeds, login runs 2 seconds later. The login result loads a game URL, either given
 * directly or fetched through GetH5UrlFromService and mUrlBack. When the page finishes loading,
 * the splash is swapped for the web container. The page calls back into the JS-exposed methods,
 * which parse JSON and forward it to KLSDK, and every lifecycle callback is also forwarded to
 * KLSDK.
 */
package com.telvatia.h5game;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvatia.h5game.network.GetH5UrlFromService;
import com.telvatia.h5game.network.UrlCallBack;
import com.prilerel.KLSDK;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.InitListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.model.data.DeviceInfo;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.ui.view.LoadingDialog;
import com.prilerel.utils.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtsy.jz.mb.R;
import com.tencent.smtt.sdk.ValueCallback;

public class MainActivity extends Activity implements JSInterface.H5PayListener, H5JSInterface {
    /**
     * appid and appkey go to initInterface, login and every PaymentInfo built in this class, so
     * changing one changes them all together.
     */
    private static int appid = 10;
    private static String appkey = "YOUR_APP_KEY";
    private LoadingDialog mLoadingDialog;
    private H5WebFragment mH5WebFragment;
    private ImageView img;
    private FrameLayout web_fy;
    /**
     * Last URL passed through loadUrl while the fragment existed. It stays empty until the first
     * load, and reFreshGame treats empty as nothing to reload.
     */
    private String h5url = "";
    /**
     * onReceivedError does nothing, so after a load error the splash image and loading dialog stay
     * as they are.
     */
    H5WebFragment.onWebCallBack onWebCallBack = new H5WebFragment.onWebCallBack() {
        @Override
        public void onReceivedError() {

        }

        @Override
        public void onPageFinished() {

            // The dialog closes at once, but the splash-to-web swap waits 500 ms, so the swap can
            // still run after a quick logout has shown the splash again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img.setVisibility(View.GONE);
                    web_fy.setVisibility(View.VISIBLE);
                }
            }, 500);

            mLoadingDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so KLSDK can handle the request codes of screens it
        // started.
        KLSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // KLSDK gets onCreate before initSDK calls initInterface. initView runs before initSDK so
        // mH5WebFragment exists before any login callback uses it.
        KLSDK.getInstance().onCreate(this);

        initView();

        initSDK();
    }

    @Override
    protected void onDestroy() {
        KLSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so neither KLSDK.onKeyDown nor the default back handling
        // sees it. Only exitSuccess ends the app by finishing and killing the process; fail leaves
        // the game running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KLSDK.getInstance().exit(this, new IKLExitListener() {
                @Override
                public void exitSuccess(String data) {
                    finish();
                    System.exit(0);
                }

                @Override
                public void fail(String data) {
                }
            });
            return true;
        }
        // Keys other than back reach KLSDK first and then the default Activity handling.
        KLSDK.getInstance().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KLSDK.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KLSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLSDK.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KLSDK.getInstance().onStop(this);
    }

    /**
     * 初始化SDK,
     */
    private void initSDK() {
        // Registers before init so that any pay request routed through JSInterface arrives at
        // onPay.
        JSInterface.setH5PayListener(this);
        KLSDK.getInstance().initInterface(this, appid, appkey, new InitListener() {
            @Override
            public void Success(String data) {
                Log.e("H5", "初始化成功");
                // Login starts only from the init success path. On failure the message is only
                // logged, so no login happens and the splash stays on screen.
                doSDKLoginWait();//2秒后进入拉起登录
            }

            @Override
            public void fail(String data) {
                Log.i("prilerel", data + ",请求失败,cp请注意");
            }
        });
    }

    private void doSDKLoginWait() {
        // The init callback's thread is not fixed here. Posting to the UI thread gives the new
        // Handler the main looper, and the 2000 ms delay then runs on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //拉起登录
                        Log.e("H5", "初始化成功,拉起登录页");
                        doSDKLogin();
                    }
                }, 2000);
            }
        });
    }


    /**
     * SDK登录
     */
    private void doSDKLogin() {
        // onLogout calls this again, so each account switch goes back through onSuccess and
        // onLoadH5Url.
        KLSDK.getInstance().login(this, appid, appkey, new IDdtListener<LoginMessageInfo>() {
            @Override
            public void onSuccess(LoginMessageInfo data) {
                // onSuccess only logs the login data; which page loads is decided in onLoadH5Url.
                if (data != null) {
                    Log.e("H5", "登录成功,拿到dologin_h5字段");
                    Log.e("H5（拿到dologin_h5）", "登录结果:" + data.getResult() + "|msg" + data.getMsg() + "|time" + data.getTime() + "|uid" + data.getUid() + "|dologin_h5" + data.getDologin_h5());
                }

            }

            @Override
            public void onLoadH5Url(String ip, String finalUrl) {
                Log.e("H5", "得到h5url字段" + finalUrl);
                // A non-empty finalUrl loads at once, with this activity exposed to the page as
                // the "android" object. Otherwise the URL is fetched using ip and delivered later
                // through mUrlBack.
                if (!TextUtils.isEmpty(finalUrl)) {
                    mH5WebFragment.setJsInterface(MainActivity.this, "android");
                    loadUrl(finalUrl);
                } else {
                    GetH5UrlFromService.getFinalUrl(ip, mUrlBack, MainActivity.this);
                }
            }
        });
    }

    /**
     * isNeedLogin == 1 calls setJsInterface(null, ""); any other value uses the name "mhsdk". In
     * both cases the object passed is null. An empty urls loads nothing, so the splash stays.
     */
    UrlCallBack mUrlBack = new UrlCallBack() {
        @Override
        public void getUrl(final String urls, final int isNeedLogin) {
            // The network callback may arrive off the main thread, and fragment and WebView calls
            // need the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(urls)) {
                        if (isNeedLogin == 1) {
                            mH5WebFragment.setJsInterface(null, "");
                        } else {
                            mH5WebFragment.setJsInterface(null, "mhsdk");
                        }
                        loadUrl(urls);
                        Log.e("prilerel", "h5登录成功==========");
                    }

                }
            });

        }
    };

    /**
     * FragmentTransaction.commit is asynchronous, so the fragment's view may not exist right after
     * this. The first loadUrl comes only after init and the 2 s login delay.
     */
    private void initView() {

        mLoadingDialog = new LoadingDialog(MainActivity.this);

        mH5WebFragment = new H5WebFragment();

        mH5WebFragment.setOnWebCallBack(onWebCallBack);

        android.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.web_fy, mH5WebFragment);//这是自定义的类，继承自Fragment类
        fragmentTransaction.commit();

        // web_fy is looked up after the transaction is queued. Until onPageFinished, its
        // visibility is whatever the layout sets.
        web_fy = findViewById(R.id.web_fy);
        img = findViewById(R.id.temp_img);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.login);

        // On account switch, the game view is hidden behind the splash and login restarts. The
        // next onLoadH5Url loads the new session's page into the same fragment.
        KLSDK.getInstance().setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object o) {
                //切换账号的回调
                Log.e("prilerel", "onLogout: 切换账号---");
                if (web_fy != null) {
                    web_fy.setVisibility(View.GONE);
                }
                img.setVisibility(View.VISIBLE);
                doSDKLogin();

            }
        });
    }

    /**
     * 加载H5游戏url
     *
     * @param url h5游戏资源url
     */
    private void loadUrl(final String url) {

        // Called from SDK, network and refresh paths on unknown threads, so the work is moved to
        // the UI thread. h5url is only recorded when the fragment exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mH5WebFragment != null) {
                    Log.e("H5:", "准备加载新势力：" + url);
                    // Shown here and dismissed in onPageFinished; a failed load leaves it open.
                    mLoadingDialog.show();
                    h5url = url;
                    mH5WebFragment.loadUrl(url);
                } else {
                    Log.e("H5:", "mH5WebFragment is null");
                }
            }
        });
    }

    /**
     * H5页面调用，调用SDK退出弹框
     */
    @JavascriptInterface
    @Override
    public void exit(String data) {
        // Called by the page through the bridge; data is only logged.
        Log.d("H5JSInterface", "exit---json=" + data);

        // called on the WebView's bridge thread: the SDK's dialog needs the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KLSDK.getInstance().exit(MainActivity.this, new IKLExitListener() {
                    @Override
                    public void exitSuccess(String data) {
                        finish();
                        System.exit(0);
                    }

                    @Override
                    public void fail(String data) {
                    }
                });
            }
        });
    }

    /**
     * 支付
     */
    @JavascriptInterface
    @Override
    public void payment(String data) {
        Log.d("H5JSInterface", "payment---json=" + data);
        // The page's JSON maps straight onto PaymentInfo. istest, appid and appkey are then
        // overwritten, so values the page sends for them are ignored. Only JsonSyntaxException is
        // caught.
        try {
            PaymentInfo info = GsonUtils.getInstance().fromJson(data, PaymentInfo.class);

            info.setIstest("0");
            info.setAppid(appid);
            info.setAppKey(appkey);
            KLSDK.getInstance().payment(MainActivity.this, info, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    Log.i("prilerel", "---------充值的--------------");
                    if (o != null) {
                        Log.i("prilerel", "充值界面关闭" + o.toString());
                    }
                }
            });

        } catch (JsonSyntaxException e) {
            Log.d("prilerel", "payment: 出现异常,json不对。json=" + data + ",e=" + e.getCause() + "," + e.getMessage());
        }
    }

    /**
     * A null parse result, which Gson returns for empty input, skips reporting. Any exception is
     * logged and swallowed, so the page gets no error.
     */
    @JavascriptInterface
    @Override
    public void submitRoleData(String data) {
        Log.e("H5JSInterface", "submitRoleData---json=" + data);
        try {
            RoleData mRoleData = GsonUtils.getInstance().fromJson(data, RoleData.class);
            if (mRoleData != null) {
                KLSDK.getInstance().setExtData(MainActivity.this, mRoleData);
            }
        } catch (Exception e) {
            Log.e("数据上报失败", "----json----" + data);
        }
    }

    @Override
    public void toSubmitInfo(String data) {
        try {
            RoleData mRoleData = GsonUtils.getInstance().fromJson(data, RoleData.class);
            if (mRoleData != null) {
                KLSDK.getInstance().setExtData(MainActivity.this, mRoleData);
            }
        } catch (Exception e) {
            Log.e("数据上报失败", "----json----" + data);
        }
    }

    /**
     * H5支付回调
     */
    @Override
    public void onPay(String data) {
        // Entry point used by JSInterface through the listener registered in initSDK.
        Log.d("prilerel", "onPay: 监听器生效，触发支付");
        h5Pay(data);
    }

    /**
     * Required by H5JSInterface; page init messages are accepted and ignored.
     */
    @Override
    public void h5Init(String data) {

    }

    /**
     * 解析H5传来的支付数据并调起SDK支付
     *
     * @param json 支付数据
     */
    private void h5Pay(String json) {

        // AppConfig.loginUrlType picks the JSON shape. 0 expects the DataBean fields at top level,
        // e.g. {"orderid":"a1",...}; 1 expects them under "data", e.g.
        // {"data":{"orderid":"a1",...}}. Any other value sends no payment.
        if (AppConfig.loginUrlType == 0) {
            H5PayBean.DataBean dataBean = null;
            try {
                dataBean = GsonUtils.getInstance().fromJson(json, H5PayBean.DataBean.class);
            } catch (JsonSyntaxException e) {
                Log.e("prilerel", "h5Pay: 出现异常,json不对。json=" + json + ",e=" + e.getCause() + "," + e.getMessage());
            }
            if (dataBean == null) {
                Log.e("prilerel", "toPay:Data空，参数错误");
                return;
            }
            // A missing (null) or empty field rejects the order.
            if (isEmpty(dataBean.getUserid()) || isEmpty(dataBean.getOrderid()) || isEmpty(dataBean.getAmount()) || isEmpty(dataBean.getRolename()) || isEmpty(dataBean.getServerid()) || isEmpty(dataBean.getExtrainfo())) {
                Log.e("prilerel", "toPay:参数错误,dataBean=" + dataBean.toString());
                return;
            }

            // subject is copied without validation, so it may be null, and roleid is always sent
            // empty. The six checked fields map to billno, extrainfo, rolename, amount, serverid
            // and uid.
            PaymentInfo info = new PaymentInfo();
            info.setAppid(appid);
            info.setAppKey(appkey);
            // agent comes from KLSDK on the device, not from the page.
            info.setAgent(KLSDK.getInstance().getAgent(this));
            info.setBillno(dataBean.getOrderid());
            info.setExtrainfo(dataBean.getExtrainfo());
            info.setSubject(dataBean.getSubject());
            info.setIstest("0");
            info.setRoleid("");
            info.setRolename(dataBean.getRolename());
            info.setAmount(dataBean.getAmount());
            info.setServerid(dataBean.getServerid());
            info.setUid(dataBean.getUserid());
            KLSDK.getInstance().payment(MainActivity.this, info, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    Log.i("prilerel", "---------充值的--------------");
                    if (o != null) {
                        Log.i("prilerel", "充值界面关闭" + o.toString());
                    }
                }
            });
        }

        // This branch parses with a fresh Gson rather than GsonUtils, then builds the same
        // PaymentInfo as mode 0 from the nested data object.
        if (AppConfig.loginUrlType == 1) {
            Gson gson = new Gson();
            H5PayBean h5PayBean = null;
            try {
                h5PayBean = gson.fromJson(json, H5PayBean.class);
            } catch (JsonSyntaxException e) {
                Log.e("prilerel", "h5Pay: 出现异常,json不对。json=" + json + ",e=" + e.getCause() + "," + e.getMessage());
            }
            if (h5PayBean == null) {
                Log.e("prilerel", "toPay:Data空，参数错误");
                return;
            }

            // A wrapper with no "data" field parses fine but gives null here, so it is rejected
            // like unparseable JSON.
            H5PayBean.DataBean dataBean = h5PayBean.getData();
            if (dataBean == null) {
                Log.e("prilerel", "toPay:Data空，参数错误");
                return;
            }
            // As in mode 0, a missing (null) or empty field rejects the order.
            if (isEmpty(dataBean.getUserid()) || isEmpty(dataBean.getOrderid()) || isEmpty(dataBean.getAmount()) || isEmpty(dataBean.getRolename()) || isEmpty(dataBean.getServerid()) || isEmpty(dataBean.getExtrainfo())) {
                Log.e("prilerel", "toPay:参数错误,dataBean=" + dataBean.toString());
                return;
            }

            PaymentInfo info = new PaymentInfo();
            info.setAppid(appid);
            info.setAppKey(appkey);
            info.setAgent(KLSDK.getInstance().getAgent(this));
            info.setBillno(dataBean.getOrderid());
            info.setExtrainfo(dataBean.getExtrainfo());
            info.setSubject(dataBean.getSubject());
            info.setIstest("0");
            info.setRoleid("");
            info.setRolename(dataBean.getRolename());
            info.setAmount(dataBean.getAmount());
            info.setServerid(dataBean.getServerid());
            info.setUid(dataBean.getUserid());
            KLSDK.getInstance().payment(MainActivity.this, info, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    Log.i("prilerel", "---------充值的--------------");
                    if (o != null) {
                        Log.i("prilerel", "充值界面关闭" + o.toString());
                    }
                }
            });
        }
    }

    /**
     * 判断空
     *
     * @param str 待判断的字符串
     */
    private boolean isEmpty(String str) {
        // True for null or length 0 only. A string of spaces such as " " counts as present and
        // passes validation.
        if (TextUtils.isEmpty(str)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 重新加载当前游戏地址
     */
    public void reFreshGame() {
        // Reloads through loadUrl, so the loading dialog shows again. Before the first load this
        // does nothing.
        if (!TextUtils.isEmpty(h5url)) {
            loadUrl(h5url);
        }
    }

    @JavascriptInterface
    @Override
    public void getInformation(String json) {
        Log.e("getInformation", "json=" + json);
        // Only type "ddth5sdk" gets a reply. Its action field is replaced with the device UUID,
        // and the whole bean is sent back as JSON.
        InformationBean bean = GsonUtils.getInstance().fromJson(json, InformationBean.class);
        if (TextUtils.equals(bean.getType(), "ddth5sdk")) {
            bean.setAction(new DeviceInfo(this).getUuid());
            final String backJson = GsonUtils.getInstance().toJson(bean);
            // Bridge methods run off the UI thread, so the script is posted to the WebView.
            // backJson is spliced in as a JavaScript object literal argument to
            // window.DDTGameSDK.postMsg, and the returned value is ignored.
            mH5WebFragment.getWebView().post(new Runnable() {
                @Override
                public void run() {
                    mH5WebFragment.getWebView().evaluateJavascript("window.DDTGameSDK.postMsg(" + backJson + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        }
    }

}
