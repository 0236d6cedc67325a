/*
 * Shows a customer-service page in a WebView. initView turns on JavaScript, exposes a bridge
 * object to the page and installs a client that routes every navigation. initData decodes four URL
 * prefixes into fields and POSTs the user's uid and game id as the first page load. The router
 * compares each URL against those prefix fields: matches are sent to other apps through
 * ACTION_VIEW, and http links are reloaded in place with the previous URL as Referer. Script on
 * the page can call the bridge to close the activity or show a copy toast.
 */
package com.jalremex.gamesdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ServiceWebViewActivity extends BaseActivity {

    private WebView sWebView;
    /**
     * Prefix fields stay null until initData fills them, and startsWith throws on a null argument,
     * so the router depends on initData having run.
     */
    private String decodeA1;
    private String decodeA2;
    private String decodeW;
    private String decodeQ;
    /**
     * Last URL loaded through the http branch. It starts empty, so the first intercepted link
     * sends an empty Referer header.
     */
    private String lastUrl = "";


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        setContentView("activity_gg_service");
        sWebView = (WebView) getView("wv_sv_webview");
        //设置webview可执行js
        sWebView.getSettings().setJavaScriptEnabled(true);
        //将Javascript的类作为Android的全局变量使用
        sWebView.addJavascriptInterface(new GGJavaScriptInterface(), "androidServiceJSPlug");



        sWebView.setWebViewClient(new WebViewClient() {  // 重写shouldOverrideUrlLoading方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs matching either of the first two decoded prefixes go to an external app. If
                // no app handles them, the exception is only printed, and true is still returned
                // so the WebView does not load the URL itself.
                if (url.startsWith(decodeA1) || url.startsWith(decodeA2)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith(decodeW)) {
                    try {
                        Intent intentWX = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ServiceWebViewActivity.this.startActivity(intentWX);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;   //“true”的意思是表示处理了该url跳转，不会让其再跳转；“false”的意思是表示不做处理，由WebView自己处理。
                }


                if (url.startsWith(decodeQ)) {
                    try {
                        Intent intentQQ = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ServiceWebViewActivity.this.startActivity(intentQQ);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;   //“true”的意思是表示处理了该url跳转，不会让其再跳转；“false”的意思是表示不做处理，由WebView自己处理。
                }

                // These URLs are consumed with no action at all.
                if (url.startsWith("kuaijiezhifu")) {
                    return true;
                }


                // 打开url链接
                if (url.startsWith("http") || url.startsWith("https")) {
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    // Sends the previous page as Referer and then records this URL. For example,
                    // tapping to A and then to B sends "" for A and A for B. The initial postUrl
                    // never passes through here.
                    headerMap.put("Referer", lastUrl);
                    lastUrl = url;
                    sWebView.loadUrl(url, headerMap);

                    return true;
                }
                // Any other scheme is also swallowed without loading.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    //内部类
    final class GGJavaScriptInterface {

        /**
         * Bridge calls arrive on a WebView background thread, so finish is posted to the UI
         * thread.
         */
        @JavascriptInterface
        public void backGame() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void qqHint() {
            // Only shows the toast; the copying is left to the page.
            ToastUtils.show("复制成功");
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        String encodeA1 = "YWxpcGF5czo=";
        String encodeA2 = "YWxpcGF5";
        String encodeW = "d2VpeGluOi8vd2FwL3BheT8=";
        String encodeQ = "bXFxYXBpOi8v";
        // Decoded with the platform default charset into the prefix fields read by the URL router.
        decodeA1 = new String(EncodeUtils.base64Decode(encodeA1));
        decodeA2 = new String(EncodeUtils.base64Decode(encodeA2));
        decodeW = new String(EncodeUtils.base64Decode(encodeW));
        decodeQ = new String(EncodeUtils.base64Decode(encodeQ));

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("uid", JalreMexSDK.getInstance().userBean.uid);
        mParams.put("game_id", JalreMexSDK.getInstance().gameParams.gameId);
        // Arrays.sort turns the parameter map into the request body string; the format is defined
        // by that helper.
        String postData = Arrays.sort(mParams);
        byte[] data = postData.getBytes();
        // This POST is the page's first load, so it does not go through shouldOverrideUrlLoading
        // or the Referer tracking.
        sWebView.postUrl(Api.GET_QQ, data);
    }

    @Override
    protected void processClick(View v) {

    }
}
