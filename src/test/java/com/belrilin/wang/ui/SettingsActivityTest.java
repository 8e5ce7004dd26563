/*
 * Checks that feedback typed on its screen is sent and that the screen then closes with the
 * success toast. Before each test a user is signed in through the real login call, so the screens
 * see a session. The test builds the settings screen and clicks its feedback row. It reads back
 * the intent that click recorded and builds the feedback screen from it, since Robolectric does
 * not start the next activity by itself.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: from the settings, feedback is sent (the sign-out is NewUserTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The session cache the sign-in writes the user into.
     */
    private SessionStore session;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void signIn() {
        session = CacheProvider.getCache(RuntimeEnvironment.getApplication());
        // The login call returns its result directly, so the session is in place before any
        // activity is built.
        ApiResponse response = UserApi.login(RuntimeEnvironment.getApplication(), "greenscrap", "123456", null, null, null, 0);
        UserSession.login(RuntimeEnvironment.getApplication(), session, (User) response.getData());
    }

    /**
     * Polls up to 100 rounds of 50 ms, about 5 s, running the main looper's queued work each
     * round; on timeout it returns quietly and leaves the failure to the assertion after it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedbackIsSent() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_feedback).performClick();
        // The click only records the intent; reading it back lets the test build the screen it
        // names.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_text)).setText("  Please add a price alert for brass.  ");
        // The text keeps its surrounding spaces as typed; the test expects the send to succeed
        // with them.
        feedback.findViewById(R.id.ok).performClick();
        // Sending completes after the click returns, and the screen finishing is the sign that it
        // did.
        waitFor(feedback::isFinishing);

        assertTrue(feedback.isFinishing());
        // The toast must be the app's own success string, compared through the resource rather
        // than a literal.
        assertEquals(feedback.getString(R.string.feedback_savesuccess), ShadowToast.getTextOfLatestToast());
    }
}
