/*
 * Hosts an X5 WebView with JavaScript enabled and reports page finish and load errors to one
 * callback. The view is created in onCreateView, so setJsInterface and loadUrl may run earlier. In
 * that case they store their arguments, and onCreateView applies them: the interface first, then
 * the URL, so the page can see the interface as it loads.
 */
package com.telvatia.h5game;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the H5 game in an X5 WebView
 */
public class H5WebFragment extends Fragment {
    private WebView mWebView;
    /**
     * Both WebViewClient overrides call it, so set it before the view is created.
     */
    private onWebCallBack mOnWebCallBack;
    // Calls made before the view exists; applied in onCreateView
    private Object mJsObj;
    private String mJsName;
    private String mUrl;

    public interface onWebCallBack {
        void onReceivedError();

        void onPageFinished();
    }

    public void setOnWebCallBack(onWebCallBack callBack) {
        mOnWebCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mOnWebCallBack.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mOnWebCallBack.onReceivedError();
            }
        });
        // The stored name decides whether the interface is added; a stored null obj still gets a
        // JSInterface.
        if (mJsName != null) {
            setJsInterface(mJsObj, mJsName);
        }
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
        return mWebView;
    }

    /**
     * No name: nothing is added; a null obj adds a JSInterface
     */
    public void setJsInterface(Object obj, String name) {
        // Only the latest early call is kept; a second call before the view exists replaces the
        // first.
        if (mWebView == null) {
            mJsObj = obj;
            mJsName = name;
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            mWebView.addJavascriptInterface(obj == null ? new JSInterface() : obj, name);
        }
    }

    public void loadUrl(String url) {
        if (mWebView == null) {
            mUrl = url;
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * Null until onCreateView runs.
     */
    public WebView getWebView() {
        return mWebView;
    }
}
