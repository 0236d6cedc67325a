/*
 * Shows a web page of gifts inside the fragment. The layout is inflated by resource name. Once the
 * activity exists, the page is requested by POST with the current uid and game id, read from the
 * SDK singleton.
 */
package com.jalremex.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;

import java.util.HashMap;
import java.util.Map;

/**
 * 类 名 称：礼包
 */
public class GiftFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentView here only turns the layout name into an id. It sets nothing on a window.
        return inflater.inflate(setContentView("gift_fragment_layout"), container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is looked up by id name. This only works after onCreateView has inflated the
        // layout, which is why it runs here.
        WebView gWebView = (WebView) getView("wv_cp_webview");
        gWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to a browser.
        gWebView.setWebViewClient(new WebViewClient());

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("uid", JalreMexSDK.getInstance().userBean.uid);
        mParams.put("game_id", JalreMexSDK.getInstance().gameParams.gameId);
        // The body is the sorted pair string, e.g. "game_id=7&uid=42", so game_id always comes
        // before uid.
        gWebView.postUrl(Api.COUPON, Arrays.sort(mParams).getBytes());
    }
}
