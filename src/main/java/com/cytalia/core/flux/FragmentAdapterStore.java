/*
 * LazyStore that also exposes the BaseAdapter holding its data.
 */
package com.cytalia.core.flux;

import android.widget.BaseAdapter;

@SuppressWarnings("unused")
public abstract class FragmentAdapterStore extends LazyStore {

    public abstract BaseAdapter getAdapter();
}
