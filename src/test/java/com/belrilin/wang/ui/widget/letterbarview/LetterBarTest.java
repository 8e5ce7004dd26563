/*
 * Three tests. The first checks CityLetterAdapter over the table from AreaTestData: letter header
 * positions, disabled headers, and a search replacing the sections. The second checks that
 * LetterBarView maps finger positions to letters and reports each letter once while it stays the
 * same. The third checks that a LetterBarAdapter in a ListView with a header view hands only Area
 * rows to the item listener.
 */
package com.belrilin.wang.ui.widget.letterbarview;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.model.Area;
import com.belrilin.wang.ui.Adapter.CityLetterAdapter;
import com.belrilin.wang.ui.widget.AreaTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LetterBarTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aLetterLeadsToTheHeaderOfItsSectionInTheCityList() {
        AreaTestData.install(context);
        CityLetterAdapter adapter = new CityLetterAdapter(context);
        // Feeding the adapter its own full list builds the letter sections.
        adapter.setItems(adapter.getItems());

        // Six hot-city entries, then the cities by letter: B, N (two), W.
        int n = adapter.getPositionForLetter("N");
        assertEquals("N", adapter.getItem(n));
        // Both N cities follow their header, Nanjing first.
        assertEquals("Nanjing", ((Area) adapter.getItem(n + 1)).getName());
        assertEquals("Nantong", ((Area) adapter.getItem(n + 2)).getName());
        assertEquals("W", adapter.getItem(adapter.getPositionForLetter("W")));
        // No city starts with Q, so there is no section for it.
        assertEquals(-1, adapter.getPositionForLetter("Q"));

        // Headers are not rows that can be picked.
        assertFalse(adapter.isEnabled(n));
        assertTrue(adapter.isEnabled(n + 1));
        View row = adapter.getView(n + 1, null, null);
        assertEquals("Nanjing", ((TextView) LetterBarViewHolder.findView(row, com.belrilin.wang.R.id.tv_content)).getText().toString());

        // A search replaces the sections; going back to the full list restores them.
        adapter.setItems(adapter.searchItems("wuxi"));
        assertEquals(-1, adapter.getPositionForLetter("N"));
        adapter.setItems(adapter.getItems());
        // Returning to the full list puts the N header back at the same position.
        assertEquals(n, adapter.getPositionForLetter("N"));
    }

    @Test
    public void theBarReportsTheLetterUnderTheFingerOncePerLetter() {
        LetterBarView bar = new LetterBarView(context);
        // Laying out the bar at 20 by 270 gives the y values below their letters: 5 and 8 fall on
        // the same letter, so "#" is reported once; 15 gives A; 500 is past the bottom and gives
        // Z. The new press at -3, above the top, gives "#" again.
        bar.layout(0, 0, 20, 270);
        final List<String> letters = new ArrayList<>();
        bar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                letters.add(letter);
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 8);
        touch(bar, MotionEvent.ACTION_MOVE, 15);
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        touch(bar, MotionEvent.ACTION_UP, 500);
        touch(bar, MotionEvent.ACTION_DOWN, -3);
        assertEquals(java.util.Arrays.asList("#", "A", "Z", "#"), letters);
    }

    @Test
    public void aTapOnARowHandsOnItsItemAndTapsOnHeadersAreIgnored() {
        final List<Area> picked = new ArrayList<>();
        // bindView does nothing, because only clicks are tested; no view is ever bound.
        LetterBarAdapter<Area> adapter = new LetterBarAdapter<Area>(context, null) {
            @Override
            public void bindView(int position, View itemView, Area item) {
            }
        };
        ArrayList<Object> items = new ArrayList<>();
        items.add("N");
        items.add(new Area("320100", "Nanjing"));
        adapter.setItems(items);
        ListView list = new ListView(context);
        // The header view shifts positions by one: list position 0 is the header, 1 is the "N"
        // string, and 2 is Nanjing, the only one passed on.
        list.addHeaderView(new TextView(context));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LetterBarListeners.LetterItemSelectListener<Area>() {
            @Override
            public void onItemSelected(Area item) {
                picked.add(item);
            }
        });

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        assertEquals(1, picked.size());
        assertEquals("Nanjing", picked.get(0).getName());
    }

    /**
     * The event is sent straight to onTouchEvent at x 5, inside the bar's width, and recycled
     * afterwards.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
