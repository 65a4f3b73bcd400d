/*
 * Two device identifiers: the per-device ANDROID_ID and a UUID derived from the build description.
 */
package com.eldevex.jdsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 设备的ANDROID_ID(十六进制)，取不到时返回""
     */
    public static String getIdfa(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 由设备型号信息生成的UUID
     */
    public static String getIdentifier() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes hashes the joined build strings into a version-3 UUID. Every device of
        // the same board, brand, model and product therefore gives the same value.
        return UUID.nameUUIDFromBytes(info.getBytes()).toString();
    }
}
