/*
 * Refresh controller for screens that load everything at once. Load-more is always reported off,
 * and reset does nothing because there is no page count to go back to.
 */
package com.cytalia.refresh;

import android.content.Context;

/**
 * A refresh without pages, for screens that load everything at once; a subclass gives doRefresh
 * and isRefreshing.
 */
public abstract class RefreshHelper extends EmptyRefreshController {

    private boolean refreshEnabled = true;

    public RefreshHelper(Context context) {
        super(context);
    }

    @Override
    public void reset() {
    }

    @Override
    public BaseRefreshController setRefreshEnabled(boolean refreshEnabled) {
        // Only stores the flag, and returns this so calls can be chained.
        this.refreshEnabled = refreshEnabled;
        return this;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
