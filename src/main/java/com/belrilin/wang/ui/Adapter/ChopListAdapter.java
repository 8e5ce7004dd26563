/*
 * Binds listed items into rows of the shared commons layout, each showing a logo, title, quantity,
 * price line, location and auction status. The parent adapter starts region-name resolution
 * whenever items are set or added, and its refresh lets this getView read county or city names
 * from AreaCache. Each binding sets the location visibility and the status text again, so a
 * recycled row does not keep the previous item's location or status.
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
import app.nav.ImageLoader;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ChopDetatils;

import java.util.List;

public class ChopListAdapter extends RegionAwareListAdapter {
	/**
	 * 构造函数
	 */
	public ChopListAdapter(Activity activity, List<Parcelable> mData) {
		super(activity, mData);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ChopViewHolder holder = null;
		if (contentView == null) {
			holder = new ChopViewHolder();
			contentView = View.inflate(activity,R.layout.item_commons,null);
			holder.titleView = (TextView)
					contentView.findViewById(R.id.tv_title);
			holder.otherView = (TextView)
					contentView.findViewById(R.id.tv_other);
			holder.contentView = (TextView)
					contentView.findViewById(R.id.tv_content);
			holder.locationView = (TextView)
					contentView.findViewById(R.id.tv_location);
			holder.logoView = (ImageView)
					contentView.findViewById(R.id.iv_logo);
			holder.statusView = (TextView)
					contentView.findViewById(R.id.tv_status);
			contentView.setTag(holder);
		} else {
			holder = (ChopViewHolder)contentView.getTag();
		}

		// Items come from the inherited list and must be ChopDetatils. A null item leaves the row
		// as it was inflated or last bound.
		ChopDetatils bean = (ChopDetatils) list.get(position);
		if (holder != null && bean != null) {
			ImageLoader.loadImage(activity,holder.logoView,bean.getLogo());
			holder.titleView.setText(bean.getTitle());
			holder.otherView.setText(activity.getString(
					R.string.count_number,NumberUtils.stripTrailingZeros(bean.getQuantity())
			));
			// The price line has three outcomes. No price gives the none_price string, sale way 2
			// with a price shows that price through top_price, and any other sale way shows the
			// content text. The sale way must parse as an integer whenever a price is present.
			if (TextUtils.isEmpty(bean.getPrice()))
				holder.contentView.setText(activity.getString(R.string.none_price));
			else if (Integer.parseInt(bean.getSaleWay()) == 2) {
				holder.contentView.setText(activity.getResources().getString(R.string.top_price, bean.getPrice()));
			} else
				holder.contentView.setText(bean.getContent());
			// The cached county entry, which the region resolver stores as city and county
			// together, takes priority over the bare city name. With neither name cached, the
			// location view is hidden.
			String county = AreaCache.getValue(bean.getCounty());
			if (!TextUtils.isEmpty(county)) {
				holder.locationView.setText(county);
				holder.locationView.setVisibility(View.VISIBLE);
			} else {
				String city = AreaCache.getValue(bean.getCity());
				if (!TextUtils.isEmpty(city)) {
					holder.locationView.setText(city);
					holder.locationView.setVisibility(View.VISIBLE);
				} else {
					holder.locationView.setVisibility(View.GONE);
				}
			}
			// Auction status 0 and any unknown status show an empty status text.
			holder.statusView.setText("");
			if (bean.getAuctionStatus() == 0) {
			} else {
				switch (bean.getAuctionStatus()) {
					case 1:
						holder.statusView.setText(activity.getString(R.string.status_sign_uping));
						break;
					case 2:
						holder.statusView.setText(activity.getString(R.string.status_biding));
						break;
					case 3:
						holder.statusView.setText(activity.getString(R.string.status_end_bid));
						break;
				}
			}
		}
		return contentView;
	}
	@Override
	public void addItems(List mData) {
		// Delegates to the parent, whose addItems appends the items and then resolves region names
		// for them.
		super.addItems(mData);
	}
	static class ChopViewHolder {
		private TextView titleView;
		private TextView otherView;
		private TextView contentView;
		private TextView locationView;
		private ImageView logoView;
		private TextView statusView;
	}
}
