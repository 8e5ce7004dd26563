/*
 * Rotates a bitmap into a new one and frees the original.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /** The bitmap turned clockwise by the degrees; the same bitmap when there is no turn. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Whole turns, such as 0, 360 or -720, keep the bitmap as it is.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same object, and only a new copy lets the original be
        // recycled; after that the caller must use only the returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
