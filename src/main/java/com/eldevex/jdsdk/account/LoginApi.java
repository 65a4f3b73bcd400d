/*
 * Sends a username and password to the server's authorize request through HttpClient and finishes
 * the login when the reply's code is 1. On success it works on the main thread: it sets
 * LoginDialog.isLogin, adds HDChannelId and message to the reply JSON, saves the token and a
 * methodType in PrefsHelper, dismisses the progress dialog and shows a welcome toast. The reply's
 * is_certificate field picks what comes next. A value of 0 opens CertificationActivity with the
 * JSON and reports to TrackingIO and HodoTrack without calling the LoginListener; any other value
 * calls the listener and then checks for a bound phone or opens a register page. Any other code
 * goes to ResultNotifier, and the listener gets the JSON with message set to fail.
 */
package com.eldevex.jdsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hodo.reportsdk.sdk.HodoTrack;
import com.hodo.reportsdk.utils.LogUtils;
import com.eldevex.jdsdk.JDSDK;
import com.eldevex.jdsdk.activity.BandPhoneActivity;
import com.eldevex.jdsdk.activity.CertificationActivity;
import com.eldevex.jdsdk.activity.CoolProgressBarDialog;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.activity.QBQuickRegisterPhone;
import com.eldevex.jdsdk.activity.QuickRegisterPhone;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.util.HttpClient;
import com.eldevex.jdsdk.util.JsonUtils;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.eldevex.jdsdk.util.ResultNotifier;
import com.eldevex.jdsdk.util.ToastUtils;
import com.reyun.sdk.TrackingIO;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginApi {
    /**
     * Starts true and becomes false the first time showRegisterPage opens QBQuickRegisterPhone.
     * Because it is static, every later call for the life of the process opens QuickRegisterPhone
     * instead.
     */
    private static boolean showQbRegisterOnce = true;//注册金页没弹出时，才弹出注册金页
    /**
     * Handler on the main looper. The HttpClient callbacks post their dialog, toast, activity and
     * listener work here, so that work runs on the main thread whatever thread the callback
     * arrives on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only startCertification sets this to true. The certified branches and loginByAccountChecked
     * set it to false. LoginRouter's auto login reads this field and does not call loginWithDialog
     * while it is true.
     */
    public static boolean isCertificationPending;

    // 请求参数URL编码
    public static String encodeParam(String value) {
        // String.valueOf turns a null value into the text null before encoding, so a null never
        // makes this call fail. Spaces become + and non-ASCII characters become percent-escaped
        // UTF-8 bytes; for example, a b becomes a+b.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice;
            // if it were, it would return the text unencoded.
            return String.valueOf(value);
        }
    }

    // 快速登录
    public static void quickLogin(final Activity activity, final String username, final String password, final Handler handler, final String appId, final String channelId, final LoginListener listener) {
        // The dialog is created and shown before the branch, so each of the three paths below
        // receives it and must dismiss it. Its timeout listener only shows a network toast after
        // 30000 ms.
        final CoolProgressBarDialog dialog = CoolProgressBarDialog.createMsgProgressDialog(activity, "快速登录中，请稍后......"
                , 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(CoolProgressBarDialog dialog) {
                        ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                    }
                });
        dialog.show();
        // Both saved credentials must be non-empty to log in. Otherwise RegisterHelper registers a
        // new quick account with the same handler, dialog and listener.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // A stored methodType of 1 goes to loginByAccountChecked and any other value goes to
            // loginByToken. LoginRouter calls quickLogin only when methodType is 1, so calls from
            // there always take the first branch.
            if (PrefsHelper.getInstance(activity).get("methodType").equals("1")) {
                loginByAccountChecked(activity, username, password, appId, channelId, listener, dialog);
            } else {
                loginByToken(activity, username, password, appId, channelId, listener, dialog);
            }
        } else {
            RegisterHelper.registerQuickWithDialog(activity, handler, appId, channelId, listener, dialog);
        }
    }

    /**
     * 使用用户名登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public static void loginWithAccount(final Activity activity, final String username, final String password, final String appId, final String channelId, final LoginListener listener, final Dialog dialog) {
        // Sends the username and password URL-encoded, with appId and channelId appended as they
        // are, to the authorize request. The reply is handled in the callback below.
        HttpClient.get("http://api.sdkserver.example/index.php?r=auth/authorize&UnallowToke=true&username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&game_id=" + appId + "&package_id=" + channelId, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                LogUtils.logInfo(LoginDialog.class, "result：" + result);
                try {
                    final JSONObject json = new JSONObject(result);
                    // The code is read through JsonUtils.getInt with a default of 0, and only 1
                    // counts as success.
                    int code = JsonUtils.getInt(json, "code", 0);
                    if (code == 1) {
                        // result must hold access_token and is_certificate. If either is missing,
                        // getString or getInt throws a JSONException that is only printed, so the
                        // dialog stays open and the listener is not called.
                        final String accessToken = json.getJSONObject("result").getString("access_token");
                        final int isCertification = json.getJSONObject("result").getInt("is_certificate");
                        // On this path the listener is not called. The JSON goes to
                        // CertificationActivity, and the tracking report is made. Any other value
                        // calls the listener at once and opens a register page.
                        if (isCertification == 0) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LoginDialog.isLogin = true;
                                        // HDChannelId and message are added to the server's own
                                        // reply object, so the listener or CertificationActivity
                                        // receives the reply plus these two keys.
                                        json.put("HDChannelId", channelId);
                                        json.put("message", "success");
                                        PrefsHelper.getInstance(activity).put("token", accessToken);
                                        PrefsHelper.getInstance(activity).put("name", username);
                                        PrefsHelper.getInstance(activity).put("pwd", password);
                                        // methodType 2 makes the next LoginRouter.login an auto
                                        // login that uses the saved name and pwd.
                                        PrefsHelper.getInstance(activity).put("methodType", "2");
                                        dialog.dismiss();

                                        ToastUtils.showToastMessage(activity, username + "欢迎回来");
                                        // The activity is finished first, but startCertification
                                        // still uses it to start CertificationActivity with the
                                        // login JSON.
                                        activity.finish();
                                        startCertification(activity, json);
                                        //上报
                                        reportLoginTracking(activity, json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            // Cleared once on the callback thread and again inside the posted
                            // task.
                            isCertificationPending = false;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LoginDialog.isLogin = true;
                                        json.put("HDChannelId", channelId);
                                        json.put("message", "success");
                                        // On this path the listener is told of success before the
                                        // prefs are written and before the dialog is dismissed.
                                        listener.onLoginResult(json);
                                        PrefsHelper.getInstance(activity).put("token", accessToken);
                                        PrefsHelper.getInstance(activity).put("name", username);
                                        PrefsHelper.getInstance(activity).put("pwd", password);
                                        PrefsHelper.getInstance(activity).put("methodType", "2");
                                        dialog.dismiss();
                                        ToastUtils.showToastMessage(activity, username + "欢迎回来");
                                        activity.finish();
                                        // Opens QBQuickRegisterPhone once when
                                        // LoginDialog.isTheNew is true, and QuickRegisterPhone
                                        // otherwise.
                                        showRegisterPage(activity);
                                        LoginDialog.isRegist = false;
                                        isCertificationPending = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        }
                    } else {
                        // ResultNotifier gets the dialog and the main handler. The listener is
                        // then called directly on the callback thread, after message is set to
                        // fail.
                        ResultNotifier.notifyResult(dialog, mainHandler, activity, json);
                        json.put("message", "fail");
                        listener.onLoginResult(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 快速登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public static void loginByToken(final Activity activity, final String username, final String password, final String appId, final String channelId, final LoginListener listener, final Dialog dialog) {
        // Sends the same request as loginWithAccount. On success it waits 1000 ms, calls the
        // listener first, saves only the token and methodType 1 (not name or pwd), and finishes
        // the activity.
        HttpClient.get("http://api.sdkserver.example/index.php?r=auth/authorize&UnallowToke=true&username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&game_id=" + appId + "&package_id=" + channelId, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                LogUtils.logInfo(LoginDialog.class, "result：" + result);
                try {
                    final JSONObject json = new JSONObject(result);
                    int code = JsonUtils.getInt(json, "code", 0);
                    if (code == 1) {
                        final String accessToken = json.getJSONObject("result").getString("access_token");
                        // Because of the 1000 ms postDelayed, the progress dialog stays up at
                        // least one more second before it is dismissed and the activity is
                        // finished.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LoginDialog.isLogin = true;
                                    json.put("HDChannelId", channelId);
                                    json.put("message", "success");
                                    listener.onLoginResult(json);
                                    PrefsHelper.getInstance(activity).put("token", accessToken);
                                    // methodType 1 makes the next LoginRouter.login go through
                                    // quickLogin with quickUsername and quickPassword.
                                    PrefsHelper.getInstance(activity).put("methodType", "1");
                                    dialog.dismiss();
                                    ToastUtils.showToast(activity, username + "欢迎回来");
                                    activity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    } else {
                        // Same failure handling as loginWithAccount: ResultNotifier first, then
                        // the listener on the callback thread with message set to fail.
                        ResultNotifier.notifyResult(dialog, mainHandler, activity, json);
                        json.put("message", "fail");
                        listener.onLoginResult(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 快速登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public static void loginByAccountChecked(final Activity activity, final String username, final String password, final String appId, final String channelId, final LoginListener listener, final Dialog dialog) {
        // Follows the same flow as loginByToken with three differences: it reads code with getInt,
        // it clears isCertificationPending on success, and it does not finish the activity.
        HttpClient.get("http://api.sdkserver.example/index.php?r=auth/authorize&UnallowToke=true&username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&game_id=" + appId + "&package_id=" + channelId, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    final JSONObject json = new JSONObject(result);
                    LogUtils.logInfo(LoginApi.class, "json:" + json);
                    // getInt has no default, so a reply without code throws a JSONException. That
                    // exception is only printed, and neither the dialog nor the listener is told.
                    int code = json.getInt("code");
                    if (code == 1) {
                        LogUtils.logInfo(LoginApi.class, "result:" + json);
                        final String accessToken = json.getJSONObject("result").getString("access_token");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LoginDialog.isLogin = true;
                                    json.put("HDChannelId", channelId);
                                    json.put("message", "success");
                                    listener.onLoginResult(json);
                                    PrefsHelper.getInstance(activity).put("token", accessToken);
                                    PrefsHelper.getInstance(activity).put("methodType", "1");
                                    dialog.dismiss();
                                    ToastUtils.showToast(activity, username + "欢迎回来");
                                    // Cleared inside the delayed task, so LoginRouter's check can
                                    // still see it as true during the 1000 ms wait.
                                    isCertificationPending = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }, 1000);
                    } else {
                        ResultNotifier.notifyResult(dialog, mainHandler, activity, json);
                        json.put("message", "fail");
                        listener.onLoginResult(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // 显示注册金页 还是qb注册金页
    public static void showRegisterPage(Activity activity) {
        LogUtils.logInfo(LoginApi.class, "LoginUtils：" + LoginDialog.isTheNew);
        // The QB page needs both LoginDialog.isTheNew and the once flag. For example, with
        // isTheNew true, the first call opens QBQuickRegisterPhone and the second opens
        // QuickRegisterPhone.
        if (LoginDialog.isTheNew && showQbRegisterOnce) {
            activity.startActivity(new Intent(activity, QBQuickRegisterPhone.class));
            showQbRegisterOnce = false;
        } else {
            activity.startActivity(new Intent(activity, QuickRegisterPhone.class));
        }
    }

    /**
     * Shows a progress dialog and then sends the authorize request. A successful reply goes to
     * finishLogin when is_certificate is 0, or to finishLoginCertified for any other value. Both
     * post their work to the main thread with no delay.
     */
    public static void loginWithProgress(final Activity activity, final LoginListener listener, final String username, final String password, final String appId, final String channelId) {
        final String url = "http://api.sdkserver.example/index.php?r=auth/authorize&UnallowToke=true&username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&game_id=" + appId + "&package_id=" + channelId;
        final CoolProgressBarDialog dialog = CoolProgressBarDialog.createProgressDialog(activity, 30000, new CoolProgressBarDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CoolProgressBarDialog dialog) {
                ToastUtils.showToast(activity, "连接超时,请检查下网络!");
            }
        });
        // The dialog is shown before the request starts, so it is visible until a finish method or
        // ResultNotifier handles it.
        dialog.show();
        HttpClient.get(url, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                LogUtils.logInfo(LoginApi.class, "result：" + result);
                try {
                    final JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Only code 1 counts as success. Any other number goes to ResultNotifier and
                    // to the listener with message set to fail.
                    if (code == 1) {
                        final String accessToken = json.getJSONObject("result").getString("access_token");
                        final int isCertification = json.getJSONObject("result").getInt("is_certificate");
                        if (isCertification == 0) {
                            finishLogin(json, accessToken, channelId, activity, username, password, dialog);
                        } else {
                            finishLoginCertified(json, accessToken, channelId, listener, activity, username, password, dialog, appId);
                        }
                        LogUtils.logInfo(LoginApi.class, "is_certificate：" + json.getJSONObject("result").getInt("is_certificate"));
                    } else {
                        ResultNotifier.notifyResult(dialog, mainHandler, activity, json);
                        json.put("message", "fail");
                        listener.onLoginResult(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自动登录
     */
    public static void loginWithDialog(final Activity activity, final LoginListener listener, final String username, final String password, final String appId, final String channelId) {
        // Builds the URL on the calling thread, but creates the dialog and starts the request
        // inside a task posted to mainHandler. That lets LoginRouter call it from its Timer
        // thread.
        final String url = "http://api.sdkserver.example/index.php?r=auth/authorize&UnallowToke=true&username=" + encodeParam(username) + "&password=" + encodeParam(password) + "&game_id=" + appId + "&package_id=" + channelId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final CoolProgressBarDialog dialog = CoolProgressBarDialog.createMsgProgressDialog(activity, "登录中......", 30000, new CoolProgressBarDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(CoolProgressBarDialog dialog) {
                        ToastUtils.showToast(activity, "连接超时,请检查下网络!");
                    }
                });
                dialog.show();
                HttpClient.get(url, new HttpClient.ResponseCallback() {

                    @Override
                    public void onResponse(String result) {

                        LogUtils.logInfo(LoginApi.class, "result：" + result);
                        try {
                            final JSONObject json = new JSONObject(result);
                            // getInt without a default: a reply that has no code throws, and the
                            // exception is only printed.
                            int code = json.getInt("code");
                            if (code == 1) {
                                final String accessToken = json.getJSONObject("result").getString("access_token");
                                final int isCertification = json.getJSONObject("result").getInt("is_certificate");
                                if (isCertification == 0) {

                                    // Same steps as finishLogin, but delayed by 1000 ms and
                                    // without finishing the activity. The listener is not called;
                                    // the JSON goes to CertificationActivity.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LoginDialog.isLogin = true;
                                                json.put("HDChannelId", channelId);
                                                json.put("message", "success");
                                                PrefsHelper.getInstance(activity).put("token", accessToken);
                                                PrefsHelper.getInstance(activity).put("name", username);
                                                PrefsHelper.getInstance(activity).put("pwd", password);
                                                PrefsHelper.getInstance(activity).put("methodType", "2");
                                                dialog.dismiss();
                                                LoginDialog.isRegist = false;
                                                ToastUtils.showToast(activity, username + "欢迎回来！");
                                                startCertification(activity, json);
                                                //上报
                                                reportLoginTracking(activity, json);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1000);

                                } else {
                                    isCertificationPending = false;
                                    // Like finishLoginCertified, but delayed by 1000 ms and
                                    // without finishing the activity. After the listener and the
                                    // prefs, it asks checkPhoneBound about the account.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LoginDialog.isLogin = true;
                                                json.put("HDChannelId", channelId);
                                                json.put("message", "success");
                                                listener.onLoginResult(json);

                                                LogUtils.logInfo(LoginApi.class, "access_token：******");
                                                PrefsHelper.getInstance(activity).put("token", accessToken);
                                                PrefsHelper.getInstance(activity).put("name", username);
                                                PrefsHelper.getInstance(activity).put("pwd", password);
                                                PrefsHelper.getInstance(activity).put("methodType", "2");
                                                dialog.dismiss();
                                                LoginDialog.isRegist = false;

                                                ToastUtils.showToast(activity, username + "欢迎回来！");

                                                checkPhoneBound(activity, username, appId, channelId);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }, 1000);
                                }
                                // Runs right after the branch, before the delayed task, so it logs
                                // is_certificate while the login is still finishing.
                                LogUtils.logInfo(LoginApi.class, "is_certificate：" + json.getJSONObject("result").getInt("is_certificate"));
                            } else {
                                ResultNotifier.notifyResult(dialog, mainHandler, activity, json);
                                json.put("message", "fail");
                                listener.onLoginResult(json);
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
     * Clears isCertificationPending on the calling thread, then does the rest on the main thread
     * in this order: notify the listener, save token, name, pwd and methodType 2, dismiss the
     * dialog, and reset LoginDialog.isRegist.
     */
    private static void finishLoginCertified(final JSONObject json, final String accessToken, final String channelId, final LoginListener listener, final Activity activity, final String username, final String password, final CoolProgressBarDialog dialog, final String appId) {
        isCertificationPending = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginDialog.isLogin = true;
                    json.put("HDChannelId", channelId);
                    json.put("message", "success");
                    listener.onLoginResult(json);
                    LogUtils.logInfo(LoginApi.class, "access_token：******");
                    PrefsHelper.getInstance(activity).put("token", accessToken);
                    PrefsHelper.getInstance(activity).put("name", username);
                    PrefsHelper.getInstance(activity).put("pwd", password);
                    PrefsHelper.getInstance(activity).put("methodType", "2");
                    dialog.dismiss();
                    LoginDialog.isRegist = false;
                    ToastUtils.showToast(activity, username + "欢迎回来！");
                    activity.finish();
                    // Called after activity.finish(). The phone check is asynchronous, and it uses
                    // this same activity to start BandPhoneActivity.
                    checkPhoneBound(activity, username, appId, channelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The listener is not called here. The JSON, with HDChannelId and message added, goes to
     * CertificationActivity as the loginJson extra instead.
     */
    private static void finishLogin(final JSONObject json, final String accessToken, final String channelId, final Activity activity, final String username, final String password, final Dialog dialog) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginDialog.isLogin = true;
                    json.put("HDChannelId", channelId);
                    json.put("message", "success");
                    PrefsHelper.getInstance(activity).put("token", accessToken);
                    PrefsHelper.getInstance(activity).put("name", username);
                    PrefsHelper.getInstance(activity).put("pwd", password);
                    PrefsHelper.getInstance(activity).put("methodType", "2");
                    dialog.dismiss();
                    // isRegist is cleared before reportLoginTracking runs, so on this path that
                    // method always takes its login branch, never the registration branch.
                    LoginDialog.isRegist = false;

                    ToastUtils.showToast(activity, username + "欢迎回来！");
                    activity.finish();
                    startCertification(activity, json);
                    //上报
                    reportLoginTracking(activity, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets isCertificationPending before starting the activity. While it is true, LoginRouter's
     * 3000 ms auto login does not call loginWithDialog.
     */
    private static void startCertification(Activity activity, JSONObject json) {
        isCertificationPending = true;
        Intent intent = new Intent(activity, CertificationActivity.class);
        // The JSON is passed as a string, so the receiving activity has to parse loginJson back
        // into an object.
        intent.putExtra("loginJson", json.toString());
        activity.startActivity(intent);
    }

    // 绑定手机
    public static void checkPhoneBound(final Activity activity, String username, String appId, String channelId) {
        // Asks the server for the phone number of this username. Only code 1 with an empty phone
        // opens BandPhoneActivity, on the main thread. A non-empty phone does nothing.
        HttpClient.get("http://api.sdkserver.example/index.php?r=user/callphonenumbyusername" + "&username=" + encodeParam(username) + "&game_id=" + appId + "&package_id=" + channelId, new HttpClient.ResponseCallback() {

            @Override
            public void onResponse(String jsonResult) {
                LogUtils.logInfo(LoginApi.class, "jsonResult：" + jsonResult);
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    int code = json.getInt("code");
                    if (code == 1) {
                        // A missing result or phone key throws a JSONException, which is only
                        // printed, so no screen opens.
                        JSONObject result = json.getJSONObject("result");
                        String phone = result.getString("phone");
                        if (phone.equals("")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(activity, BandPhoneActivity.class);
                                    activity.startActivity(intent);
                                }
                            });

                        }

                    } else {
                        // This ResultNotifier call takes no dialog, because checkPhoneBound shows
                        // none.
                        ResultNotifier.notifyResult(mainHandler, activity, json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 上报热云与统计
    private static void reportLoginTracking(Activity activity, JSONObject json) throws JSONException {
        // gameuserid is read first, so a reply without it throws before any report is made.
        JSONObject jsonResult = json.getJSONObject("result");
        String gameUserId = jsonResult.getString("gameuserid");
        // Nothing is reported and nothing is stored when result has no is_new key.
        if (jsonResult.has("is_new")) {
            LogUtils.logInfo(JDSDK.class, "isNew:" + jsonResult.getString("is_new"));
            // Counts as a registration only when is_new reads as 1 and LoginDialog.isRegist is
            // true. For example, is_new 1 with isRegist false takes the login branch.
            if ("1".equals(jsonResult.getString("is_new")) && LoginDialog.isRegist) {
                LogUtils.logInfo(JDSDK.class, "是用户名注册用户，LoginDialog.isRegist ： " + LoginDialog.isRegist);
                LogUtils.logInfo(JDSDK.class, "是用户名注册用户，gameUserId是 ： " + gameUserId);
                //热云上报
                LogUtils.logInfo(JDSDK.class, "热云上报注册开始");
                // TrackingIO and HodoTrack get a registration event here and a login event in the
                // other branch.
                TrackingIO.setRegisterWithAccountID(gameUserId);
                LogUtils.logInfo(JDSDK.class, "热云上报注册结束");
                //统计上报
                LogUtils.logInfo(JDSDK.class, "示例统计上报注册开始");
                HodoTrack.resgisterReport(activity);
                LogUtils.logInfo(JDSDK.class, "示例统计上报注册结束");
                // Both branches store the same gameUserId under gameUserId, so later reads do not
                // depend on which branch ran.
                PrefsHelper.getInstance(activity).put("gameUserId", gameUserId);
            } else {
                LogUtils.logInfo(JDSDK.class, "是登录用户，LoginDialog.isRegist ： " + LoginDialog.isRegist);
                LogUtils.logInfo(JDSDK.class, "是登录用户");
                //热云上报
                LogUtils.logInfo(JDSDK.class, "热云上报登录开始");
                TrackingIO.setLoginSuccessBusiness(gameUserId);
                LogUtils.logInfo(JDSDK.class, "热云上报登录结束");
                //统计上报
                LogUtils.logInfo(JDSDK.class, "示例统计上报登录开始");
                HodoTrack.loginReport(activity);
                LogUtils.logInfo(JDSDK.class, "示例统计上报登录结束");
                PrefsHelper.getInstance(activity).put("gameUserId", gameUserId);
            }
        }
    }
}
