/*
 * Checks HMLMainActivity's replies to Unity and its calls into the channel. Each test starts the
 * activity with Robolectric, drives its static entry points, and compares what arrived in
 * UnityPlayer.messages or what ChannelInterface recorded. ChannelInterface's static fields choose
 * what the channel answers. These fields, the activity's isInit flag and the message list all
 * outlive a single activity, so setUp puts them back before every test. Without that, one test's
 * settings would leak into the next.
 */
package com.sdk.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.hml.sxj.PhotoManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import prj.chameleon.channelapi.ChannelInterface;

@RunWith(RobolectricTestRunner.class)
public class HMLMainActivityTest {
    /**
     * Every expected message starts with this game object name and a dot, matching the
     * "object.method(message)" lines that UnitySendMessage keeps.
     */
    private static final String U = "SDKGameObject.";

    @Before
    public void setUp() throws Exception {
        // isInit is a private static. Once it is set, initSDK answers true without asking the
        // channel again, as the first test shows. So it must be cleared or every later test would
        // start already initialised.
        Field isInit = HMLMainActivity.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(null, false);
        // Defaults: init and login succeed, logout code 22 counts as success, and exit code 26
        // with content 33 leads to the fallback dialog. An empty userCenter means there is no user
        // center.
        ChannelInterface.initCode = 0;
        ChannelInterface.loginCode = 0;
        ChannelInterface.logoutCode = 22;
        ChannelInterface.userName = "player";
        ChannelInterface.paid = false;
        ChannelInterface.exitCode = 26;
        ChannelInterface.exitContent = 33;
        ChannelInterface.userCenter = "";
        ChannelInterface.uploaded.clear();
        UnityPlayer.messages.clear();
    }

    private static HMLMainActivity start() {
        return Robolectric.buildActivity(HMLMainActivity.class).setup().get();
    }

    /** The messages Unity got since the last call, then forgets them. */
    private static String[] sent() {
        // Idling the main looper first delivers replies the activity posted to the UI thread, so
        // they are counted with the call that caused them.
        shadowOf(Looper.getMainLooper()).idle();
        String[] sent = UnityPlayer.messages.toArray(new String[0]);
        UnityPlayer.messages.clear();
        return sent;
    }

    private static void assertSent(String... expected) {
        assertEquals(Arrays.asList(expected), Arrays.asList(sent()));
    }

    @Test
    public void startInitsTheSdkAndLaterInitAnswersAtOnce() {
        // onCreate starts init itself, so OnInitSdk(true) arrives with no explicit call.
        start();
        assertSent(U + "OnInitSdk(true)");
        // Even with a failing init code, the second initSDK still answers true, because isInit is
        // already set.
        ChannelInterface.initCode = 1;
        HMLMainActivity.initSDK();
        assertSent(U + "OnInitSdk(true)");
    }

    @Test
    public void failedInitIsReportedAndLoginAndLogoutAreRefused() {
        ChannelInterface.initCode = 1;
        start();
        assertSent(U + "OnInitSdk(false)");
        // After a failed init, login answers OnLogin(init) and logout answers OnLogout(failed);
        // neither succeeds.
        HMLMainActivity.login();
        HMLMainActivity.logout();
        assertSent(U + "OnLogin(init)", U + "OnLogout(failed)");
    }

    @Test
    public void loginSendsRequestParamsAndChannelLogoutReachesUnity() {
        start();
        // Discards the OnInitSdk message, so the assertion below sees only what login sent.
        sent();
        HMLMainActivity.login();
        // Login answers with the request parameters as key=value pairs joined by &, listed here in
        // alphabetical key order. game_id 1001 is SdkInfo's value, and session_id is the token
        // that getToken then returns.
        assertSent(U + "OnLogin(channel_id=chameleon&game_channel_id=2001&game_id=1001&others={}&session_id=session-10001&uid=10001&user_name=player)");
        assertEquals("session-10001", HMLMainActivity.getToken());
        // A logout started by the channel itself must also reach Unity as OnLogout(succeed).
        ChannelInterface.channelLogout();
        assertSent(U + "OnLogout(succeed)");
    }

    @Test
    public void loginFailsOnErrorCodeOrMissingField() {
        start();
        sent();
        // Two separate failure paths: a nonzero login code, then a successful code but a null user
        // name. Each gives its own OnLogin(failed).
        ChannelInterface.loginCode = 1;
        HMLMainActivity.login();
        ChannelInterface.loginCode = 0;
        ChannelInterface.userName = null;
        HMLMainActivity.login();
        assertSent(U + "OnLogin(failed)", U + "OnLogin(failed)");
    }

