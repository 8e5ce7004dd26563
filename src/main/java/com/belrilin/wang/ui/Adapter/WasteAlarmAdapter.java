/*
 * The hot bid list adapter: product rows drawn as WasteProductAdapter draws them in mode 0. Its
 * three methods only pass through to the base adapter's items.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;

import com.belrilin.wang.model.WasteProductDetails;

import java.util.List;

/**
 * The hot bid list: product rows as WasteProductAdapter shows them (mode 0, open price and start
 * time).
 */
public class WasteAlarmAdapter extends WasteProductAdapter {

    public WasteAlarmAdapter(Activity activity, List<WasteProductDetails> list) {
        // Mode 0 is fixed here for every row.
        super(activity, 0, list);
    }

    public List<WasteProductDetails> getList() {
        return getItems();
    }

    public void addData(List<WasteProductDetails> products) {
        addItems(products);
    }

    public void setData(List<WasteProductDetails> products) {
        setItems(products);
    }
}
