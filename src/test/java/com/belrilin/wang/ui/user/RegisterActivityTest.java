/*
 * Drives RegisterActivity under Robolectric, opened with the extra "contant_type" set to
 * "register". The tests type into its fields, click its buttons, and then check the latest toast,
 * the latest alert dialog and the next started intent. Before each test, System.out is teed into a
 * buffer and the session is logged out, and after each test the real stream is put back. The
 * buffer lets a test check whether a code line was printed for a phone. waitFor polls while
 * draining the main looper, so replies handled off the main thread reach the screen before the
 * asserts run.
 */
package com.belrilin.wang.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belrilin.wang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import app.geo.CacheProvider;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 on RegisterActivity (a registration itself is NewUserTest's): the rules on the typed passwords and code, and a
 * phone that is registered already.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * JUnit builds a new instance for each test method, so this buffer only ever holds the output
     * of the test that is running.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The real System.out, kept so restoreLog can reinstall it; otherwise the teeing wrapper from
     * this test would stay in place.
     */
    private PrintStream out;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before the first test.
        StandIn.start();
    }

    /** The stand-in can't send an SMS: it logs the code, so the test reads its output. */
    @Before
    public void recordLog() {
        out = System.out;
        // Each byte range is written both to the real stream and to log, so output still appears
        // while it is being recorded.
        System.setOut(new PrintStream(out) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                log.write(b, off, len);
            }
        });
        // Every test starts with no one signed in, whatever an earlier test left in the cache.
        UserSession.logout(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()));
    }

    @After
    public void restoreLog() {
        System.setOut(out);
    }

    /**
     * Tries up to 100 times, 50 ms apart, idling the main looper after each sleep, so it waits
     * about 5 s at most; on timeout it returns quietly and leaves the failure to the next
     * assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives "" for a null dialog or one with no message view, so callers can test the length
     * without null checks.
     */
    private static String message(AlertDialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static RegisterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra("contant_type", "register");
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test types into them.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Each rule on the typed passwords and code stops the registration with its own message. */
    @Test
    public void typedPasswordsAndCodeAreChecked() throws Exception {
        // Each row holds the password, the repeated password, the code, and the name of the string
        // resource expected as the toast; for example, secret1 against secret2 must give
        // password_not_match.
        String[][] cases = {
                {"secret1", "secret2", "123456", "password_not_match"},
                {"abc12", "abc12", "123456", "input_pwd_prompt"},
                {"995995", "995995", "123456", "input_pwd_forbid"},
                {"secret1", "secret1", "", "verificationcode_request"},
        };
        RegisterActivity activity = open();
        type(activity, R.id.et_user_name, "checker");
        type(activity, R.id.et_phone_number, "13900000456");
        // The name and phone stay the same for every row, so each row's toast comes from its own
        // fields alone.
        for (String[] input : cases) {
            type(activity, R.id.et_password, input[0]);
            type(activity, R.id.et_password2, input[1]);
            type(activity, R.id.et_verify_number, input[2]);
            activity.findViewById(R.id.btn_next).performClick();
            // The resource name is resolved to its id at run time, so the table can hold plain
            // names; the name also serves as the assertion message.
            int message = activity.getResources().getIdentifier(input[3], "string", activity.getPackageName());
            assertEquals(input[3], activity.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // No rejected input may close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registeredPhoneIsRefusedAndOfferedAReset() throws Exception {
        RegisterActivity activity = open();
        type(activity, R.id.et_user_name, "another");
        type(activity, R.id.et_phone_number, "13800000001");
        // Asks for a code for a phone that is registered already.
        activity.findViewById(R.id.btn_verify).performClick();
        // the loading dialog is an alert too: wait for the one with a message
        waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).length() > 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.user_is_existed), message(dialog));
        assertTrue(activity.findViewById(R.id.btn_verify).isEnabled());
        // No code line was printed for this number, so the refusal came before any code was sent.
        assertFalse(log.toString().contains("SMS code for 13800000001"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = shadowOf(activity).getNextStartedActivity();
        // Only the extras are checked, not which activity the intent targets.
        assertEquals("renew", reset.getStringExtra("contant_type"));
        assertEquals("13800000001", reset.getStringExtra("constant_number"));
    }
}
