/*
 * Handler that reaches its Activity only through a WeakReference, so the handler itself does not
 * keep the activity reachable. The base handleMessage logs when the activity has been collected
 * and otherwise handles nothing.
 */
package app.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import hk.cloudcall.common.log.LogUtil;

import java.lang.ref.WeakReference;

public class WeakActivityHandler<T extends Activity> extends Handler{
	protected final WeakReference<T> activityRef;
	
	public WeakActivityHandler(T activity) {
		this.activityRef = new WeakReference<T>(activity);
	}
	
	public boolean isActivityAlive() {
		return activityRef != null
				&& activityRef.get() != null
				;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!isActivityAlive()) {
			LogUtil.log(activityRef.getClass().getName(), "  had recyled,so handler failed");
			return;
		}
	}
}
