/*
 * Same liveness check and executor choice as ManagedActivityTask, but without the flag and with
 * isActivityAlive kept private, so subclasses cannot call it. onPostExecute only logs when the
 * weak reference was cleared or the task was cancelled.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import app.concurrent.ThreadPools;

import hk.cloudcall.common.log.LogUtil;

import java.lang.ref.WeakReference;

public abstract class SimpleActivityTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected final Activity activity;
	protected final WeakReference<Activity> activityRef;

	public SimpleActivityTask(Activity activity) {
		this.activity = activity;
		this.activityRef = new WeakReference<Activity>(activity);
	}
	
	private boolean isActivityAlive() {
		return activityRef != null
				&& activityRef.get() != null
				&& !isCancelled()
				;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		
		if (!isActivityAlive()) {
			LogUtil.log(activity.getClass().getName(), "  had recyled,so ExpandThreadAsyncTask failed");
			return;
		}
	}
	
    /**
     * Uses the ThreadPools executor on Honeycomb and later, and AsyncTask's plain execute on older
     * platforms.
     */
    public void executeTask(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(ThreadPools.getExecutor(), params);
        } else {
            execute(params);
        }
    }
}
