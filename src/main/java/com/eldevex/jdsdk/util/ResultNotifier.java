/*
 * Reports a refused request. On the given handler's thread, it closes an optional progress dialog
 * and shows a warning with the server's message and a 确定 button.
 */
package com.eldevex.jdsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import org.json.JSONObject;

public class ResultNotifier {

    public static void notifyResult(Handler handler, Activity activity, JSONObject json) {
        notifyResult(null, handler, activity, json);
    }

    /**
     * 在handler上关闭进度框并提示服务端的message；message先取出，调用方随后会改写它
     */
    public static void notifyResult(final Dialog dialog, Handler handler, final Activity activity, JSONObject json) {
        // optString gives "" when the reply has no message field.
        final String message = json.optString("message");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                DialogUtils.createWarningDialog(activity, "确定", message).show();
            }
        });
    }
}
