/*
 * Builds every server endpoint URL as a static string, joining one of three base domains with a
 * fixed path or query. A static block picks the three domains from Constant.IS_DEBUG_URL, and a
 * non-null Constant.SERVER_URL replaces all three. It then fills the four union-domain endpoints.
 * The other endpoints are built by field initializers that run after the block. All values are
 * fixed the first time the class is loaded, so Constant must be set before any code touches Api.
 */
package com.jalremex.gamesdk.config;

/**
 * Endpoint addresses. They are chosen once, when this class is first loaded, from
 * Constant.IS_DEBUG_URL, or from Constant.SERVER_URL when that is set.
 */
public class Api {

    /**
     * Public and not final, but the endpoint strings below are built from it at class load.
     * Assigning it later changes only this field, not the URLs derived from it.
     */
    public static  String USER_DOMAIN;

    private static String PAY_DOMAIN;

    private static String LY_DOMAIN;

    /**
     * Declared final with no initializer. The static block below must assign it exactly once.
     */
    public static final String CHECK_LOGIN;

    public static final String MAKEPARAM;

    public static final String MAKEORDER;

    public static final String INTERCEPT_URL;

    static {
        // This block comes before the field initializers that read USER_DOMAIN and PAY_DOMAIN, and
        // Java runs static initializers in textual order. If the block were moved below them,
        // those fields would read null. INIT_SDK would then become "nullactive/init/".
        if(Constant.IS_DEBUG_URL){
            USER_DOMAIN = "http://test.api.sdk.example/";
            PAY_DOMAIN = "http://test.pay.sdk.example/";
            // In both branches LY_DOMAIN has the same value, so only USER_DOMAIN and PAY_DOMAIN
            // depend on the debug switch.
            LY_DOMAIN = "https://union.sdk.example/";
        }else{
            USER_DOMAIN = "https://api.sdk.example/";
            PAY_DOMAIN = "https://pay.sdk.example/";
            LY_DOMAIN = "https://union.sdk.example/";
        }
        if (Constant.SERVER_URL != null) {
            USER_DOMAIN = PAY_DOMAIN = LY_DOMAIN = Constant.SERVER_URL;
        }
        CHECK_LOGIN = LY_DOMAIN + "?ct=user&ac=login";
        MAKEPARAM = LY_DOMAIN + "?ct=pay&ac=makeParam";
        MAKEORDER = LY_DOMAIN + "?ct=pay&ac=makeOrder";
        // Ends with an empty package_name parameter, so callers must append the package name to
        // get a complete URL.
        INTERCEPT_URL = LY_DOMAIN + "?ct=other&ac=oppo&package_name=";
    }

    /**
     * 初始化激活
     */
    public static final String INIT_SDK = USER_DOMAIN + "active/init/";

    /**
     * 获取图形验证码
     */
    public static final String GET_IMAGE = USER_DOMAIN + "active/image/";

    /**
     * 注册密码
     */
    public static final String REGISTER_PASSWORD = USER_DOMAIN + "sdk/init/";

    /**
     * 激活请求
     */
    public static final String DATA_ACTIVE = USER_DOMAIN + "sdk/active/";

    /**
     * 注册新账号
     */
    public static final String REGISTER = USER_DOMAIN + "sdk/reg/";

    /**
     * 发送手机验证码
     */
    public static final String PHONE_LOGINCODE = USER_DOMAIN + "sdk/verity/";

    /**
     * 登录请求
     */
    public static final String LOGIN = USER_DOMAIN + "sdk/login/";

    /**
     * 重置密码
     */
    public static final String FIND_PASSWORD = USER_DOMAIN + "sdk/resetPwd/";

    /**
     * 进游戏上报数据
     */
    public static final String ENTER_DATA = USER_DOMAIN + "sdk/role/";

    /**
     * 支付
     */
    public static final String PAY = PAY_DOMAIN + "order/?";

    /**
     * token有效性检测
     */
    public static final String DETECT = USER_DOMAIN + "sdk/detect/";

    /**
     * 公告获取地址
     */
    public static final String ANNOUNCEMENT = USER_DOMAIN + "active/announcement/";

    /**
     * 发送绑定手机验证码
     */
    public static final String BIND_PHONE_CODE = USER_DOMAIN + "info/verity/";

    /**
     * 绑定手机
     */
    public static final String BIND_PHONE = USER_DOMAIN + "info/bind/";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = USER_DOMAIN + "info/modifyPwd/";

    /**
     * 实名认证
     */
    public static final String BIND_ID = USER_DOMAIN + "info/realAuth/";

    /**
     * 登出
     */
    public static final String LOGOUT = USER_DOMAIN + "info/quit/";

    /**
     * 实名认证判断
     */
    public static final String VERIFY_BIND_ID = USER_DOMAIN + "info/isRealAuth/";

    /**
     * 绑定手机判断
     */
    public static final String IS_BIND_PHONE = USER_DOMAIN + "info/isBind/";

    /**
     * 获取qq群号
     */
    public static final String GET_QQ = USER_DOMAIN + "info/qqGroup/";

    /**
     * 手机注册与登录，与注册共用地址
     */
    public static final String PHONE_LOGIN = REGISTER;

    /**
     * 协议弹窗
     */
    public static final String APLST = USER_DOMAIN + "sdk/aplst/";

    /**
     * 防沉迷接口
     */
    public static final String FCMIFOPEN = USER_DOMAIN + "sdk/fcmIfOpen/";

    /**
     * 注册协议页面
     */
    public static final String AGREEMENT_URL = USER_DOMAIN + "reg.html";

    /**
     * 优惠券列表
     */
    public static final String COUPON = USER_DOMAIN + "coupons/getUserCoupons";

    /**
     * 待领取优惠券弹出框
     */
    public static final String MODAL = USER_DOMAIN + "info/modal";
}
