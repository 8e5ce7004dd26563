/*
 * Keeps a process-wide table of share Platform objects keyed by a numeric name parsed as an int.
 * Reads and writes lock the shared SparseArray. Empty or non-numeric names are ignored on put and
 * give null on get, with parse errors printed.
 */
package app.geo;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.sharesdk.framework.Platform;

public class PlatformCache {
    public static final SparseArray<Platform> platforms;

    static {
        platforms = new SparseArray<>();
    }

    public static Platform getPlatform(String name) {
        Platform result = null;
        if (TextUtils.isEmpty(name)) {
            return result;
        }

        synchronized (platforms) {
            try {
                // A name like "12" maps to key 12; a non-numeric name fails to parse and null is
                // returned.
                result = platforms.get(Integer.parseInt(name));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    public static void putPlatform(String name, Platform platform) {
        if (TextUtils.isEmpty(name) || platform==null) {
            return;
        }

        synchronized (platforms) {
            try {
                platforms.put(Integer.parseInt(name), platform);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void clearPlatforms() {
        if (platforms != null) {
            platforms.clear();
        }
    }
}
