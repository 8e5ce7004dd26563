/*
 * Reports each scroll change of a WebView to a listener as down, up or stopped, by comparing the
 * new and old vertical offsets in onScrollChanged.
 */
package com.belrilin.wang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells whether the page scrolls up or down.
 */
public class ScrollWebView extends WebView {

    public interface ScrollChangeListener {
        void onScrollUp(int newX, int newY, int preX, int preY);

        void onScrollStopped(int newX, int newY, int preX, int preY);

        void onScrollDown(int newX, int newY, int preX, int preY);
    }

    private ScrollChangeListener scrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener == null) {
            return;
        }
        // A larger top offset means the page moved further down; a purely horizontal scroll leaves
        // t equal to oldt and is reported as stopped.
        if (t > oldt) {
            scrollChangeListener.onScrollDown(l, t, oldl, oldt);
        } else if (t < oldt) {
            scrollChangeListener.onScrollUp(l, t, oldl, oldt);
        } else {
            scrollChangeListener.onScrollStopped(l, t, oldl, oldt);
        }
    }
}
