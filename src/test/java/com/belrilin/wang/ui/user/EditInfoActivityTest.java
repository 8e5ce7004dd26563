/*
 * Checks that EditInfoActivity refuses a user name that another user already has. Before each test
 * the same account is signed in through UserApi and UserSession. The edit helper opens the
 * activity as a caller would, with the edit type and the current value as extras, then types a new
 * value and taps save. A polling helper idles the main looper until the refusal toast appears.
 */
package com.belrilin.wang.ui.user;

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
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the user's names on EditInfoActivity, as PersonalInfoActivity opens it: a user name that another user has
 * is refused (a new nickname is NewUserTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /**
     * Runs before every test, so each one starts signed in as the same account.
     */
    @Before
    public void signIn() {
        UserSession.login(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()),
                (User) UserApi.login(RuntimeEnvironment.getApplication(), "greenscrap", "123456", null, null, null, 0).getData());
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s), idling the main looper; on timeout it returns
     * quietly and leaves the failure to the assertion that follows.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens EditInfoActivity with type as the edit kind and shown as the current value, types
     * typed and taps save, then returns at once without waiting for the save's answer.
     */
    private static EditInfoActivity edit(int type, String shown, String typed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra(EditInfoActivity.EXTRA_IS_MULTI_KEY, type)
                .putExtra(EditInfoActivity.EXTRA_SHOW_CONTENT, shown);
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText(typed);
        activity.findViewById(R.id.tv_right).performClick();
        return activity;
    }

    @Test
    public void userNameOfAnotherUserIsRefused() throws Exception {
        // The new user name is one held by another account, so the save must be refused.
        EditInfoActivity activity = edit(EditInfoActivity.TYPE_USER_NAME, "greenscrap", "partsyard");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("This user name is taken", ShadowToast.getTextOfLatestToast());
        // A refused name keeps the screen open, so the user can type another.
        assertFalse(activity.isFinishing());
    }
}
