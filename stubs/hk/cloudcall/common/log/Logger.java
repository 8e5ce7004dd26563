/*
 * Stand-in for the maker's logger (hk.cloudcall.common.log, not served by any registry), over
 * android.util.Log.
 */
package hk.cloudcall.common.log;

import android.util.Log;

/**
 * Sends error straight to android.util.Log.e with the tag, message and throwable.
 */
public class Logger {
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
