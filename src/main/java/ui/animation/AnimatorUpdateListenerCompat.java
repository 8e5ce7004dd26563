package ui.animation;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AnimatorUpdateListenerCompat {

    /**
     * Called on each frame. Read the progress with getAnimatedFraction on the argument.
     */
    void onAnimationUpdate(ValueAnimatorCompat animation);

}
