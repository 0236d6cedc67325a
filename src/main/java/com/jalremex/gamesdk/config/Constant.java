package com.jalremex.gamesdk.config;

/**
 * Global switches and key names shared across the SDK. The non-final booleans can be changed at
 * runtime.
 */
public class Constant {

    /**
     * Api reads this only when Api is first loaded. It must be set before anything touches Api, or
     * the change has no effect.
     */
    public static boolean IS_DEBUG_URL = false;
    /**
     * When set (with a trailing slash) before Api is first loaded, Api uses it for the user, pay
     * and union domains.
     */
    public static String SERVER_URL = null;
    public static boolean IS_DEBUG = true;

    public static boolean IS_EXIT = true;

    /**
     * Result code value that means success.
     */
    public static final int SUCCESS = 1;

    /**
     * Code and message of a request that got no reply (no network, or no readable answer).
     */
    public static final int NET_ERROR = -1;
    public static final String NET_ERROR_MSG = "网络连接失败，请检查您的网络连接";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String CHANNEL_ID = "channelId";

    public static final String GGUUID = "gguuid";

    public static final String PACKAGE_NAME = "packageName";

    /**
     * Key names used to look up values, such as meta-data or saved entries. Each value equals its
     * field name.
     */
    public static final String GG_GAME_ID = "GG_GAME_ID";
    public static final String GG_GAME_KEY = "GG_GAME_KEY";
    public static final String GG_PACKAGE_NAME = "GG_PACKAGE_NAME";
    public static final String GG_PACKAGE_VERSION = "GG_PACKAGE_VERSION";
    public static final String GG_JUMP_MAIN = "GG_JUMP_MAIN";
    public static final String GG_PRODUCT_KEY = "GG_PRODUCT_KEY";
    public static final String GG_PRODUCT_CODE = "GG_PRODUCT_CODE";
    public static final String GG_CHANNEL_ID = "GG_CHANNEL_ID";
    public static final String GG_SDK_VERSION = "GG_SDK_VERSION";
    public static final String GG_REQUEST_PERMISSION = "GG_REQUEST_PERMISSION";



    public static final String ACTIVATE = "activate";
    /**
     * 账号信息缓存键
     */
    public static final String ACCOUNTINFO = "accountInfo";

}
