/*
 * Request path shared by the certification and bind-phone screens. The dialog gives up after 30000
 * ms and shows a timeout toast. A reply that fails to parse leaves the dialog up until that
 * timeout. HttpClient also never calls back when the request fails, so that case ends the same
 * way.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eldevex.jdsdk.util.HttpClient;
import com.eldevex.jdsdk.util.ResultNotifier;
import com.eldevex.jdsdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证、绑定手机页面的请求：显示进度框，成功(code 1)时在主线程运行onSuccess，否则提示服务端的message
 */
final class ServerRequest {
    /**
     * A single main-looper handler for the class; the HTTP callback arrives on a worker thread and
     * must not touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static void send(final Activity activity, String url, final Runnable onSuccess) {
        final CoolProgressBarDialog dialog = CoolProgressBarDialog.createProgressDialog(activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(activity, "连接超时,请检查下网络!");
            }
        });
        dialog.show();
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt throws when "code" is missing or not numeric. That lands in the catch
                    // below, and the dialog is left to its timeout.
                    if (json.getInt("code") == 1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                onSuccess.run();
                            }
                        });
                    } else {
                        ResultNotifier.notifyResult(dialog, mainHandler, activity, json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
