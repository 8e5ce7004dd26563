/*
 * Each test drives the app from the launcher through the Me tab with AppDriver, as a signed-in
 * account, and checks what the screens show once their requests have answered. Every test opens
 * with launch() and signIn(), so the main screen sits at the bottom of the screen stack and back()
 * comes back to it. Results that arrive later are awaited with waitFor, which polls while the main
 * looper's clock moves, instead of being read straight away. Only the collections test needs
 * native graphics, to read the colour drawn in a row's select mark.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.order.OrderDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.api.CollectionApi;
import app.api.NewsApi;
import app.geo.CacheProvider;
import app.session.UserSession;
import in.srain.cube.views.ptr.PtrFrameLayout;
import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.draw;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.idle;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.rotate;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Me tab's jobs: news subscriptions, batch delete of collections, messages and their badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class MeTabTest {

    // Runs once before any test of the class, so every test's requests reach whatever
    // StandIn.start sets up in this JVM.
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The session outlives a test in this JVM: each test signs in from signed out. */
    @Before
    public void signOut() {
        // signIn() taps the portrait and takes the next screen as the sign-in form, so each test
        // has to begin signed out.
        UserSession.logout(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()));
    }

    // Used inside waitFor conditions: a view missing from the top screen throws a
    // NullPointerException there, and a view that is not a TextView throws a ClassCastException,
    // so the test fails at once instead of waiting.
    private static String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    @Test
    public void theSubscriptionsShowTheirNamesAndAChangeIsKept() {
        launch();
        signIn("greenscrap", "123456");
        // next() waits for the screen that the tap started and pushes it on the stack, so the
        // instanceof check fails at once if the row opens some other screen.
        tap(R.id.rl_subscribe);
        assertTrue(next() instanceof NewsSubscribeActivity);
        // the seed subscribes greenscrap to live news and headlines
        waitFor("the subscriptions", () -> text(R.id.tv_head).equals("-取消"));
        // texts() walks only shown views, so all six row names must be on screen; containsAll
        // ignores their order.
        assertTrue(texts(screen()).containsAll(java.util.Arrays.asList("Live", "Stock", "Futures", "Headlines", "Policy", "Analysis")));
        assertTrue(text(R.id.tv_stock).equals("+订阅"));

        tap(R.id.tv_stock);
        // The subscribe request answers later, so the row's text is awaited instead of being read
        // right after the tap.
        waitFor("the subscription", () -> text(R.id.tv_stock).equals("-取消"));
        // back() destroys this screen and the reopen builds a new one, so the checks below see the
        // stored state and not the old screen's fields.
        back();
        tap(R.id.rl_subscribe);
        next();
        // The head row is awaited first so that the new screen has filled its rows before the
        // stock row is read.
        waitFor("the subscriptions again", () -> text(R.id.tv_head).equals("-取消"));
        assertTrue(text(R.id.tv_stock).equals("-取消"));
        assertTrue(top().findViewById(R.id.tv_stock).isSelected());
    }

    /** The colour drawn in the middle of the select mark of the news row with this title. */
    private static int mark(String title) {
        // The select mark is looked up only under the title's direct parent, so the title must sit
        // straight under its row's view; get(0) throws if the title is not shown. The mark is
        // drawn on its own into a bitmap of its own size, which needs the NATIVE graphics mode on
        // the calling test.
        Bitmap drawn = draw(((View) find(screen(), title).get(0).getParent()).findViewById(R.id.cb_select));
        // For a 40 by 40 mark this reads the pixel at x 20, y 20.
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCollectedProductOrNewsIsRemovedByBatchDelete() {
        launch();
        signIn("greenscrap", "123456");
        // The collections are seeded through the API with the signed-in session before the list
        // opens; asserting isSuccess stops the test here if a seeding request fails, not later at
        // the list.
        assertTrue(NewsApi.setCollected(RuntimeEnvironment.getApplication(), 9001, 1).isSuccess()); // the seed's is 9004
        assertTrue(CollectionApi.collectProduct(RuntimeEnvironment.getApplication(), 504, 3, 1).isSuccess());
        assertTrue(CollectionApi.collectProduct(RuntimeEnvironment.getApplication(), 505, 3, 1).isSuccess());
        assertTrue(CollectionApi.collectProduct(RuntimeEnvironment.getApplication(), 506, 3, 1).isSuccess());
        tap(R.id.rl_collections);
        assertTrue(next() instanceof MyCollectionActivity);
        waitFor("the collected products", () -> texts(screen()).contains("Waste paper (OCC)"));
        assertFalse(top().findViewById(R.id.tv_cancel_collect).isShown());

        tap(R.id.tv_right); // edit
        tap("Waste paper (OCC)");
        tap("Lead-acid batteries");
        tap(R.id.tv_cancel_collect);
        // tap(String) searches the dialog shown last before the screen itself, so OK is the
        // confirm dialog's button.
        tap("OK");
        waitFor("the removal", () -> "Removed from your collection".equals(ShadowToast.getTextOfLatestToast()));

        // the list shows at once what is left, without being opened again
        idle(1000);
        // Read after a second of idling, so that the list has redrawn from the delete's answer.
        List<String> left = texts(screen());
        assertTrue(left.toString(), left.contains("PET bottle flakes"));
        assertFalse(left.toString(), left.contains("Waste paper (OCC)") || left.contains("Lead-acid batteries"));

        // the last one deleted too: its row goes, the empty list says so
        tap(R.id.tv_right);
        tap("PET bottle flakes");
        tap(R.id.tv_cancel_collect);
        tap("OK");
        waitFor("the empty list", () -> texts(screen()).contains("No data"));
        assertFalse(texts(screen()).contains("PET bottle flakes"));

        // the news: a row's mark looks selected only once tapped, and what is left after the delete looks unselected
        tap(R.id.tv_collect_news);
        waitFor("the collected news", () -> texts(screen()).contains("Copper scrap up 1% this morning"));
        tap(R.id.tv_right);
        // 0xFFE0E0E0 is the colour expected of an unselected mark and 0xFF43A047 that of a
        // selected one.
        assertEquals(0xFFE0E0E0, mark("Copper scrap up 1% this morning"));
        assertEquals(0xFFE0E0E0, mark("Waste paper prices at a three-month high"));
        tap("Copper scrap up 1% this morning");
        assertEquals(0xFF43A047, mark("Copper scrap up 1% this morning"));
        tap("Cancel collect");
        tap("OK");
        waitFor("the removal", () -> !texts(screen()).contains("Copper scrap up 1% this morning"));
        assertEquals(0xFFE0E0E0, mark("Waste paper prices at a three-month high"));
    }

    @Test
    public void aLongPressRemovesTheEntryPressed() {
        launch();
        signIn("greenscrap", "123456");
        // Collected in this order and listed latest first, so lot 504 comes third.
        for (int lot : new int[]{504, 505, 506}) {
            assertTrue(CollectionApi.collectProduct(RuntimeEnvironment.getApplication(), lot, 3, 1).isSuccess());
        }
        tap(R.id.rl_collections);
        assertTrue(next() instanceof MyCollectionActivity);
        // the latest collected first: Waste paper (OCC) is the third entry, the first of the second row
        waitFor("the collected products", () -> texts(screen()).contains("Waste paper (OCC)"));
        View entry = find(screen(), "Waste paper (OCC)").get(0);
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        float x = at[0] + entry.getWidth() / 2f, y = at[1] + entry.getHeight() / 2f;
        // Only the DOWN is sent here, so the press stays held while the clock moves; touch() would
        // send its UP 50 ms after its DOWN.
        top().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        // idle(1000) moves the looper's clock by 1000 ms, past the platform's long-press timeout,
        // so the long press fires before the UP arrives.
        idle(1000); // held there
        top().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        tap("OK");
        waitFor("the removal", () -> "Removed from your collection".equals(ShadowToast.getTextOfLatestToast()));
        // The toast comes with the answer; the extra second lets the list redraw before it is
        // read.
        idle(1000);
        List<String> left = texts(screen());
        assertFalse(left.toString(), left.contains("Waste paper (OCC)"));
        assertTrue(left.toString(), left.containsAll(Arrays.asList("Lead-acid batteries", "PET bottle flakes")));
    }

    @Test
    public void aMessageOpensItsLotOrItsOrder() throws InterruptedException {
        launch();
        signIn("greenscrap", "123456");
        tap(R.id.iv_message);
        assertTrue(next() instanceof MessageActivity);

        tap("Copper wire scrap takes bids now.");
        Activity lot = next();
        assertTrue(lot instanceof WasteProductDetailsActivity);
        waitFor("the lot", () -> texts(screen()).contains("Copper wire scrap"));
        assertNull("a share button that nothing reads", lot.findViewById(R.id.ib_share));
        back();
        // Thread.sleep passes real time: idle(3000) would move the looper's clock by 3 s but sleep
        // for only 60 times 20 ms, which is 1.2 s.
        Thread.sleep(3000); // the list takes no second tap within 3 s
        tap("The buyer paid order WO7000.");
        assertTrue(next() instanceof OrderDetailActivity);
        waitFor("the order", () -> texts(screen()).containsAll(Arrays.asList("Order no. WO7000", "Stainless steel offcuts")));
        back();
        Thread.sleep(3000);
        tap("Order WO7000 is paid: ship it.");
        assertTrue(next() instanceof MessageOrderHandleActivity);
        waitFor("the order to handle", () -> texts(screen()).containsAll(Arrays.asList("Order no. WO7000", "To ship")));
        // rotate() rebuilds the screen from its saved state; the order is awaited again because
        // the new instance shows it afresh.
        rotate();
        waitFor("the order after a rotation", () -> texts(screen()).containsAll(Arrays.asList("Order no. WO7000", "To ship")));
    }

    @Test
    public void theMessageBadgeShowsWhileMessagesAreUnread() {
        launch();
        signIn("partsyard", "123456");
        waitFor("the badge", () -> top().findViewById(R.id.iv_messagecount).isShown());

        tap(R.id.iv_message);
        next();
        waitFor("the message", () -> texts(screen()).contains("Your lot got a new bid"));
        back();
        // the pull, at once and with no scroll: the header's scroll posts itself until its time is up, and the
        // looper's clock stands still while it runs the posts that are due
        ((PtrFrameLayout) top().findViewById(R.id.pc_refresh)).autoRefresh(true, 0);
        // The badge is awaited to disappear only after the pull has refreshed the main screen;
        // back() alone is not relied on to hide it.
        waitFor("the badge gone", () -> !top().findViewById(R.id.iv_messagecount).isShown());
    }
}
