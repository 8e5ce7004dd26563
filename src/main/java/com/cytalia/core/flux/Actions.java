package com.cytalia.core.flux;

import android.text.TextUtils;

/**
 * Static entry points that wrap a non-empty string in a StringAction, dropping null or empty
 * strings, and hand actions to the StoreHub singleton, which passes them to the current store.
 */
public abstract class Actions {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void createAndDispatch(String action) {
        if (!TextUtils.isEmpty(action)) dispatch(new StringAction.Factory().createAction(action));
    }

    public static void dispatch(Action action) {
        StoreHub.getInstance().dispatch(action);
    }
}
