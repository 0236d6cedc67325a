/*
 * Base64 and URL encoding helpers.
 */
package com.jalremex.gamesdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    public static byte[] base64Decode(String input) {
        // NO_WRAP means no line breaks, so the encoded text fits as one preference string.
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static String urlEncode(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding fails, the input is returned unchanged.
            return input;
        }
    }
}
