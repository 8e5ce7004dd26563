/*
 * Callback pair for learning of user visibility changes and of a view's destruction.
 */
package com.cytalia.core.base;

public interface VisibilityCallbacks {

    void setUserVisible(boolean visible);

    void onDestroyView();
}
