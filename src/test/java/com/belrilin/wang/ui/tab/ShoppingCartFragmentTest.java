/*
 * Checks the shopping cart fragment end to end on Robolectric. The test signs a user in through
 * the app's own login call and session, then hosts the fragment in a bare activity and picks the
 * waste tab. It idles the main looper so the cart can load, then selects all and reads the total
 * and the checkout button. Finally it taps checkout and inspects the intent the host was asked to
 * start.
 */
package com.belrilin.wang.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.belrilin.wang.ui.shoppingcar.OrderPayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.session.UserSession;
import config.LoginChannel;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart's rules: selecting all of a type's items totals their prices and counts, and checkout hands the chosen
 * cart ids to the order confirmation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before every test of the class, so the login and cart calls below have StandIn
        // running to answer them.
        StandIn.start();
    }

    @Test
    public void selectingAllTotalsTheItemsAndCheckoutPassesTheirIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The login call returns its result directly; the cast assumes its data is a User, and
        // UserSession.login then stores that user so the fragment sees a signed-in session when it
        // loads.
        User user = (User) UserApi.login(context, "partsyard", "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        ShoppingCartFragment cart = new ShoppingCartFragment();
        // commitNow attaches the fragment at once, so its views can be found on the host right
        // after this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
        host.findViewById(R.id.rbtn_waste).performClick();
        // A fixed wait of 60 rounds of 50 ms (about 3 s), idling the main looper each round so the
        // cart's loaded data is posted and shown; it checks no condition and never ends early.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        host.findViewById(R.id.cball_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Select-all must total the prices of the chosen items, formatted with the currency sign
        // and two decimals, and the button must show how many items are chosen in brackets.
        assertEquals("￥4950.00", ((TextView) host.findViewById(R.id.tvtotal_money)).getText().toString());
        assertEquals("Check out (1)", ((TextView) host.findViewById(R.id.btn_pay)).getText().toString());

        host.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records activities started from the host instead of launching them, so the
        // checkout's intent is read back here.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        // The chosen cart ids travel as an integer ArrayList under "INTENT_ID_LIST"; List.equals
        // compares the elements, so a single-element list matches.
        assertEquals(Arrays.asList(3), next.getIntegerArrayListExtra("INTENT_ID_LIST"));
    }
}
