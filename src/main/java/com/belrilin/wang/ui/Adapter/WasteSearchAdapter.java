/*
 * Binds waste search results into rows showing the title extended with origin and specification,
 * the quantity in tons, a sale-way label with its price text, the time since publishing, the
 * address and the delivery way. The parent adapter resolves region names whenever items are
 * loaded, although this getView shows only the address field. The view holder looks up all seven
 * views in its constructor, once per inflated row.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;

import java.util.List;

/**
 * 废料搜索列表
 */
public class WasteSearchAdapter extends RegionAwareListAdapter {
	/**
	 * 构造函数
	 */
	public WasteSearchAdapter(Activity activity, List<Parcelable> mData) {
		super(activity, mData);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WasteSearchViewHolder holder = null;
		if(convertView==null){
			convertView = View.inflate(activity, R.layout.view_search_waste,null);
			holder = new WasteSearchViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (WasteSearchViewHolder)convertView.getTag();
		}

		if(holder!=null){
			final WasteDetails wasteDetail = (WasteDetails) list.get(position);
			if(wasteDetail!=null){
				// When present, origin and specification are added to the title, each after the
				// space string resource. For example, title T with origin O and no specification
				// gives T, then the space, then O.
				if(!TextUtils.isEmpty(wasteDetail.getOrigin()) || !TextUtils.isEmpty(wasteDetail.getSpecifications())){
					StringBuilder titleBuilder=new StringBuilder();
					titleBuilder.append(wasteDetail.getTitle());
					if(!TextUtils.isEmpty(wasteDetail.getOrigin())){
						titleBuilder.append(activity.getString(R.string.space)).append(wasteDetail.getOrigin());
					}
					if(!TextUtils.isEmpty(wasteDetail.getSpecifications())){
						titleBuilder.append(activity.getString(R.string.space)).append(wasteDetail.getSpecifications());
					}
					holder.titleView.setText(titleBuilder.toString());
				}else{
					holder.titleView.setText(wasteDetail.getTitle());
				}
				String count=NumberUtils.stripTrailingZeros(wasteDetail.getQuantity());
				// A null result from stripTrailingZeros leaves the count view unchanged.
				if(count!=null){
					holder.countView.setText(activity.getString(R.string.count_number,count+activity.getString(R.string.unit_ton)));
				}
				// Both sale texts are cleared first, so a recycled row never shows the previous
				// item's label or price when the sale way is missing or unrecognised.
				holder.buyView.setText("");
				holder.priceView.setText("");
				if(wasteDetail.getSaleWay() != null) {
					// The sale way is compared as a string. "2", "0" and "3" each pick their own
					// label and price format. Any other value leaves both texts empty.
					if (wasteDetail.getSaleWay().equals(String.valueOf(2))) {
						holder.buyView.setText(activity.getString(R.string.against_deal));
						// For sale way 2, an empty price or the exact text "0.00" counts as no
						// price. Any other price is shown after the high_price label and a yuan
						// sign, followed by the weight string.
						if (TextUtils.isEmpty(wasteDetail.getPrice()) || wasteDetail.getPrice().equals("0.00")) {
							holder.priceView.setText(activity.getString(R.string.none_price));
						} else {
							holder.priceView.setText(activity.getString(R.string.high_price) + "￥" + wasteDetail.getPrice() + activity.getString(R.string.weight));
						}
					}else if(wasteDetail.getSaleWay().equals(String.valueOf(0))){
						holder.buyView.setText(activity.getString(R.string.ding_deal));
						if(!TextUtils.isEmpty(wasteDetail.getPrice())){
							holder.priceView.setText(activity.getString(R.string.weight_format,wasteDetail.getPrice()));
						}
					}else if(wasteDetail.getSaleWay().equals(String.valueOf(3))){
						holder.buyView.setText(activity.getString(R.string.dian_deal));
						// For sale way 3, the price text needs both a contract price and a premium
						// discount. If either is missing, the price stays empty.
						if(!TextUtils.isEmpty(wasteDetail.getContractPrice()) && !TextUtils.isEmpty(wasteDetail.getPremiumDiscount())){
							holder.priceView.setText(activity.getString(R.string.dian_weight,wasteDetail.getContractPrice(),wasteDetail.getPremiumDiscount()));
						}
					}
				}
				// Elapsed time is the current time in whole seconds minus the publish time. For
				// example, now 1,700,003,600 and publish 1,700,000,000 give 3600 seconds for
				// formatElapsed.
				String timeAb=AppUtils.formatElapsed(activity,(((int)(System.currentTimeMillis() / 1000))
						- wasteDetail.getPublishTime()));
				holder.timeView.setText(timeAb);
				holder.addressView.setText(wasteDetail.getAddress());
				// Delivery way 1 or 2 selects a label. Any other value leaves the period view as
				// it was last bound.
				if(wasteDetail.getDeliveryWay() == 1) {
					holder.periodView.setText(activity.getString(R.string.waste_warehouse_delivery));
				}else if(wasteDetail.getDeliveryWay() == 2) {
					holder.periodView.setText(activity.getString(R.string.waste_physical_delivery));
				}
			}
		}
		return convertView;
	}
	static class WasteSearchViewHolder
	{
		TextView countView;
		TextView titleView;
		TextView priceView;
		TextView periodView;
		TextView addressView;
		TextView timeView;
		TextView buyView;

		public WasteSearchViewHolder(View view) {
			titleView=(TextView)view.findViewById(R.id.tv_title);
			countView=(TextView)view.findViewById(R.id.tv_count);
			priceView = (TextView)view.findViewById(R.id.tv_price);
			timeView=(TextView)view.findViewById(R.id.tv_time);
			addressView = (TextView)view.findViewById(R.id.tv_address);
			periodView=(TextView)view.findViewById(R.id.tv_periodTime);
			buyView = (TextView)view.findViewById(R.id.tv_buy);
		}
	}
}
