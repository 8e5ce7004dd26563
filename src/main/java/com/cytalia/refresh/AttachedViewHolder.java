/*
 * Holds a context and an optional attached view; setView and clearView swap the reference, and
 * hasView reports whether one is currently set.
 */
package com.cytalia.refresh;

import android.content.Context;
import android.view.View;

public abstract class AttachedViewHolder {

    public Context context;
    public View view;

    public AttachedViewHolder(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void clearView() {
        view = null;
    }

    public boolean hasView() {
        return view != null;
    }

}
