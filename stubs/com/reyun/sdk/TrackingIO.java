package com.reyun.sdk;

import android.util.Log;

/** Stand-in for the Reyun TrackingIO tracker: it only logs each report. */
public class TrackingIO {
    public static void setRegisterWithAccountID(String accountId) {
        Log.i("TrackingIO", "register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i("TrackingIO", "login " + accountId);
    }
}
