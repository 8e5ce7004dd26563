/*
 * Stacks a 44dp tab strip, a 1px line and a frame that holds, in z-order, the content view, a
 * dimming mask and a container of pop-up views. setDropDownMenu must be called before tabs are
 * used: it builds the tabs with dividers between them, so tab i is strip child 2i. switchMenu and
 * closeMenu keep current, the tab colours and arrows, the visible pop-up child, the container and
 * the mask in step. Tapping the open tab or the mask closes the menu.
 */
package com.chaichewang.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs over a content view; tapping a tab drops its pop-up view over the content, behind
 * a dimming mask, and tapping it again, or the mask, closes it.
 */
public class DropDownMenu extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#26A5FF");
    private static final int UNSELECTED_COLOR = Color.parseColor("#333333");

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    /**
     * Null until setDropDownMenu runs; switchMenu and closeMenu dereference it.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    /** The open tab, or -1 when the menu is closed. */
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#E0E0E0"));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One tab per text, the pop-up view of the same index under it; the content fills the rest.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Pop-up i belongs to tab i, so the two lists must pair up one for one.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        tabMenuView.removeAllViews();
        containerView.removeAllViews();
        // Resets the open index so it can't point into the views that were just removed.
        current = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            // A divider follows every tab but the last, e.g. three tabs give tab, line, tab, line,
            // tab.
            addTab(tabTexts.get(i), i, i < tabTexts.size() - 1);
        }
        // Index 0 puts the content at the bottom; the mask goes at 1 and the pop-ups at 2, on top.
        containerView.addView(contentView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.parseColor("#88888888"));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        for (View popupView : popupViews) {
            // A view can have only one parent, so it is detached before being added here.
            if (popupView.getParent() != null) {
                ((ViewGroup) popupView.getParent()).removeView(popupView);
            }
            // All pop-ups start hidden; switchMenu shows only the open one.
            popupView.setVisibility(GONE);
            popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addTab(String text, final int index, boolean divider) {
        TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(UNSELECTED_COLOR);
        tab.setText(text + " ▾");
        // The tag keeps the bare text so styleTab can swap the arrow without parsing the shown
        // text.
        tab.setTag(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (divider) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#E0E0E0"));
            LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            params.setMargins(0, dp(12), 0, dp(12));
            tabMenuView.addView(line, params);
        }
    }

    /** The tab views, without the dividers. */
    private TextView tabAt(int index) {
        // Skips the dividers, e.g. tab 2 is child 4.
        return (TextView) tabMenuView.getChildAt(index * 2);
    }

    private void styleTab(int index, boolean open) {
        TextView tab = tabAt(index);
        tab.setTextColor(open ? SELECTED_COLOR : UNSELECTED_COLOR);
        tab.setText(tab.getTag() + (open ? " ▴" : " ▾"));
    }

    /** Opens this tab's pop-up, or closes it when it is the open one. */
    private void switchMenu(int index) {
        if (current == index) {
            closeMenu();
            return;
        }
        // Closes the previously open tab's pop-up, but the container and mask stay visible because
        // another pop-up opens at once.
        if (current != -1) {
            styleTab(current, false);
            popupMenuViews.getChildAt(current).setVisibility(GONE);
        }
        current = index;
        styleTab(index, true);
        popupMenuViews.getChildAt(index).setVisibility(VISIBLE);
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        if (current != -1) {
            TextView tab = tabAt(current);
            // Updating the tag too means closing the tab later keeps the new text with the down
            // arrow.
            tab.setTag(text);
            tab.setText(text + " ▴");
        }
    }

    public void setTabClickable(boolean clickable) {
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            tabMenuView.getChildAt(i).setClickable(clickable);
        }
    }

    public boolean isShowing() {
        return current != -1;
    }

    public void closeMenu() {
        // Does nothing when the menu is already closed.
        if (current != -1) {
            styleTab(current, false);
            popupMenuViews.getChildAt(current).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current = -1;
        }
    }
}
