/*
 * Click listener for the letter list that passes only real rows on to subclasses.
 */
package com.belrilin.wang.ui.widget.letterbarview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listeners of the letter list.
 */
public class LetterBarListeners {

    /** Hands on the row's item to onItemSelected; taps on letter headers are ignored. */
    public abstract static class LetterItemSelectListener<T> implements AdapterView.OnItemClickListener {

        public abstract void onItemSelected(T item);

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition takes the list's own header views into account, so position is not
            // used on the adapter directly.
            Object item = parent.getItemAtPosition(position);
            // Letter headers are String entries and null means there is no item, so both are
            // skipped.
            if (item != null && !(item instanceof String)) {
                onItemSelected((T) item);
            }
        }
    }
}
