/*
 * Sets one compound drawable of a TextView and keeps the other three sides as they were.
 */
package app.nav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableHelper {

    /** Puts the drawable beside the text on the side named "LEFT", "TOP", "RIGHT" or "BOTTOM". */
    public static void setTextDrawable(Context context, TextView view, int resId, String side) {
        Drawable d = context.getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's bounds as they are, so the intrinsic size is
        // set first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Indexed left, top, right, bottom; a side name outside the four changes nothing.
        Drawable[] current = view.getCompoundDrawables();
        if ("LEFT".equals(side)) {
            view.setCompoundDrawables(d, current[1], current[2], current[3]);
        } else if ("TOP".equals(side)) {
            view.setCompoundDrawables(current[0], d, current[2], current[3]);
        } else if ("RIGHT".equals(side)) {
            view.setCompoundDrawables(current[0], current[1], d, current[3]);
        } else if ("BOTTOM".equals(side)) {
            view.setCompoundDrawables(current[0], current[1], current[2], d);
        }
    }
}
