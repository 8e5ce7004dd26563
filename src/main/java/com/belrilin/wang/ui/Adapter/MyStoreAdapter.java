/*
 * Binds each MyShopList entry to a reusable row showing logo, title, visit count, good rating, a
 * store-type label and a pending marker. Each row is inflated once, and its child views are cached
 * in a ViewHolder stored as the view tag, so recycled rows skip the findViewById lookups. The
 * store-type labels are read from a string array resource once in the constructor and indexed by
 * the model's one-based store type.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.ImageLoader;
import app.nav.SpanUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyShopList;

import java.util.List;

public class MyStoreAdapter extends RegionAwareListAdapter<MyShopList> {


    /**
     * Labels are indexed from zero, while the model's store type counts from one; the bounds check
     * in getView bridges the two.
     */
    String[] storeTypes;

    public MyStoreAdapter(Activity activity, List<MyShopList> models) {
        super(activity, models);
        storeTypes = activity.getResources().getStringArray(R.array.store_type);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_my_store_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.storeType = (TextView) convertView.findViewById(R.id.tv_store_type);
            holder.visits = (TextView) convertView.findViewById(R.id.tv_visit);
            holder.goodRate = (TextView) convertView.findViewById(R.id.tv_good_rate);
            holder.pending = (TextView) convertView.findViewById(R.id.tv_pending);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyShopList model = list.get(position);
        if (holder != null && model != null) {
            ImageLoader.loadImage(activity, holder.logo, model.getLogo());
            holder.title.setText(model.getTitle());

            // The prefix is five characters long (three characters, colon, space), so the span
            // applied from index 5 to the end colors only the count.
            String visits = "访问量: " + model.getAccessAmount();
            String repute = "好评率: " + model.getStatus() + "%";
            holder.visits.setText(SpanUtils.foregroundSpanFlagged(visits, Color.parseColor("#FD2323"), 5, visits.length()));
            holder.goodRate.setText(repute);
            // Store type 1 maps to storeTypes[0]; a type of 0, a negative type or one past the
            // array end gets an empty label instead of an out-of-range index.
            holder.storeType.setText((model.getStoreType() - 1 >= 0 && model.getStoreType() - 1 < storeTypes.length) ? storeTypes[model.getStoreType() - 1] : "");
            // Only an audit status of exactly 1 hides the pending marker; any other value shows
            // it.
            holder.pending.setVisibility(model.getAuditStatus() == 1 ? View.GONE : View.VISIBLE);
        }


        return convertView;


    }


    static class ViewHolder {
        //标题
        private TextView title;
        //店铺访问量
        private TextView visits;
        //店铺好评率
        private TextView goodRate;
        //店铺类型
        private TextView storeType;
        //logo
        private ImageView logo;
        // 待审核
        private TextView pending;
    }
}
