/*
 * Chooses how to start a login from the methodType saved in PrefsHelper. A value of 1 runs
 * LoginApi.quickLogin with the saved quick credentials. A value of 2 shows a welcome dialog and,
 * after 3000 ms, auto logs in with the saved name and pwd through LoginApi.loginWithDialog. Any
 * other value opens the LoginDialog activity.
 */
package com.eldevex.jdsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.util.ConfigUtils;
import com.eldevex.jdsdk.util.CustomDialog;
import com.eldevex.jdsdk.util.DialogUtils;
import com.eldevex.jdsdk.util.PrefsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class LoginRouter {

    public static boolean isCertificationPending;
    /**
     * Main-looper handler passed to quickLogin, which hands it on to RegisterHelper when no quick
     * credentials are saved.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void login(final Activity activity, final LoginListener listener) {
        // The listener is stored in LoginDialog before the switch, so it is in place whichever
        // path runs.
        LoginDialog.mLoginListener = listener;
        String methodType = PrefsHelper.getInstance(activity).get("methodType");
        final String appId = ConfigUtils.get(activity, "JDAppId");
        final String channelId = ConfigUtils.get(activity, "JDChannelId");
        // LoginApi writes 1 and 2 after successful logins. Both 0 and any other value open the
        // full login screen.
        switch (methodType) {
            case "1":
                LoginApi.quickLogin(activity, PrefsHelper.getInstance(activity).get("quickUsername"), PrefsHelper.getInstance(activity).get("quickPassword"), mainHandler, appId, channelId, listener);
                break;
            case "2":
                final String username = PrefsHelper.getInstance(activity).get("name");
                final String password = PrefsHelper.getInstance(activity).get("pwd");
                final CustomDialog dialog = DialogUtils.createConfirmDialog(activity, "欢迎回来", "切换登录", "自动登录中请稍后.....");
                dialog.show();
                // The Timer runs its task once, on a background thread, after 3000 ms. If
                // LoginApi.isCertificationPending is true at that moment, the welcome dialog stays
                // and no login starts. The timer is cancelled either way.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!LoginApi.isCertificationPending) {
                            dialog.dismiss();
                            LoginApi.loginWithDialog(activity, listener, username, password, appId, channelId);
                        }
                        timer.cancel();
                    }
                }, 3000);
                break;
            case "0":
            default:
                Intent loginIntent = new Intent(activity.getApplicationContext(), LoginDialog.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an
                // activity, starts LoginDialog.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(loginIntent);
                break;
        }

    }
}
