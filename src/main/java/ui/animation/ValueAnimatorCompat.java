package ui.animation;

import android.support.annotation.RestrictTo;
import android.view.View;

/**
 * Common contract for both implementations. The fraction runs from 0 to 1. In the frame-loop
 * version, setDuration after start is ignored, and cancel also reports end.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ValueAnimatorCompat {

    /**
     * See {@link android.animation.ValueAnimator#setTarget(Object)}.
     *
     * @see android.animation.ValueAnimator#setTarget(Object)
     */
    void setTarget(View view);

    /**
     * See {@link android.animation.ValueAnimator#addListener(android.animation.Animator.AnimatorListener)}.
     *
     * @see android.animation.ValueAnimator#addListener(android.animation.Animator.AnimatorListener)
     */
    void addListener(AnimatorListenerCompat animatorListener);

    /**
     * See {@link android.animation.ValueAnimator#setDuration(long)}.
     *
     * @see android.animation.ValueAnimator#setDuration(long)
     */
    void setDuration(long duration);

    /**
     * See {@link android.animation.ValueAnimator#start()}.
     *
     * @see android.animation.ValueAnimator#start()
     */
    void start();

    /**
     * See {@link android.animation.ValueAnimator#cancel()}.
     *
     * @see android.animation.ValueAnimator#cancel()
     */
    void cancel();

    /**
     * See {@link android.animation.ValueAnimator#addUpdateListener(android.animation.ValueAnimator.AnimatorUpdateListener)}.
     *
     * @see android.animation.ValueAnimator#addUpdateListener(android.animation.ValueAnimator.AnimatorUpdateListener)
     */
    void addUpdateListener(AnimatorUpdateListenerCompat animatorUpdateListener);

    /**
     * See {@link android.animation.ValueAnimator#getAnimatedFraction()}.
     *
     * @see android.animation.ValueAnimator#getAnimatedFraction()
     */
    float getAnimatedFraction();

}
