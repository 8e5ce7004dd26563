/*
 * Renders each balance-history record as one list row showing its description, its time, the
 * balance after it and a signed amount. getView reuses a recycled row through the view holder kept
 * in its tag, so the four view lookups run once per inflated row. It then reads the record at the
 * position and writes every field again.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.list.BaseListAdapter;
import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceDetail;

import java.util.Date;
import java.util.List;

public class BalanceDetailAdapter extends BaseListAdapter {
	private Activity activity;
	public BalanceDetailAdapter(Activity activity, List mData) {
		super(mData);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BalanceDetailViewHolder holder;
		if(convertView==null){
			holder = new BalanceDetailViewHolder();
			convertView  = View.inflate(activity, R.layout.item_balance_details,null);
			holder.titleView   = (TextView)convertView.findViewById(R.id.tv_title);
			holder.dateView  = (TextView)convertView.findViewById(R.id.tv_date);
			holder.balanceView = (TextView)convertView.findViewById(R.id.tv_balance);
			holder.detailView     = (TextView)convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		}else{
			holder = (BalanceDetailViewHolder)convertView.getTag();
		}
		MyBalanceDetail bean = (MyBalanceDetail)getItem(position);
		holder.titleView.setText(bean.getBak());
		// The record time is in seconds. Multiplying by 1000L turns it into milliseconds in long
		// arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without overflowing an int.
		String dataFormat = AppUtils.formatDateOrTime(new Date(bean.getAdd_time()*1000L));
		holder.dateView.setText(dataFormat);
		holder.balanceView.setText(activity.getString(R.string.balance)+NumberUtils.formatAmount(bean.getBalance()));
		String income="";
		// Only amounts above zero get a leading plus sign: an income of 12.5 shows "+" before the
		// formatted 12.5. Zero and negative amounts show the formatter's output unchanged.
		if(bean.getIncome()>0){
			income="+"+NumberUtils.formatAmount(bean.getIncome());
		}else {
			income=""+NumberUtils.formatAmount(bean.getIncome());
		}
		holder.detailView.setText(income);

		return convertView;
	}

	static class BalanceDetailViewHolder {
		TextView titleView;
		TextView dateView;
		TextView balanceView;
		TextView detailView;
	}
}
