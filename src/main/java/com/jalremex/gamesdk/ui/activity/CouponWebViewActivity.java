package com.jalremex.gamesdk.ui.activity;

import com.jalremex.gamesdk.config.Api;

/**
 * The player's coupons, opened from the float menu: the same page screen on its own layout and address.
 */
public class CouponWebViewActivity extends AnnouncementWebViewActivity {

    /**
     * The parent's field initializers run first, so these assignments replace its defaults.
     */
    public CouponWebViewActivity() {
        layout = "activity_coupon";
        webViewId = "wv_cp_webview";
        url = Api.COUPON;
    }
}
