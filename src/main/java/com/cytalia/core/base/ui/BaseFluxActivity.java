/*
 * Activity that binds the store returned by getStore to the shared StoreHub during the started
 * part of its lifecycle. On start it attaches the store, subscribes to the Observable the hub
 * returns and starts the store. On stop it stops and detaches the store and removes the
 * subscription. Resume and destroy are forwarded too. Each event goes to setData, and a Key event
 * then removes its entry from a KeyedStore.
 */
package com.cytalia.core.base.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.KeyedStore;
import com.cytalia.core.flux.StoreHolder;
import com.cytalia.core.flux.StoreHub;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import subscriptions.DisposableManager;

public abstract class BaseFluxActivity extends BaseActivity implements StoreHolder {

    /**
     * Shared hub set in onCreate; it is null before then.
     */
    public StoreHub store;
    private BaseStore fluxListener;
    private Disposable storeDisposable;
    private Consumer<Object> eventObserver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = StoreHub.getInstance();
    }

    @Override protected void onStart() {
        // getStore is read again on every start, so a subclass may return a different store each
        // time; a null store turns off every store step in this class.
        fluxListener = getStore();
        if (fluxListener != null) {
            registerListener();
            fluxListener.onStart();
        }
        // The store is registered and started before super.onStart, so it is ready when subclass
        // code placed after its super call runs.
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
        if (fluxListener != null) {
            fluxListener.onStop();
            store.detachStore(fluxListener);
            DisposableManager.remove(storeDisposable);
            // Clearing storeDisposable lets the next onStart subscribe again, since
            // subscribeToStore subscribes only while it is null; eventObserver is rebuilt at that
            // point too.
            storeDisposable = null;
            eventObserver = null;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (fluxListener != null) {
            fluxListener.onDestroy();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (fluxListener != null) {
            fluxListener.onResume();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fluxListener != null) {
            // Registers again; subscribeToStore subscribes only when no subscription is held, so
            // repeating this does not add a second subscriber.
            registerListener();
        }
    }

    private void registerListener() {
        if (fluxListener != null) {
            store.attachIfChanged(fluxListener);
            subscribeToStore();
        }
    }

    private Consumer getEventObserver() {
        // Built lazily and reused until onStop clears it.
        if (eventObserver == null) {
            eventObserver = new Consumer<Object>() {
                @Override public void accept(Object response) throws Exception {
                    // Events that arrive while the activity is finishing are dropped, so setData
                    // never runs for a closing screen.
                    if (!isFinishing()) {
                        setData(response);
                        if (response != null && response instanceof BaseStore.Key
                                && fluxListener != null
                                && fluxListener instanceof KeyedStore) {
                            ((KeyedStore) fluxListener).removeEntry(
                                    ((BaseStore.Key) response).getKey());
                        }
                    }
                }
            };
        }
        return eventObserver;
    }

    private void subscribeToStore() {
        if (storeDisposable == null) {
            // attachStore may return null; then nothing is subscribed, storeDisposable stays null,
            // and the next registerListener tries again.
            Observable<Object> observable = store.attachStore(fluxListener);
            if (observable != null) {
                storeDisposable = observable.subscribe(getEventObserver());
                DisposableManager.add(storeDisposable);
            }
        }
    }
}
