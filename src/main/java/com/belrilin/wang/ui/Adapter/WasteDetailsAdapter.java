/*
 * Binds a typed list of WasteDetails to the generic BaseListAdapter, which receives the list
 * through its constructor.
 */
package com.belrilin.wang.ui.Adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belrilin.wang.model.WasteDetails;
import app.list.BaseListAdapter;

import java.util.List;

public class WasteDetailsAdapter extends BaseListAdapter<WasteDetails> {

    public WasteDetailsAdapter(List<WasteDetails> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
