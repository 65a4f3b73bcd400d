/*
 * Keeps all its state in static fields that tests may set before a call, and each callback is
 * answered at once on the calling thread. login records the account listener and a token built
 * from uid; channelLogout clears the token and notifies that listener, and logout clears it too.
 * requestCapture needs setScreenCapturer first. uploadUserData keeps every map it gets in
 * uploaded, onLoginRsp keeps the last string, and the lifecycle hooks do nothing.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prj.chameleon.api.IScreenCaptureCallback;
import prj.chameleon.channelapi.cbinding.AccountActionListener;

/**
 * Stand-in for the channel SDK (sign-in, billing, exit): no channel service runs here. It answers
 * at once with one signed-in test account. buy answers unpaid unless a test sets paid; exit
 * answers 26 (no exit UI of its own) unless a test sets exitCode 25 and exitContent.
 */
public class ChannelInterface {
    private static final String TAG = "ChannelInterface";
    public static int initCode = 0;
    public static int loginCode = 0;
    public static int logoutCode = 22;
    public static String uid = "10001";
    public static String userName = "player";
    public static boolean paid = false;
    public static int exitCode = 26;
    public static int exitContent = 33;
    public static String userCenter = "";
    public static String lastLoginRsp;
    public static final List<HashMap<String, Object>> uploaded = new ArrayList<>();

    private static String token = "";
    private static AccountActionListener accountListener;
    private static IScreenCaptureCallback screenCapturer;

    public static void init(Activity activity, boolean landscape, IDispatcherCb cb) {
        cb.onFinished(initCode, new JSONObject());
    }

    public static void login(Activity activity, IDispatcherCb cb, AccountActionListener listener) {
        accountListener = listener;
        token = "session-" + uid;
        JSONObject data = account();
        try {
            data.put("session_id", token);
            data.put("others", "{}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cb.onFinished(loginCode, data);
    }

    /** The channel logging the account out by itself (its own UI or an expired session). */
    public static void channelLogout() {
        token = "";
        if (accountListener != null) {
            accountListener.onAccountLogout();
        }
    }

    /** The channel asking the game for a screenshot. */
    public static Bitmap requestCapture() {
        return screenCapturer.captureImage();
    }

    public static void onLoginRsp(String data) {
        lastLoginRsp = data;
    }

    public static void uploadUserData(Activity activity, HashMap<String, Object> params) {
        uploaded.add(params);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        token = "";
        cb.onFinished(logoutCode, new JSONObject());
    }

    public static void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        cb.onFinished(0, account());
    }

    public static String hasUserCenter() {
        return userCenter;
    }

    public static void openUserCenter(Activity activity, IDispatcherCb cb) {
        cb.onFinished(0, new JSONObject());
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                           String productName, String productId, String payInfo, int productCount,
                           int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        Log.i(TAG, "buy " + orderId + " " + productId + " x" + productCount + " paid=" + paid);
        cb.onFinished(paid ? 0 : 11, new JSONObject());
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        JSONObject data = new JSONObject();
        try {
            data.put("content", exitContent);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cb.onFinished(exitCode, data);
    }

    public static String getChannelID() {
        return "chameleon";
    }

    public static String getGameChannelId() {
        return "2001";
    }

    public static String getToken() {
        return token;
    }

    public static void setScreenCapturer(IScreenCaptureCallback callback) {
        screenCapturer = callback;
    }

    private static JSONObject account() {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("user_name", userName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
