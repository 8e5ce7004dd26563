/*
 * Drives LoginActivity under Robolectric against the StandIn server, which is started once for the
 * class. Every test signs out first, so each one begins without a cached session. One test types
 * input that breaks each local rule and reads the toast that rule shows. The other sends a wrong
 * password and waits for the server's refusal. That request runs on a pool thread, so the test
 * idles the main looper until a result appears.
 */
package com.belrilin.wang.ui;

import android.os.Looper;
import android.widget.EditText;

import com.belrilin.wang.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.geo.CacheProvider;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in on LoginActivity, against the server stand-in: the rules on the typed input, and the server's refusal
 * shown (the sign-in itself is the launcher tests' AppDriver.signIn).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void signOut() {
        // Clears the cached user, so that no test's sign-in carries over into the next test.
        UserSession.logout(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()));
    }

    /** Idles the main looper while a request runs on a pool thread, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded at 100 rounds of 50 ms, about five seconds. It returns quietly when
        // time runs out, and the caller's assertions then report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LoginActivity signIn(String account, String password) throws InterruptedException {
        // setup moves the activity through create, start and resume, so its views exist before the
        // fields are filled in.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Waiting ends either way: the activity finishes when sign-in succeeds, and a toast
        // appears when it is refused.
        waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** Each rule on the typed account and password stops the sign-in with its own message. */
    @Test
    public void typedInputIsCheckedBeforeSigningIn() throws Exception {
        // Each row holds the account, the password and the name of the string resource the toast
        // should show. The cases are an empty account, a 3-character account, a 21-character
        // account, an 11-digit number the check rejects as a mobile number, and a valid account
        // with an empty password.
        String[][] cases = {
                {"", "123456", "username_phone_number"},
                {"abc", "123456", "user_name_too_short"},
                {"123456789012345678901", "123456", "user_name_too_long"},
                {"12345678901", "123456", "mobilenumber_wrong"},
                {"greenscrap", "", "password_request"},
        };
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (String[] input : cases) {
            ((EditText) activity.findViewById(R.id.et_phone_number)).setText(input[0]);
            ((EditText) activity.findViewById(R.id.et_password)).setText(input[1]);
            activity.findViewById(R.id.btn_login).performClick();
            // The expected message is looked up by resource name, so the test follows the app's
            // own strings rather than copying their text.
            int message = activity.getResources().getIdentifier(input[2], "string", activity.getPackageName());
            // The typed account is the assertion message, so a failure names the case that broke.
            assertEquals(input[0], activity.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // None of the cases may sign in: the activity stays open and no user is stored in the
        // cache.
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn(CacheProvider.getCache(activity)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("partsyard", "654321");

        // The toast shows the server's message text exactly as the server sent it.
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn(CacheProvider.getCache(activity)));
    }
}
