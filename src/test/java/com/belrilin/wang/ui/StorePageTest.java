/*
 * Walks from the Me page into Collections and then into a collected store. There it checks the
 * store's name, its Collected state and its lot count, and the store's supplies. It touches
 * Collect to take the store out of the collection. Then it goes back three screens and reopens the
 * collection to see the store gone. All steps run on the real screens in order, each new screen
 * picked up with next().
 */
package com.belrilin.wang.ui;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.ui.user.MyCollectionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.idle;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.touch;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A store page from Me → Collections: the store with the count of its lots, its supplies, and Collect, which
 * takes it out of the collection and puts it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class StorePageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void aCollectedStoreShowsItsLotsAndCollectTogglesIt() {
        launch();
        signIn("greenscrap", "123456");
        tap(R.id.rl_collections);
        assertTrue(next() instanceof MyCollectionActivity);
        // greenscrap has collected no products: the products tab says so
        waitFor("the empty products tab", () -> texts(screen()).contains("No data"));
        // Switches the collection to its stores tab, where the collected store is listed.
        tap(R.id.tv_collect_store);
        tap("Parts Yard");
        assertTrue(next() instanceof StoreDetailActivity);
        // The page shows the store's name, the button in its Collected state and the lot count in
        // brackets, here 3.
        waitFor("the store", () -> texts(screen()).containsAll(Arrays.asList("Parts Yard", "Collected", "(3)")));

        touch("Collected"); // a finger's tap: the empty comment list leaves the store's header in view
        // The button now reads Collect, meaning the store has left the collection.
        waitFor("the store out of the collection", () -> texts(screen()).contains("Collect"));
        // Supplies opens the results screen limited to this store's lots.
        tap("Supplies");
        assertTrue(next() instanceof SearchActivity);
        waitFor("the store's lots", () -> texts(screen()).contains("Baled aluminium cans"));
        List<String> lots = texts(screen());
        // Two more of the store's lots are listed and a lot of another store is not; the list
        // itself is the failure message, so a failure shows what was on screen.
        assertTrue(lots.toString(), lots.containsAll(Arrays.asList("Lead-acid batteries", "PET bottle flakes")));
        assertFalse(lots.toString(), lots.contains("Copper wire scrap"));
        // Three backs pass the results, the store page and the collection, back to the Me page
        // whose Collections row is tapped again.
        back();
        back();
        back();
        tap(R.id.rl_collections);
        next();
        tap(R.id.tv_collect_store);
        // the collection, opened again, has no store left (the store tab loads it at once)
        idle(3000);
        // The screen's texts are the failure message here too.
        assertFalse(texts(screen()).toString(), texts(screen()).contains("Parts Yard"));
    }
}
