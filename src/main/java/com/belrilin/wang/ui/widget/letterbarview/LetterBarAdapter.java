/*
 * Adapter over a mixed list: String entries are letter headers, and all other entries are rows of
 * type T drawn by the subclass's bindView. The two view types keep the list's recycling apart, so
 * headers are reused only as headers and rows only as rows. Headers are disabled, so they cannot
 * be clicked. getPositionForLetter looks letters up in indexMap, which maps each letter to its
 * header's position.
 */
package com.belrilin.wang.ui.widget.letterbarview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A list of letter headers (String items) and rows (T items); indexMap holds each letter's
 * position, for the letter bar.
 */
public abstract class LetterBarAdapter<T> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected Context context;
    protected ArrayList<Object> data;
    /**
     * Maps a letter to a list position; a letter missing here makes getPositionForLetter return
     * -1.
     */
    protected Map<String, Integer> indexMap = new HashMap<String, Integer>();
    protected ArrayList<T> areaList;

    public LetterBarAdapter(Context context, ArrayList<Object> data) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.data = data == null ? new ArrayList<Object>() : data;
    }

    public void setItems(ArrayList<Object> items) {
        // Only swaps the list; the list view shows the new items after notifyDataSetChanged is
        // called.
        this.data = items == null ? new ArrayList<Object>() : items;
    }

    /** The position of the header of this letter, or -1 when no row has it. */
    public int getPositionForLetter(String letter) {
        Integer position = indexMap.get(letter);
        return position == null ? -1 : position;
    }

    public abstract void bindView(int position, View itemView, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's class decides its type, so a T that is itself a String is drawn as a header.
        return data.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so the list does not let them be clicked or selected.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = data.get(position);
        if (item instanceof String) {
            // Any TextView handed back is reused; with two view types, the list only hands back
            // header views here.
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding * 2, padding / 2, padding, padding / 2);
            header.setBackgroundColor(Color.parseColor("#EEEEEE"));
            header.setTextColor(Color.GRAY);
            header.setText((String) item);
            return header;
        }
        if (convertView == null) {
            // Inflated only when no old row is given; bindView then fills the reused or new view.
            convertView = View.inflate(context, R.layout.item_list_alpha_content, null);
        }
        bindView(position, convertView, (T) item);
        return convertView;
    }
}
