/*
 * Draws one line of text, centred vertically and clipped to the view. startScroll() copies the
 * shown text into outgoing and runs progress from 0 to 1 over TURN_MILLIS. While the turn runs,
 * onDraw moves outgoing up by progress times the height and draws text one height lower by the
 * same shift, so the new line slides in beneath it. The outgoing line is taken from text at the
 * call, so startScroll() must come before setText() with the next line; the other order turns the
 * same line out and back in.
 */
package com.belrilin.wang.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that turns vertically: startScroll() sends the shown line up and out, and the
 * text set next comes in from below.
 */
public class VerticalMarqueeView extends View {

    private static final long TURN_MILLIS = 500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, since setText turns null into an empty string.
     */
    String text = "";
    /**
     * The line leaving during a turn; cleared when the turn completes.
     */
    String outgoing;
    /**
     * Share of the turn done, from 0 to 1; 1 means no turn is running.
     */
    float progress = 1f;
    private ValueAnimator animator;

    public VerticalMarqueeView(Context context) {
        this(context, null);
    }

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Starts the turn: the line shown now moves out upwards. */
    public void startScroll() {
        // A turn still running is dropped, and the new one starts from the text shown now.
        if (animator != null) {
            animator.cancel();
        }
        outgoing = text;
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TURN_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // At the end the outgoing line is dropped, so onDraw goes back to drawing text
                // alone.
                if (progress >= 1f) {
                    outgoing = null;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height of one line of text plus padding; the width comes from the parent.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box vertically. Ascent is negative, so, for example, height 40, ascent
        // -13 and descent 3 give a baseline of 25.
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2f;
        // For example, at progress 0.5 with height 40 the old line sits 20 px higher and the new
        // one 20 px below its resting place.
        float shift = getHeight() * progress;
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        if (outgoing != null && progress < 1f) {
            canvas.drawText(outgoing, getPaddingLeft(), baseline - shift, paint);
            canvas.drawText(text, getPaddingLeft(), baseline + getHeight() - shift, paint);
        } else {
            canvas.drawText(text, getPaddingLeft(), baseline, paint);
        }
        canvas.restoreToCount(save);
    }
}
