/*
 * Static getters that never throw on a missing or mistyped key.
 */
package com.ads.sdk.common.mediation.util;

import org.json.JSONObject;

/**
 * Each getter answers the value, or def when the key is absent or holds another type.
 */
public class JsonUtil {
    public static String getString(JSONObject json, String key, String def) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : def;
    }

    public static int getInt(JSONObject json, String key, int def) {
        Object value = json.opt(key);
        // Only an Integer counts: a long such as 3000000000, a double such as 1.5 or the string
        // "5" all yield def, while getFloat accepts any Number.
        return value instanceof Integer ? (Integer) value : def;
    }

    public static float getFloat(JSONObject json, String key, float def) {
        Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).floatValue() : def;
    }
}
