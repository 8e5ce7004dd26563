package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.belrilin.wang.model.WasteDetails;

import com.belrilin.wang.StartTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.geo.CacheProvider;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 and J6: the mall tab lists the lots for sale and the bidding tab the open bidding lots, as the main screen
 * opens them; a saved delivery-way filter narrows the mall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class LotTabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The main screen on one tab, idled until its lists hold the wanted lot (or 10 s pass); the lots' titles. */
    private static List<String> tab(int index, int deliveryWay, String wanted) throws Exception {
        CacheProvider.getCache(RuntimeEnvironment.getApplication()).setCustomInt("MALL_DELIVERY_WAY", deliveryWay);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_TYPE", index);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(wanted); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(main.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof WasteDetails) {
                    texts.add(((WasteDetails) adapter.getItem(i)).getTitle());
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theMallListsTheLotsForSaleNewestFirst() throws Exception {
        List<String> texts = tab(MainTabController.TAB_STORE, -1, "PET bottle flakes");
        // bidding lots are not in the mall
        assertEquals("[Lead-acid batteries, Waste paper (OCC), PET bottle flakes]", texts.toString());
    }

    @Test
    public void aSavedDeliveryWayNarrowsTheMall() throws Exception {
        List<String> texts = tab(MainTabController.TAB_STORE, 1, "Lead-acid batteries");
        assertEquals("[Lead-acid batteries]", texts.toString());
    }

    @Test
    public void theBiddingTabListsTheOpenLotsEndingFirst() throws Exception {
        List<String> texts = tab(MainTabController.TAB_BID, -1, "Baled aluminium cans");
        // the lot whose bidding ended is not listed
        assertEquals("[Copper wire scrap, Baled aluminium cans]", texts.toString());
    }
}