    @Test
    public void loginRspGoesToChannel() {
        start();
        HMLMainActivity.loginRsp("{\"token\":\"t1\"}");
        assertEquals("{\"token\":\"t1\"}", ChannelInterface.lastLoginRsp);
    }

    @Test
    public void uploadUserDataSendsActionsOneToThreeAndBuyItemSendsFour() {
        start();
        // Only actions 1 to 3 are uploaded, so the action-4 call is dropped. buyItem then adds
        // action 4 on its own, which gives 2 entries in all.
        HMLMainActivity.uploadUserData(2, "s1", "Server", "r1", "Hero", 9, 1, 50, "", 1L, 2L);
        HMLMainActivity.uploadUserData(4, "s1", "Server", "r1", "Hero", 9, 1, 50, "Guild", 1L, 2L);
        HMLMainActivity.buyItem(10, 5, 90, 45, 3, "potion", "heals");
        assertEquals(2, ChannelInterface.uploaded.size());
        HashMap<String, Object> user = ChannelInterface.uploaded.get(0);
        assertEquals(2, user.get("action"));
        assertEquals("unknown", user.get("partyName"));
        assertEquals("Hero", user.get("roleName"));
        assertEquals(9, user.get("roleLevel"));
        HashMap<String, Object> item = ChannelInterface.uploaded.get(1);
        assertEquals(4, item.get("action"));
        assertEquals("potion", item.get("ITEM_NAME"));
        // ITEM_COUNT comes from buyItem's fifth argument, 3 here.
        assertEquals(3, item.get("ITEM_COUNT"));
    }

    @Test
    public void logoutSucceedsOnlyOnCode22() {
        start();
        sent();
        // With the default code 22 this gives succeed; with code 0 the second call gives failed.
        HMLMainActivity.logout();
        ChannelInterface.logoutCode = 0;
        HMLMainActivity.logout();
        assertSent(U + "OnLogout(succeed)", U + "OnLogout(failed)");
    }

    @Test
    public void playerInfoSendsChannelJson() {
        start();
        sent();
        HMLMainActivity.getPlayerInfo();
        assertSent(U + "OnPlayerInfo({\"uid\":\"10001\",\"user_name\":\"player\"})");
    }

    @Test
    public void userCenterExistsOnlyForYsdk() {
        start();
        sent();
        // An empty userCenter gives false and OnOpenUserCenter(no exist). Only "ysdk" gives true
        // and success.
        assertFalse(HMLMainActivity.hasUserCenter());
        HMLMainActivity.openUserCenter();
        ChannelInterface.userCenter = "ysdk";
        assertTrue(HMLMainActivity.hasUserCenter());
        HMLMainActivity.openUserCenter();
        assertSent(U + "OnOpenUserCenter(no exist)", U + "OnOpenUserCenter(success)");
    }

    @Test
    public void buyFailsUnpaidAndSucceedsPaid() {
        start();
        sent();
        // The same purchase fails while the channel reports unpaid and succeeds once paid is true;
        // only the order id differs.
        HMLMainActivity.buy("o1", "r1", "Hero", "s1", "Gems", "g60", "", 1, 6, "");
        ChannelInterface.paid = true;
        HMLMainActivity.buy("o2", "r1", "Hero", "s1", "Gems", "g60", "", 1, 6, "");
        assertSent(U + "OnBuy(failed)", U + "OnBuy(success)");
    }

