package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eldevex.jdsdk.util.HttpClient;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ResourceUtils;
import com.eldevex.jdsdk.util.ResultNotifier;
import com.eldevex.jdsdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 绑定手机：把手机号绑定到保存的账号上
 */
public class BandPhoneActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getId(this, "jd_band_phone", "layout"));
        final EditText phoneEdit = findViewById(ResourceUtils.getId(this, "jd_phone", "id"));
        findViewById(ResourceUtils.getId(this, "jd_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone(phoneEdit.getText().toString().trim());
            }
        });
    }

    private void bindPhone(String phone) {
        final CoolProgressBarDialog dialog = CoolProgressBarDialog.createProgressDialog(this, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(BandPhoneActivity.this, "连接超时,请检查下网络!");
            }
        });
        dialog.show();
        String url;
        try {
            url = "http://api.sdkserver.example/index.php?r=user/bindphone&username=" + URLEncoder.encode(PrefsHelper.getInstance(this).get("name"), "UTF-8")
                    + "&phone=" + URLEncoder.encode(phone, "UTF-8");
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
                                ToastUtils.showToast(BandPhoneActivity.this, "绑定成功");
                                finish();
                            }
                        });
                    } else {
                        ResultNotifier.notifyResult(dialog, handler, BandPhoneActivity.this, json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
