/*
 * Draws the 27 letters of LETTERS in equal cells from top to bottom and maps a touch height to a
 * cell with letterAt. During a touch or drag the listener hears each new letter once. current
 * keeps the last reported index, so moving within one cell reports nothing, and lifting or
 * cancelling clears it.
 */
package com.belrilin.wang.ui.widget.letterbarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The side bar of letters, "#" (the top) then A to Z; touching or dragging over it reports the
 * letter under the finger.
 */
public class LetterBarView extends View {

    public interface OnLetterSelectListener {
        void onLetterSelected(String letter);
    }

    static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;
    /**
     * Index of the letter last reported in this touch, or -1 when there is none.
     */
    private int current = -1;

    public LetterBarView(Context context) {
        this(context, null);
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#26A5FF"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    /** The letter at this height of the bar; heights outside it give the first or last letter. */
    String letterAt(float y) {
        // For example, height 540 and y 100 give 100 / 540 × 27 = 5, so "E"; a y above or below
        // the bar is clamped to "#" or "Z".
        int index = (int) (y / getHeight() * LETTERS.length);
        return LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String letter = letterAt(event.getY());
                // Turns the letter back into its index, to compare it with the last one.
                int index = java.util.Arrays.asList(LETTERS).indexOf(letter);
                if (index != current) {
                    current = index;
                    if (listener != null) {
                        listener.onLetterSelected(letter);
                    }
                }
                return true;
            default:
                // Cleared on up or cancel, so the next touch reports its first letter even when it
                // is the same one.
                current = -1;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal cell of the height.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at the cell's middle plus half the text size; for example, cell 20
            // and text size 12 put the first letter's baseline at 16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
        }
    }
}
