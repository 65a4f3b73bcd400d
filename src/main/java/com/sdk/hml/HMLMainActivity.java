/*
 * Bridges a Unity game to a channel SDK: Unity calls the static methods, which forward to
 * ChannelInterface through the one stored activity, and each asynchronous result returns as a
 * string message to the SDKGameObject object in Unity. onCreate must run before any static call,
 * because it stores the activity in instance, registers the screen-capture callback and starts
 * init. The static isInit flag, set only by a successful init callback, gates login and logout.
 * Activity lifecycle events, activity results and focus changes are passed on to ChannelInterface,
 * and resume and focus changes also hide the navigation bar where one exists.
 */
package com.sdk.hml;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;

import com.hml.sxj.PhotoManager;
import com.ijunhai.sdk.common.util.DeviceInfo;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import prj.chameleon.api.IScreenCaptureCallback;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;

public class HMLMainActivity extends UnityPlayerActivity {
    private final static String TAG = "HMLMainActivity";
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call; the method names
     * used (OnInitSdk, OnLogin, OnLogout, OnBuy, OnExit, OnCapturer and others) must exist on that
     * object or Unity drops the message.
     */
    private static final String UnityCallObject = "SDKGameObject";
    /**
     * Set in onCreate and read by every static entry point as the Activity and Context they pass
     * on, so a static call made before onCreate sees null.
     */
    private static HMLMainActivity instance;
    /**
     * Static, so a later initSDK call skips re-initialising and only reports success again; it
     * turns true only when the init callback returns code 0.
     */
    private static boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any static call reached while the Unity player
        // starts already finds the activity.
        instance = this;
        super.onCreate(savedInstanceState);
        ChannelInterface.onCreate(this);

        // The capture callback is registered before init so it is in place by the time the channel
        // first asks for a screenshot.
        initScreenCapturer();

