package com.jalremex.gamesdk.util;

import java.util.Map;
import java.util.TreeMap;

public class Arrays {

    /**
     * The map as k=v&k=v with keys in ascending order; a null value counts as empty.
     */
    public static String sort(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy fixes the key order, so equal maps always give equal strings, e.g.
        // {uid=42, game_id=7} gives game_id=7&uid=42. Values are not URL-encoded, and a null key
        // throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
