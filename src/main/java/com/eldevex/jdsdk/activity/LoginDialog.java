/*
 * Login screen with four entry points: account login, registration, one-tap registration and quick
 * login with the saved guest pair. Each button only gathers input and hands off to LoginApi or
 * RegisterHelper. With the input it passes the manifest app and channel IDs, this screen's
 * main-thread handler and mLoginListener, which must be set before the screen starts.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eldevex.jdsdk.account.LoginApi;
import com.eldevex.jdsdk.account.RegisterHelper;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.util.ConfigUtils;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ResourceUtils;

/**
 * 登录界面：账号登录、注册、一键注册、快速登录
 */
public class LoginDialog extends Activity {
    /**
     * These static flags are shared with the account code and last for the process, not for one
     * screen, so the tests reset them between runs.
     */
    public static boolean isLogin;
    public static boolean isRegist;
    public static boolean isTheNew;
    /**
     * Game callback for login results. LoginRouter.login stores it here before it starts this
     * screen, and CertificationActivity reads it later.
     */
    public static LoginListener mLoginListener;

    /**
     * Handed to the account helpers so that work finished on their request threads can be posted
     * back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditText usernameEdit;
    private EditText passwordEdit;
    private String appId;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getId(this, "jd_login", "layout"));
        // Both values are "" when the manifest has no such meta-data.
        appId = ConfigUtils.get(this, "JDAppId");
        channelId = ConfigUtils.get(this, "JDChannelId");
        usernameEdit = findViewById(ResourceUtils.getId(this, "jd_username", "id"));
        passwordEdit = findViewById(ResourceUtils.getId(this, "jd_password", "id"));

        findViewById(ResourceUtils.getId(this, "jd_login", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginApi.loginWithProgress(LoginDialog.this, mLoginListener, username(), password(), appId, channelId);
            }
        });
        findViewById(ResourceUtils.getId(this, "jd_register", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterHelper.register(LoginDialog.this, handler, username(), password(), appId, channelId, mLoginListener);
            }
        });
        findViewById(ResourceUtils.getId(this, "jd_register_quick", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterHelper.registerQuick(LoginDialog.this, handler, appId, channelId, mLoginListener);
            }
        });
        findViewById(ResourceUtils.getId(this, "jd_quick_login", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper prefs = PrefsHelper.getInstance(LoginDialog.this);
                // This uses the saved guest pair. With nothing saved, both values are "", and the
                // tests show that this case ends in a new guest registration.
                LoginApi.quickLogin(LoginDialog.this, prefs.get("quickUsername"), prefs.get("quickPassword"), handler, appId, channelId, mLoginListener);
            }
        });
    }

    /**
     * Input is trimmed, so leading and trailing spaces never reach the server.
     */
    private String username() {
        return usernameEdit.getText().toString().trim();
    }

    private String password() {
        return passwordEdit.getText().toString().trim();
    }
}
