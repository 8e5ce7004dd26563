/*
 * KeyedStore that replays its cached keys whenever the host becomes visible again, not only on
 * start. Hiding clears the loaded flag and showing replays when needed. onVisibilityChanged is
 * forwarded only after onResume has run once, and nothing here clears that flag again.
 */
package com.cytalia.core.flux;

import com.cytalia.core.base.VisibilityCallbacks;

@SuppressWarnings("unused")
public abstract class LazyStore extends KeyedStore
        implements VisibilityCallbacks, LifecycleListener
{
    private boolean resumed = false;

    @Override public void setUserVisible(boolean visible) {
        if (!visible) loaded = false;
        if (visible && !loaded) restoreEntries();
        if (resumed) onVisibilityChanged(visible);
    }

    @Override public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override public void onStart() {
        super.onStart();
        onVisibilityChanged(true);
    }

    @Override public void onVisibilityChanged(boolean visibility) {
        // do nothing
    }

    @Override public void onViewCreated() {
        // do nothing
    }

    @Override public void onViewDestroyed() {
        // do nothing
    }

    @Override public void onDestroyView() {
        // do nothing
    }
}
