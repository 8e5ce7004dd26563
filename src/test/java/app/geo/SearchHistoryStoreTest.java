/*
 * Robolectric test of SearchHistoryStore. Several named search-history lists saved through one
 * store stay apart, and a new store on the same activity reads them back. A later save replaces a
 * whole list.
 */
package app.geo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void listsOfOneFileStaySeparateAndShrink() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SearchHistoryStore store = new SearchHistoryStore(activity);
        store.saveGoodsList(Arrays.asList("copper", "steel", "tyres"));
        store.saveDingList(Collections.singletonList("engine"));
        store.saveAgainstList(Arrays.asList("battery", "cable"));

        // A fresh instance reads what the first one wrote, so the lists are kept outside the
        // object.
        SearchHistoryStore reopened = new SearchHistoryStore(activity);
        assertEquals(Arrays.asList("copper", "steel", "tyres"), reopened.loadGoodsList());
        assertEquals(Collections.singletonList("engine"), reopened.loadDingList());
        assertEquals(Arrays.asList("battery", "cable"), reopened.loadAgainstList());

        reopened.saveGoodsList(Collections.singletonList("aluminium"));
        // Read through the first store, the goods list now holds only the item saved through the
        // second store.
        assertEquals(Collections.singletonList("aluminium"), store.loadGoodsList());
        // The shop list was never saved, so it loads empty.
        assertEquals(0, store.loadShopList().size());
    }
}
