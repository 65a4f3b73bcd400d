/*
 * Thin wrappers over org.json lookups that fall back to a default.
 */
package com.eldevex.jdsdk.util;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * optInt returns the default when the key is missing or not numeric, and it converts numeric
     * strings such as "5" to 5.
     */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }
}
