/*
 * Fragment that binds a LazyStore to StoreHub like the flux fragment but ties subscription and
 * store callbacks to user visibility set through setUserVisibleHint. activeCount is the number of
 * onViewCreated calls minus onViewDestroyed calls. Together with userVisible and hasStarted, it
 * decides when the store is told that the view became live, visible or hidden. Subscribing happens
 * at activity creation or on start when visible, or when the hint turns true after a start.
 */
package com.cytalia.core.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.KeyedStore;
import com.cytalia.core.flux.LazyStore;
import com.cytalia.core.flux.LifecycleListener;
import com.cytalia.core.flux.StoreHolder;
import com.cytalia.core.flux.StoreHub;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import subscriptions.DisposableManager;

public abstract class BaseLazyLoadFragment extends BaseFragment implements StoreHolder,LifecycleListener {

	public StoreHub store;

	protected View rootView;

	private final int STATE_NONE = 0, STATE_STARTED = 1, STATE_LOADED = 2;

	/**
	 * Net count of onViewCreated over onViewDestroyed; onStart reads zero as meaning the store has
	 * not yet been told the view exists.
	 */
	private int activeCount = 0;
	private LazyStore listener;
	private Disposable subscription;
	private Consumer<Object> eventObserver;

	@Override
	public void onViewCreated() {
		activeCount++;
		if(listener != null){
			listener.onViewCreated();
		}
	}

	@Override
	public void onViewDestroyed() {
		activeCount--;
		if(listener != null){
			listener.onViewDestroyed();
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store = StoreHub.getInstance();
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener = (LazyStore) getStore();
		// A hidden fragment skips attaching here; it subscribes later through refreshListener,
		// when it starts visible or its hint turns true.
		if (listener != null && userVisible) {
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

	@Override
	public void onStart() {
		super.onStart();

		if (userVisible) {
            refreshListener();
			// Trace: the first visible start sees activeCount 0, so onViewCreated raises it to 1;
			// after a stop and restart it is still 1, so onViewCreated is not called again.
			if (activeCount == 0) {
				onViewCreated();
			}
			onVisibilityChanged(true);
			if (listener != null) {
				listener.onStart();
			}
		}
        // hasStarted lets setUserVisibleHint act on later hint changes even after activeCount has
        // dropped to 0.
        hasStarted = true;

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

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (listener != null) {
			listener.onVisibilityChanged(visible);
		}
	}

	@Override public void onStop() {
		super.onStop();
		if(userVisible){
			onVisibilityChanged(false);
		}
		// The store stays attached; only the subscription is cleared, and it is recreated by the
		// next refreshListener.
		DisposableManager.remove(subscription);
		subscription = null;
		eventObserver = null;
		if (listener != null) {
			listener.onStop();
		}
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

	public boolean userVisible = true;
    protected boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before the first start, with no live view, is only recorded; onStart
		// then acts on it.
		if(activeCount>0||hasStarted){
			if(isVisibleToUser){
                refreshListener();
				onViewCreated();
			}

			onVisibilityChanged(isVisibleToUser);

			// Trace: with userVisible true, a false hint calls onViewDestroyed and takes
			// activeCount from 1 to 0, while a false hint when already hidden does not decrement;
			// a repeated true hint calls onViewCreated again and raises it from 1 to 2.
			if(userVisible && !isVisibleToUser){
				onViewDestroyed();
			}
		}
		// Updated only after the checks above, which compare against the previous value.
		userVisible = isVisibleToUser;
		if (listener != null) {
			listener.setUserVisible(isVisibleToUser);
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
					// Events for a detached or finishing host are ignored; a Key event otherwise
					// goes to setData and then removes its entry from a KeyedStore.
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
