/*
 * Makes a file named with the current millis in the portrait folder that StorageHelper gives, and
 * writes a bitmap into such a file as JPEG at quality 90.
 */
package app.nav;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.util.StorageHelper;

/**
 * The file the cropped portrait is saved to before it is uploaded.
 */
public class PortraitFileHelper {

    /** A new file in the portrait folder, null when it can't be made. */
    public static File createFile(Context context) {
        try {
            File dir = new File(StorageHelper.getDirPath(context, "portrait"));
            // Two calls in the same millisecond get the same name; the exists check below still
            // returns that file.
            File file = new File(dir, "portrait_" + System.currentTimeMillis() + ".jpg");
            // createNewFile returns false when the file is already there, so the exists check
            // keeps such a file usable instead of returning null.
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the bitmap into the file as JPEG. */
    public static void saveBitmap(Context context, Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // compress reports failure by returning false, so that is turned into an IOException;
            // the stream is closed in finally either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("portrait not written: " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
