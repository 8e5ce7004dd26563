/*
 * Displays loan application records: number, apply time, status, title, interest rate and its
 * period unit, apply amount, and a loan term whose number is colored. The adapter owns its list.
 * replaceDetails swaps the whole content and appendDetails adds a page, and both notify the list
 * view. getView reuses rows via a holder tag and maps numeric status and interest-type codes to
 * string resources.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.FinanceDetails;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class FinanceDetailsAdapter extends BaseAdapter {
	
	private Activity activity;

	public FinanceDetailsAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Holds references copied in by addAll; the caller's list object itself is never kept.
	 */
	private ArrayList<FinanceDetails> details = new ArrayList<FinanceDetails>();

	@Override
	public int getCount() {
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * NO. time status title rate_type rate_value
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinanceDetailsHolder holder = null;
		if (convertView == null) {
			//初始化holder
			holder = new FinanceDetailsHolder();
			convertView = View.inflate(activity , R.layout.view_item_finance_record, null);
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_apply_number);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_apply_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_apply_status);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.rateView = (TextView) convertView.findViewById(R.id.tv_interest_rate);
			holder.rateTypeView = (TextView) convertView.findViewById(R.id.tv_rate_type);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_apply_price);
			holder.limitView = (TextView) convertView.findViewById(R.id.tv_time_limit);
			convertView.setTag(holder);
		} else {
			holder = (FinanceDetailsHolder) convertView.getTag();
		}

		if (holder != null && !details.isEmpty()) {
			// getCreatTime is treated as Unix seconds and multiplied by 1000L for Date
			// milliseconds, e.g. 1500000000 becomes 1500000000000. The long literal keeps the
			// product from overflowing int.
			FinanceDetails financeDetails = details.get(position);
			if (financeDetails != null) {
				//编号
				holder.numberView.setText(financeDetails.getOrderNum());
				//申请时间
				holder.timeView.setText(DateUtils.formatApplyTime(new Date(financeDetails.getCreatTime()*1000L)));
				//申请状态
				String applyStatus = null;
				// Status codes 0 to 6 pick a string resource. Any other code leaves applyStatus
				// null, so the status view keeps its previous text.
				switch (financeDetails.getStatus()) {
				case 0://申请中
					applyStatus = activity.getString(R.string.applying);
					break;
				case 1://信息采集中
					applyStatus = activity.getString(R.string.collect_info);
					break;
				case 2://可信等级评估中
					applyStatus = activity.getString(R.string.credit_grade);
					break;
				case 3://审批中
					applyStatus = activity.getString(R.string.approve);
					break;
				case 4://放款中
					applyStatus = activity.getString(R.string.loan);
					break;
				case 5://审批失败
					applyStatus = activity.getString(R.string.approve_failed);
					break;
				case 6://已结清
					applyStatus = activity.getString(R.string.settle);
					break;
				default:
					break;
				}
				if(applyStatus != null){
					holder.statusView.setText(applyStatus);
				}
				//标题
				holder.titleView.setText(financeDetails.getTitle());
				//利息率
				if(!financeDetails.getInterestRate().equals("--")){
					// An interest rate of exactly "--" is shown as is. Any other value gets a
					// percent sign, e.g. "8.5" becomes "8.5%".
					holder.rateView.setText(financeDetails.getInterestRate().concat("%"));
				}else{
					holder.rateView.setText("--");
				}
				
				// A null or "NaN" apply price is shown as "--".
				if(financeDetails.getApplyPrice() != null && !financeDetails.getApplyPrice().equals("NaN")){
					//申请价格
					holder.priceView.setText(financeDetails.getApplyPrice().concat(activity.getString(R.string.million_yuan)));
				}else{
					holder.priceView.setText("--");
				}
				
				//利息多少天/月/年
				switch (financeDetails.getInterestType()) {
				// Types 1, 2 and 3 pick the day, month or year label. Other values leave the
				// rate-type text as it was on a recycled row.
				case 1:
					holder.rateTypeView.setText(activity.getString(R.string.days));
					break;
				case 2:
					holder.rateTypeView.setText(activity.getString(R.string.month));
					break;
				case 3:
					holder.rateTypeView.setText(activity.getString(R.string.year));
					break;

				default:
					break;
				}
				//借款时限
				String limitNumber = financeDetails.getLoanCycle().concat(activity.getString(R.string.apply_time_month));
				// The full text is the apply_time_limit label followed by the loan cycle and the
				// month unit.
				String limitContent = activity.getString(R.string.apply_time_limit).concat(limitNumber);
				// indexOf gives the first place limitNumber occurs, so the span covers the cycle
				// and its unit. For example, a 5-char label, "12" and a 1-char unit give a span
				// from 5 to 8. If the label itself contained that text, the span would land there
				// instead.
				int indexOf = limitContent.indexOf(limitNumber);
				int end =indexOf + limitNumber.length();
				SpannableStringBuilder styleTime = new SpannableStringBuilder(limitContent);
				// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end would take the
				// color and text inserted at its start would not.
				styleTime.setSpan(new ForegroundColorSpan(0xffff4500), indexOf, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //第一个参数颜色,第二个开始索引,第三个结束索引
				holder.limitView.setText(styleTime);
			}
		}

		return convertView;
	}
	
	/**
	 * Clears first, so the view shows only the given records.
	 */
	public void replaceDetails(ArrayList<FinanceDetails> details){
		this.details.clear();
		this.details.addAll(details);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the current records and adds the new ones after them, as for the next page.
	 */
	public void appendDetails(ArrayList<FinanceDetails> details){
		this.details.addAll(details);
		notifyDataSetChanged();
	}
	
	static class FinanceDetailsHolder {
		private TextView numberView;
		private TextView timeView;
		private TextView statusView;
		private TextView titleView;
		private TextView rateView;
		private TextView rateTypeView;
		private TextView priceView;
		private TextView limitView; 
	}
}
