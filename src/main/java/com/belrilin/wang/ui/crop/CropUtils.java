/*
 * Holds static helpers for decoding an image before cropping. One finds a power-of-two sample size
 * from the image's bounds and the screen size, and the other closes a stream and swallows any
 * error.
 */
package com.belrilin.wang.ui.crop;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for decoding an image to crop.
 */
public class CropUtils {

    private CropUtils() {
    }

    /**
     * The power of two by which the image is scaled down so that its longer side fits the
     * screen's longer side; 1 when it fits or its size can't be read.
     */
    public static int calculateSampleSize(Context context, Uri uri) throws IOException {
        // Declared outside the try so the finally block can close it even when opening fails.
        InputStream input = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are loaded into memory.
        options.inJustDecodeBounds = true;
        try {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            closeQuietly(input);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // When the size can't be read, the out sizes stay non-positive, the loop never runs, and
        // the result is 1.
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // For example, a 4000x3000 image on a 1080x1920 screen takes sample size 2 (4000/2 = 2000
        // > 1920) and then 4 (1000 fits). A zero-sized screen leaves the result at 1.
        while (maxSide > 0 && side / sampleSize > maxSide) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }

    /**
     * Does nothing for null; a failed close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
