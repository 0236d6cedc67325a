/*
 * Plain result holder for one request: a status, a code, a message, the raw data and the parsed
 * JSON.
 */
package com.jalremex.gamesdk.bean;

import org.json.JSONObject;

public class ResponseBean {
    public boolean isSuc;
    public boolean isRegister; // 该账号是否注册过
    public int code;
    public String data;
    public String msg;
    public JSONObject jsonObj;
}
