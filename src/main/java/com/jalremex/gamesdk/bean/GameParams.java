/*
 * Plain holder for the game, channel and device values that describe one SDK client. Every field
 * is public and is set directly by whatever code builds it. Only deviceType and oaid start with a
 * value; every other field starts as null.
 */
package com.jalremex.gamesdk.bean;

public class GameParams {

    /**
     * 渠道号
     */
    public String channelId;
    /**
     * 渠道名称
     */
    public String channelName;

    /**
     * 游戏Id
     */
    public String gameId;

    /**
     * 游戏key
     */
    public String key;

    /**
     * 版本号
     */
    public String packageVersion;

    /**
     * 设备号
     */
    public String deviceImei;

    /**
     * 设备型号
     */
    public String deviceName;

    /**
     * 系统版本
     */
    public String deviceVersion;

    /**
     * 设备类型固定值：2
     */
    public String deviceType = "2";
    public String uuid;

    /**
     * sdk版本号
     */
    public String sdkVersion;

    /**
     * 请求时间
     */
    public String time;

    public String extra;

    /**
     * Unlike most fields here, this starts as a non-null string, so it needs no null check before
     * it is concatenated or serialized.
     */
    public String oaid = "";
}
