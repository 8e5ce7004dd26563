/*
 * Draws one dot per page, as counted by the flow's side buffer: the current page's dot in
 * activePaint and the others in inactivePaint. ViewFlow calls setViewFlow when the indicator is
 * attached to it, and onSwitched on every page change. The position it receives is wrapped onto
 * the dots.
 */
package com.belrilin.wang.ui.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the ViewFlow (its side buffer), the current one filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int position;
    /**
     * Three density-independent pixels; each dot takes four radii of width, its diameter plus an
     * equal gap.
     */
    private final float radius;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.parseColor("#80FFFFFF"));
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        // The width depends on the flow's side buffer, so a new flow needs a new measure.
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        this.position = position;
        invalidate();
    }

    private int pageCount() {
        // No flow, or a negative side buffer, gives no dots.
        return viewFlow == null ? 0 : Math.max(0, viewFlow.getmSideBuffer());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Centres the row; for example, width 100, 3 dots and radius 6 put the centres at 26, 50
        // and 74.
        float start = (getWidth() - count * radius * 4) / 2f + radius * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // position % count wraps the flow's position; for example, position 7 with 3 dots
            // fills dot 1.
            canvas.drawCircle(start + i * radius * 4, y, radius, i == position % count ? activePaint : inactivePaint);
        }
    }
}
