/*
 * Holds at most one current store and forwards every dispatched action to it; with no store
 * attached, actions are dropped. The field is volatile, so an attach or detach on one thread is
 * seen by dispatch on another.
 */
package com.cytalia.core.flux;

import io.reactivex.Observable;

/**
 * StoreHub 只是个 Action 中转站, 实际进行处理的交给当前的 Store
 */
public class StoreHub {
    private volatile BaseStore current;

    public final String TAG = StoreHub.class.getSimpleName();
    private static StoreHub instance;

    StoreHub() {}

    public static StoreHub getInstance() {
        if (instance == null) {
            instance = new StoreHub();
        }
        return instance;
    }

    public Observable<Object> attachStore(BaseStore store) {
        // A null store clears the current store and returns null; any other store yields the
        // shared ActionBus stream.
        Observable<Object> observable = null;
        if (store != null) {
            observable = store.getObservable();
        }
        current = store;
        return observable;
    }

    /**
     * 清空当前处理的 Store
     *
     * @param store store
     */
    public void detachStore(BaseStore store) {
        // Only the store currently attached is cleared, so a late detach from a replaced store
        // leaves the newer one in place.
        if (current == store) {
            current = null;
        }
    }

    public void dispatch(Action action) {
        deliverAction(action);
    }

    /**
     * @param newStore new Store
     */
    public void attachIfChanged(BaseStore newStore) {
        if (current != newStore) {
            attachStore(newStore);
        }
    }

    private void deliverAction(Action action) {
        if (current != null) current.dispatch(action);
    }
}
