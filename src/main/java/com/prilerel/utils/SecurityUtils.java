package com.prilerel.utils;

import com.jalremex.gamesdk.util.EncryptUtils;

public class SecurityUtils {
    // upper-case hex MD5, as the game SDK signs
    public static String getMD5Str(String str) {
        // Every BaseParams sign depends on this exact hash and case, and the server checks it.
        return EncryptUtils.encryptMD5ToString(str);
    }
}
