/*
 * String storage for the SDK in one private SharedPreferences file named "jdsdk".
 */
package com.eldevex.jdsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jdsdk", Context.MODE_PRIVATE);
    }

    /**
     * Every call makes a new wrapper. All of them open the same file through the application
     * context, so they see each other's values.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /**
     * 没有保存的值返回""
     */
    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
