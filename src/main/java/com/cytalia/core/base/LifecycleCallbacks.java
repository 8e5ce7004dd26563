/*
 * Callback set that mirrors component lifecycle stages, from initialization with saved state
 * through start, resume, stop and destroy.
 */
package com.cytalia.core.base;

import android.os.Bundle;

public interface LifecycleCallbacks {

	/**
	 * 组件初始化
	 */
	void onInit(Bundle savedInstanceState);

	void onDestroy();

	void onResume();

	void onStop();

	void onStart();
}
