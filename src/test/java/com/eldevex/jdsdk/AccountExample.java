/*
 * Scripted walk-through under Robolectric. A blank activity plays the game, LoginRouter.login
 * opens the login screen, and the player taps quick login, with each step printed. Robolectric
 * records started activities instead of launching them, so the login screen is built by hand from
 * the recorded intent.
 */
package com.eldevex.jdsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldevex.jdsdk.account.LoginRouter;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.listener.LoginListener;
import com.sdk.hml.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import example.sdkserver.AccountServer;

/**
 * The account SDK's start: a game calls LoginRouter.login(activity, listener) against the account
 * server stand-in, and the player taps 快速登录 on the login screen. Prints each step and result.
 * Run: mvn -B test -Dtest=AccountExample
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {
    @Test
    public void play() throws Exception {
        AccountServer server = AccountServer.start();
        final List<JSONObject> results = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("game -> LoginRouter.login");
        LoginRouter.login(game, new LoginListener() {
            @Override
            public void onLoginResult(JSONObject result) {
                System.out.println("game <- onLoginResult " + result);
                results.add(result);
            }
        });
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("screen opened: " + screen.getComponent().getShortClassName());
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, screen).setup().get();
        System.out.println("player taps 快速登录");
        login.findViewById(R.id.jd_quick_login).performClick();
        // This runs up to 500 rounds. Each round's 10 ms of real sleep lets the request thread
        // progress, and 50 ms of looper time runs the posted callbacks and delays. The loop stops
        // as soon as the listener fires, after at most about 5 s of real time.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A successful quick login finishes the screen, so this prints true in that case.
        System.out.println("login screen finished: " + login.isFinishing());
        server.stop();
    }
}
