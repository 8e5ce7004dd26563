/*
 * Opens the dialler for a number and asks the ActivityManager whether the app still has tasks;
 * both need only a Context.
 */
package app.nav;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneDialer {

    /** Opens the dialler with the number filled in; the user places the call. */
    public static void dial(Context context, String number) {
        // A null number gives a bare "tel:" URI, so the dialler opens with an empty field; spaces
        // around a number are trimmed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number == null ? "" : number.trim())));
        // Android requires a new task when an activity is started from a context that isn't an
        // Activity, such as the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True while the app has a task with its screens. */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service counts as not running.
        return am != null && !am.getAppTasks().isEmpty();
    }
}
