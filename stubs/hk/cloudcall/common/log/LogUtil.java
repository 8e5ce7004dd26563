/*
 * Stand-in for the maker's log helper (hk.cloudcall.common.log, not served by any registry), over
 * android.util.Log.
 */
package hk.cloudcall.common.log;

import android.util.Log;

/**
 * Sends log, print and error straight to android.util.Log at debug, info and error level under the
 * given tag.
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
