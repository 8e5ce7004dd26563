/*
 * Provides a process-wide, in-memory map from int id to a list of integers, held in one static
 * SparseArray. Get and put synchronize on the array, and a get for an id with no entry returns
 * null. clearIntLists removes every entry at once.
 */
package app.geo;

import android.util.SparseArray;

import java.util.List;

public class IntListCache {


    public static final int DEFAULT_FLAG = 1;

    private static final SparseArray cache = new SparseArray<>();

    public static List<Integer> getIntList(int id) {
        List<Integer> value;
        synchronized (cache) {
            value = null;
            try {
                value = (List<Integer>) cache.get(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static void putIntList(int id, List<Integer> value) {
        synchronized (cache) {
            try {
                cache.put(id, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearIntLists() {
        if (cache != null) {
            cache.clear();
        }
    }
}
