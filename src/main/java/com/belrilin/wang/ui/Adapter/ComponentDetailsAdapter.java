/*
 * Renders component detail entries as rows with a logo, a title, a price, a sales-and-rating line
 * and a sold-out marker. Each row is inflated once and its views are cached in a holder tag. On
 * every call the entry at that position, cast to ComponentDetails, refills them. The location view
 * is hidden when the row is built.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ComponentDetails;

import app.nav.ImageLoader;
import app.list.BaseListAdapter;

import java.util.List;

public class ComponentDetailsAdapter extends BaseListAdapter {

	private Activity activity;

	public ComponentDetailsAdapter(Activity activity, List<Parcelable> dataList) {
		super(dataList);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComponentDetailsHolder holder = null;
		if (convertView == null) {
			holder = new ComponentDetailsHolder();
			convertView = View.inflate(activity, R.layout.item_commons, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.otherView = (TextView) convertView.findViewById(R.id.tv_other);
			// Done only at inflation; recycled rows stay hidden because nothing below shows this
			// view again.
			convertView.findViewById(R.id.tv_location).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ComponentDetailsHolder) convertView.getTag();
		}
		ComponentDetails componentDetails = (ComponentDetails) list.get(position);
		if (holder != null && componentDetails != null) {
			// logo
			ImageLoader.loadImage(activity, holder.logoView,
					componentDetails.getLogo());
			// title
			holder.titleView.setText(componentDetails.getTitle());
			// price
			if (!TextUtils.isEmpty(componentDetails.getPrice())) {
				// The price gets the price_sign string as a prefix. An empty price clears the text
				// so a recycled row does not keep the previous price.
				holder.contentView.setText(activity.getString(R.string.price_sign) + componentDetails.getPrice());
			} else {
				holder.contentView.setText("");
			}
			// goodcount
			holder.otherView.setText(activity.getString(R.string.company_soldcount_goodrate, componentDetails.getSalesNum(), componentDetails.getGood_rate()));
			// The sold-out marker shows when soldOut is 1 or quantity is 0. For example, soldOut 0
			// with quantity 5 hides it, and soldOut 0 with quantity 0 shows it. Both branches set
			// the visibility, so reused rows are always reset.
			if(componentDetails.getSoldOut() != 1 && componentDetails.getQuantity() != 0){
				convertView.findViewById(R.id.tv_soldout).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.tv_soldout).setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	static class ComponentDetailsHolder {
		private TextView titleView;
		private TextView contentView;
		private ImageView logoView;
		private TextView otherView;
	}
}
