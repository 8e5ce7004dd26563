/*
 * Builds the entry grids once per instance, resolving each tile's name from resources at
 * construction, and hands them out by group number. Only GROUP_HOME is filled: eight tiles in page
 * order, of which only the third carries a page URL.
 */
package app.category;

import android.content.Context;
import android.util.SparseArray;

import com.belrilin.wang.R;

/**
 * The app's fixed entry grids, built from its resources. Group 3 holds the eight tiles of the home
 * page, in the order of the page's tiles.
 */
public class CategoryStore {

    public static final int GROUP_HOME = 3;

    /**
     * Keyed by group number; a number with no entry gives null from getGroup.
     */
    private final SparseArray<Group> groups = new SparseArray<Group>();

    public CategoryStore(Context context) {
        // Names are resolved now with this context, so a later change of locale shows only in a
        // newly built store.
        groups.put(GROUP_HOME, new Group(new CategoryItem[]{
                item(context, R.string.waste_selection_0, R.drawable.ic_home_entry_0, null),
                item(context, R.string.waste_selection_1, R.drawable.ic_home_entry_1, null),
                item(context, R.string.waste_selection_2, R.drawable.ic_home_entry_2,
                        context.getString(R.string.url_home_info)),
                item(context, R.string.waste_selection_3, R.drawable.ic_home_entry_3, null),
                item(context, R.string.waste_selection_4, R.drawable.ic_home_entry_4, null),
                item(context, R.string.waste_selection_5, R.drawable.ic_home_entry_5, null),
                item(context, R.string.waste_selection_6, R.drawable.ic_home_entry_6, null),
                item(context, R.string.waste_selection_7, R.drawable.ic_home_entry_7, null)}));
    }

    private static CategoryItem item(Context context, int nameRes, int imageRes, String url) {
        return new CategoryItem(context.getString(nameRes), imageRes, url);
    }

    /** The group of that number, or null when there is none. */
    public Group getGroup(int group) {
        return groups.get(group);
    }

    public static class Group {

        private final CategoryItem[] items;

        Group(CategoryItem[] items) {
            this.items = items;
        }

        public CategoryItem[] getItems() {
            // Returns the held array itself, so a change made by one caller shows to every other
            // caller of this group.
            return items;
        }
    }
}
