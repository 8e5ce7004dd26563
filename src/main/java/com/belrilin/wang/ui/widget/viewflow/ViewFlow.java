/*
 * An AdapterView that builds only the current page and its two neighbours, tags each with its
 * adapter position under R.id.viewflow, and lays each one out one width away per step from the
 * current page. Dragging scrolls the view horizontally to reveal a neighbour. On release, or on
 * each tick of the timer, snap() animates the scroll to a whole page, and finishSnap() then calls
 * setSelection(), which resets the scroll to 0 and rebuilds the pages around the new current one.
 * Every setSelection() reports the page to the switch listener and the indicator, and data changes
 * keep the current position, clamped to the new count.
 */
package com.belrilin.wang.ui.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.belrilin.wang.R;

/**
 * A horizontal flow of pages from an adapter, one page on screen: a swipe or the timer of
 * startFlowing() moves to the next page. Only the pages beside the current one are built.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface OnViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Duration of the animation that settles the scroll on a page.
     */
    private static final int SNAP_MILLIS = 400;

    private Adapter adapter;
    /**
     * Adapter position of the page on screen; always within the adapter's range, or 0 when the
     * adapter is empty.
     */
    private int current;
    /** The number of pages that the indicator shows (the real images behind a looping adapter). */
    private int sideBuffer = 3;
    /**
     * Delay between timer ticks, in milliseconds.
     */
    private long timeSpan = 3000;
    private boolean flowing;
    private FlowIndicator indicator;
    private OnViewSwitchListener switchListener;

    private final Scroller scroller;
    /**
     * The step that the running snap animation applies when it ends: -1, 0 or 1.
     */
    private int pendingStep;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float downX;
    /**
     * Set once the finger has moved past the slop; it also keeps the timer from turning pages
     * under the finger.
     */
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilds the pages for the new data, keeping the current position where the count
            // allows.
            setSelection(current);
        }

        @Override
        public void onInvalidated() {
            setSelection(current);
        }
    };

    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            // The timer only moves forward; at the last page snap() turns the step into 0, so the
            // ticks leave that page in place.
            if (flowing && adapter != null && adapter.getCount() > 1 && !dragging) {
                snap(1);
            }
            if (flowing) {
                // Reschedules itself as long as flowing is set, even when it skipped this tick.
                postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // A fling counts only at four times the system's minimum fling speed.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * CircleFlowIndicator reads this when it measures, and this setter requests no new layout, so
     * set it before setFlowIndicator for the dots to be sized right away.
     */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public int getmSideBuffer() {
        return sideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator must not be null here.
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        this.switchListener = listener;
    }

    public void startFlowing() {
        // Dropping a pending tick first keeps repeated calls from running two timers.
        removeCallbacks(flowTask);
        flowing = true;
        postDelayed(flowTask, timeSpan);
    }

    public void stopFlowing() {
        flowing = false;
        removeCallbacks(flowTask);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops reporting here, so its changes no longer rebuild these pages.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at its first page.
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages carry their position in the R.id.viewflow tag; the result is null when no page
            // matches, as with an empty adapter.
            if ((Integer) child.getTag(R.id.viewflow) == current) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    /** Shows this page at once and reports the switch. */
    @Override
    public void setSelection(int position) {
        // Stops a running snap and drops its step, so computeScroll cannot apply that step on top
        // of this selection.
        scroller.forceFinished(true);
        pendingStep = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        // Clamped; for example, position 5 with 3 pages gives 2.
        current = count == 0 ? 0 : Math.max(0, Math.min(count - 1, position));
        // The current page is laid out at 0, so a zero scroll shows it exactly.
        scrollTo(0, 0);
        buildPages();
        if (count > 0) {
            notifySwitched();
        }
    }

    private void buildPages() {
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        // Only current - 1 to current + 1 exist as children; positions outside the adapter are
        // left out, so the first page has no left neighbour.
        for (int position = current - 1; position <= current + 1; position++) {
            if (position < 0 || position >= count) {
                continue;
            }
            // No convertView is passed, so each rebuild asks the adapter for new views.
            View child = adapter.getView(position, null, this);
            child.setTag(R.id.viewflow, position);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout skips a layout request for each child; a single requestLayout
            // follows the loop.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    private void notifySwitched() {
        View view = getSelectedView();
        if (switchListener != null) {
            switchListener.onSwitched(view, current);
        }
        if (indicator != null) {
            indicator.onSwitched(view, current);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is forced to the flow's exact size, whatever its own layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, width 400 and current 5 put page 4 at -400, page 5 at 0 and page 6 at
            // 400.
            int offset = ((Integer) child.getTag(R.id.viewflow) - current) * width;
            child.layout(offset, 0, offset + width, child.getMeasuredHeight());
        }
    }

    /** Moves one page forward (1) or back (-1), or settles on the current page (0). */
    private void snap(int step) {
        int count = adapter == null ? 0 : adapter.getCount();
        // A step past either end becomes 0, so the animation only settles back on the current
        // page.
        if (current + step < 0 || current + step >= count) {
            step = 0;
        }
        pendingStep = step;
        int width = getWidth();
        // Before the first layout there is nothing to animate, so the step applies at once.
        if (width == 0) {
            finishSnap();
            return;
        }
        // Scrolls from where the drag left off to step × width; for example, scroll 150, width 400
        // and step 1 move 250 px to 400, where the next page is on screen.
        scroller.startScroll(getScrollX(), 0, step * width - getScrollX(), 0, SNAP_MILLIS);
        invalidate();
    }

    private void finishSnap() {
        // The step is cleared before setSelection, so no later finishSnap can repeat it.
        int step = pendingStep;
        pendingStep = 0;
        if (step != 0) {
            setSelection(current + step);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each frame moves the scroll on until the Scroller is done, and
        // then the step is applied.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (scroller.isFinished()) {
                finishSnap();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            // Past the slop horizontally, the flow takes the gesture from its pages; until then,
            // taps reach the pages.
            dragging = true;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a snap in progress and leaves the scroll where it is.
                scroller.forceFinished(true);
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Follows the finger: moving it left by 10 px scrolls right by 10 px, towards the
                // next page.
                scrollBy((int) (lastX - ev.getX()), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // In pixels per second; negative when the finger moved left.
                float velocity = velocityTracker.getXVelocity();
                int width = Math.max(1, getWidth());
                int step = 0;
                // A fast enough fling, or a drag past a third of the width, changes the page; for
                // example, with width 300, a scroll of 120 goes forward and a scroll of 80 settles
                // back.
                if (velocity < -minFlingVelocity || getScrollX() > width / 3) {
                    step = 1;
                } else if (velocity > minFlingVelocity || getScrollX() < -width / 3) {
                    step = -1;
                }
                // The tracker is recycled after every gesture and obtained anew at the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                snap(step);
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick when the view leaves the window; flowing itself stays set.
        removeCallbacks(flowTask);
    }
}
