/*
 * Shows a number as a row of TextView cells, one per character, and every call to setNumber
 * removes the old cells and builds new ones. A digit cell starts at the digit the same position
 * showed before and counts to its new value with a ValueAnimator. Any other character is shown as
 * it is, in dark grey. The setters only store values, so the text size, the cell background and
 * the cell count take effect on the next setNumber.
 */
package com.chaichewang.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number shown digit by digit, each digit in its own cell; setNumber() rolls every digit from
 * the one shown before up to its new value. Other characters (".", ",") show as they are.
 */
public class MultiScrollNumber extends LinearLayout {

    /**
     * Every digit's count takes this long, however far it goes: 0 to 9 takes as long as 4 to 5.
     */
    private static final long ROLL_MILLIS = 1000;

    private int textSize = 14;
    private int drawableId;
    private int limit;
    /**
     * Holds the digit each cell position showed after the last setNumber, or -1 for a non-digit
     * cell. The next call reads it to find each cell's starting value.
     */
    private int[] shown = new int[0];

    public MultiScrollNumber(Context context) {
        this(context, null);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    /** The background of each digit cell. */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /** The number of cells; a shorter number is padded with 0 on the left. */
    public void setLimit(int digitCount) {
        this.limit = digitCount;
    }

    public void setNumber(String number) {
        if (number == null) {
            number = "";
        }
        StringBuilder text = new StringBuilder();
        // Pads on the left only. With limit 4, "25" becomes "0025"; a number as long as limit or
        // longer gets no padding.
        for (int i = number.length(); i < limit; i++) {
            text.append('0');
        }
        text.append(number);

        // Kept before the views and the array are replaced, because the new cells start from these
        // values.
        int[] previous = shown;
        removeAllViews();
        shown = new int[text.length()];
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            cell.setTextColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(cell, params);
            if (Character.isDigit(c)) {
                if (drawableId != 0) {
                    cell.setBackgroundResource(drawableId);
                }
                // Cells are matched by position from the left, not by place value. A position that
                // is new, or that showed a non-digit, starts from 0. From "0099" to "0100" the
                // cells go 0→0, 0→1, 9→0 and 9→0.
                int from = i < previous.length && previous[i] >= 0 ? previous[i] : 0;
                shown[i] = c - '0';
                roll(cell, from, shown[i]);
            } else {
                shown[i] = -1;
                cell.setTextColor(Color.DKGRAY);
                cell.setText(String.valueOf(c));
            }
        }
    }

    private void roll(final TextView cell, int from, int to) {
        cell.setText(String.valueOf(from));
        if (from == to) {
            return;
        }
        // ofInt counts in either direction, so a digit that drops, such as 9 to 0, counts down
        // through each value between.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ROLL_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cell.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