    @Test
    public void exitWithoutChannelUiShowsFallbackDialog() {
        HMLMainActivity activity = start();
        sent();
        // Back goes through the exit path. Exit code 26 means there is no channel exit UI, so the
        // activity shows its own dialog.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button only closes the dialog. The activity keeps running; whatever it sent
        // is discarded by sent().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sent();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.exit(new View(activity));
        // The negative button quits: it sends OnExit(false) and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSent(U + "OnExit(false)");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithChannelUiContinuesOn33AndQuitsOtherwise() {
        HMLMainActivity activity = start();
        sent();
        // Exit code 25 hands exit to the channel's UI. Content 33 means the player stays, so
        // nothing is sent and the activity keeps running.
        ChannelInterface.exitCode = 25;
        HMLMainActivity.exit();
        assertSent();
        assertFalse(activity.isFinishing());
        // Any other content, 34 here, quits with OnExit(true).
        ChannelInterface.exitContent = 34;
        HMLMainActivity.exit();
        assertSent(U + "OnExit(true)");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captureWaitsForUnitysNewCapturerPngOrGivesNull() throws Exception {
        start();
        sent();
        // The request asks Unity for a shot via OnCapturer(capturer.png). With no file written it
        // ends with null.
        assertNull(ChannelInterface.requestCapture());
        assertSent(U + "OnCapturer(capturer.png)");
        final File png = new File(HMLMainActivity.getSDPath(), "capturer.png");
        final byte[][] shots = new byte[2][];
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The two shots are 32 and 64 pixels wide, so the width of the returned bitmap shows
            // which one was read.
            Bitmap.createBitmap(32 * (i + 1), 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            shots[i] = out.toByteArray();
        }
        // A file already exists before the request, so a width of 64 below proves the code waited
        // for the newer one instead of reading this one.
        Files.write(png.toPath(), shots[0]); // an older screenshot
        new Thread(() -> { // Unity writes the new one on its own thread, a little later
            try {
                while (UnityPlayer.messages.isEmpty()) {
                    Thread.sleep(10);
                }
                Thread.sleep(300);
                File part = new File(png.getPath() + ".part");
                // Writing to a .part file and then renaming it makes capturer.png appear complete
                // in one step, never half written.
                Files.write(part.toPath(), shots[1]);
                part.renameTo(png);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        Bitmap captured = ChannelInterface.requestCapture();
        assertNotNull(captured);
        assertEquals(64, captured.getWidth());
        HMLMainActivity.gameCapturer();
        // One request message from requestCapture and one from gameCapturer, both naming the same
        // file.
        assertSent(U + "OnCapturer(capturer.png)", U + "OnCapturer(capturer.png)");
    }

    @Test
    public void deviceAndChannelFacts() {
        HMLMainActivity activity = start();
        assertEquals("chameleon", HMLMainActivity.getChannelID());
        assertEquals("2001", HMLMainActivity.getGameChannelId());
        assertEquals(activity.getExternalFilesDir(null).getPath(), HMLMainActivity.getSDPath());
        assertTrue(HMLMainActivity.fileIsExists(HMLMainActivity.getSDPath()));
        // A null path counts as not existing rather than failing.
        assertFalse(HMLMainActivity.fileIsExists(null));
        // The UUID comes from the device's ANDROID_ID, so two calls must agree.
        assertEquals(HMLMainActivity.getDeviceUUID(), HMLMainActivity.getDeviceUUID());
        // Both patterns also accept the empty string, which DeviceInfo returns when no matching
        // interface is found.
        assertTrue(HMLMainActivity.getLocalIpAddress().matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(HMLMainActivity.getMACAddress().matches("|([0-9A-F]{2}:)*[0-9A-F]{2}"));
    }

    @Test
    public void photoResultIsCopiedAndSentToUnityOnlyForOwnRequest() throws Exception {
        HMLMainActivity activity = start();
        sent();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Intent data = new Intent().setData(Uri.fromFile(picked));
        // A result for another request code, and a cancelled result for this one, are both ignored
        // and send nothing.
        activity.onActivityResult(PhotoManager.PHOTO_REQUEST_CODE + 1, Activity.RESULT_OK, data);
        activity.onActivityResult(PhotoManager.PHOTO_REQUEST_CODE, Activity.RESULT_CANCELED, data);
        assertSent();
        activity.onActivityResult(PhotoManager.PHOTO_REQUEST_CODE, Activity.RESULT_OK, data);
        assertSent(U + "OnPhoto(photo.jpg)");
        // The picked 3-byte file is copied to photo.jpg under getSDPath.
        assertEquals(3, new File(HMLMainActivity.getSDPath(), "photo.jpg").length());
    }

    @Test
    public void restartStartsLaunchIntentAndFinishes() throws Exception {
        HMLMainActivity activity = start();
        HMLMainActivity.restartApplication();
        assertTrue(activity.isFinishing());
        Intent launch = null;
        // The launch intent may be started only after restartApplication returns, so this polls up
        // to 200 times 10 ms, about 2 seconds.
        for (int i = 0; i < 200 && launch == null; i++) {
            Thread.sleep(10);
            launch = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(HMLMainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void resumeHidesNavigationBarOnlyWhenDeviceHasOne() {
        // qemu.hw.mainkeys "1" means hardware keys and no navigation bar, so onResume leaves
        // HIDE_NAVIGATION unset. With "0" the bar exists and gets hidden.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        View noBar = start().getWindow().getDecorView();
        assertEquals(0, noBar.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        View bar = start().getWindow().getDecorView();
        assertTrue((bar.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
