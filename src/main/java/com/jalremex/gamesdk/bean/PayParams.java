package com.jalremex.gamesdk.bean;

/**
 * Order data for a payment request. Every field is a String, including the amount in totalFee, and
 * each stays null until assigned.
 */
public class PayParams {

    /**
     * string
     */
    public String version;
    /**
     * string
     */
    public String appStoreId;
    /**
     * 价格
     * string
     */
    public String totalFee;

    /**
     * 游戏侧用户id
     * string
     */
    public String uId;

    /**
     * 区服id
     * string
     */
    public String serverId;

    /**
     * 区服名称
     * string
     */
    public String serverName;

    /**
     * 角色id
     * string
     */
    public String roleId;

    /**
     * string
     */
    public String ext;

    /**
     * string
     */
    public String roleName;

    /**
     * string
     */
    public String cpOrderNum;

    /**
     * 角色等级
     * string
     */
    public String roleLevel;

    /**
     * string
     */
    public String callbackUrl;
}
