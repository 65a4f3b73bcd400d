package com.hodo.reportsdk.utils;

import android.util.Log;

/** Stand-in for the Hodo report SDK's logger: logs under the class's simple name. */
public class LogUtils {
    public static void logInfo(Class<?> cls, String message) {
        Log.i(cls.getSimpleName(), message);
    }
}
