/*
 * Base activity that hides the title bar, optionally tints the status bar while started, reports
 * resume and pause to ActivityReporter, and disposes one public subscription on stop. Page
 * tracking runs only when a subclass returns a non-empty name from getPageName, which is null
 * here. The typed findView helpers cast lookups to the caller's view type and can attach a click
 * listener.
 */
package com.cytalia.core.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.cytalia.core.R;

import io.reactivex.disposables.Disposable;
import page.PageNameProvider;
import subscriptions.DisposableManager;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;

public abstract class BaseActivity extends Activity implements PageNameProvider {

    /**
     * When true on Lollipop or later, onStart applies the custom status bar colour and onStop
     * restores the main one, so it must be set before onStart to take effect.
     */
    private boolean statusBarTinted;

    protected BaseActivity activity;
    private final String tag = BaseActivity.class.getSimpleName();

    public void setStatusBarTinted(boolean statusBarTinted) {
        this.statusBarTinted = statusBarTinted;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it precedes
        // super.onCreate and any setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override protected void onResume() {
        super.onResume();
        // Statistics, crash reporting and page tracking start on resume and are paired with
        // onActivityStop and trackPageStop in onPause.
        ActivityReporter.onActivityStart(this);
        if (!TextUtils.isEmpty(getPageName())) {
            ActivityReporter.trackPageStart(this, getPageName());
        }
    }

    /**
     * Disposed through DisposableManager in onStop; only the Disposable held at that moment is
     * affected.
     */
    public Disposable subscription;

    public void disposeSubscription() {
        DisposableManager.dispose(subscription);
    }

    @Override protected void onStart() {
        super.onStart();
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (statusBarTinted && SDK_INT >= LOLLIPOP) {
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.ui_custom_statusBarColor));
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (statusBarTinted && SDK_INT >= LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.ui_main_statusBarColor));
        }
        disposeSubscription();
    }

    @Override protected void onPause() {
        super.onPause();
        ActivityReporter.onActivityStop(this);
        if (!TextUtils.isEmpty(getPageName())) {
            ActivityReporter.trackPageStop(this, getPageName());
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The cast is unchecked, so a wrong type argument fails with ClassCastException at the
     * caller's assignment rather than here.
     */
    public <T extends View> T findView(int viewId) {
        //noinspection unchecked
        return (T) findViewById(viewId);
    }

    /**
     * Throws NullPointerException when the id is not in the content view, because findViewById
     * then returns null.
     */
    public <T extends View> T findClickableView(int viewId, View.OnClickListener clickListener) {
        T t = findView(viewId);
        t.setOnClickListener(clickListener);
        return t;
    }

    /**
     * Returning null makes onResume and onPause skip page tracking; subclasses override this to
     * name the page.
     */
    @Override public String getPageName() {
        return null;
    }

    public <T extends View> T findView(View layout, int viewId) {
        //noinspection unchecked
        return (T) layout.findViewById(viewId);
    }

    /**
     * Same as the single-argument form but searches only inside the given layout, which must not
     * be null.
     */
    public <T extends View> T findClickableView(View layout, int viewId,
            View.OnClickListener clickListener) {
        T t = this.findView(layout, viewId);
        t.setOnClickListener(clickListener);
        return t;
    }

}
