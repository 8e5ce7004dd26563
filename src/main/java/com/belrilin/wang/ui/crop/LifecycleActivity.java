/*
 * Keeps a list of lifecycle callbacks and passes the activity's create, start, stop and destroy
 * events to each of them, after the base class has handled the event. Listeners are called in the
 * order they were added. LifecycleAdapter gives empty bodies for all four events, so a caller can
 * override only the ones it needs.
 */
package com.belrilin.wang.ui.crop;

import android.os.Bundle;

import com.cytalia.core.base.ui.BaseActivity;

import java.util.ArrayList;

abstract class LifecycleActivity extends BaseActivity {
    /**
     * Callbacks must not add or remove listeners while an event is being dispatched, because
     * changing this ArrayList during a for-each loop makes its iterator throw
     * ConcurrentModificationException.
     */
    private final ArrayList<LifecycleCallback> listeners = new ArrayList<LifecycleCallback>();

    public void addListener(LifecycleCallback callback) {
        // contains compares with equals, so registering the same callback twice leaves a single
        // entry and it is called once per event.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(LifecycleCallback callback) {
        listeners.remove(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loop runs only after super.onCreate returns. A listener added later in a subclass's
        // onCreate therefore misses this event but receives start, stop and destroy.
        for (LifecycleCallback listener : listeners) {
            listener.onCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleCallback listener : listeners) {
            listener.onDestroy(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleCallback listener : listeners) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleCallback listener : listeners) {
            listener.onStop(this);
        }
    }

    public interface LifecycleCallback {
        void onCreate(LifecycleActivity activity);

        void onDestroy(LifecycleActivity activity);

        void onStart(LifecycleActivity activity);

        void onStop(LifecycleActivity activity);
    }

    public static class LifecycleAdapter implements LifecycleCallback {

        @Override
        public void onCreate(LifecycleActivity activity) {

        }

        @Override
        public void onDestroy(LifecycleActivity activity) {

        }

        @Override
        public void onStart(LifecycleActivity activity) {

        }

        @Override
        public void onStop(LifecycleActivity activity) {

        }

    }
}
