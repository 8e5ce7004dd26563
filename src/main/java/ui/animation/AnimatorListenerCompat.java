/*
 * Receives start, end, cancel and repeat events from a ValueAnimatorCompat, and each call is
 * passed the animator that raised it.
 */
package ui.animation;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AnimatorListenerCompat {

    void onAnimationStart(ValueAnimatorCompat animation);

    void onAnimationEnd(ValueAnimatorCompat animation);

    void onAnimationCancel(ValueAnimatorCompat animation);

    void onAnimationRepeat(ValueAnimatorCompat animation);

}
