/*
 * A hand-made radio row. setData and setRadiusAndColor only store values, and refresh() turns them
 * into equally wide TextViews whose selected state marks the chosen text. Each button carries its
 * index as its tag; a tap reads it, records that text as selected, moves the selected state to
 * that button alone and passes the index to the listener. The setters must come first and
 * refresh() after, since nothing is built before refresh().
 */
package com.belrilin.wang.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of selectable text buttons; tapping one selects it and reports its position.
 */
public class RadioViewLayout extends LinearLayout implements View.OnClickListener {

    public interface OnSelectBtnListener {
        void onTypeSelected(int pos);
    }

    /**
     * Texts of the buttons, by index; onClick reads them through the tag of the tapped button.
     */
    private String[] texts;
    /**
     * Text of the chosen button, matched by equality when the buttons are built.
     */
    private String selected;
    /**
     * Zero means that no background is set on the buttons.
     */
    private int backgroundRes;
    private OnSelectBtnListener listener;

    public RadioViewLayout(Context context) {
        super(context);
    }

    public RadioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String[] texts, String selected) {
        this.texts = texts;
        this.selected = selected;
    }

    /** The background of each button, a selector whose selected state marks the chosen one. */
    public void setRadiusAndColor(int drawableRes) {
        this.backgroundRes = drawableRes;
    }

    public void setOnSelectBtnLintener(OnSelectBtnListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the buttons from the data. */
    public void refresh() {
        removeAllViews();
        if (texts == null) {
            return;
        }
        setOrientation(HORIZONTAL);
        // Six density-independent pixels; at density 2, for example, this is 12 px, used for the
        // padding and the side margins.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            TextView button = new TextView(getContext());
            button.setText(texts[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setTextColor(Color.DKGRAY);
            if (backgroundRes != 0) {
                button.setBackgroundResource(backgroundRes);
            }
            button.setTag(i);
            // Every button whose text equals selected starts selected, so equal texts are marked
            // together.
            button.setSelected(texts[i] != null && texts[i].equals(selected));
            button.setOnClickListener(this);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(padding, 0, padding, 0);
            addView(button, params);
        }
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        // Keeps selected in step, so a later refresh() shows the same choice.
        selected = texts[pos];
        for (int i = 0; i < getChildCount(); i++) {
            // Children are in the same order as texts, so child i is the button with tag i.
            getChildAt(i).setSelected(i == pos);
        }
        if (listener != null) {
            listener.onTypeSelected(pos);
        }
    }
}
