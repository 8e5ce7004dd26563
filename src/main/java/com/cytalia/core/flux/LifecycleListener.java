/*
 * Callbacks for the creation, visibility changes and destruction of a store's view.
 */
package com.cytalia.core.flux;

public interface LifecycleListener {
    void onViewCreated();
    void onVisibilityChanged(boolean visibility);
    void onViewDestroyed();
}
