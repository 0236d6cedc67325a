package com.prilerel.model.protocol.params;

import com.prilerel.constants.AppConstants;
import com.prilerel.utils.SecurityUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Form map of a fusion server request, signed as LogParams signs its map.
 */
public class BaseParams {
    private HashMap<String, String> paramsMap = new HashMap<>();

    /**
     * The common keys are set first, so a subclass put of the same key replaces them.
     */
    public BaseParams() {
        put("appid", String.valueOf(AppConstants.appId));
        put("ver", AppConstants.ver_id);
        put("sessid", AppConstants.Sessid);
        put("token", AppConstants.Token);
    }

    // a form field can't be null; it signs as "" either way
    protected void put(String key, String value) {
        // Retrofit throws on a null @FieldMap value, which is why null is turned into "".
        paramsMap.put(key, value == null ? "" : value);
    }

    //生成签名: values in key order, then the app key
    private String assignSign() {
        StringBuffer paramsStr = new StringBuffer();
        // Keys sort in case-sensitive String order, and only the values are joined, with no
        // separators.
        Object[] keys = paramsMap.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            paramsStr.append(paramsMap.get(key));
        }
        paramsStr.append(AppConstants.appKey);
        // Example: appid "7", sessid "", token "t", ver "1" and appKey "k" give "7t1k", and that
        // string is hashed.
        return SecurityUtils.getMD5Str(paramsStr.toString());
    }

    public HashMap<String, String> getParamsMap() {
        // Each call signs the map again, including any earlier sign, so fetch the map once per
        // request.
        paramsMap.put("sign", assignSign());
        return paramsMap;
    }
}
