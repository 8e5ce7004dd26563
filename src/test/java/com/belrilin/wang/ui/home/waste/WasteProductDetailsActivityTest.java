package com.belrilin.wang.ui.home.waste;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.ui.user.AddressManagerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.ProductApi2;
import app.api.UserApi;
import app.api.WasteRequests;
import app.geo.CacheProvider;
import app.session.UserSession;
import config.LoginChannel;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8, J9 and J13 on the lot's screen: a lot shows its details; a bid sent from the offer popup becomes the
 * highest bid that the screen shows, and one below it is refused with the server's reason; the reminder button
 * sets an alert that lists the lot among the user's reminders; a buyer without a default address is sent to set
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class WasteProductDetailsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static void signIn(String account) {
        Context context = RuntimeEnvironment.getApplication();
        User user = (User) UserApi.login(context, account, "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
        screen = Robolectric.buildActivity(WasteProductDetailsActivity.class, intent).setup();
        WasteProductDetailsActivity activity = screen.get();
        TextView title = activity.findViewById(R.id.tv_product_title);
        await(() -> title.getText().length() > 0);
        return activity;
    }

    private static String text(WasteProductDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLotShowsItsDetails() throws Exception {
        WasteProductDetailsActivity activity = open(504);
        assertEquals("Waste paper (OCC)", text(activity, R.id.tv_product_title));
        assertEquals("¥1650.00", text(activity, R.id.tv_price));
        assertEquals("Old corrugated cardboard, dry", text(activity, R.id.tv_info));
    }

    /** The order button opens the offer popup; its send button asks to confirm the deposit, which is accepted. */
    private static PopupWindow bid(WasteProductDetailsActivity activity, String price) throws Exception {
        ShadowDialog.reset();
        activity.findViewById(R.id.tv_order).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        if (price != null) {
            ((TextView) popup.getContentView().findViewById(R.id.tv_total_price)).setText(price);
        }
        popup.getContentView().findViewById(R.id.tv_send).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btn_confirm).performClick();
        return popup;
    }

    @Test
    public void aBidBecomesTheHighestBidOnTheScreen() throws Exception {
        signIn("greenscrap");
        WasteProductDetailsActivity activity = open(502);
        bid(activity, "10500");
        await(() -> "Bid placed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bid placed", ShadowToast.getTextOfLatestToast());
        await(() -> text(activity, R.id.tv_highest_price).equals("Highest: ¥10500.00"));
        assertEquals("Highest: ¥10500.00", text(activity, R.id.tv_highest_price));

        List<?> bids = (List<?>) WasteRequests.getBiddingList(RuntimeEnvironment.getApplication(), 502, 1, 10).getData();
        assertEquals("10500.00", ((WastePrice) bids.get(0)).getPrice());
    }

    @Test
    public void aBidBelowTheHighestIsRefusedWithTheReason() throws Exception {
        signIn("greenscrap");
        WasteProductDetailsActivity activity = open(502);
        String highest = text(activity, R.id.tv_highest_price);
        bid(activity, "9000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Your bid must be at least "));
        assertEquals(highest, text(activity, R.id.tv_highest_price));
    }

    @Test
    public void aBuyerWithoutADefaultAddressIsOfferedTheAddressManager() throws Exception {
        signIn("partsyard");
        WasteProductDetailsActivity activity = open(501);
        activity.findViewById(R.id.tv_order).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please set a default shipping address first", String.valueOf(shadowOf(dialog).getMessage()));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theReminderButtonListsTheLotAmongTheReminders() throws Exception {
        signIn("greenscrap");
        WasteProductDetailsActivity activity = open(502);
        activity.findViewById(R.id.tv_remind).performClick();
        await(() -> text(activity, R.id.tv_remind).equals("Reminder set"));
        assertEquals("Reminder set", text(activity, R.id.tv_remind));

        List<?> reminders = (List<?>) ProductApi2.getAlertingPro(RuntimeEnvironment.getApplication(), 1, 10).getData();
        assertEquals(502, ((WasteProductDetails) reminders.get(0)).getProductId());
    }
}
