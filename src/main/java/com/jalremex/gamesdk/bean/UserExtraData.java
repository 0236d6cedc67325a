package com.jalremex.gamesdk.bean;

/**
 * Role data reported after entering the game.
 */
public class UserExtraData {

    /**
     * 用户id
     * String
     */
    public String uId;
    /**
     * 角色等级
     * String
     */
    public String roleLevel;

    /**
     * 角色名称
     * String
     */
    public String roleName;

    /**
     * 角色id
     * String
     */
    public String roleId;

    /**
     * 区服名称
     * String
     */
    public String serverName;

    /**
     * 区服id
     * String
     */
    public String serverId;

    /**
     * 更新时间
     * String
     */
    public String updateTime;

    /**
     * 是否刚创建角色
     */
    public boolean isCreateRole = false;
}
