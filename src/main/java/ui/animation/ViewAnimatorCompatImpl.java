/*
 * Package-private contract for the platform-dependent parts of view animation: creating the
 * animator and setting a view's interpolator.
 */
package ui.animation;

import android.view.View;

/**
 * The version-specific part of {@link ViewAnimatorCompat}.
 */
interface ViewAnimatorCompatImpl {

    ValueAnimatorCompat createAnimator();

    void setInterpolator(View v);

}
