/*
 * Binds WasteStoreDetails items into item_commons rows, using the activity and list fields
 * inherited from RegionAwareListAdapter. getView reuses a cached holder per row, loads the logo
 * through ImageLoader, and fills the title and an extra line formatted with
 * company_count_goodrate. The location line prefers the county name from AreaCache, falls back to
 * the city name, and is hidden when neither resolves.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteStoreDetails;
import app.geo.AreaCache;
import app.nav.ImageLoader;

import java.util.List;

public class WasteStoreAdapter extends RegionAwareListAdapter<WasteStoreDetails> {

    public WasteStoreAdapter(Activity activity, List<WasteStoreDetails> items){
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WasteStoreViewHolder holder = null;
        // View.inflate with a null root gives an unattached row; its children are looked up once
        // and kept in the holder tag.
        if (convertView == null){
            holder = new WasteStoreViewHolder();
            convertView = View.inflate(activity, R.layout.item_commons, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.other = (TextView) convertView.findViewById(R.id.tv_other);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        }else {
            holder = (WasteStoreViewHolder) convertView.getTag();
        }
        WasteStoreDetails item = list.get(position);
        if (holder != null && item != null){

            ImageLoader.loadImage(activity, holder.logo, item.getLogo());
            holder.other.setText(activity.getString(R.string.company_count_goodrate, item.getPayType(), item.getStatus()));
            holder.title.setText(item.getTitle());
            holder.content.setVisibility(View.GONE);
            holder.content.setText(item.getContent());
            // County first, then city: an empty lookup for both hides the location line, so a
            // recycled row keeps no stale place name.
            String text = AreaCache.getValue(item.getCounty());
            if (!TextUtils.isEmpty(text)){
                holder.location.setText(text);
                holder.location.setVisibility(View.VISIBLE);
            }else {
                text = AreaCache.getValue(item.getCity());
                if (!TextUtils.isEmpty(text)){
                    holder.location.setText(text);
                    holder.location.setVisibility(View.VISIBLE);
                }else {
                    holder.location.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class WasteStoreViewHolder{
        private TextView title, content, location, other;
        private ImageView logo;
    }
}
