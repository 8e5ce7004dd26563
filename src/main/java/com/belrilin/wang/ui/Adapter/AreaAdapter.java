/*
 * Feeds a list of Area objects to an AdapterView, one row per area showing its name in the
 * tv_content view of item_list_alpha_content. The list starts unset, so getCount reports 0 until
 * setAreas supplies one; setAreas swaps the reference in and calls notifyDataSetChanged so the
 * attached view asks again for count and rows.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter{

    private Context context;
    private List<Area> areas;
    public AreaAdapter(Context context){
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return areas != null ? areas.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return areas == null ? null :areas.get(position);
    }
    
    public void setAreas(List<Area> areas){
        this.areas = areas;
        notifyDataSetChanged();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Only a null convertView inflates a new row; a recycled row is reused as is and just
            // gets the new name.
            convertView = View.inflate(context, R.layout.item_list_alpha_content, null);
        }
        Area item = areas.get(position);
        convertView.<TextView>findViewById(R.id.tv_content).setText(item.getName());
        return convertView;
    }
}
