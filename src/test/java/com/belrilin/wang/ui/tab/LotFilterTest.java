/*
 * Drives the filter screen from two tabs and checks that each tab then lists only matching lots.
 * filter carries out the whole sequence on the screen that the entry opens. Each pick of category
 * or subcategory enters its own chooser with next() and leaves with back(). The area is set by
 * turning the NumberPickers found under the screen, and the choice rows are tapped before Done and
 * a final back() to the tab. Each test first waits for a lot outside the filter to show, then for
 * it to vanish, which marks the filtered answer as arrived.
 */
package com.belrilin.wang.ui.tab;

import android.widget.NumberPicker;

import com.belrilin.wang.StartTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.tab;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.turn;
import static com.belrilin.wang.AppDriver.waitFor;
import static com.belrilin.wang.AppDriver.wheels;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The filter screen of the Mall tab (Classify) and of the Bidding tab (Filter): a category (in the Mall, down to its
 * subcategory), an area and a delivery way picked, Done brings the tab back with only the lots that match them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class LotFilterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of this class.
        StandIn.start();
    }

    /**
     * On the filter screen that the entry opens: the category (and its subcategory, if one is given), the province
     * and city, the choices (delivery way, auction rule), Done.
     */
    private static void filter(String entry, String category, String subcategory, String province, String city, String... choices) {
        tap(entry);
        // next() moves the driver onto the filter screen that the entry started.
        next();
        tap("Category");
        next();
        tap(category);
        back();
        // A null subcategory skips that chooser altogether, as the Bidding tab's filter does.
        if (subcategory != null) {
            tap("Subcategory");
            next();
            tap(subcategory);
            back();
        }
        // rl_city opens the area wheels; every NumberPicker under the screen is collected, and the
        // first is turned to the province before the second is turned to the city.
        tap(com.belrilin.wang.R.id.rl_city);
        List<NumberPicker> found = new ArrayList<>();
        wheels(screen(), found);
        turn(found.get(0), province);
        turn(found.get(1), city);
        tap("OK");
        for (String choice : choices) {
            // the radio rows side by side, their texts drawn
            assertTrue(find(screen(), choice).get(0).getWidth() > 0);
            tap(choice);
        }
        // Done confirms the filter, and back() returns the driver to the tab's screen.
        tap("Done");
        back();
    }

    @Test
    public void theMallShowsOnlyTheLotsOfTheFilter() {
        launch();
        tab(MainTabController.TAB_STORE);
        waitFor("the mall's lots", () -> texts(screen()).contains("PET bottle flakes"));
        filter("Classify", "Batteries", "Lead-acid", "Hubei", "Wuhan", "Warehouse delivery");
        // PET bottle flakes, shown before filtering, must vanish; then the lead-acid lot must be
        // listed and the OCC paper must not.
        waitFor("the filtered lots", () -> !texts(screen()).contains("PET bottle flakes"));
        List<String> texts = texts(screen());
        assertTrue(texts.toString(), texts.contains("Lead-acid batteries"));
        assertFalse(texts.toString(), texts.contains("Waste paper (OCC)"));
    }

    @Test
    public void theBiddingTabShowsOnlyTheLotsOfTheFilter() {
        launch();
        tab(MainTabController.TAB_BID);
        waitFor("the bidding lots", () -> texts(screen()).contains("Copper wire scrap"));
        // The Bidding tab takes no subcategory and two choices, the delivery way and the auction
        // rule.
        filter("Filter", "Metals", null, "Guangdong", "Shenzhen", "Warehouse delivery", "Highest price wins");
        waitFor("the filtered lots", () -> !texts(screen()).contains("Copper wire scrap"));
        assertTrue(texts(screen()).toString(), texts(screen()).contains("Baled aluminium cans"));
        tap("Baled aluminium cans");
        next();
        // Opening the lot that is left confirms that its rule is the one picked.
        waitFor("the lot's rule", () -> texts(screen()).contains("Rule: Highest price wins"));
    }
}
