/*
 * Fragment counterpart of the flux activity. The LazyStore from getStore is attached to StoreHub
 * once the host activity exists and is detached only in onDestroy. The event subscription lives
 * from activity creation or start until each onStop. Lifecycle calls, including onDestroyView, are
 * forwarded to the store, and events reach setData unless the host activity is gone or finishing;
 * Key events then remove their entry.
 */
package com.cytalia.core.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.KeyedStore;
import com.cytalia.core.flux.LazyStore;
import com.cytalia.core.flux.StoreHolder;
import com.cytalia.core.flux.StoreHub;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import subscriptions.DisposableManager;

public abstract class BaseFluxFragment extends BaseFragment implements StoreHolder {
	public StoreHub store;

	protected View rootView;

	private LazyStore listener;
	private Disposable subscription;
	private Consumer<Object> eventObserver;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = StoreHub.getInstance();
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires getStore to return a LazyStore or null; any other store type throws
		// ClassCastException here.
		listener = (LazyStore) getStore();
		if (listener != null) {
			// attachStore runs here and again inside subscribeToStore, where its return value
			// supplies the Observable.
			store.attachStore(listener);
			subscribeToStore();
		}
	}

	@Override public void onResume() {
		super.onResume();
		if (listener != null) {
			listener.onResume();
		}
	}

	@Override public void onStart() {
		super.onStart();
		if (listener != null) {
			// Resubscribes after an earlier onStop cleared the subscription; on the first start
			// the subscription made in onActivityCreated is kept, because subscribeToStore skips a
			// non-null one.
			refreshListener();
			listener.onStart();
		}
	}

	private void subscribeToStore() {
		if (subscription == null) {
			Observable<Object> observable = store.attachStore(listener);
			if (observable != null) {
				subscription = observable.subscribe(getEventObserver());
				DisposableManager.add(subscription);
			}
		}
	}

	@Override public void onStop() {
		super.onStop();
		if (listener != null) {
			listener.onStop();
		}
		// Unlike onDestroy, this leaves the store attached; only the subscription and cached
		// observer are cleared, so the next onStart or onActivityResult subscribes afresh.
		DisposableManager.remove(subscription);
		subscription = null;
		eventObserver = null;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			store.detachStore(listener);
			listener.onDestroy();
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		if (listener != null && listener instanceof LazyStore) {
			listener.onDestroyView();
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listener != null) {
			refreshListener();
			listener.onStart();
		}
	}

	private void refreshListener() {
		if (listener != null) {
			store.attachIfChanged(listener);
			subscribeToStore();
		}
	}

	private Consumer getEventObserver() {
		if (eventObserver == null) {
			eventObserver = new Consumer<Object>() {
				@Override public void accept(Object response) throws Exception {
					// getActivity is null once the fragment is detached; events in that state, or
					// while the host is finishing, are ignored.
					if (getActivity() != null && !getActivity().isFinishing()) {
						setData(response);
						if (response != null && response instanceof BaseStore.Key
								&& listener != null
								&& listener instanceof KeyedStore) {
							listener.removeEntry(
									((BaseStore.Key) response).getKey());
						}
					}
				}
			};
		}
		return eventObserver;
	}
}
