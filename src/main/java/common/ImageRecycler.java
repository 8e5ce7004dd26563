/*
 * Takes the drawable off an ImageView and recycles the bitmap behind it, so the bitmap's memory is
 * freed. A drawable that is not a BitmapDrawable is only taken off the view.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Frees the bitmap a screen no longer shows.
 */
public class ImageRecycler {

    /** Takes the picture off the view, then recycles its bitmap. */
    public static void recycle(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // Cleared before recycling, so the view never draws a recycled bitmap.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A null bitmap, or one already recycled, is left alone.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
