/*
 * Gathers static Android helpers that work from a Context. Toasts go through ToastUtils and
 * network availability through BaseRefreshController; the rest query system services or the
 * package manager directly. Most lookups catch their own failures and return a neutral value (-1,
 * "" or null), so UI code needs no try block. setActivity keeps one activity in a static weak
 * reference shared by the whole class.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cytalia.refresh.BaseRefreshController;
import com.cytalia.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The app's small Android helpers: toasts, network state, screen width, soft keyboard, version,
 * manifest metadata and opening a URL.
 */
public class ToastUtil {

    /**
     * Held weakly so a finished activity can be garbage collected; get() returns null once that
     * has happened.
     */
    private static WeakReference<Activity> activityRef;

    /** Short toast of a string resource. */
    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    /** Short toast of a text; a null or empty text shows nothing. */
    public static void showToast(Context context, CharSequence text) {
        // A null text can't be shown, and an empty one would only pop up a blank toast.
        if (text == null || text.length() == 0) {
            return;
        }
        ToastUtils.showToastSequence(context, text);
    }

    /** Remembers the activity later calls may use; it is held weakly. */
    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Delegates so that this class and BaseRefreshController agree on what counts as connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return BaseRefreshController.isNetworkAvailable(context);
    }

    /** ConnectivityManager.TYPE_* of the active network, -1 when there is none. */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when there is no connection, giving -1; Throwable is
            // caught, so a missing service or permission also yields -1.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni == null ? -1 : ni.getType();
        } catch (Throwable err) {
            err.printStackTrace();
            return -1;
        }
    }

    /** Display width in pixels. */
    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so the width changes when the screen turns.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Hides the soft keyboard of the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The versionName of this package, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be unset in the manifest, which gives null; it is turned into "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A value of the application's meta-data in the manifest, null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data == null || !data.containsKey(key)) {
                return null;
            }
            Object value = data.get(key);
            // Manifest meta-data values can be numbers or booleans, so String.valueOf turns any of
            // them into text; an integer 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Opens the URL in an outside browser. */
    public static void openUrl(Context context, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no installed app can view the URL, startActivity throws
            // ActivityNotFoundException; it is logged and nothing opens.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when an activity of the given class name is in one of this app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getAppTasks lists only this app's own tasks, so activities of other apps are never
        // matched.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            // Only each task's root and top activities are compared, so an activity buried in the
            // middle of a task is not found.
            if ((info.baseActivity != null && className.equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && className.equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
