/*
 * Fills the publish form of a waste listing directly, without opening its picker screens. It then
 * checks that a publish the server refuses shows the reason in a dialog, leaves the publish button
 * enabled and starts no other screen. The user is signed in through the API first. fill() then
 * picks the type in its popup menu and hands the other fields to onActivityResult as the pickers
 * would. It writes tomorrow's date as the deadline.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.session.UserSession;
import config.LoginChannel;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14 (published from the launcher in SellerJobsTest): a form that the server refuses keeps the user on it with the
 * reason.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishWasteActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static void signIn(String account) {
        Context context = RuntimeEnvironment.getApplication();
        // The login call returns the user directly, and storing it in the session cache makes the
        // activity built afterwards see a signed-in user.
        User user = (User) UserApi.login(context, account, "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
    }

    private static Intent result(String content) {
        // Pickers hand their value back under RESULT_CONTENT.
        return new Intent().putExtra("RESULT_CONTENT", content);
    }

    /** The form with a type, category, title, description and deadline given as its pickers give them. */
    private static PublishWasteActivity fill(String title) {
        PublishWasteActivity activity = Robolectric.buildActivity(PublishWasteActivity.class).setup().get();
        // the type menu: its second row is "Supply"
        activity.findViewById(R.id.rl_supply_type).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = menu.getContentView();
        // The popup's content is measured and laid out by hand at 480 by 800, so the list inside
        // creates its row views before the second one is clicked.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        ViewGroup rows = content.findViewById(R.id.rv_sort);
        rows.getChildAt(1).findViewById(R.id.ll_sort).performClick();

        // Results go straight to onActivityResult with RESULT_OK and the request codes the form
        // expects, so no picker screen is opened; the first also carries RESULT_ID.
        activity.onActivityResult(5, Activity.RESULT_OK, result("Copper wire").putExtra("RESULT_ID", 111));
        activity.onActivityResult(26, Activity.RESULT_OK, result(title));
        activity.onActivityResult(18, Activity.RESULT_OK, result("About 3 t a month"));
        // 86400000 ms is 24 hours, so the deadline falls a day ahead; the pattern yyyy-M-d writes
        // month and day without zero padding.
        String tomorrow = new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        ((TextView) activity.findViewById(R.id.pw_date)).setText(tomorrow);
        return activity;
    }

    private static void idle(int times) throws InterruptedException {
        // Each round sleeps 50 ms and then runs the main looper's queued work; times is the number
        // of rounds.
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aListingWithoutAnAreaIsRefusedWithTheReason() throws Exception {
        signIn("partsyard");
        PublishWasteActivity activity = fill("Brass turnings");
        ((TextView) activity.findViewById(R.id.pw_address)).setText("Shenzhen");
        activity.findViewById(R.id.pw_ok_publish).performClick();
        // Polls up to 100 rounds for the refusal dialog, which appears only after the server
        // answers.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle(1);
        }
        // The dialog's message must be the server's reason word for word.
        assertEquals("Please give the area and a description", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // A refused publish leaves the button enabled for another try and starts no activity.
        assertTrue(activity.findViewById(R.id.pw_ok_publish).isEnabled());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
