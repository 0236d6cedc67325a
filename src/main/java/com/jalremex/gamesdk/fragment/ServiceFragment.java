/*
 * Hosts a customer-service web page in a WebView. It posts the user's uid and game id to the
 * service address and gives the page a JavaScript bridge for closing the screen and for a copy
 * hint. URLs that start with one of four decoded prefixes go to other apps through an ACTION_VIEW
 * intent. http(s) pages are reloaded in place with a Referer header, and any other scheme is
 * dropped. The prefixes are decoded before the client is set and before the page is posted.
 */
package com.jalremex.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ServiceFragment extends BaseFragment{

    private WebView sWebView;


    /**
     * Filled in onActivityCreated; the WebViewClient compares each URL against these prefixes.
     */
    private String  decodeW,decodeA1,decodeA2,decodeQ;
    /**
     * Holds the previous http(s) URL, which is sent as Referer on the next navigation; it is empty
     * for the first one.
     */
    private String last_url="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(setContentView("service_fragment_layout"), container, false);

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sWebView = (WebView) getView("wv_sv_webview");
        WebSettings settings = sWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page script reaches GGJavaScriptInterface under this name.
        sWebView.addJavascriptInterface(new GGJavaScriptInterface(), "androidServiceJSPlug");



        String encodeA1 = "YWxpcGF5czo=";
        String encodeA2 = "YWxpcGF5";
        String encodeW = "d2VpeGluOi8vd2FwL3BheT8=";
        String encodeQ = "bXFxYXBpOi8v";


        // Decoding comes before setWebViewClient and postUrl, so the prefixes are non-null when
        // the client first runs.
        decodeA1 = new String(EncodeUtils.base64Decode(encodeA1));
        decodeA2 = new String(EncodeUtils.base64Decode(encodeA2));
        decodeW = new String(EncodeUtils.base64Decode(encodeW));
        decodeQ = new String(EncodeUtils.base64Decode(encodeQ));

        sWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith(decodeA1) || url.startsWith(decodeA2)) {
                    try {
                        // If no app handles the intent, the exception is printed and the URL still
                        // counts as handled.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if(url.startsWith(decodeW)){

                    try {

                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if(url.startsWith(decodeQ)){

                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if (url.startsWith("kuaijiezhifu")) {
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Example: going from page A to page B sends Referer A and stores B for the
                    // next step.
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", last_url);
                    last_url = url;
                    sWebView.loadUrl(url, extraHeaders);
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
                // Any SSL error cancels that load.
                handler.cancel();
            }
        });

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("uid", JalreMexSDK.getInstance().userBean.uid);
        mParams.put("game_id", JalreMexSDK.getInstance().gameParams.gameId);



        // The SDK's Arrays.sort helper turns the parameter map into the request body, which is
        // posted as raw bytes.
        String postData = Arrays.sort(mParams);

        byte[] data = postData.getBytes();

        sWebView.postUrl(Api.GET_QQ, data);
    }


    /**
     * Bridge methods run on a WebView background thread, which is why backGame posts finish() to
     * the UI thread.
     */
    final class GGJavaScriptInterface {
        @JavascriptInterface//千万不能忘了这个注解
        public void backGame() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }
        @JavascriptInterface//千万不能忘了这个注解
        public void qqHint() {
            // The page calls this after its own copy; it only shows a toast.
            ToastUtils.show("复制成功");
        }



    }
}
