package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eldevex.jdsdk.account.LoginApi;
import com.eldevex.jdsdk.util.HttpClient;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ResourceUtils;
import com.eldevex.jdsdk.util.ResultNotifier;
import com.eldevex.jdsdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 实名认证：认证成功后把登录结果(loginJson)交给游戏
 */
public class CertificationActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getId(this, "jd_certification", "layout"));
        final EditText nameEdit = findViewById(ResourceUtils.getId(this, "jd_real_name", "id"));
        final EditText idEdit = findViewById(ResourceUtils.getId(this, "jd_id_number", "id"));
        findViewById(ResourceUtils.getId(this, "jd_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certificate(nameEdit.getText().toString().trim(), idEdit.getText().toString().trim());
            }
        });
    }

    private void certificate(String realName, String idNumber) {
        final CoolProgressBarDialog dialog = CoolProgressBarDialog.createProgressDialog(this, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(CertificationActivity.this, "连接超时,请检查下网络!");
            }
        });
        dialog.show();
        String url;
        try {
            url = "http://api.sdkserver.example/index.php?r=user/certificate&token=" + URLEncoder.encode(PrefsHelper.getInstance(this).get("token"), "UTF-8")
                    + "&real_name=" + URLEncoder.encode(realName, "UTF-8") + "&id_number=" + URLEncoder.encode(idNumber, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                LoginApi.isCertificationPending = false;
                                try {
                                    LoginDialog.mLoginListener.onLoginResult(new JSONObject(getIntent().getStringExtra("loginJson")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                finish();
                            }
                        });
                    } else {
                        ResultNotifier.notifyResult(dialog, handler, CertificationActivity.this, json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
