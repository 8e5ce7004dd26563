/*
 * A base list adapter that keeps the context it was built with and an edit-mode flag for
 * subclasses to read when they draw rows. The list itself goes to BaseListAdapter.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;

import java.util.List;

import app.list.BaseListAdapter;

/**
 * A list adapter that keeps its context and an edit mode.
 */
public abstract class BaseShopAdapter<T> extends BaseListAdapter<T> {

    protected Context context;
    protected boolean editMode;

    public BaseShopAdapter(Context context, List<T> list) {
        super(list);
        this.context = context;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redraws at once so every visible row picks up the new mode.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }
}
