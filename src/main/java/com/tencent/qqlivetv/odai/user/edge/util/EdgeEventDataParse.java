/*
 * Reads typed values out of a loosely typed event map. Each helper returns the value under a key
 * only when that value has the expected type, and returns null otherwise.
 */
package com.tencent.qqlivetv.odai.user.edge.util;

import android.text.TextUtils;

import java.util.Map;

public class EdgeEventDataParse {
    /**
     * Returns null for an empty key, a null map, a missing key or a value that is not a String,
     * including an explicit null entry.
     */
    public static String getStringFromMap(Map<String , Object> map, String key) {
        if (TextUtils.isEmpty(key) || map == null) return null;
        if (!map.containsKey(key)) return null;
        Object object = map.get(key);
        if (!(object instanceof String)) return null;
        return (String) object;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapFromMap(Map<String, Object> map, String key) {
        if (map == null) return null;
        Map<String, Object> resultMap = null;
        if (!map.containsKey(key)) return null;
        Object obj = map.get(key);
        if (!(obj instanceof Map)) return null;
        try {
            resultMap = (Map<String, Object>) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }
}
