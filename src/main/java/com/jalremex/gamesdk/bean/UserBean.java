/*
 * Public login result fields: token, code, uid, and the real-name and phone flags.
 */
package com.jalremex.gamesdk.bean;

public class UserBean {

    public String sdkToken; //SDKtoken

    public String code; //code

    public String uid;

    public boolean auth;       //是否实名注册

    public boolean phone;      //是否绑定手机


}
