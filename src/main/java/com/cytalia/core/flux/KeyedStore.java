/*
 * Replays the cache at most once per start, so subscribers attached after a publish still get the
 * latest Key for each name. An incoming action first drops the cached entry whose key equals the
 * action type and then goes to handleAction. onStop re-arms the replay, and onDestroy discards the
 * cache.
 */
package com.cytalia.core.flux;

import android.text.TextUtils;
import android.support.v4.util.ArrayMap;

/**
 * 按类型缓存发布过的 Key, 在 onStart 时重新发布
 */
@SuppressWarnings("unused")
public abstract class KeyedStore extends BaseStore {

    /**
     * Maps each key string to the last Key published under it; a second publish with the same key
     * replaces the first.
     */
    private ArrayMap entries = new ArrayMap<>();
    /**
     * True once the cache has been replayed; onStop resets it, and so does LazyStore when the host
     * is hidden.
     */
    protected boolean loaded = false;

    public abstract void handleAction(Action a);

    @Override public void onDestroy() {
        super.onDestroy();
        clearEntries();
    }

    @Override public void dispatch(Action action) {
        removeByAction(action);
        handleAction(action);
    }

    private void removeByAction(Action action) {
        if (action != null) {
            removeEntry(action.getType());
        }
    }

    public void removeEntry(final String type) {
        // Null or empty types and keys that are not cached are ignored.
        if (entries != null && !TextUtils.isEmpty(type) && entries.get(type) != null) {
            entries.remove(type);
        }
    }

    @Override public void onStart() {
        super.onStart();
        restoreEntries();
    }

    @Override public void publish(Key entry) {
        if (entry != null) {
            if (entries == null) {
                entries = new ArrayMap<>();
            }
            entries.put(entry.getKey(), entry);
            super.publish(entry);
        }
    }

    protected void restoreEntries() {
        if (!loaded) {
            loaded = true;
            if (entries != null && !entries.isEmpty()) {
                // Re-publishing puts each entry back under its own key, so the map size stays
                // fixed while the loop runs.
                for (int i = 0; i < entries.size(); i++) {
                    publish((Key) entries.valueAt(i));
                }
            }
        }
    }

    @Override public void onStop() {
        super.onStop();
        loaded = false;
    }

    private void clearEntries() {
        if (entries != null && !entries.isEmpty()) {
            entries.clear();
        }
        // After destroy the map is null; a later publish recreates it.
        entries = null;
    }
}
