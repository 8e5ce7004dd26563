/*
 * Platform-backed implementation for API 12 and up. createAnimator wraps a ValueAnimator running
 * from 0 to 1, and the wrapper forwards each ValueAnimatorCompat call to it. ListenerAdapter turns
 * platform callbacks into compat callbacks and passes the wrapper rather than the platform
 * animator, so listeners see the object they registered on.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class CompatImplHoneycombMr1 implements ViewAnimatorCompatImpl {

    /**
     * Created on the first setInterpolator call and reused for all later views.
     */
    private TimeInterpolator interpolator;


    @Override
    public ValueAnimatorCompat createAnimator() {
        return new AnimatorCompatWrapper(ValueAnimator.ofFloat(0f, 1f));
    }

    @Override
    public void setInterpolator(View v) {
        if (interpolator == null) {
            // Borrows a new ValueAnimator's default interpolator, which is the same easing that
            // animators from createAnimator run with.
            interpolator = new ValueAnimator().getInterpolator();
        }
        // This sets the easing of the view's ViewPropertyAnimator, not of animators made by
        // createAnimator.
        v.animate().setInterpolator(interpolator);
    }

    static class AnimatorCompatWrapper implements ValueAnimatorCompat {

        final Animator animator;

        public AnimatorCompatWrapper(Animator animator) {
            this.animator = animator;
        }

        @Override
        public void setTarget(View view) {
            animator.setTarget(view);
        }

        @Override
        public void addListener(AnimatorListenerCompat animatorListener) {
            // Each call wraps the listener anew, so adding one listener twice delivers every event
            // twice.
            animator.addListener(new ListenerAdapter(animatorListener, this));
        }

        @Override
        public void setDuration(long duration) {
            animator.setDuration(duration);
        }

        @Override
        public void start() {
            animator.start();
        }

        @Override
        public void cancel() {
            animator.cancel();
        }

        @Override
        public void addUpdateListener(final AnimatorUpdateListenerCompat animatorUpdateListener) {

            // True for every wrapper built by createAnimator; for any other Animator, the listener
            // is never registered.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animatorUpdateListener.onAnimationUpdate(AnimatorCompatWrapper.this);
                    }
                });
            }
        }

        @Override
        public float getAnimatedFraction() {
            // The cast holds for wrappers from createAnimator, which always pass a ValueAnimator.
            return ((ValueAnimator) animator).getAnimatedFraction();
        }
    }

    /**
     * Forwards each platform callback, handing listeners the compat wrapper instead of the
     * platform Animator.
     */
    static class ListenerAdapter implements Animator.AnimatorListener {
        final AnimatorListenerCompat listener;
        final ValueAnimatorCompat animatorWrapper;

        public ListenerAdapter(AnimatorListenerCompat listener, ValueAnimatorCompat animatorWrapper) {
            this.listener = listener;
            this.animatorWrapper = animatorWrapper;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            listener.onAnimationStart(animatorWrapper);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            listener.onAnimationEnd(animatorWrapper);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            listener.onAnimationCancel(animatorWrapper);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            listener.onAnimationRepeat(animatorWrapper);
        }
    }
}
