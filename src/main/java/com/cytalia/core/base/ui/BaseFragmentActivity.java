/*
 * FragmentActivity base with no title bar that reports resume and pause to ActivityReporter and
 * disposes one public subscription on stop. Unlike BaseActivity, it does no page tracking or
 * status bar tinting. Its findView helpers cast lookups to the caller's view type and can attach a
 * click listener.
 */
package com.cytalia.core.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import io.reactivex.disposables.Disposable;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public Activity activity;
    /**
     * Only the Disposable held when onStop runs is disposed; a caller replacing it must dispose
     * the previous one itself.
     */
    public Disposable subscription;
    private final String tag = BaseFragmentActivity.class.getSimpleName();

    public void disposeSubscription() {
        // Null and already disposed subscriptions are skipped, so a later call after a stop does
        // nothing.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Must precede any content being set, so it runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so this field is still null while the parent's onCreate
        // runs.
        activity = this;
    }

    @Override protected void onResume() {
        super.onResume();
        ActivityReporter.onActivityStart(this);
    }

    @Override protected void onStop() {
        super.onStop();
        disposeSubscription();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        ActivityReporter.onActivityStop(this);
    }

    public <T extends View> T findView(int viewId) {
        //noinspection unchecked
        return (T) findViewById(viewId);
    }

    /**
     * Throws NullPointerException when the id is absent, because findViewById then returns null.
     */
    public <T extends View> T findClickableView(int viewId, View.OnClickListener clickListener) {
        T t = findView(viewId);
        t.setOnClickListener(clickListener);
        return t;
    }

    public <T extends View> T findView(View layout, int viewId) {
        //noinspection unchecked
        return (T) layout.findViewById(viewId);
    }

    public <T extends View> T findClickableView(View layout, int viewId,
            View.OnClickListener clickListener) {
        T t = this.findView(layout, viewId);
        t.setOnClickListener(clickListener);
        return t;
    }
}
