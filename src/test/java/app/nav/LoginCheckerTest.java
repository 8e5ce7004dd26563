/*
 * Robolectric tests of LoginChecker. With no user signed in, checkLogin opens LoginActivity, and
 * the confirm dialog starts sign-in only from its positive button. The dialog can also carry a
 * custom message and a separate listener for each button. Every test starts and ends signed out,
 * and reads started activities and the latest dialog through Robolectric shadows.
 */
package app.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.geo.CacheProvider;
import app.session.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in check in front of the user's screens, and the confirm dialog that asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logs out first, so a session left by another test cannot make checkLogin pass.
        UserSession.logout(activity, CacheProvider.getCache(activity));
    }

    @After
    public void tearDown() {
        // Logs out again, so a session made during a test does not reach later tests.
        UserSession.logout(activity, CacheProvider.getCache(activity));
    }

    /** A dialog button's click is handed on through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the posted click work, so the listener has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Takes the next recorded intent off the shadow's list, so a second call returns the one
        // after it. Returns null when no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutUserIsSentToSignIn() {
        // Returns false while signed out, and the sign-in screen must already have been started.
        assertFalse(LoginChecker.checkLogin(activity));
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signInDialogOpensSignInOnlyWhenConfirmed() {
        LoginChecker.showLoginDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pls_login),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel must start nothing.
        assertNull(nextStarted());

        // A new dialog is shown because the first one was closed by its button.
        LoginChecker.showLoginDialog(activity);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachButtonTellsItsOwnListener() {
        final List<String> clicks = new ArrayList<>();
        LoginChecker checker = new LoginChecker(activity);
        checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                clicks.add("confirm");
            }
        }).setCancelListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                clicks.add("cancel");
            }
        });
        // a question given in the first slot is the message
        checker.show("Clear the search history?", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear the search history?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(checker.isShowing());

        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The one-argument show also sets the message, and it reuses the same checker and its
        // listeners.
        checker.show("Delete the order?");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The order shows that each button calls only its own listener, once per click.
        assertEquals("[cancel, confirm]", clicks.toString());
    }
}
