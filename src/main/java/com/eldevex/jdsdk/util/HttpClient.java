/*
 * Fire-and-forget GET helper. Each call starts a new thread, reads the whole body and passes it as
 * UTF-8 text to the callback on that same thread. Callers must move UI work to the main thread
 * themselves, as ServerRequest does with its handler.
 */
package com.eldevex.jdsdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private static final String TAG = "HttpClient";

    /**
     * 在后台线程GET请求，结果在该线程交给回调；请求失败不回调，由进度框超时提示
     */
    public static void get(final String url, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading get 30 s each, the same span the callers' progress
                    // dialogs wait.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // getInputStream throws for HTTP error statuses, so those replies are only
                    // logged and never reach the callback.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    callback.onResponse(body.toString("UTF-8"));
                } catch (Exception e) {
                    Log.e(TAG, "request failed: " + e);
                }
            }
        }.start();
    }

    public static void request(String url, ResponseCallback callback) {
        get(url, callback);
    }

    /**
     * Subclasses override either method; onResponse forwards to onRequestComplete, which does
     * nothing by default.
     */
    public abstract static class ResponseCallback {
        public void onResponse(String result) {
            onRequestComplete(result);
        }

        public void onRequestComplete(String result) {
        }
    }
}
