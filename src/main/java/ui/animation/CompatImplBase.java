/*
 * Fallback animator that works without the platform animation classes: it posts a frame runnable
 * on the target view and derives progress from the view's drawing time. start records the start
 * time and schedules the first frame; each frame updates listeners, then either ends or schedules
 * the next frame. A target must be set before start, because both timing and scheduling go through
 * it.
 */
package ui.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
class CompatImplBase implements ViewAnimatorCompatImpl {

    CompatImplBase() {
    }

    @Override
    public ValueAnimatorCompat createAnimator() {
        return new ValueAnimatorImplBase();
    }

    private static class ValueAnimatorImplBase implements ValueAnimatorCompat {

        View targetView;
        List<AnimatorListenerCompat> listeners = new ArrayList<AnimatorListenerCompat>();
        List<AnimatorUpdateListenerCompat> updateListeners = new ArrayList<AnimatorUpdateListenerCompat>();
        private long startTime;
        private long duration = 200;
        private float fraction = 0;
        private boolean started = false;
        private boolean cancelled = false;

        private Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: with a duration of 200 and 50 ms elapsed, f is 0.25; at 200 ms or more
                // it is clamped to 1.
                float f = 1.0F * (getDrawingTime() - startTime) / duration;
                // A view with no parent jumps straight to 1, so the loop ends instead of posting
                // again to a detached view.
                if (f > 1 || targetView.getParent() == null) {
                    f = 1;
                }
                fraction = f;
                notifyUpdateListeners();
                if (fraction >= 1) {
                    notifyEnd();
                } else {
                    // 1000L / 60 is 16 in integer division, about sixty frames a second.
                    targetView.postDelayed(frameRunnable, 1000L / 60);
                }
            }
        };


        public ValueAnimatorImplBase() {

        }

        private void notifyUpdateListeners() {
            // This loop and the three notify loops below walk backwards, so the last listener
            // added hears each event first.
            for (int i = updateListeners.size() - 1; i >= 0; i--) {
                updateListeners.get(i).onAnimationUpdate(this);
            }
        }

        @Override
        public void setTarget(View view) {
            this.targetView = view;
        }

        @Override
        public void addListener(AnimatorListenerCompat animatorListener) {
            listeners.add(animatorListener);
        }

        @Override
        public void setDuration(long duration) {
            // Ignored once started, since the running frames divide by this value.
            if (!started) {
                this.duration = duration;
            }
        }

        @Override
        public void start() {
            // started is never reset, so a second start does nothing and each instance runs at
            // most once.
            if (!started) {
                started = true;
                notifyStart();
                fraction = 0;
                this.startTime = getDrawingTime();
                targetView.postDelayed(frameRunnable, 1000L / 60);
            }
        }

        private long getDrawingTime() {
            return targetView.getDrawingTime();
        }

        private void notifyStart() {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onAnimationStart(this);
            }
        }

        private void notifyEnd() {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onAnimationEnd(this);
            }
        }

        private void notifyCancel() {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onAnimationCancel(this);
            }
        }

        @Override
        public void cancel() {
            // Only the first cancel acts. onAnimationEnd fires even if start was never called,
            // while onAnimationCancel fires only after a start.
            if (!cancelled) {
                cancelled = true;
                if (started) {
                    targetView.removeCallbacks(frameRunnable);
                    notifyCancel();
                }
                notifyEnd();
            }
        }

        @Override
        public void addUpdateListener(AnimatorUpdateListenerCompat animatorUpdateListener) {
            updateListeners.add(animatorUpdateListener);
        }

        @Override
        public float getAnimatedFraction() {
            return fraction;
        }
    }

    @Override
    public void setInterpolator(View v) {

    }
}
