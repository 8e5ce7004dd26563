/*
 * Converts dp to pixels by screen density and rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives
 * 5.
 */
package app.nav;

import android.content.Context;

public class DensityUtil {

    /** Density-independent pixels to pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
