/*
 * One shared Gson instance, plus parsing of JSON into a string map.
 */
package com.prilerel.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    // a flat JSON object as a string map
    public static HashMap<String, String> createObj(String json) {
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
