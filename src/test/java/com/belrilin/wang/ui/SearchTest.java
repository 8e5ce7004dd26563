/*
 * Drives the app through its real screens to check search as a new user meets it. The first test
 * searches for a word with no match and sees it in the preview's history. It then hides and
 * restores that history by typing, and clears it through the confirmation dialog. The second opens
 * the company list by hand and checks that its search lists stores and opens one. Each screen
 * opened is picked up with next() right after the action that starts it, and back() returns to the
 * screen before, so the order of calls follows the navigation exactly.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.ui.home.waste.WasteCompanyActivity;
import com.belrilin.wang.ui.tab.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.type;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searches as a new user makes them: an empty result, the history and its clearing, the store search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class SearchTest {

    // Runs once before the class's tests, which all rely on what StandIn.start() sets up.
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** Types the words into the preview's field and searches with the keyboard's action; the results screen. */
    private static Activity search(String words) {
        // Works on whatever screen is on top, so the caller must already have the search preview
        // showing.
        EditText field = top().findViewById(R.id.et_content);
        field.setText(words);
        // Sending IME_ACTION_SEARCH stands in for the keyboard's search key, which the preview
        // answers by starting the results screen that next() returns.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next();
    }

    @Test
    public void clearingTheHistoryEmptiesIt() {
        launch();
        tap(R.id.tv_search);
        assertTrue(next() instanceof SearchPreviewActivity);
        assertTrue(search("titanium") instanceof SearchActivity);
        // No listing matches the word, so the results end on the No data placeholder; waitFor
        // polls because the results arrive after the screen opens.
        waitFor("the empty result", () -> texts(screen()).contains("No data"));
        back();
        // Back on the preview, the word just searched is listed in its history.
        waitFor("the history", () -> texts(screen()).contains("titanium"));
        type(R.id.et_content, "tit"); // typing hides the history
        assertFalse(top().findViewById(R.id.lv_record).isShown());
        // Emptying the field brings the history list back, so its clear button can be tapped.
        type(R.id.et_content, "");

        tap(R.id.iv_clear_record);
        assertEquals("是否清空搜索记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tap("OK");

        // Once cleared, the history list has no adapter at all rather than an empty one, so null
        // is what is checked.
        assertNull(((ListView) top().findViewById(R.id.lv_record)).getAdapter());
        back();
        // Reopening the preview builds it afresh, so the missing word shows the clearing outlasted
        // the screen it was made on.
        tap(R.id.tv_search);
        next();
        assertFalse(texts(screen()).contains("titanium"));
    }

    @Test
    public void theStoreSearchListsTheStoresAndOpensOne() {
        MainActivity main = launch();
        // nothing in the app opens the company list; its search is the store search (SEARCH_TYPE 2)
        main.startActivity(new Intent(main, WasteCompanyActivity.class));
        // Picks up the company list started by hand; its search button then opens the same preview
        // the home page uses.
        next();
        tap(R.id.ib_search);
        assertTrue(next() instanceof SearchPreviewActivity);

        assertTrue(search("scrap") instanceof SearchActivity);
        waitFor("the store found", () -> texts(screen()).contains("Green Scrap Yard"));
        // The query matches one store's name and not the other's, so only the first is listed.
        assertFalse(texts(screen()).contains("Parts Yard"));

        tap("Green Scrap Yard");
        // Tapping the listed store starts its detail page, which is checked by type and then by
        // the name it loads.
        Activity store = next();
        assertTrue(store instanceof StoreDetailActivity);
        waitFor("the store's page", () -> texts(screen()).contains("Green Scrap Yard"));
    }
}
