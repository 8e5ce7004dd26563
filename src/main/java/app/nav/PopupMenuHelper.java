/*
 * Wraps one SortPopup, made on the first show, and passes each pick to whichever listener the
 * latest show was given.
 */
package app.nav;

import android.app.Activity;
import android.view.View;

/**
 * A list of choices under an anchor view, shown through SortPopup; showing it again while it is
 * open closes it.
 */
public class PopupMenuHelper {

    public interface OnSortSelectedListener {
        void onSortSelected(int position);
    }

    private final Activity activity;
    private SortPopup popup;
    private OnSortSelectedListener current;

    public PopupMenuHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor, String[] items, OnSortSelectedListener listener) {
        if (popup == null) {
            // The popup is built once, with a listener that reads current at pick time, so a later
            // show can change the receiver without rebuilding it; the tag is dropped and only the
            // position is passed on.
            popup = new SortPopup(activity, new SortPopup.OnSortItemListener() {
                @Override
                public void onItemSelected(int position, String tag) {
                    if (current != null) {
                        current.onSortSelected(position);
                    }
                }
            });
        }
        current = listener;
        popup.show(anchor, items, -1);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        // Before the first show there is no popup, so dismiss does nothing.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
