/*
 * Wraps a ManagedActivityTask in a LoadingDialog. The dialog is shown on the UI thread before
 * background work starts and dismissed before the base onPostExecute runs its liveness check.
 * Passing false to the two-argument constructor creates no dialog.
 */
package app.task;

import android.app.Activity;

import app.nav.LoadingDialog;

public abstract class DialogActivityTask<Params, Progress, Result> extends ManagedActivityTask<Params, Progress, Result> {
	private LoadingDialog dialog;
	
	public DialogActivityTask(Activity activity) {
		this(activity, true);
	}
	
	public DialogActivityTask(Activity activity, boolean showDialog) {
		super(activity);
		
		if (showDialog) {
			dialog = new LoadingDialog(activity);
		}
	}
	
	@Override
	protected void onPreExecute(){
		if(dialog != null){
			dialog.show(null);
		}
	}
	
	@Override
	protected void onPostExecute(Result result){
		if(dialog != null){
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}
}
