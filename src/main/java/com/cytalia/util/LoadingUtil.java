/*
 * Keeps one loading dialog per activity, so the dialog can be dismissed from wherever a request
 * ends. The map is static and is guarded by the class lock.
 */
package com.cytalia.util;

import android.app.Activity;
import android.app.Dialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Closes the loading dialog an activity shows while a request runs: a loading dialog registers
 * itself with its activity when it shows.
 */
public class LoadingUtil {

    /**
     * The keys are weak: an activity that nothing else refers to drops out of the map together
     * with its dialog, instead of being kept alive here.
     */
    private static final Map<Activity, Dialog> dialogs = new WeakHashMap<Activity, Dialog>();

    public static synchronized void register(Activity activity, Dialog dialog) {
        if (activity != null) {
            // Registering again for the same activity replaces the earlier dialog.
            dialogs.put(activity, dialog);
        }
    }

    /** Dismisses the activity's loading dialog if it shows one; nothing otherwise. */
    public static void dismissLoading(Activity activity) {
        Dialog dialog;
        synchronized (LoadingUtil.class) {
            // The entry is removed under the lock, and it is gone even when the dialog was not
            // showing. The dismiss itself runs outside the lock.
            dialog = activity == null ? null : dialogs.remove(activity);
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
