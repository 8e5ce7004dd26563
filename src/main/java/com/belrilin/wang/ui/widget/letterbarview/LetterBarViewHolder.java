/*
 * Finds a child of a row once and then serves it from a map kept in the row's tag.
 */
package com.belrilin.wang.ui.widget.letterbarview;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the views found in a row, in a SparseArray kept as the row's tag.
 */
public class LetterBarViewHolder {

    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View root, int id) {
        // The row's own tag must be left to this helper, since it is cast to a SparseArray here.
        SparseArray<View> views = (SparseArray<View>) root.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            root.setTag(views);
        }
        View view = views.get(id);
        // A view that is not found is stored as null, so it is searched for again on every call.
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
