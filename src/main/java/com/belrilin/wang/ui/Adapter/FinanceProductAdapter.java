/*
 * Shows loan products with a one-character flag, title, optional advertising text, loan type,
 * quota, rate type, rate range and loan-cycle range. updateItems replaces the list and notifies
 * the view. getView inflates a row once per recycled view, caches its text views in a holder, and
 * refills them from the product at that position. getRateTypeName turns the numeric interest type
 * into a label.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.LoanProduct;

import java.util.ArrayList;

public class FinanceProductAdapter extends BaseAdapter {

	private Activity activity;

	public FinanceProductAdapter(Activity activity) {
		this.activity = activity;
	}

	private ArrayList<LoanProduct> items = new ArrayList<LoanProduct>();

	/**
	 * Clears before adding, so each call replaces the content rather than appending to it.
	 */
	public void updateItems(ArrayList<LoanProduct> products) {
		items.clear();
		items.addAll(products);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinanceProductHolder holder = null;
		if (convertView == null) {
			holder = new FinanceProductHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_finance_pro_list, parent, false);
			holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.advView = (TextView) convertView.findViewById(R.id.tv_adv);
			holder.loanTypeView = (TextView) convertView.findViewById(R.id.tv_loan_type);
			holder.quotaView = (TextView) convertView.findViewById(R.id.tv_quota);
			holder.rateTypeView = (TextView) convertView.findViewById(R.id.tv_rate_type);
			holder.rateView = (TextView) convertView.findViewById(R.id.tv_rate);
			holder.loanCycleView = (TextView) convertView.findViewById(R.id.tv_loan_cycle);
			convertView.setTag(holder);
		} else {
			holder = (FinanceProductHolder) convertView.getTag();
		}

		if (holder != null) {
			LoanProduct product = items.get(position);

			String title = product.getTitle();
			// The flag shows the title's first character, e.g. "ABC Loan" gives "A". An empty
			// title hides the flag with INVISIBLE, which keeps its space, and leaves the title
			// text as it was.
			if (!TextUtils.isEmpty(title)) {
				holder.flagView.setVisibility(View.VISIBLE);
				holder.flagView.setText(title.substring(0, 1));
				holder.titleView.setText(title);
			} else {
				holder.flagView.setVisibility(View.INVISIBLE);
			}

			// Empty advertising words use GONE, so the row gives up that space entirely.
			if (!TextUtils.isEmpty(product.getAdvWords())) {
				holder.advView.setVisibility(View.VISIBLE);
				holder.advView.setText(product.getAdvWords());
			} else {
				holder.advView.setVisibility(View.GONE);
			}

			holder.loanTypeView.setText(product.getLocalTypeDesc());
			// String.valueOf is needed because setText with an int argument is read as a string
			// resource id.
			holder.quotaView.setText(String.valueOf(product.getQuota()));
			holder.rateTypeView.setText(getRateTypeName(product.getInterestType()));
			// The text reads min-max followed by the ratio sign, e.g. 5 and 8 give "5-8" and the
			// sign.
			holder.rateView.setText(product.getInterestRateMin() + "-"
					+ product.getInterestRateMax()
					+ activity.getString(R.string.raito_sign));
			holder.loanCycleView.setText(product.getLoanCycleMin() + "-"
					+ product.getLoanCycleMax()
					+ activity.getString(R.string.apply_time_month));
		}

		return convertView;
	}

	/**
	 * Returns the day, month or year label for types 1, 2 and 3, and an empty string for any other
	 * value. An unknown type therefore blanks the view rather than keeping old text.
	 */
	private String getRateTypeName(int rateType) {
		String rateTyle = "";
		switch (rateType) {
		case 1:
			rateTyle = activity.getString(R.string.rate_type_days);
			break;
		case 2:
			rateTyle = activity.getString(R.string.rate_type_month);
			break;
		case 3:
			rateTyle = activity.getString(R.string.rate_type_year);
			break;

		default:
			break;
		}
		return rateTyle;
	}

	private class FinanceProductHolder {
		private TextView flagView;
		private TextView titleView;
		private TextView advView;
		private TextView loanTypeView;
		private TextView quotaView;
		private TextView rateTypeView;
		private TextView rateView;
		private TextView loanCycleView;
	}
}
