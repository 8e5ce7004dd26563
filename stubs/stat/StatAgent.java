/*
 * Stand-in for the analytics SDK's agent (package stat, not served by any registry): there is no
 * statistics service to report to, so it keeps the page and activity that are open.
 */
package stat;

import android.app.Activity;

public class StatAgent {
    private static String page;
    private static Activity activity;

    public static synchronized void onPageStart(String pageName) {
        page = pageName;
    }

    public static synchronized void onPageEnd(String pageName) {
        if (pageName != null && pageName.equals(page)) {
            page = null;
        }
    }

    public static synchronized void onResume(Activity a) {
        activity = a;
    }

    public static synchronized void onPause(Activity a) {
        if (activity == a) {
            activity = null;
        }
    }
}
