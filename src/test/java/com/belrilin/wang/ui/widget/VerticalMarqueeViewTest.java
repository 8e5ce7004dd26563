/*
 * Builds VerticalMarqueeView directly and reads its package-visible fields outgoing, text and
 * progress. The test checks that startScroll followed by setText keeps the old line as outgoing
 * while progress runs below 1. After 600 ms of main looper time, progress reaches 1 and outgoing
 * is cleared. A turn restarted part way through takes the line shown at that moment as its
 * outgoing one.
 */
package com.belrilin.wang.ui.widget;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerticalMarqueeViewTest {

    @Test
    public void aTurnSendsTheShownLineOutAndBringsTheNextOneIn() {
        VerticalMarqueeView view = new VerticalMarqueeView(RuntimeEnvironment.getApplication());
        view.setText("Copper 52000");

        // SupplyInfoMarquee's tick: startScroll, then the next line.
        view.startScroll();
        view.setText("Aluminium 18000");
        assertEquals("Copper 52000", view.outgoing);
        assertEquals("Aluminium 18000", view.text);
        assertTrue(view.progress < 1f);

        // 600 ms of looper time is enough to run a whole turn to its end.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1f, view.progress, 0f);
        assertNull(view.outgoing);
        assertEquals("Aluminium 18000", view.text);

        // A turn started while one runs starts again from the line shown now.
        view.startScroll();
        // 100 ms leaves the turn part way through when it is restarted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        view.startScroll();
        view.setText("Lead 15000");
        assertEquals("Aluminium 18000", view.outgoing);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNull(view.outgoing);
        assertEquals("Lead 15000", view.text);
    }
}
