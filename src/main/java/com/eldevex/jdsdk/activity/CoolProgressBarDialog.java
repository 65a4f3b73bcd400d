/*
 * Non-cancellable progress dialog that closes itself after a fixed delay and then tells a
 * listener. Each show() arms a main-looper timer of timeOut milliseconds. When the timer fires
 * while the dialog is still up, the dialog is dismissed first and onTimeOut runs after that. A
 * caller that dismisses the dialog on success therefore never gets a timeout call.
 */
package com.eldevex.jdsdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.eldevex.jdsdk.util.ResourceUtils;

public class CoolProgressBarDialog extends Dialog {
    /**
     * Delay in milliseconds; ServerRequest passes 30000, which is 30 s.
     */
    private final long timeOut;
    private final OnTimeOutListener timeOutListener;

    private CoolProgressBarDialog(Context context, String message, long timeOut, OnTimeOutListener listener) {
        super(context, ResourceUtils.getStyleId(context, "MyUsualDialog"));
        this.timeOut = timeOut;
        this.timeOutListener = listener;
        // Back presses and outside taps cannot close it, so only a caller's dismiss() or the
        // timeout ends it.
        setCancelable(false);
        setContentView(ResourceUtils.getId(context, "jd_progress_dialog", "layout"));
        ((TextView) findViewById(ResourceUtils.getId(context, "jd_progress_message", "id"))).setText(message);
    }

    public static CoolProgressBarDialog createMsgProgressDialog(Context context, String message, long timeOut, OnTimeOutListener listener) {
        return new CoolProgressBarDialog(context, message, timeOut, listener);
    }

    /**
     * Same as createMsgProgressDialog, with an empty message text.
     */
    public static CoolProgressBarDialog createProgressDialog(Context context, long timeOut, OnTimeOutListener listener) {
        return new CoolProgressBarDialog(context, "", timeOut, listener);
    }

    /**
     * 超时后仍在显示则关闭并回调onTimeOut
     */
    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                    if (timeOutListener != null) {
                        timeOutListener.onTimeOut(CoolProgressBarDialog.this);
                    }
                }
            }
        }, timeOut);
    }

    public interface OnTimeOutListener {
        void onTimeOut(CoolProgressBarDialog dialog);
    }
}
