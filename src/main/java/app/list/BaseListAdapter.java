/*
 * Backs a list view with one list that it changes in place; every change method calls
 * notifyDataSetChanged so that the view redraws.
 */
package app.list;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list that it holds, not copies; a subclass gives getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> list;

    public BaseListAdapter(List<T> list) {
        // A null list is swapped for an empty one, so getCount never sees null.
        this.list = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return list;
    }

    public void addItems(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Passing getItems() here leaves the list empty, since the clear runs before the copy.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }
}
