package com.telvatia.h5game;

import android.webkit.JavascriptInterface;

/**
 * The page's bridge when MainActivity is not one: pay and init go to the H5PayListener
 */
public class JSInterface {
    /**
     * Shared by every instance; the page's calls go to whichever listener was set last.
     */
    private static H5PayListener mListener;

    public static void setH5PayListener(H5PayListener listener) {
        mListener = listener;
    }

    /**
     * setH5PayListener must have run before the page calls pay or init.
     */
    @JavascriptInterface
    public void pay(String data) {
        mListener.onPay(data);
    }

    @JavascriptInterface
    public void init(String data) {
        mListener.h5Init(data);
    }

    public interface H5PayListener {
        void onPay(String data);

        void h5Init(String data);
    }
}
