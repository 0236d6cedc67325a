/*
 * Builds the signed parameter map for a log report. The constructor fills the fixed and
 * caller-supplied fields, and getParamsMap adds a sign entry before returning the map. The sign is
 * an MD5 of the values in sorted key order, followed by the app key.
 */
package com.prilerel.othersdk;

import com.prilerel.constants.AppConstants;
import com.prilerel.utils.SecurityUtils;

import java.util.Arrays;
import java.util.HashMap;

public class LogParams {
    private HashMap<String, String> paramsMap = new HashMap<>();

    public LogParams(String msg,String status,String stype,String data) { //ver 版本号 type 固定为andriod appid 应用ID sign 签名
        paramsMap.put("ver", AppConstants.ver_id);
        paramsMap.put("type","andriod");
        paramsMap.put("msg",msg);
        paramsMap.put("status",status);
        paramsMap.put("data",data);
        paramsMap.put("stype",stype);
        paramsMap.put("appid", String.valueOf(AppConstants.appId));
    }

    //生成签名
    private String assignSign() {
        StringBuffer paramsStr = new StringBuffer();
        Object[] keys = paramsMap.keySet().toArray();
        // Sorting the keys fixes the concatenation order regardless of HashMap iteration order.
        // Only the values are concatenated, not the keys, and a null value contributes an empty
        // string.
        Arrays.sort(keys);
        for (Object key: keys) {
            paramsStr.append(paramsMap.get(key) == null ? "" : paramsMap.get(key));
        }
        paramsStr.append(AppConstants.appKey);
        return SecurityUtils.getMD5Str(paramsStr.toString());
    }

    public HashMap<String, String> getParamsMap() {
        paramsMap.put("sign", assignSign());
        return paramsMap;
    }
}
