/*
 * Shows the agreement page from Api.AGREEMENT_URL in a WebView, with a back button that closes the
 * activity.
 */
package com.jalremex.gamesdk.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.config.Api;

public class WebViewActivity extends BaseActivity {

    private WebView webview;

    @Override
    protected void initView() {
        setContentView("activity_gg_webview");
        webview = (WebView) getView("wv_sw_webview");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sw_back"));
    }

    @Override
    protected void initData() {
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(Api.AGREEMENT_URL);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_sw_back")) {
            finish();
        }
    }
}
