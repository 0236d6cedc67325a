/*
 * Shows the payment page in a WebView and steers its navigation. initView sets up the WebView, its
 * client and its JavaScript bridge. initData then reads the order from the launching intent,
 * decodes the prefixes and package name the client and isWeixinAvilible use, and posts the order
 * to the payment address. The client hands matching URLs to other apps, reloads http(s) pages with
 * a Referer header and drops everything else. Through the bridge the page can ask for an
 * installed-app check or close the screen.
 */
package com.jalremex.gamesdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Set in initData; the client reads them only once a page loads, and that happens after
     * initData's postUrl.
     */
    private String decodeW, decodeA1, decodeA2, decodeQ;
    /**
     * Static, so values decoded by one instance stay visible to later ones; decodeW2 feeds
     * isWeixinAvilible.
     */
    private static String decodeQ2, decodeQ3, decodeW2;
    /**
     * Holds the previous http(s) URL, sent as Referer on the next navigation; it is empty at
     * first.
     */
    private String last_url = "";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        setContentView("activity_gg_pay");

        mWebView = (WebView) getView("wv_sp_webview");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page script calls GGJavaScriptInterface under this name.
        mWebView.addJavascriptInterface(new GGJavaScriptInterface(), "androidPayJSPlug");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(decodeA1) || url.startsWith(decodeA2)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(decodeW)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(decodeQ)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("kuaijiezhifu")) {
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", last_url);
                    last_url = url;
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                } else {
                    return true;
                }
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
                // Any SSL error cancels the load.
                handler.cancel();
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {


        //拿到intent
        Intent intent = getIntent();
        //传递数据 根据key拿到value
        String uid = intent.getStringExtra("uid");
        // Absent extras come back as null, and the map below stores them as they are.
        String game_id = intent.getStringExtra("game_id");
        String package_name = intent.getStringExtra("package_name");
        String package_version = intent.getStringExtra("package_version");
        String server_id = intent.getStringExtra("server_id");
        String role_id = intent.getStringExtra("role_id");
        String role_name = intent.getStringExtra("role_name");
        String role_level = intent.getStringExtra("role_level");
        String cp_order_num = intent.getStringExtra("cp_order_num");
        String total_fee = intent.getStringExtra("total_fee");
        String ext = intent.getStringExtra("ext");
        String channel_id = intent.getStringExtra("union_channel");


        String encodeA1 = "YWxpcGF5czo=";
        String encodeA2 = "YWxpcGF5";
        String encodeW = "d2VpeGluOi8vd2FwL3BheT8=";
        String encodeQ = "bXFxYXBpOi8v";
        String encodeQ2 = "Y29tLnRlbmNlbnQucXFsaXRl";
        String encodeQ3 = "Y29tLnRlbmNlbnQubW9iaWxlcXE=";
        String encodeW2 = "Y29tLnRlbmNlbnQubW0=";


        decodeA1 = new String(EncodeUtils.base64Decode(encodeA1));
        decodeA2 = new String(EncodeUtils.base64Decode(encodeA2));
        decodeW = new String(EncodeUtils.base64Decode(encodeW));
        decodeQ = new String(EncodeUtils.base64Decode(encodeQ));
        decodeQ2 = new String(EncodeUtils.base64Decode(encodeQ2));
        decodeQ3 = new String(EncodeUtils.base64Decode(encodeQ3));
        decodeW2 = new String(EncodeUtils.base64Decode(encodeW2));


        // ext must be non-null here. Only an ext containing & is URL-encoded, so "a=1&b=2" is
        // escaped while "abc" goes through unchanged.
        if (ext.contains("&")) {
            ext = EncodeUtils.urlEncode(ext);
        }

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("uid", uid);
        mParams.put("game_id", game_id);
        mParams.put("package_name", package_name);
        mParams.put("package_version", package_version);
        mParams.put("server_id", server_id);
        mParams.put("role_id", role_id);
        mParams.put("role_name", role_name);
        mParams.put("role_level", role_level);
        mParams.put("cp_order_num", cp_order_num);
        mParams.put("total_fee", total_fee);
        mParams.put("ext", ext);
        // sdk_version and channel_id come from the shared gameParams, not from the intent.
        mParams.put("sdk_version", gameParams.sdkVersion);
        mParams.put("channel_id", gameParams.channelId);

        // union_channel is added only when the intent carried a non-empty value.
        if (!TextUtils.isEmpty(channel_id)) {
            mParams.put("union_channel", channel_id);
        }

        String postData = Arrays.sort(mParams);

        byte[] data = postData.getBytes();
        // The body is a single form field, data, holding the Base64 of the string built from the
        // map.
        String payData = "data=" + EncodeUtils.base64Encode2String(data);
        mWebView.postUrl(Api.PAY, payData.getBytes());
    }


    @Override
    protected void processClick(View view) {

    }

    /**
     * 快捷支付
     *
     * @param mData
     */
    private void quickPay(String mData) {
    }

    /**
     * 支付地址
     *
     * @param url
     * @return
     */
    private String getPaid(String url) {
        // Captures the text after paid= up to the next & or backslash. For a?paid=123&x=1 it
        // returns 123, and with no match it returns an empty string.
        String regex = "paid=([^\\\\&]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * 快捷支付
     *
     * @param url
     * @return
     */
    private String getData(String url) {
        // Same capture for data=: a?data=xyz&k=1 gives xyz, and with no match the result is an
        // empty string.
        String regex = "data=([^\\\\&]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    final class GGJavaScriptInterface {
        @JavascriptInterface//千万不能忘了这个注解
        public boolean qqPay() {
            return true;
        }

        @JavascriptInterface//千万不能忘了这个注解
        public boolean wxPay() {
            // Returns false and shows a toast when the installed-app check fails, which lets the
            // page stop.
            if (isWeixinAvilible()) {
                return true;
            } else {
                ToastUtils.show("您还没有安装微信，请先安装微信客户端");
                return false;
            }


        }

        @JavascriptInterface//千万不能忘了这个注解
        public void backGame() {
            // Bridge calls arrive off the UI thread, so finish() is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    public boolean isWeixinAvilible() {
        // True only when CommonUtils.getAppInfo returns 1 for the name in decodeW2; that field is
        // set in initData, so this needs initData to have run.
        if (CommonUtils.getAppInfo(decodeW2) == 1) {
            return true;
        } else {
            return false;
        }


    }

}
