/*
 * Screen that binds a typed phone number to the saved account name and closes once the server
 * accepts it. The request, its progress dialog and the warning shown when the server refuses all
 * come from ServerRequest. QuickRegisterPhone and QBQuickRegisterPhone reuse this screen
 * unchanged.
 */
package com.eldevex.jdsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eldevex.jdsdk.account.LoginApi;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ResourceUtils;
import com.eldevex.jdsdk.util.ToastUtils;

/**
 * 绑定手机：把手机号绑定到保存的账号上
 */
public class BandPhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getId(this, "jd_band_phone", "layout"));
        final EditText phoneEdit = findViewById(ResourceUtils.getId(this, "jd_phone", "id"));
        findViewById(ResourceUtils.getId(this, "jd_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from preferences key "name", which is "" when no account has
                // been saved. Both values go through LoginApi.encodeParam before they enter the
                // query string.
                String url = "http://api.sdkserver.example/index.php?r=user/bindphone&username=" + LoginApi.encodeParam(PrefsHelper.getInstance(BandPhoneActivity.this).get("name"))
                        + "&phone=" + LoginApi.encodeParam(phoneEdit.getText().toString().trim());
                // The success callback runs on the main thread after the progress dialog is
                // dismissed, so the toast and finish() are safe there.
                ServerRequest.send(BandPhoneActivity.this, url, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(BandPhoneActivity.this, "绑定成功");
                        finish();
                    }
                });
            }
        });
    }
}
