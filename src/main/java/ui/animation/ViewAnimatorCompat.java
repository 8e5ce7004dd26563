/*
 * Static entry point that picks its implementation once, at class load, by SDK level: 12 and above
 * use the platform ValueAnimator path, and lower levels use the view-posted frame loop. Every call
 * then delegates to that single shared instance.
 */
package ui.animation;

import android.os.Build;
import android.support.annotation.RestrictTo;
import android.view.View;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ViewAnimatorCompat {

    private static ViewAnimatorCompatImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 12) {
            impl = new CompatImplHoneycombMr1();
        } else {
            impl = new CompatImplBase();
        }
    }

    /**
     * Creates a new {@link ValueAnimatorCompat}
     * <p>
     * See {@link android.animation.ValueAnimator}
     */
    public static ValueAnimatorCompat createAnimator() {
        return impl.createAnimator();
    }

    private ViewAnimatorCompat() {
    }

    public static void setInterpolator(View v) {
        impl.setInterpolator(v);
    }

}
