/*
 * KeyedStore that also creates a BaseAdapter for the data it holds.
 */
package com.cytalia.core.flux;

import android.widget.BaseAdapter;

public abstract class AdapterStore extends KeyedStore {

    public abstract BaseAdapter createAdapter();
}
