/*
 * Plays through one whole session the way Unity would drive HMLMainActivity. It starts the
 * activity, then calls its static entry points in game order, from initSDK through login, data
 * upload, purchase and logout, to exit. Every step goes through call, so the replies printed under
 * a step are the ones that reached UnityPlayer.messages while it ran.
 */
package com.sdk.hml;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's start: HMLMainActivity launched as the launcher activity, with this example playing
 * Unity's part. Prints every message that comes back to SDKGameObject.
 * Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        HMLMainActivity activity = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        // setup() has already run onCreate, so this empty step only prints and clears what
        // starting the activity sent.
        call("(start) onCreate", () -> { });
        call("initSDK", HMLMainActivity::initSDK);
        call("login", HMLMainActivity::login);
        call("loginRsp", () -> HMLMainActivity.loginRsp("{\"game_token\":\"abc\"}"));
        call("uploadUserData(1, ...)", () -> HMLMainActivity.uploadUserData(1, "s1", "Server 1", "r100", "Hero", 10, 2, 500, "", 0L, 0L));
        call("getPlayerInfo", HMLMainActivity::getPlayerInfo);
        call("buy(order-1, ...)", () -> HMLMainActivity.buy("order-1", "r100", "Hero", "s1", "Gems", "gems60", "", 1, 6, "http://game.example/notify"));
        call("logout", HMLMainActivity::logout);
        call("exit", HMLMainActivity::exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  exit dialog shows: " + dialog.isShowing());
        call("(player taps 退出游戏)", () -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        System.out.println("  activity finishing: " + activity.isFinishing());
    }

    private static void call(String name, Runnable call) {
        System.out.println("Unity -> " + name);
        call.run();
        // Runs work posted to the main thread first, so replies the step posts there are printed
        // under this step, not the next one.
        shadowOf(Looper.getMainLooper()).idle();
        // A Collections.synchronizedList must be locked by hand while it is iterated, or a reply
        // added from another thread could break the loop.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                System.out.println("  Unity <- " + message);
            }
            UnityPlayer.messages.clear();
        }
    }
}
