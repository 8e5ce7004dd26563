/*
 * Reduces an image file for upload. It reads the size without decoding pixels, picks a
 * power-of-two sample size that brings the longer side to at most 1280, decodes at that size and
 * writes a JPEG at quality 80 into the cache directory. Any failure falls back to the original
 * path, so a non-null input always gives a path to send.
 */
package app.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Prepares a picture for upload: larger pictures are scaled down and written as JPEG into the
 * cache folder.
 */
public class TextCodec {

    /**
     * Longest side, in pixels, that the decoded copy may keep.
     */
    private static final int MAX_SIDE = 1280;

    /** The path of the file to upload: the re-encoded copy, or the given path when it can't be made. */
    public static String encode(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the bounds are filled here; a file that isn't a decodable image leaves them at
            // zero or below and is sent as it is.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: 4000x3000 gives 4000/1 = 4000 and 4000/2 = 2000, both above 1280, then
            // 4000/4 = 1000, so inSampleSize is 4 and the copy is about 1000x750. An image already
            // within 1280 keeps 1 but is still re-encoded.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            // The name mixes the source name's hashCode with the current millis, so repeated
            // uploads of one file don't overwrite each other's copy.
            File out = new File(context.getCacheDir(), "upload_" + new File(path).getName().hashCode()
                    + "_" + System.currentTimeMillis() + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
                // The bitmap is recycled once the stream is closed, whether or not compress
                // succeeded.
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }
}
