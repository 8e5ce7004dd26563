/*
 * Callbacks of ObservableScrollView, both called on every scroll change.
 */
package com.belrilin.wang.ui.widget.scrollview;

/**
 * Told of each scroll of an ObservableScrollView.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void onScrollYChanged(int scrollY);
}
