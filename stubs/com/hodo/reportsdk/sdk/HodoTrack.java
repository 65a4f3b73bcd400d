package com.hodo.reportsdk.sdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the Hodo statistics tracker: it only logs each report. */
public class HodoTrack {
    public static void resgisterReport(Activity activity) {
        Log.i("HodoTrack", "register " + activity.getClass().getSimpleName());
    }

    public static void loginReport(Activity activity) {
        Log.i("HodoTrack", "login " + activity.getClass().getSimpleName());
    }
}
