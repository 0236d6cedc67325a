/*
 * Activity that loads a server page into a WebView by POSTing the user's uid and game id. The
 * layout name, WebView id and address are fields, so a subclass can reuse the same screen.
 */
package com.jalremex.gamesdk.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;

import java.util.HashMap;
import java.util.Map;

/**
 * Coupon notice shown after login when the login reply says modal.
 */
public class AnnouncementWebViewActivity extends BaseActivity {

    /**
     * These three fields are protected and not final. A subclass constructor body runs after these
     * initializers, so the values it assigns replace these.
     */
    protected String layout = "activity_gg_announcement";
    protected String webViewId = "wv_an_webview";
    protected String url = Api.MODAL;
    private WebView aWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setContentView(layout);
        // aWebView is set here and used by initData, so initView must have run before initData.
        aWebView = (WebView) getView(webViewId);
        aWebView.getSettings().setJavaScriptEnabled(true);
        aWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("uid", JalreMexSDK.getInstance().userBean.uid);
        mParams.put("game_id", gameParams.gameId);
        // The form is built with the same sorted k=v format as the gift page. gameParams comes
        // from the base class.
        aWebView.postUrl(url, Arrays.sort(mParams).getBytes());
    }

    @Override
    protected void processClick(View v) {
    }
}
