/*
 * Registers game accounts against a remote user API and, on success, logs straight in with the new
 * credentials. There are three paths. register sends user-chosen credentials. registerQuick and
 * registerQuickWithDialog first ask the server for a random account through fetchRandomAccount,
 * then register it. Each path builds a GET URL, sends it with HttpClient and parses a JSON reply.
 * A code of 1 sets LoginDialog.isRegist and hands off to LoginApi. Any other code posts a dismiss
 * and a toast of the server message to the caller's Handler.
 */
package com.eldevex.jdsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;

import com.hodo.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.activity.CoolProgressBarDialog;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.util.DeviceUtils;
import com.eldevex.jdsdk.util.HttpClient;
import com.eldevex.jdsdk.util.JsonUtils;
import com.eldevex.jdsdk.util.NetworkUtils;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterHelper {

    // 注册账号
    public static void register(final Activity activity, final Handler handler, final String username, final String password, final String game_id, final String package_id, final LoginListener loginListener) {
        // Only username and password go through encode. A null username becomes the literal text
        // null in the URL, because encode returns null and string concatenation prints it.
        String registerUrl = "http://api.gamesdk.example/index.php?r=user/register"
                + "&username=" + encode(username) + "&password=" + encode(password) + "&game_id=" + game_id + "&package_id=" + package_id
                + "&idfa=" + DeviceUtils.getIdfa(activity) + "&identif=" + DeviceUtils.getIdentifier();

        // With no network, no dialog is shown and no request is made; only the toast at the end
        // runs.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The timeout listener only shows a toast. What happens to the dialog itself after the
            // 30000L timeout is left to CoolProgressBarDialog.
            final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(activity, 30000L, new CoolProgressBarDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(CoolProgressBarDialog dialog) {
                    ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                }
            });
            progressDialog.show();
            HttpClient.request(registerUrl, new HttpClient.ResponseCallback() {
                @Override
                public void onRequestComplete(String jsonResult) {
                    LogUtils.logInfo(RegisterHelper.class, "jsonResult：" + jsonResult);
                    try {
                        final JSONObject jsonObject = new JSONObject(jsonResult);
                        // getString throws if the reply has no message field, so such a reply ends
                        // in the catch below with nothing shown to the user.
                        final String message = jsonObject.getString("message");
                        // optInt defaults to 0, so a reply without code counts as failure. For
                        // example, {"message":"taken"} toasts "taken", while
                        // {"code":1,"message":"ok"} goes on to log in.
                        int code = JsonUtils.optInt(jsonObject, "code", 0);
                        if (code == 1) {
                            // Overwriting message with success makes the check just below pass
                            // whenever code is 1.
                            jsonObject.put("message", "success");
                            Log.d("TAG", "onRequestComplete: " + jsonObject.toString());
                            String result = JsonUtils.optString(jsonObject, "message", "");
                            if (result.equals("success")) {
                                LoginDialog.isRegist = true;
                                // On success the progress dialog is not dismissed here. It is
                                // passed to loginWithAccount, which carries on with it.
                                LoginApi.loginWithAccount(activity, username, password, game_id, package_id, loginListener, progressDialog);
                            }
                        } else {
                            // Dismiss and toast are posted to the caller's Handler rather than run
                            // inside the HTTP callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(activity, message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showToast(activity, "没有网络！");
        }
    }


    // 快速注册
    public static void registerQuick(final Activity activity, final Handler handler, final String game_id, final String package_id, final LoginListener loginListener) {

        // Unlike register, there is no network check before showing the dialog and starting the
        // request chain.
        final CoolProgressBarDialog progressDialog = CoolProgressBarDialog.createProgressDialog(activity, 30000L, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(activity, "连接超时,请检查下网络!");
            }
        });
        progressDialog.show();
        // Two requests run in sequence. The registration request is only sent once
        // fetchRandomAccount has parsed both username and password.
        fetchRandomAccount(game_id, package_id, new AccountCallback() {

            @Override
            public void onAccountReady(final String username, final String password) {

                String url = "http://api.gamesdk.example/index.php?r=user/register" + "&username=" + username + "&password=" + password + "&game_id=" + game_id + "&package_id=" + package_id
                        + "&idfa=" + DeviceUtils.getIdfa(activity) + "&identif=" + DeviceUtils.getIdentifier();
                HttpClient.request(url, new HttpClient.ResponseCallback() {
                    @Override
                    public void onRequestComplete(String jsonResult) {
                        try {
                            final JSONObject jsonObject = new JSONObject(jsonResult);
                            final String message = jsonObject.getString("message");
                            // getInt throws when code is missing, so such a reply reaches the
                            // catch rather than the failure toast that register would show.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                jsonObject.put("message", "success");
                                String result = jsonObject.getString("message");
                                if (result.equals("success")) {
                                    LoginDialog.isRegist = true;
                                    // The random credentials go to loginWithAccount along with the
                                    // still-open progress dialog.
                                    LoginApi.loginWithAccount(activity, username, password, game_id, package_id, loginListener, progressDialog);
                                }
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ToastUtils.showToast(activity, message);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // 快速注册
    public static void registerQuickWithDialog(final Activity activity, final Handler handler, final String game_id, final String package_id, final LoginListener loginListener, final Dialog dialog) {

        // No progress dialog is created. The caller's dialog is the one dismissed on failure and
        // handed on at login.
        fetchRandomAccount(game_id, package_id, new AccountCallback() {

            @Override
            public void onAccountReady(final String username, final String password) {

                String url = "http://api.gamesdk.example/index.php?r=user/register" + "&username=" + username + "&password=" + password + "&game_id=" + game_id + "&package_id=" + package_id
                        + "&idfa=" + DeviceUtils.getIdfa(activity) + "&identif=" + DeviceUtils.getIdentifier();
                HttpClient.request(url, new HttpClient.ResponseCallback() {
                    @Override
                    public void onRequestComplete(String jsonResult) {
                        try {
                            final JSONObject jsonObject = new JSONObject(jsonResult);
                            final String message = jsonObject.getString("message");
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                jsonObject.put("message", "success");
                                String result = jsonObject.getString("message");
                                // 注册成功
                                if (result.equals("success")) {
                                    // Credentials are saved under quickUsername and quickPassword
                                    // before login, so they persist even if the later login fails.
                                    PrefsHelper.getInstance(activity).putString("quickUsername", username);
                                    PrefsHelper.getInstance(activity).putString("quickPassword", password);
                                    LoginDialog.isRegist = true;
                                    // This path logs in through loginByToken with the caller's
                                    // dialog, whereas the other two use loginWithAccount.
                                    LoginApi.loginByToken(activity, username, password, game_id, package_id, loginListener, dialog);
                                }
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        ToastUtils.showToast(activity, message);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback runs only when the reply has a result object holding both username and
     * password. Otherwise only a stack trace is printed.
     */
    private static void fetchRandomAccount(String game_id, String package_id, final AccountCallback callback) {
        String url = "http://api.gamesdk.example/index.php?r=user/rand" + "&game_id=" + game_id + "&package_id=" + package_id;
        HttpClient.request(url, new HttpClient.ResponseCallback() {
            @Override
            public void onRequestComplete(String jsonResult) {
                try {
                    LogUtils.logInfo(RegisterHelper.class, "result：" + jsonResult);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    String username = jsonObject.getJSONObject("result").getString("username");
                    String password = jsonObject.getJSONObject("result").getString("password");
                    callback.onAccountReady(username, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 对用户输入的查询参数进行URL编码
    private static String encode(String value) {
        // A null input is passed through as null rather than encoded.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this fallback of returning the
            // raw value is not expected to run.
            return value;
        }
    }


    /**
     * Receives the server-generated credentials from fetchRandomAccount. It is invoked inside the
     * HTTP response callback.
     */
    public interface AccountCallback {
        void onAccountReady(String username, String password);
    }

}
