/*
 * Drives DropDownMenu under Robolectric. setUp builds a two-tab menu with one popup view per tab,
 * then reaches into the menu's child views to find the tab bar and the mask, so every test depends
 * on the order in which the menu lays out its children. The tests click tabs and the mask, then
 * read isShowing and view visibility. They check that only one popup is open at a time, that a
 * label set while a tab is open stays after closing, and that unequal tab and popup lists are
 * refused.
 */
package com.chaichewang.lib.widget;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DropDownMenuTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private DropDownMenu menu;
    private View classifyView;
    private View sortView;
    private ViewGroup tabs;
    private View mask;

    @Before
    public void setUp() {
        menu = new DropDownMenu(context);
        classifyView = new View(context);
        sortView = new View(context);
        // Popups are paired with titles by position, so classifyView belongs to tab 0 and sortView
        // to tab 1; the third view is the content.
        menu.setDropDownMenu(Arrays.asList("Classify", "Sort"), Arrays.asList(classifyView, sortView), new View(context));
        // Child 0 of the menu is taken as the tab bar, and child 1 of child 2 as the mask; if the
        // menu adds its children in another order, these casts fail or pick the wrong view.
        tabs = (ViewGroup) menu.getChildAt(0);
        mask = ((FrameLayout) menu.getChildAt(2)).getChildAt(1);
    }

    /**
     * Tabs are read only at even positions of the tab bar, so tab(1) is child 2.
     */
    private View tab(int index) {
        return tabs.getChildAt(index * 2);
    }

    @Test
    public void aTabOpensItsPopupAndTheOpenTabClosesIt() {
        assertFalse(menu.isShowing());
        tab(0).performClick();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, classifyView.getVisibility());
        assertEquals(View.VISIBLE, mask.getVisibility());

        // Another tab swaps the popup.
        tab(1).performClick();
        assertEquals(View.GONE, classifyView.getVisibility());
        assertEquals(View.VISIBLE, sortView.getVisibility());

        // Clicking the tab that is already open closes the menu and hides both its popup and the
        // mask.
        tab(1).performClick();
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, sortView.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());

        // A tap on the mask closes too.
        tab(0).performClick();
        mask.performClick();
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, classifyView.getVisibility());
    }

    @Test
    public void thePickedTextGoesOnTheOpenTabBeforeTheMenuCloses() {
        tab(1).performClick();
        menu.setTabText("Rate");
        menu.closeMenu();
        // Only the start of the tab text is compared, not the whole text.
        assertTrue(((TextView) tab(1)).getText().toString().startsWith("Rate"));
        assertTrue(((TextView) tab(0)).getText().toString().startsWith("Classify"));

        // Closed, there is no open tab to name.
        menu.setTabText("Other");
        assertTrue(((TextView) tab(1)).getText().toString().startsWith("Rate"));

        menu.setTabClickable(false);
        assertFalse(tab(0).isClickable());
    }

    @Test(expected = IllegalArgumentException.class)
    public void tabsAndPopupsMustMatch() {
        // Two titles against one popup view, so the counts differ.
        menu.setDropDownMenu(Arrays.asList("Classify", "Sort"), Collections.singletonList(classifyView), new View(context));
    }
}
