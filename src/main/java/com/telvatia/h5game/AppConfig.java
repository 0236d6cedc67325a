package com.telvatia.h5game;

/**
 * This is static, so set it before the page's first payment.
 */
public class AppConfig {
    // How h5Pay reads the page's pay JSON: 0 the order itself, 1 an H5PayBean with the order under data
    public static int loginUrlType = 0;
}
