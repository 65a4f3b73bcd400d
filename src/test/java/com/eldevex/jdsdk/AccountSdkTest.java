/*
 * Robolectric tests that drive the account SDK end to end against AccountServer. Each test starts
 * from a blank game activity and goes through LoginRouter.login or a screen's buttons. It then
 * checks the listener's results, saved preferences, started screens, dialogs, toasts and tracking
 * logs. HTTP threads run in real time while the main looper stays paused, so waitFor alternates
 * real sleeps with looper time to let replies and their posted UI work land.
 */
package com.eldevex.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.eldevex.jdsdk.account.LoginApi;
import com.eldevex.jdsdk.account.LoginRouter;
import com.eldevex.jdsdk.activity.BandPhoneActivity;
import com.eldevex.jdsdk.activity.CertificationActivity;
import com.eldevex.jdsdk.activity.LoginDialog;
import com.eldevex.jdsdk.activity.QBQuickRegisterPhone;
import com.eldevex.jdsdk.activity.QuickRegisterPhone;
import com.eldevex.jdsdk.listener.LoginListener;
import com.eldevex.jdsdk.util.PrefsHelper;
import com.sdk.hml.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import example.sdkserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
    /**
     * One server for the whole class, started and stopped once. Accounts added in one test stay,
     * so each test uses its own names.
     */
    private static AccountServer server;
    /**
     * Thread-safe, because the listener may be called on request threads while the test thread
     * polls the list.
     */
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onLoginResult(JSONObject result) {
            results.add(result);
        }
    };
    private Activity game;
    private PrefsHelper prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PrefsHelper.getInstance(game);
        // The static flags and the server switch outlive a single test, so each test begins with
        // certification off and no pending or registration flags.
        server.certifyNewAccounts = false;
        LoginApi.isCertificationPending = false;
        LoginDialog.isRegist = false;
        LoginDialog.isTheNew = false;
    }

    /** Runs the main looper, letting its clock follow, until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper clock by 20 ms, so one full wait covers 20 s of looper time.
        // That stays short of the 30 s progress timeout, which fires only where a test advances
        // the clock itself.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static Intent started(Class<?> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. Each call therefore consumes one
        // started screen and checks the next one in order.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private LoginDialog loginScreen(String username, String password) throws InterruptedException {
        // With no saved account, the router opens the login screen; the fields are filled only
        // after the screen is built.
        LoginRouter.login(game, listener);
        LoginDialog screen = Robolectric.buildActivity(LoginDialog.class, started(LoginDialog.class)).setup().get();
        ((TextView) screen.findViewById(R.id.jd_username)).setText(username);
        ((TextView) screen.findViewById(R.id.jd_password)).setText(password);
        return screen;
    }

    private static String dialogText(int id) {
        // Reads from the dialog shown most recently, so call it right after the dialog in question
        // appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Exact match against a single log line for the tag.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLoginOpensLoginScreen() throws Exception {
        // With nothing saved, the first login shows the screen, and the listener is stored in
        // LoginDialog for that screen to use.
        LoginRouter.login(game, listener);
        started(LoginDialog.class);
        assertSame(listener, LoginDialog.mLoginListener);
    }

    @Test
    public void certifiedAccountLoginReportsSuccessSavesAndAsksForPhone() throws Exception {
        server.addAccount("alice", "pw1", true);
        loginScreen("alice", "pw1").findViewById(R.id.jd_login).performClick();
        // A certified account goes straight to the phone-binding page, and the game gets its
        // result at once.
        started(BandPhoneActivity.class);
        assertEquals(1, results.size());
        assertEquals("success", results.get(0).getString("message"));
        assertEquals("2001", results.get(0).getString("HDChannelId"));
        assertEquals("alice", prefs.get("name"));
        assertEquals("pw1", prefs.get("pwd"));
        // "2" is the method saved for an account login, the same value welcomeBack sets to trigger
        // auto-login.
        assertEquals("2", prefs.get("methodType"));
        // The saved token is the access_token from the result the game received.
        assertEquals(results.get(0).getJSONObject("result").getString("access_token"), prefs.get("token"));
    }

    @Test
    public void uncertifiedAccountLoginOpensCertificationAndIsTracked() throws Exception {
        server.addAccount("bob", "pw2", false);
        loginScreen("bob", "pw2").findViewById(R.id.jd_login).performClick();
        Intent certification = started(CertificationActivity.class);
        JSONObject login = new JSONObject(certification.getStringExtra("loginJson"));
        assertEquals("success", login.getString("message"));
        // For an uncertified account, the result waits in the certification intent instead of
        // reaching the game. The pending flag stays set until certification succeeds.
        assertTrue(results.isEmpty());
        assertTrue(LoginApi.isCertificationPending);
        String id = login.getJSONObject("result").getString("gameuserid");
        // Tracking logs under TrackingIO with the game user ID and under HodoTrack with the screen
        // name.
        assertTrue(logged("TrackingIO", "login " + id));
        assertTrue(logged("HodoTrack", "login LoginDialog"));
    }

    @Test
    public void wrongPasswordShowsServerMessageInWarningDialogAndReportsFail() throws Exception {
        server.addAccount("carl", "right", true);
        loginScreen("carl", "wrong").findViewById(R.id.jd_login).performClick();
        // This waits for both the failed result and a dialog with a message view, so the progress
        // dialog shown earlier does not count.
        waitFor(() -> !results.isEmpty() && ShadowDialog.getLatestDialog().findViewById(R.id.jd_dialog_message) != null);
        assertEquals("fail", results.get(0).getString("message"));
        assertEquals("温馨提示", dialogText(R.id.jd_dialog_title));
        assertEquals("用户名或密码错误", dialogText(R.id.jd_dialog_message));
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.jd_dialog_button).performClick();
        assertFalse(warning.isShowing());
    }

    @Test
    public void registerLogsInAndCertificationIsTrackedAsRegistration() throws Exception {
        // A new, uncertified account registers, logs in and lands on certification, and the
        // tracking records it as a registration.
        loginScreen("dora", "pw3").findViewById(R.id.jd_register).performClick();
        Intent certification = started(CertificationActivity.class);
        String id = new JSONObject(certification.getStringExtra("loginJson")).getJSONObject("result").getString("gameuserid");
        assertTrue(logged("TrackingIO", "register " + id));
        assertTrue(logged("HodoTrack", "register LoginDialog"));
    }

    @Test
    public void registerOfCertifiedAccountReportsResultAndOpensRegisterPage() throws Exception {
        // With new accounts certified, registration reports straight to the game and opens
        // QuickRegisterPhone.
        server.certifyNewAccounts = true;
        loginScreen("ella", "pw4").findViewById(R.id.jd_register).performClick();
        started(QuickRegisterPhone.class);
        assertEquals("success", results.get(0).getString("message"));
        assertEquals("ella", prefs.get("name"));

        // isTheNew selects QBQuickRegisterPhone only the first time; the next call falls back to
        // QuickRegisterPhone.
        LoginDialog.isTheNew = true;
        LoginApi.showRegisterPage(game);
        started(QBQuickRegisterPhone.class);
        LoginApi.showRegisterPage(game);
        started(QuickRegisterPhone.class);
    }

    @Test
    public void registerRefusesTakenNameAndNoNetwork() throws Exception {
        server.addAccount("fred", "pw5", true);
        LoginDialog screen = loginScreen("fred", "other");
        screen.findViewById(R.id.jd_register).performClick();
        // A taken name is reported only by a toast, and the game is not told.
        waitFor(() -> "该用户名已被注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(results.isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the refusal is immediate, so no waitFor is needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.jd_register).performClick();
        assertEquals("没有网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneTapRegisterTakesRandomAccountAndLogsIn() throws Exception {
        // One-tap registration ignores the empty fields and saves a generated name starting with
        // jd, together with a password.
        loginScreen("", "").findViewById(R.id.jd_register_quick).performClick();
        started(CertificationActivity.class);
        assertTrue(prefs.get("name").startsWith("jd"));
        assertFalse(prefs.get("pwd").isEmpty());
        assertTrue(LoginDialog.isRegist);
    }

    @Test
    public void quickLoginWithoutSavedAccountRegistersGuest() throws Exception {
        LoginDialog screen = loginScreen("", "");
        screen.findViewById(R.id.jd_quick_login).performClick();
        // Quick login with nothing saved registers a guest. It saves that pair under the quick
        // keys with method "1" and closes the screen.
        waitFor(() -> !results.isEmpty());
        assertEquals("success", results.get(0).getString("message"));
        assertTrue(prefs.get("quickUsername").startsWith("jd"));
        assertFalse(prefs.get("quickPassword").isEmpty());
        assertEquals("1", prefs.get("methodType"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Saves a certified account with method "2". LoginRouter.login then shows the welcome dialog
     * and starts auto-login instead of opening the screen, and idle() runs the posted work that
     * shows the dialog.
     */
    private Dialog welcomeBack(String username, String password) {
        server.addAccount(username, password, true);
        prefs.put("methodType", "2");
        prefs.put("name", username);
        prefs.put("pwd", password);
        LoginRouter.login(game, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals("欢迎回来", ((TextView) welcome.findViewById(R.id.jd_dialog_title)).getText().toString());
        assertEquals("自动登录中请稍后.....", ((TextView) welcome.findViewById(R.id.jd_dialog_message)).getText().toString());
        return welcome;
    }

    @Test
    public void returningAccountAutoLogsInAfterWelcomeDialog() throws Exception {
        Dialog welcome = welcomeBack("gina", "pw6");
        // Auto-login reports success and dismisses the welcome dialog.
        waitFor(() -> !results.isEmpty());
        assertEquals("success", results.get(0).getString("message"));
        assertFalse(welcome.isShowing());
    }

    @Test
    public void switchAccountOpensLoginScreenAndStopsAutoLogin() throws Exception {
        Dialog welcome = welcomeBack("hugo", "pw7");
        // The welcome dialog's button switches accounts: it opens the login screen and clears the
        // saved method.
        welcome.findViewById(R.id.jd_dialog_button).performClick();
        LoginDialog screen = Robolectric.buildActivity(LoginDialog.class, started(LoginDialog.class)).setup().get();
        assertEquals("", prefs.get("methodType"));
        // Real-time sleep, because the auto-login timer runs on its own thread. Had the timer
        // fired, a newer dialog would now be the latest one.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(welcome, ShadowDialog.getLatestDialog());
        // and the auto-login timer's thread ends
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));

        // a login on the screen ends the switch: the next start auto-logs in again
        ((TextView) screen.findViewById(R.id.jd_username)).setText("hugo");
        ((TextView) screen.findViewById(R.id.jd_password)).setText("pw7");
        // A login from the screen saves method "2" again. The second LoginRouter.login then
        // auto-logs in, and a second result arrives without the screen.
        screen.findViewById(R.id.jd_login).performClick();
        waitFor(() -> results.size() == 1);
        LoginRouter.login(game, listener);
        waitFor(() -> results.size() == 2);
    }

    @Test
    public void returningGuestLogsInWithSavedQuickAccount() throws Exception {
        // Method "1" with a saved guest pair logs in with no screen. The game gets the result even
        // though this account is not certified.
        server.addAccount("jd000001", "guest", false);
        prefs.put("methodType", "1");
        prefs.put("quickUsername", "jd000001");
        prefs.put("quickPassword", "guest");
        LoginRouter.login(game, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("success", results.get(0).getString("message"));
    }

    /**
     * Logs an uncertified account in, builds the certification screen from its intent and submits
     * the given name and ID number.
     */
    private CertificationActivity certify(String realName, String idNumber) throws Exception {
        server.addAccount("ivan", "pw8", false);
        loginScreen("ivan", "pw8").findViewById(R.id.jd_login).performClick();
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class, started(CertificationActivity.class)).setup().get();
        ((TextView) screen.findViewById(R.id.jd_real_name)).setText(realName);
        ((TextView) screen.findViewById(R.id.jd_id_number)).setText(idNumber);
        screen.findViewById(R.id.jd_submit).performClick();
        return screen;
    }

    @Test
    public void certificationHandsSavedLoginToGame() throws Exception {
        // Success delivers the held login result to the game, clears the pending flag and closes
        // the screen.
        CertificationActivity screen = certify("张三", "110101199001011234");
        waitFor(() -> !results.isEmpty());
        assertEquals("success", results.get(0).getString("message"));
        assertFalse(LoginApi.isCertificationPending);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void certificationRefusesEmptyField() throws Exception {
        // An empty ID number is refused by the server; its message is shown, and the screen stays
        // open.
        CertificationActivity screen = certify("张三", "");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.jd_dialog_message) != null);
        assertEquals("请填写真实姓名和身份证号", dialogText(R.id.jd_dialog_message));
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void boundPhoneIsNotAskedForAgain() throws Exception {
        server.addAccount("jane", "pw9", true);
        prefs.put("name", "jane");
        // Built without an intent; the screen needs only the saved name.
        BandPhoneActivity screen = Robolectric.buildActivity(BandPhoneActivity.class).setup().get();
        screen.findViewById(R.id.jd_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.jd_dialog_message) != null);
        // An empty phone number is refused with the server's message.
        assertEquals("请输入手机号", dialogText(R.id.jd_dialog_message));

        ((TextView) screen.findViewById(R.id.jd_phone)).setText("13800000000");
        screen.findViewById(R.id.jd_submit).performClick();
        waitFor(screen::isFinishing);
        // Once the number is bound, this check logs the server reply containing the number and
        // starts no page. idle() runs any posted start before the test asserts there is none.
        LoginApi.checkPhoneBound(game, "jane", "1001", "2001");
        waitFor(() -> ShadowLog.getLogsForTag("LoginApi").toString().contains("13800000000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void progressDialogGivesUpAfterThirtySeconds() throws Exception {
        // The proxy port property is changed for this test only and restored in finally.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            loginScreen("kate", "pw").findViewById(R.id.jd_login).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Half a second of real time lets the request thread start before the looper clock
            // moves.
            Thread.sleep(500);
            // At 29 s of looper time the dialog is still up. One more second reaches its 30000 ms
            // timeout, which dismisses it and shows the toast, and the game gets no result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertTrue(progress.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(progress.isShowing());
            assertEquals("连接超时,请检查下网络!", ShadowToast.getTextOfLatestToast());
            assertTrue(results.isEmpty());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
