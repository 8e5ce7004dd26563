/*
 * Registers itself as the scroll view's listener when constructed. On each scroll it shows or
 * hides the title bar and sets the bar's background alpha from the vertical position. setTitle
 * writes the text both to the bar and to the activity.
 */
package com.belrilin.wang.ui.widget.scrollview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.belrilin.wang.R;
import com.cytalia.core.view.TopTitleView;

/**
 * Fades the screen's title bar (R.id.rl_title) in as the page scrolls down: hidden at the top,
 * opaque from 255 px on.
 */
public class ScrollTitleHelper implements ScrollViewListener {

    private final Activity activity;

    public ScrollTitleHelper(Activity activity, ObservableScrollView scrollView) {
        this.activity = activity;
        scrollView.setScrollViewListener(this);
    }

    public void setTitle(String title) {
        View titleBar = activity.findViewById(R.id.rl_title);
        if (titleBar instanceof TopTitleView) {
            ((TopTitleView) titleBar).setTitle(title);
        }
        activity.setTitle(title);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Looked up on every scroll; a screen without the bar is left alone.
        View titleBar = activity.findViewById(R.id.rl_title);
        if (titleBar == null) {
            return;
        }
        // At the very top (y of 0 or less) the bar is gone.
        titleBar.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
        Drawable background = titleBar.getBackground();
        if (background != null) {
            // Alpha is y clamped to 0..255, for example 100 at y 100 and 255 from y 255 on;
            // mutate() keeps the change away from other views that share the same drawable.
            background.mutate().setAlpha(Math.min(255, Math.max(0, y)));
        }
    }

    /**
     * Nothing to do here; the fade runs from onScrollChanged.
     */
    @Override
    public void onScrollYChanged(int scrollY) {
    }
}
