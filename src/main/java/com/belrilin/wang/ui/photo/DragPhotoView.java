/*
 * A zoomable photo view that can be dragged vertically to dismiss it. dispatchTouchEvent records
 * the down point, and starts a drag only for a single finger at minimum zoom moving vertically
 * past the touch slop. While dragging it moves and shrinks the view itself instead of passing
 * events to PhotoView. On release or cancel it either reports an exit, with the start and end raw
 * points, or animates back. Taps go through PhotoView's own tap listener.
 */
package com.belrilin.wang.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A zoomable photo that can be dragged down or up to leave: while it is not zoomed in, a
 * vertical drag moves and shrinks it, and a drag past a sixth of its height reports the exit;
 * a shorter one puts it back. A tap is reported too.
 */
public class DragPhotoView extends PhotoView {

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        /**
         * Gets the raw screen coordinates of where the drag started and where it ended.
         */
        void onExit(DragPhotoView view, float fromX, float fromY, float toX, float toY);
    }

    private final int touchSlop;
    private OnTapListener tapListener;
    private OnExitListener exitListener;
    private float downX;
    private float downY;
    /**
     * Reset on every ACTION_DOWN, and once set it stays on for the rest of the gesture.
     */
    private boolean dragging;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
        // The PhotoView tap listener is installed only once this is called, and it reads the
        // current field on each tap.
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap(DragPhotoView.this);
                }
            }
        });
    }

    public void setOnExitListener(OnExitListener listener) {
        this.exitListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so that the view's own movement doesn't shift the
                // measured distance.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The 0.01 margin treats a scale just above the minimum as not zoomed in, so a
                // drag doesn't fight zoomed panning.
                if (!dragging && event.getPointerCount() == 1 && getScale() <= getMinimumScale() + 0.01f
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                }
                if (dragging) {
                    // Shrinks by the dragged fraction of the height, down to half at most. For
                    // example, with a height of 1200 a 300 px drag gives scale 0.75, and a 900 px
                    // drag is capped at 0.5. Math.max(1, ...) guards against a zero height.
                    float shrink = 1f - Math.min(0.5f, Math.abs(dy) / Math.max(1, getHeight()));
                    setTranslationX(dx);
                    setTranslationY(dy);
                    setScaleX(shrink);
                    setScaleY(shrink);
                    // The drag consumes the event, so PhotoView never sees these moves.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // For example, with a height of 1200 the threshold is 200 px, so a 300 px drag
                    // exits. With no exit listener every drag animates back.
                    if (Math.abs(event.getRawY() - downY) > getHeight() / 6f && exitListener != null) {
                        exitListener.onExit(this, downX, downY, event.getRawX(), event.getRawY());
                    } else {
                        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
                    }
                    // The release is consumed too, so PhotoView doesn't treat the drag's end as a
                    // tap.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
