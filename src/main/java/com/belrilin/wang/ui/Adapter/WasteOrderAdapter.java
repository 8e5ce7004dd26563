/*
 * Binds waste orders into rows with a title, a time limit and a location. Region names come from
 * AreaCache, which the parent adapter's resolution task fills, and the county entry is preferred
 * over the city name.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.geo.AreaCache;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;

import java.util.List;

/**
 *废料列表适配器
 */
public class WasteOrderAdapter extends RegionAwareListAdapter {
	/**
	 * 构造函数
	 */
	public WasteOrderAdapter(Activity activity, List<Parcelable> mData) {
		super(activity, mData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WasteOrderViewHolder holder = null;
		if(convertView==null){
			holder = new WasteOrderViewHolder();
			convertView = View.inflate(activity, R.layout.item_waste_order, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
			holder.locationView = (TextView)convertView.findViewById(R.id.tv_location);
			convertView.setTag(holder);
		}else {
			holder = (WasteOrderViewHolder)convertView.getTag();
		}
		// Items must be WasteDetails. Each field is written only when its value is present. An
		// empty title, a null deadline or no cached place leaves that view with the text from its
		// last binding.
		WasteDetails details = (WasteDetails) list.get(position);
		if(details != null&&holder !=null){
			if (!TextUtils.isEmpty(details.getTitle())) {
				holder.titleView.setText(details.getTitle());
			}
			if (details.getDeadLine() != null) {
				holder.timeView.setText(activity.getString(R.string.time_limit,AppUtils.formatDateTime(details.getDeadLine())));
			}
			// The county cache entry already holds the city and county together, so the bare city
			// name is only the fallback.
			String defaultValue=AreaCache.getValue(details.getCounty());
			if(!TextUtils.isEmpty(defaultValue)){
				holder.locationView.setText(defaultValue);
			}else{
				String country=AreaCache.getValue(details.getCity());
				if (!TextUtils.isEmpty(country)) {
					holder.locationView.setText(country);
				}
			}
		}
		return convertView;
	}
	static class WasteOrderViewHolder {
		private ImageView logoView;
		private TextView titleView;
		private TextView timeView;
		private TextView locationView;
		private TextView extraView;

	}
}
