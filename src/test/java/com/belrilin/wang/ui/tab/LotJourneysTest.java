/*
 * Walks the mall and bidding journeys from the launcher and checks both what the lists hold and
 * what is drawn. lotsShown reduces every text under a view to the known lot titles, keeping their
 * screen order, so that list order can be asserted. page searches nested fragments, because the
 * bidding tab's pager keeps several pages' views present at once. showsTheSeedsPicture draws a
 * view in native graphics mode and compares its centre pixel with the expected colour. Bids go
 * through offer, which opens the price popup, types a price and sends it; bid adds the deposit
 * confirmation and waits for the answering toast.
 */
package com.belrilin.wang.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.service.MiPushMessageReceiver;
import com.belrilin.wang.ui.Activities.PromotionDetailActivity;
import com.belrilin.wang.ui.SearchActivity;
import com.belrilin.wang.ui.StoreDetailActivity;
import com.belrilin.wang.ui.home.waste.SellerProtoColActivity;
import com.belrilin.wang.ui.home.waste.WasteDetailsActivity;
import com.belrilin.wang.ui.photo.AlbumPhotoActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.draw;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tab;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall and bidding lists, a promotion's lots, a lot's store and a bid, as a new user meets them from the
 * launcher: the mall sorted by price, an auction promotion opened by its push, the
 * store of one of its lots, a typed bid with its deposit, and the hot bids.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class LotJourneysTest {

    // Titles of every lot the tests look for; lotsShown ignores any other text.
    private static final List<String> LOTS = Arrays.asList("Copper wire scrap", "Baled aluminium cans",
            "Stainless steel offcuts", "Waste paper (OCC)", "PET bottle flakes", "Lead-acid batteries");

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The seeded lots' titles shown under the root, in their order. */
    private static List<String> lotsShown(View root) {
        List<String> shown = texts(root);
        // retainAll keeps the screen order and any repeats, so the result can be compared as an
        // ordered list.
        shown.retainAll(LOTS);
        return shown;
    }

    private static List<String> lotsShown() {
        return lotsShown(screen());
    }

    /** The view of the fragment of that type among these and their own fragments (a pager's pages are all shown). */
    private static View page(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            // Searches depth first: a fragment of the type yields its view, and when that view is
            // null the search moves on; any other fragment has its child fragments searched; the
            // result is null when nothing matches.
            View found = type.isInstance(fragment) ? fragment.getView() : page(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view draws at its middle the seed's pictures' colour (the stand-in's placeholder), give or take the scaling's rounding. */
    private static boolean showsTheSeedsPicture(View view) {
        Bitmap drawn = draw(view);
        // Takes the pixel at the centre of the drawn bitmap; the red, green and blue differences
        // from the expected colour, summed as absolute values, must stay below 12.
        int colour = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        return Math.abs(Color.red(colour) - 0x8D) + Math.abs(Color.green(colour) - 0x6E) + Math.abs(Color.blue(colour) - 0x63) < 12;
    }

    private static PopupWindow popup() {
        // Waits until the application's latest popup exists and is showing, then returns it.
        waitFor("a popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theMallSortedByPriceHighToLowListsTheDearestFirst() {
        launch();
        tab(MainTabController.TAB_STORE);
        // Three of the known lots show in the mall before sorting.
        waitFor("the mall's lots", () -> lotsShown().size() == 3);
        tap(R.id.ll_sort);
        // The sort options live in a popup, so the option is searched for in its content view
        // rather than under screen().
        tap(find(popup().getContentView(), "Price, high to low").get(0));
        waitFor("the lots by price", () -> lotsShown().equals(Arrays.asList("Lead-acid batteries", "PET bottle flakes", "Waste paper (OCC)")));
    }

    /** A tap on the push of an auction promotion (type 7, the promotion's id as its file), the app not running. */
    private static void openThePromotionFromItsPush() {
        launch();
        Context context = RuntimeEnvironment.getApplication();
        // The push is JSON text wrapped in a MiPushMessage and broadcast with the clicked kind
        // straight to MiPushMessageReceiver.
        String content = "{\"createtimestamp\": \"1765000000\", \"duration\": \"0\", \"mfile\": \"71\", \"message\": \"Bidding is open\","
                + " \"messageType\": \"7\", \"receiver\": \"all\", \"sender\": \"0\", \"senderName\": \"Mall\","
                + " \"title\": \"Spring metals auction\", \"type\": \"7\"}";
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setClass(context, MiPushMessageReceiver.class)
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, null, null)));
        next(); // the splash
        next(); // the main screen, with the push's message
        assertTrue(next() instanceof PromotionDetailActivity);
    }

    /** The promotion's title on its blue bar, its picture above its lots, and a tap on it opening it in the album. */
    @Test
    public void anAuctionPromotionsPushShowsItsLots() {
        openThePromotionFromItsPush();
        // Only the promotion's two metal lots, in this order.
        waitFor("the promotion's lots", () -> lotsShown().equals(Arrays.asList("Copper wire scrap", "Baled aluminium cans")));
        int[] title = new int[2];
        // getLocationInWindow gives the title's top-left corner in window coordinates, and the
        // window drawn there must be the bar's opaque blue.
        find(screen(), "Spring metals auction").get(0).getLocationInWindow(title);
        assertEquals(0xFF1E88E5, draw().getPixel(title[0], title[1]));
        ImageView picture = top().findViewById("headImg".hashCode()); // the id the page gives its picture
        waitFor("the promotion's picture", () -> showsTheSeedsPicture(picture));
        // Loading the picture must not have ended in the network error toast.
        assertNotEquals("Network error", ShadowToast.getTextOfLatestToast());
        tap(picture);
        assertTrue(next() instanceof AlbumPhotoActivity);
        waitFor("the picture in the album", () -> showsTheSeedsPicture(top().findViewById(R.id.iv_photos)));
    }

    @Test
    public void aLotsStoreLinkShowsTheStoreAndItsLots() {
        openThePromotionFromItsPush();
        // Tapping a lot of the promotion opens WasteDetailsActivity, and tv_more then leads on to
        // its store.
        tap("Copper wire scrap");
        assertTrue(next() instanceof WasteDetailsActivity);
        waitFor("the lot's detail", () -> texts(screen()).contains("Copper wire scrap"));
        tap(R.id.tv_more);
        assertTrue(next() instanceof StoreDetailActivity);
        waitFor("the store", () -> texts(screen()).contains("Green Scrap Yard"));
        // Supplies opens the store's lots in a SearchActivity.
        tap("Supplies");
        assertTrue(next() instanceof SearchActivity);
        // the seller's lots, newest first, and no other seller's
        waitFor("the store's lots", () -> lotsShown().equals(Arrays.asList("Waste paper (OCC)", "Copper wire scrap", "Stainless steel offcuts")));
    }

    /** In the offer popup of the lot on screen: the price typed, then Send. */
    private static String offer(String price) {
        // Both shadows are reset so that the dialog and toast read afterwards belong to this
        // offer, not to an earlier one.
        ShadowDialog.reset();
        ShadowToast.reset();
        tap(R.id.tv_order);
        View popup = popup().getContentView();
        ((EditText) popup.findViewById(R.id.tv_total_price)).setText(price);
        // The deposit is read after the price is typed, since the tests expect it to follow that
        // price.
        String deposit = ((TextView) popup.findViewById(R.id.tv_bond)).getText().toString();
        tap(popup.findViewById(R.id.tv_send));
        return deposit;
    }

    /** An offer, then the deposit's confirmation. */
    private static String bid(String price) {
        String deposit = offer(price);
        // btn_confirm in the latest dialog confirms the deposit; the answer comes as a toast,
        // which is waited for because the toast record was reset in offer.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        waitFor("the bid's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return deposit;
    }

    @Test
    public void aTypedBidShowsItsDepositAndIsPlacedAboveTheMinimum() {
        launch();
        signIn("greenscrap", "123456");
        tab(MainTabController.TAB_BID);
        waitFor("the bidding lots", () -> texts(screen()).contains("Baled aluminium cans"));
        draw(); // after the splash, whose background's bitmap it recycles
        tap("Baled aluminium cans");
        next();
        waitFor("the lot's detail", () -> texts(screen()).contains("Baled aluminium cans"));
        draw();
        // the lot's photo, opened in the album, shows as a picture
        tap(((ViewGroup) top().findViewById(R.id.ll_photo)).getChildAt(0));
        assertTrue(next() instanceof AlbumPhotoActivity);
        waitFor("the photo", () -> showsTheSeedsPicture(top().findViewById(R.id.iv_photos)));
        back();
        // the lot's seller protocol opens from its row
        tap("Seller protocol");
        assertTrue(next() instanceof SellerProtoColActivity);
        // The protocol is matched on its opening words only.
        assertTrue(texts(screen()).toString(), texts(screen()).stream().anyMatch(text -> text.startsWith("The buyer collects the bales")));
        back();

        // 15 t at 30000: a deposit of 22500, 2500 more than the balance
        assertEquals("Deposit: ¥22500.00", offer("30000"));
        assertTrue(texts(screen()).toString(), texts(screen()).contains("Balance not enough: ¥2500.00 short"));
        // btn_ok dismisses the shortfall notice before the next offer.
        tap(screen().findViewById(R.id.btn_ok));
        // 15 t at 9000: below the starting price of 9800
        assertEquals("Deposit: ¥6750.00", bid("9000"));
        assertEquals("Your bid must be at least 9800", ShadowToast.getTextOfLatestToast());
        // 15 t at 10500, 5% of it held
        assertEquals("Deposit: ¥7875.00", bid("10500"));
        assertEquals("Bid placed", ShadowToast.getTextOfLatestToast());
        // The detail screen shows the accepted price as its new highest bid.
        waitFor("the new highest bid", () -> texts(screen()).contains("Highest: ¥10500.00"));
    }

    @Test
    public void hotBidsListsTheHotLotsOnly() {
        MainActivity main = launch();
        tab(MainTabController.TAB_BID);
        // The lots are counted only in WasteListFragment's view, since the pager keeps other
        // pages' lots under screen() as well.
        waitFor("the bidding lots", () -> lotsShown(page(main.getSupportFragmentManager().getFragments(), WasteListFragment.class)).size() == 2);
        ((View) find(screen(), "Hot bids").get(0).getParent()).performClick(); // a tab of the TabLayout, no click listener
        waitFor("the hot lots", () -> lotsShown(page(main.getSupportFragmentManager().getFragments(), HotBidFragment.class)).equals(Arrays.asList("Copper wire scrap")));
        // an open lot shows its end and its highest bid
        List<String> row = texts(page(main.getSupportFragmentManager().getFragments(), HotBidFragment.class));
        // The row must show the highest bid and an end time beginning with Ends; the time itself
        // is not checked.
        assertTrue(row.toString(), row.contains("Highest bid: ¥43500.00") && row.stream().anyMatch(text -> text.startsWith("Ends ")));
    }
}
