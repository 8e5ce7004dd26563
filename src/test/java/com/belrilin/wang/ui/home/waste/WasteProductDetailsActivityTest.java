/*
 * Checks that tapping the reminder button on a lot's detail screen marks the reminder as set and
 * puts that lot first in the signed-in user's reminder list, read back through ProductApi2. signIn
 * logs an account in through UserApi and stores the user in UserSession, so that the activity and
 * later API calls act as that user. open builds the activity with the product id extra and keeps
 * its controller in screen for the @After teardown. It then waits for the title to fill in. await
 * polls a condition while draining the main looper, so that callbacks posted back to the UI thread
 * run.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteProductDetails;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.ProductApi2;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.session.UserSession;
import config.LoginChannel;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the lot's screen (its details, bids and a buyer without an address are the launcher tests' LotJourneysTest and
 * BuyingTest): the reminder button sets an alert that lists the lot among the user's reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class WasteProductDetailsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of this class.
        StandIn.start();
    }

    private static void signIn(String account) {
        Context context = RuntimeEnvironment.getApplication();
        User user = (User) UserApi.login(context, account, "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
    }

    /**
     * Polls up to 100 times with 50 ms between rounds, so about 5 seconds at most, and idles the
     * main looper each round so posted responses get handled; on timeout it returns silently and
     * leaves the following assertion to fail.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Controller of the activity opened by open, kept so that close can take it through pause,
     * stop and destroy; it stays null when a test never opens a screen.
     */
    private ActivityController<WasteProductDetailsActivity> screen;

    /** The screen is closed after each test, as the user leaves it, so that it hears the store no more. */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private WasteProductDetailsActivity open(long productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WasteProductDetailsActivity.class)
                .putExtra("INTENT_PRODUCT_ID", productId);
        // setup() takes the activity through create, start and resume and makes it visible before
        // the title view is looked up.
        screen = Robolectric.buildActivity(WasteProductDetailsActivity.class, intent).setup();
        WasteProductDetailsActivity activity = screen.get();
        TextView title = activity.findViewById(R.id.tv_product_title);
        // A non-empty title is taken as the sign that the lot's details have arrived and been
        // bound.
        await(() -> title.getText().length() > 0);
        return activity;
    }

    private static String text(WasteProductDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theReminderButtonListsTheLotAmongTheReminders() throws Exception {
        signIn("greenscrap");
        WasteProductDetailsActivity activity = open(502);
        activity.findViewById(R.id.tv_remind).performClick();
        // The click's request completes asynchronously, so the label is polled until it changes
        // before it is asserted.
        await(() -> text(activity, R.id.tv_remind).equals("Reminder set"));
        assertEquals("Reminder set", text(activity, R.id.tv_remind));

        // Asks for page 1 with 10 per page; the lot just reminded is expected at index 0, so an
        // empty list ends in an IndexOutOfBoundsException rather than a failed assertion.
        List<?> reminders = (List<?>) ProductApi2.getAlertingPro(RuntimeEnvironment.getApplication(), 1, 10).getData();
        assertEquals(502, ((WasteProductDetails) reminders.get(0)).getProductId());
    }
}
