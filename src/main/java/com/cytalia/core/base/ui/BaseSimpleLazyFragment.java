/*
 * Store-free variant of the lazy fragment. It keeps the same activeCount, userVisible and
 * hasStarted bookkeeping. It reports visibility through onVisibilityChanged, which does nothing
 * here and is for subclasses to override.
 */
package com.cytalia.core.base.ui;

import com.cytalia.core.flux.LifecycleListener;

public abstract class BaseSimpleLazyFragment extends BaseFragment implements LifecycleListener {


	private final int STATE_NONE = 0, STATE_STARTED = 1, STATE_LOADED = 2;

	private int activeCount = 0;

	@Override
	public void onViewCreated() {
		activeCount++;
	}

	@Override
	public void onViewDestroyed() {
		activeCount--;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (userVisible) {
			if (activeCount == 0) {
				onViewCreated();
			}
			onVisibilityChanged(true);
		}
		hasStarted = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a fragment that is visible to the user reports being hidden on stop, matching the
		// visible report made in onStart.
		if (userVisible) {
			onVisibilityChanged(false);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	public boolean userVisible = true;
	protected boolean hasStarted = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the first start, with no live view, the hint is only stored, and onStart acts on
		// it.
		if(activeCount>0||hasStarted){
			if(isVisibleToUser){
				onViewCreated();
			}

			onVisibilityChanged(isVisibleToUser);

			if(userVisible && !isVisibleToUser){
				onViewDestroyed();
			}
		}
		userVisible = isVisibleToUser;
	}

}
