/*
 * Real-name check that completes a login held back for certification. It submits the saved token
 * with the typed name and ID number. When the server accepts, it clears
 * LoginApi.isCertificationPending and passes the login result from the starting intent's
 * "loginJson" extra to the listener stored in LoginDialog.mLoginListener. When the check is
 * refused, the screen stays open with the server's message, and the game receives nothing.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eldevex.jdsdk.account.LoginApi;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：认证成功后把登录结果(loginJson)交给游戏
 */
public class CertificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getId(this, "jd_certification", "layout"));
        final EditText nameEdit = findViewById(ResourceUtils.getId(this, "jd_real_name", "id"));
        final EditText idEdit = findViewById(ResourceUtils.getId(this, "jd_id_number", "id"));
        findViewById(ResourceUtils.getId(this, "jd_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://api.sdkserver.example/index.php?r=user/certificate&token=" + LoginApi.encodeParam(PrefsHelper.getInstance(CertificationActivity.this).get("token"))
                        + "&real_name=" + LoginApi.encodeParam(nameEdit.getText().toString().trim())
                        + "&id_number=" + LoginApi.encodeParam(idEdit.getText().toString().trim());
                // This runs on the main thread after ServerRequest has dismissed its dialog. The
                // pending flag is cleared before the game sees the result, so the game never
                // observes a delivered login that is still marked pending.
                ServerRequest.send(CertificationActivity.this, url, new Runnable() {
                    @Override
                    public void run() {
                        LoginApi.isCertificationPending = false;
                        try {
                            // An extra that is not valid JSON only prints a stack trace, and the
                            // screen still finishes.
                            LoginDialog.mLoginListener.onLoginResult(new JSONObject(getIntent().getStringExtra("loginJson")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
            }
        });
    }
}
