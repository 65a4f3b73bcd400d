package com.yunva.im.sdk.lib;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Yunva voice SDK's init: it only logs what it is given. */
public class YvLoginInit {
    public static void initApplicationOnCreate(Context context, String appId) {
        Log.i("YvLoginInit", "initApplicationOnCreate " + context.getPackageName() + " appId=" + appId);
    }
}
