/*
 * Builds a horizontal RadioGroup from texts, giving each button an equal share of the width, and
 * reads back the checked text. setItemsWithSelection always starts from an empty group, so calling
 * it again replaces both the buttons and the check.
 */
package com.belrilin.wang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons built from a list of texts; one of them at most is checked.
 */
public class RadioLayout extends RadioGroup {

    public RadioLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(String[] items) {
        setItemsWithSelection(items, null);
    }

    /** Builds one button per text and checks the one equal to selected, if any. */
    public void setItemsWithSelection(String[] items, String selected) {
        // The check is cleared before the buttons go, so the group's checked id never points at a
        // removed button.
        clearCheck();
        removeAllViews();
        if (items == null) {
            return;
        }
        for (String item : items) {
            RadioButton button = new RadioButton(getContext());
            // A fresh id per button is what lets check() and getCheckedRadioButtonId() tell the
            // buttons apart.
            button.setId(generateViewId());
            button.setText(item);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // If several texts equal selected, each is checked in turn and the last one stays
            // checked, since a RadioGroup keeps only one check.
            if (item != null && item.equals(selected)) {
                check(button.getId());
            }
        }
    }

    /** The text of the checked button, or null when none is checked. */
    public String getSelectText() {
        // With nothing checked the id is View.NO_ID, for which findViewById gives null.
        RadioButton button = (RadioButton) findViewById(getCheckedRadioButtonId());
        return button == null ? null : button.getText().toString();
    }

    public void reset() {
        clearCheck();
    }
}
