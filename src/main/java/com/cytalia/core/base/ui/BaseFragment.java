/*
 * Base fragment that holds a subclass's inflated views and its one pending RxJava request, and
 * gives neutral defaults for the hooks a subclass may override. The pending request is disposed in
 * onDestroy, before the framework's own teardown runs.
 */
package com.cytalia.core.base.ui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import io.reactivex.disposables.Disposable;
import page.PageNameProvider;

/**
 * Base of the app's fragments: holds the inflated views and the pending request of a subclass.
 */
public abstract class BaseFragment extends Fragment implements PageNameProvider {

    protected View rootView;
    protected View contentView;
    /**
     * The subclass's pending request; disposeRequest cancels it, and so does onDestroy.
     */
    protected Disposable disposable;

    /**
     * Name for page statistics; null when the fragment has none.
     */
    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Tag under which the fragment is kept; null when it gives none.
     */
    public String getFragmentTag() {
        return null;
    }

    /**
     * Index of the fragment among the tabs of its screen.
     */
    protected int getCenterIndex() {
        return 0;
    }

    /**
     * Tab title; null when the fragment gives none.
     */
    public String getTitle() {
        return null;
    }

    /**
     * A key press handed on by the hosting activity; true when the fragment consumed it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Disposes the request only if it is still running, then always clears the field. A subclass
     * can therefore call this again, or call it before starting a new request.
     */
    protected void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    /**
     * Called before a page load; the list controllers show the loading state themselves, so the
     * base has nothing to show.
     */
    protected void showLoading() {
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so the request is cancelled before the fragment's own
        // teardown.
        disposeRequest();
        super.onDestroy();
    }
}
