/*
 * Base AsyncTask for work tied to an Activity. It holds the Activity both directly and through a
 * WeakReference. isActivityAlive is true only while the weak referent is still set and the task is
 * not cancelled, and onPostExecute only logs and returns when that check fails. A boolean flag can
 * be set and read by callers, though nothing in this class reads it.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import app.concurrent.ThreadPools;

import hk.cloudcall.common.log.LogUtil;

import java.lang.ref.WeakReference;

public abstract class ManagedActivityTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	protected final Activity activity;
	protected final WeakReference<Activity> activityRef;
	private boolean flag = false ;
	
	public ManagedActivityTask(Activity activity) {
		this.activity = activity;
		this.activityRef = new WeakReference<Activity>(activity);
	}
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	public boolean getFlag(){
		return this.flag;
	}
	
	
	public boolean isNotFinished(){
		
		// True while the task is PENDING or RUNNING.
		return this.getStatus() != AsyncTask.Status.FINISHED ;
	}
	
	public boolean isActivityAlive() {
		return activityRef != null
				&& activityRef.get() != null
				&& !isCancelled();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		
		if (!isActivityAlive()) {
			LogUtil.log(activity.getClass().getName(), "  had recyled,so ExpandThreadAsyncTask failed");
			return;
		}
	}
	
    public void executeTask(Params... params) {
        // From Honeycomb on, plain execute runs tasks one at a time on a serial executor, so tasks
        // go to the ThreadPools executor instead; older platforms use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(ThreadPools.getExecutor(), params);
        } else {
            execute(params);
        }
    }
}
