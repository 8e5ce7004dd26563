/*
 * Checks the two-step phone change on ChangeTelActivity for a signed-in user. The password check
 * is triggered by leaving its field, and the verify button only becomes enabled after a correct
 * password. The SMS code is read back from standard output, which the test copies into a buffer
 * while still printing it. The test types the code and submits, then checks the activity's result
 * and reads the user back from the API. A shared polling helper idles the main looper between
 * checks.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the account's phone: the password is checked first, then the new phone's SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeTelActivityTest {

    /**
     * The real standard output is captured when the test instance is created and put back after
     * each test, so a failed test never leaves the copying stream installed.
     */
    private final PrintStream out = System.out;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @After
    public void restoreLog() {
        System.setOut(out);
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s), idling the main looper each round. On timeout it
     * returns quietly, so the assertion that follows is what reports the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Leaving the password field checks the password. */
    private static void checkPassword(ChangeTelActivity activity, String password) throws InterruptedException {
        // Clears earlier toasts so that the wait below only sees a toast raised by this check.
        ShadowToast.reset();
        EditText field = activity.findViewById(R.id.et_password);
        field.setText(password);
        // Calls the focus listener directly with hasFocus false, as if focus had just left the
        // field.
        activity.onFocusChange(field, false);
        // Ends on either outcome: an accepted password enables verify, and a refused one shows a
        // toast.
        waitFor(() -> activity.findViewById(R.id.btn_verify).isEnabled() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void newPhoneIsTakenAfterThePasswordAndItsCode() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // A PrintStream's text output reaches write(byte[], int, int), so overriding it copies
        // every printed byte into log while still writing it to the real stream.
        System.setOut(new PrintStream(out) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                log.write(b, off, len);
            }
        });
        UserSession.login(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()),
                (User) UserApi.login(RuntimeEnvironment.getApplication(), "partsyard", "123456", null, null, null, 0).getData());
        ChangeTelActivity activity = Robolectric.buildActivity(ChangeTelActivity.class).setup().get();

        // A wrong password comes first; it must raise the toast and leave verify disabled.
        checkPassword(activity, "1234567");
        assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_verify).isEnabled());

        checkPassword(activity, "123456");
        assertTrue(activity.findViewById(R.id.btn_verify).isEnabled());
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13700000002");
        activity.findViewById(R.id.btn_verify).performClick();
        // The code is taken from the printed line for this number and the "updatetel" purpose;
        // group 1 captures its digits.
        Pattern sent = Pattern.compile("SMS code for 13700000002 \\(updatetel\\): (\\d+)");
        waitFor(() -> sent.matcher(log.toString()).find());
        // The matcher used inside the wait is not kept, so a new one is made and must find the
        // line again before group(1) can be read.
        Matcher code = sent.matcher(log.toString());
        assertTrue(code.find());

        ((EditText) activity.findViewById(R.id.et_verify_number)).setText(code.group(1));
        activity.findViewById(R.id.tv_right).performClick();
        // Submitting finishes the activity only after the code is accepted, so the wait ends on
        // isFinishing.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new number is handed back to the caller under the "contant_type" extra.
        assertEquals("13700000002", shadowOf(activity).getResultIntent().getStringExtra("contant_type"));
        // Reading user "1002" back through UserApi checks that the server stored the change, not
        // just the screen.
        assertEquals("13700000002", ((User) UserApi.getUserInfo(activity, "1002").getData()).getTelNumber());
    }
}
