/*
 * Reads settings from the app's manifest meta-data.
 */
package com.eldevex.jdsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ConfigUtils {

    /**
     * 读取AndroidManifest.xml中的meta-data，没有时返回""
     */
    public static String get(Context context, String key) {
        try {
            // String.valueOf turns non-string meta-data, such as a numeric ID, into text. A
            // missing key or package falls through to "".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
