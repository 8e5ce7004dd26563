/*
 * Provides a process-wide, in-memory cache keyed by int, backed by a single static SparseArray. It
 * holds three kinds of value: strings keyed by a positive-integer string, area lists, and maps of
 * area lists. All three kinds share one key space, so a string and an area list put under the same
 * int overwrite each other. Reading an entry with the wrong getter throws a ClassCastException,
 * which is caught, printed and turned into null. Reads and writes synchronize on the array.
 */
package app.geo;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.model.Area;

import java.util.List;
import java.util.Map;

public class AreaCache {

    private static final SparseArray cache = new SparseArray<>();

    /**
     * Returns null for an empty or non-numeric key, for a key with nothing stored, or when the
     * stored value is not a String. For example, getValue("12") reads entry 12.
     */
    public static String getValue(String key) {
        if (TextUtils.isEmpty(key) || !NumberUtils.isPositiveInteger(key)) {
            return null;
        }
        String value = null;
        synchronized (cache) {
            try {
                value = (String) cache.get(Integer.parseInt(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Empty values are ignored, so putting an empty string never clears an existing entry.
     */
    public static void putValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || !NumberUtils.isPositiveInteger(key)) {
            return;
        }
        synchronized (cache) {
            try {
                cache.put(Integer.parseInt(key), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same checks and same effect as putValue.
     */
    public static void storeValue(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || !NumberUtils.isPositiveInteger(key)) {
            return;
        }
        synchronized (cache) {
            try {
                cache.put(Integer.parseInt(key), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast does not check element types, so only a stored value that is not a List makes this
     * return null through the catch.
     */
    public static List<Area> getAreas(int id) {
        List<Area> value;
        synchronized (cache) {
            value = null;
            try {
                value = (List<Area>) cache.get(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static void putAreas(int id, List<Area> values) {
        synchronized (cache) {
            try {
                cache.put(id, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static Map<String, List<Area>> getAreaMap(int id) {
        Map<String, List<Area>> value;
        synchronized (cache) {
            value = null;
            try {
                value = (Map<String, List<Area>>) cache.get(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static void putAreaMap(int id, Map<String, List<Area>> value) {
        synchronized (cache) {
            try {
                cache.put(id, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Drops every entry of all three kinds at once.
     */
    public static void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }


}