        YvLoginInit.initApplicationOnCreate(getApplicationContext(), "YOUR_YUNVA_APP_ID");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        initSDK();
    }

    /**
     * Unity may call this again, for example to retry after an init failure, since isInit stays
     * false until a callback with code 0.
     */
    public static void initSDK(){
        Log.d(TAG, "initSDK start init");
        if (isInit) {
            Log.d(TAG, "SDK isInit success");
            UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "true");
        } else {
            // The result arrives later through onFinished; code 0 marks init done and sends
            // "true", and any other code sends "false".
            ChannelInterface.init(instance, true, new IDispatcherCb() {
                @Override
                public void onFinished(int i, JSONObject jo) {
                    if (i == 0) {
                        isInit = true;
                        Log.d(TAG, "SDK init success");
                        UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "true");
                    } else {
                        Log.d(TAG, "SDK init fail");
                        UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "false");
                    }
                }
            });
        }
    }

    /**
     * Requires a finished init; otherwise Unity receives OnLogin with "init" and no login is
     * attempted.
     */
    public static void login(){
        if(isInit) {
            Log.d(TAG, "SDK start login");
            // Besides the login callback, an account listener is registered so that a logout
            // started by the channel's own UI still reaches Unity as OnLogout "succeed".
            ChannelInterface.login(instance, new IDispatcherCb(){

                @Override
                public void onFinished(int retCode, JSONObject data) {
                    if(retCode == 0) {
                        try {
                            Log.d(TAG, "SDK login success");
                            RequestParams req = new RequestParams();
                            // JSONObject.get throws when a key is missing, and the String casts
                            // throw when a value has another type; either case lands in the catch
                            // below and Unity receives "failed" instead of partial data.
                            req.put("uid",(String)data.get("uid"));
                            req.put("user_name",(String)data.get("user_name"));
                            req.put("session_id", (String)data.get("session_id"));
                            req.put("channel_id", ChannelInterface.getChannelID());
                            req.put("game_channel_id", ChannelInterface.getGameChannelId());
                            req.put("game_id", SdkInfo.getInstance().getGameId());
                            req.put("others", (String)data.get("others"));
                            Log.d(TAG, req.toString());
                            // Unity receives the string form of the collected parameters: the
                            // three session fields from the channel, the channel and game ids, and
                            // the extra "others" value.
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", req.toString());
                        }catch (Exception e){
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", "failed");
                        }
                    } else {
                        Log.d(TAG, "SDK login fail");
                        UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", "failed");
                    }

                }
            }, new AccountActionListener() {
                @Override
                public void onAccountLogout() {
                    Log.d(TAG, "SDK logout success");
                    UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout", "succeed");
                }
            });
        } else {
            Log.d(TAG, "please call init method first");
            UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", "init");
        }
    }

    /**
     * Passes Unity's login-response string to the channel unchanged; no check is made here.
     */
    public static void loginRsp(String data) {
        ChannelInterface.onLoginRsp(data);
    }

    /**
     * Reports role data to the channel for action 1, 2 or 3; any other action is logged and
     * dropped without an upload.
     */
    public static void uploadUserData(int action, String mServerID,
                                      String mServerName,
                                      String mRoleID,
                                      String mRoleName,
                                      int mRoleLevel,
                                      int mVipLevel,
                                      int mBalance,
                                      String mPartyName,
                                      long roleCreateTime, long roleUpTime) {
        // An empty party name is sent as "unknown"; a null name throws here, because isEmpty is
        // called on it.
        if(mPartyName.isEmpty()) {
            mPartyName = "unknown";
        }
        HashMap<String, Object> params = new HashMap<>();
        // Each valid action is copied unchanged, so for example action 2 puts 2; the branches only
        // serve to reject other values.
        if(action == 1){
            params.put("action", 1);
        } else if(action == 2){
            params.put("action", 2);
        }else if(action == 3){
            params.put("action", 3);
        }else{
            Log.d(TAG, "action Type invalid :" + action);
            return;
        }
        params.put("serverID", mServerID);
        params.put("serverName", mServerName);
        params.put("roleID", mRoleID);
        params.put("roleName", mRoleName);
        params.put("roleLevel", mRoleLevel);
        params.put("vipLevel", mVipLevel);
        params.put("balance", mBalance);
        params.put("partyName", mPartyName);
        // The two times are boxed as Long, while the levels and balance are boxed as Integer.
        params.put("role_create_time", roleCreateTime);
        params.put("role_update_time", roleUpTime);
        Log.d(TAG, "uploadUserInfo params: " + params);
        ChannelInterface.uploadUserData(instance, params);
    }

    /**
     * Unlike login, an uninitialised call answers OnLogout with "failed" rather than "init".
     */
    public static void logout(){
        if(!isInit){
            Log.d(TAG, "SDK logout not isInit");
            UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout","failed");
            return;
        }
        Log.d(TAG, "SDK start logout");
        ChannelInterface.logout(instance, new IDispatcherCb() {

            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                // Only return code 22 counts as a successful logout here; every other code,
                // including 0, is reported to Unity as "failed".
                if(22 == i) {
                    Log.d(TAG, "SDK logout success");
                    UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout","succeed");
                } else {
                    Log.d(TAG, "SDK logout fail");
                    UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout","failed");
                }
            }
        });
    }

    /**
     * Sends the channel's JSON reply to Unity whatever the return code, which is only logged; a
     * null jsonObject would throw at toString.
     */
    public static void getPlayerInfo() {
        ChannelInterface.getPlayerInfo(instance, new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                Log.d(TAG, "retCode: " + i + " getPlayerInfo: " + jsonObject.toString());
                UnityPlayer.UnitySendMessage(UnityCallObject, "OnPlayerInfo", jsonObject.toString());
            }
        });
    }

    /**
     * Only the channel answer "ysdk" gives true; an empty string and any other value give false.
     */
    public static boolean hasUserCenter() {
        String userCenter = ChannelInterface.hasUserCenter();
        boolean hasUserCenterFlag = false;

        switch (userCenter){
            case "ysdk":
                hasUserCenterFlag = true;
                break;
            case "":
            default:
                hasUserCenterFlag = false;
                break;
        }
        return hasUserCenterFlag;
    }

    /**
     * Only "ysdk" opens a user center, and an empty answer sends "no exist"; any other value falls
     * to default and Unity gets no OnOpenUserCenter message at all.
     */
    public static void openUserCenter() {
        String userCenter = ChannelInterface.hasUserCenter();
        Log.i(TAG, "userCenter = " + userCenter);
        switch (userCenter){
            case "ysdk":
                Log.i(TAG, "调用 ChannelInterface.openUserCenter");
                ChannelInterface.openUserCenter(instance, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        if (retCode == 0) {
                            Log.i(TAG, "open user center success");
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnOpenUserCenter", "success");
                        } else {
                            Log.w(TAG, "open user center fail");
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnOpenUserCenter", "failed");
                        }
                    }
                });
                break;
            case "":
                UnityPlayer.UnitySendMessage(UnityCallObject, "OnOpenUserCenter", "no exist");
                break;
            default:
                break;
        }
    }

    /**
     * Passes the order straight to the channel without checking isInit; the result arrives as
     * OnBuy "success" for code 0 and "failed" for any other code.
     */
    public static void buy(String argOrderId,
                           String argRoleID,
                           String argRoleName,
                           String argServerId,
                           String argProductName,
                           String argProductID,
                           String argPayInfo,
                           int argProductCount, int argRealPayMoney, String argNotifyUrl){

        Log.d(TAG, "SDK start buy");
        ChannelInterface.buy(instance, argOrderId, argRoleID, argRoleName, argServerId, argProductName,
                argProductID, argPayInfo, argProductCount, argRealPayMoney, argNotifyUrl, new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        if(i == 0){
                            Log.d(TAG, "SDK buy success");
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnBuy", "success");
                        }else{
                            Log.d(TAG, "SDK buy fail");
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnBuy", "failed");
                        }
                    }
                });
    }

    /**
     * Reuses the role-data upload with action 4 to report a coin spend and item purchase,
     * bypassing the 1 to 3 check in uploadUserData.
     */
    public static void buyItem(int payMoney, int payMoney2, int remainMoney1, int remainMoney2,
                               int payNum, String itemName, String itemDesc){
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", 4);
        params.put("CONSUME_COIN", payMoney);
        params.put("CONSUME_BIND_COIN", payMoney2);
        params.put("REMAIN_COIN", remainMoney1);
        params.put("REMAIN_BIND_COIN",remainMoney2);
        params.put("ITEM_COUNT", payNum);
        params.put("ITEM_NAME", itemName);
        params.put("ITEM_DESC", itemDesc);
        ChannelInterface.uploadUserData(instance, params);
    }

    /**
     * View overload so the exit can be bound to a button's click handler; it ignores the view.
     */
    public void exit(View v){
        exit();
    }

    @Override
    public void onBackPressed() {
       // The back key never closes the activity directly; it always goes through the channel's
       // exit flow.
       exit();
    }

    /**
     * For code 26 a local confirm dialog is shown, and for code 25 the choice in jsonObject's
     * "content" decides; any other code does nothing.
     */
    public static void exit(){
        Log.d(TAG, "SDK start exit");
        ChannelInterface.exit(instance, new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                switch (i){
                    // channel offers no exit dialog of its own
                    case 26:
                        Log.d(TAG, "channel has not exit ui");
                        // The positive button only dismisses the dialog, and the negative button
                        // tells Unity OnExit "false" and then finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UnityPlayer.UnitySendMessage(UnityCallObject, "OnExit", "false");
                                dialog.dismiss();
                                instance.finish();
                            }
                        }).setMessage("确定要退出游戏吗?").create().show();
                        break;

                    // channel showed its own exit dialog; 33 means continue the game
                    case 25:
                        Log.d(TAG, "channel has exit ui");
                        // A missing "content" defaults to 33, so a reply without it keeps the game
                        // running; any other value sends OnExit "true" and finishes the activity.
                        int result = jsonObject.optInt("content", 33);
                        if(result == 33){
                            Log.d(TAG, "continue game");
                        }else{
                            Log.d(TAG, "quit game");
                            UnityPlayer.UnitySendMessage(UnityCallObject, "OnExit", "true");
                            instance.finish();
                        }
                        default:
                        break;
                }

            }
        });
    }

    /**
     * Returns the app-specific external files directory, which is where Unity is asked to write
     * capturer.png.
     */
    public static String getSDPath(){
        return instance.getApplicationContext().getExternalFilesDir(null).getPath();
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the encoded size in whole kilobytes is
     * at most size, then decodes it back into a new Bitmap.
     */
    private static Bitmap compressImage(Bitmap image, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division rounds down, so a 200.9 KB encoding counts as 200 and passes a limit of
        // 200.
        while (baos.toByteArray().length / 1024 > size) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // The first pass inside the loop still encodes at 100 because options drops only
            // afterwards; for example a 450 KB image with size 200 is encoded at 100, 100, 90, 80
            // and so on until it fits.
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * The channel calls captureImage when it wants a screenshot. The old capturer.png is deleted
     * and the OnCapturer message asks Unity for a new one, which Unity writes on its own thread, so
     * the file is read once it appears, waiting two seconds at most. The callback returns null
     * when the file is still absent or cannot be decoded.
     */
    public static void initScreenCapturer(){
        ChannelInterface.setScreenCapturer(new IScreenCaptureCallback() {
            @Override
            public Bitmap captureImage() {
                //capture game
                String fileName = "capturer.png";
                String dirPath = getSDPath();
                String path = dirPath + File.separator + fileName;
                Log.d(TAG, "captureImage : " + path);
                // Deleting first makes sure the existence check below only sees the file Unity
                // writes for this request, not one left from an earlier capture.
                new File(path).delete();
                UnityPlayer.UnitySendMessage(UnityCallObject, "OnCapturer", fileName);
                Bitmap bitmap = null;
                try {
                    // Polls every 100 ms and stops as soon as the file exists; an interrupt ends
                    // the wait early, and the code still goes on to check for the file once.
                    for (int i = 0; i < 20 && !fileIsExists(path); i++) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                }

                // isExists
                if(fileIsExists(path)) {
                    try {
                        bitmap = compressImage(BitmapFactory.decodeFile(path),200);
                    }
                    catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                else {
                    Log.d(TAG, "captureImage file not exist ! " + path);
                }
                return bitmap;
            }
        } );
    }

    /**
     * Same request as captureImage, but capturer.png is read at once, without waiting for Unity,
     * and the resulting bitmap is only logged and then dropped.
     */
    public static void gameCapturer(){
        //capture game
        String fileName = "capturer.png";
        String dirPath = getSDPath();
        String path = dirPath + File.separator + fileName;
        Log.d(TAG, "captureImage : " + path);
        // The file is not deleted first, so the existence check can find a capturer.png left over
        // from an earlier request.
        UnityPlayer.UnitySendMessage(UnityCallObject, "OnCapturer", fileName);
        Bitmap bitmap ;
        // isExists
        if(fileIsExists(path)) {
            try {
                bitmap = compressImage(BitmapFactory.decodeFile(path),200);
                Log.d(TAG, "bitmap :" + bitmap);
            }
            catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            Log.d(TAG, "captureImage file not exist ! " + path);
        }
    }

    /**
     * Any exception from the File check is swallowed and treated as "not found".
     */
    public static boolean fileIsExists(String strFile) {
        boolean exist = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                exist = true;
            }
        }
        catch (Exception e) {
        }
        return exist ;
    }

    /**
     * These getters return device values for Unity through DeviceInfo, using the stored activity
     * as context.
     */
    public static String getLocalIpAddress(){
        return DeviceInfo.getInstance(instance).getLocalIpAddress();
    }

    public static String getDeviceUUID(){
        return DeviceInfo.getInstance(instance).getDeviceUUID();
    }

    public static String getMACAddress(){
        return DeviceInfo.getInstance(instance).getMACAddress();
    }

    /**
     * Plain pass-throughs to ChannelInterface so Unity can read channel values without calling the
     * channel code directly.
     */
    public static String getChannelID(){
        return ChannelInterface.getChannelID();
    }

    public static String getGameChannelId() { return ChannelInterface.getGameChannelId(); }

    public static String getToken(){
        return ChannelInterface.getToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the channel and PhotoManager, each presumably filtering by
        // requestCode.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
        PhotoManager.DealWithPhotoResult(requestCode, resultCode,data);
    }

    /**
     * Starts the app's launch activity and then kills the process on a background thread, while
     * the current activity is finished at once on the calling thread.
     */
    public static void restartApplication(){

        Log.d(TAG, "restartApplication :::");
        new Thread() {
            @Override
            public void run() {
                // getLaunchIntentForPackage returns the package's main launcher intent; CLEAR_TOP
                // brings that activity to the front of the new task.
                Intent launch = instance.getBaseContext().getPackageManager().getLaunchIntentForPackage(instance.getBaseContext().getPackageName());
                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                instance.startActivity(launch);
                // Killing the process right after startActivity makes the new launch begin from a
                // fresh process, with all static state, including isInit and instance, reset.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        instance.finish();
    }

    /**
     * Tracks window focus so the navigation bar is hidden again only while the window has focus.
     */
    private boolean m_isFocus = false;
    public void checkVirtualMenu() {
        if(m_isFocus) {
            hideVirtualMenu();
        }
    }
    /**
     * Does nothing on devices without a navigation bar, and on API 11 and below no flags are
     * applied.
     */
    protected void hideVirtualMenu() {
        Log.d(TAG, " hideVirtualMenu");
        if(!hasNavBar(instance)){
            Log.d(TAG, " hideVirtualMenu hasNavBar false !");
            return;
        }
        try {
            // API 12 to 18 only hide the navigation bar; it comes back on the next touch because
            // immersive mode is not available there.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // for new api versions.
                View decorView = getWindow().getDecorView();
                // On API 19 and above, the layout flags keep the content laid out behind the bars,
                // and IMMERSIVE keeps the bars hidden until the user swipes from the screen edge.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }catch (Exception e){
            Log.d(TAG, " hideVirtualMenu try catch" + e.toString());
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar value, which the qemu.hw.mainkeys
     * property can override: "1" means hardware keys and no bar, "0" forces a bar.
     */
    public  static boolean hasNavBar(Context context){
        Resources res = context.getResources();
        boolean hasNavigationBar = false;
        // getIdentifier returns 0 when the framework has no such resource, which leads to the
        // fallback branch below.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            hasNavigationBar = res.getBoolean(resourceId);

            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNavigationBar = true;
            }
        } else { // fallback
            // Without the resource, a device with no permanent menu key is assumed to show an
            // on-screen bar.
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class; on API 18
     * and below, or on any failure, it returns null and no override is applied.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
        // Hides the bar immediately on resume; checkVirtualMenu then repeats it only if the window
        // already has focus.
        hideVirtualMenu();
        checkVirtualMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelInterface.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelInterface.onWindowFocusChanged(this, hasFocus);
        // Focus is stored before checkVirtualMenu runs, so gaining focus re-hides the bar and
        // losing focus leaves it as it is.
        m_isFocus = hasFocus;
        checkVirtualMenu();
    }
}
