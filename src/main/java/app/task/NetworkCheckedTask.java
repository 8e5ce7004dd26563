/*
 * Task base that starts only with a network. executeTask does nothing when the activity is gone,
 * shows the network error when the connectivity check fails, and otherwise runs as its parent
 * does.
 */
package app.task;

import android.app.Activity;

import app.nav.AppUtils;

import app.util.ToastUtil;

public abstract class NetworkCheckedTask<Params, Progress, Result> extends ManagedActivityTask<Params, Progress, Result> {

	public NetworkCheckedTask(Activity activity) {
		super(activity);
	}
	
	public void showNoNetwork() {
		if (isActivityAlive()) {
			AppUtils.showNetworkError(AppUtils.getAppContext(activity));
		}
	}
	
	@Override
	public void executeTask(Params... params) {
		if (isActivityAlive()) {
			if (!ToastUtil.isNetworkAvailable(AppUtils.getAppContext(activity))) {
				showNoNetwork();
				return;
			}
			
			super.executeTask(params);
		}
	}
}
