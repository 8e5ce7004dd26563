/*
 * Lists repayment plan installments: number, due time, status, and formatted total, principal,
 * interest and other amounts. updatePlans treats page 1 as a fresh load that clears the list and
 * any other page as an append, then notifies the view. getView reuses rows through a holder kept
 * in the view tag.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.FinancePlanBean;

import com.cytalia.util.NumberUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class FinancePlanAdapter extends BaseAdapter {

	private Activity activity;

	public FinancePlanAdapter(Activity activity) {
		this.activity = activity;
	}

	private ArrayList<FinancePlanBean> plans = new ArrayList<FinancePlanBean>();

	/**
	 * For example, page 1 then page 2, each with 10 plans, leaves 20 rows. A later page-1 call
	 * leaves only its own 10.
	 */
	public void updatePlans(ArrayList<FinancePlanBean> list, int pageIndex) {
		if (pageIndex == 1) {
			plans.clear();
		}
		plans.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return plans == null ? 0 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinancePlanHolder holder = null;
		if (convertView == null) {
			holder = new FinancePlanHolder();
			// Passing parent with false applies the parent's layout params to the row without
			// attaching it; the list view attaches rows itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_finance_plan, parent, false);
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_num);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.capitalView = (TextView) convertView.findViewById(R.id.tv_capital);
			holder.interestView = (TextView) convertView.findViewById(R.id.tv_interest);
			holder.otherView = (TextView) convertView.findViewById(R.id.tv_other);
			convertView.setTag(holder);
		} else {
			holder = (FinancePlanHolder) convertView.getTag();
		}
		if (holder != null) {
			FinancePlanBean financePlan = plans.get(position);
			holder.numberView.setText(financePlan.getRepaymentNumber());
			// A repayment time of 0 shows "--". Other values are seconds, converted to Date
			// milliseconds with 1000L.
			if (financePlan.getRepaymentTime() == 0) {
				holder.timeView.setText("--");
			} else {
				holder.timeView.setText(DateUtils.formatPlanTime(new Date(financePlan.getRepaymentTime() * 1000L)));
			}
			holder.statusView.setText(financePlan.getStatus());
			// The four money fields all go through NumberUtils.formatAmount, so every amount has
			// the same display format.
			holder.amountView.setText(NumberUtils.formatAmount(financePlan.getTotalMoney()));
			holder.capitalView.setText(NumberUtils.formatAmount(financePlan.getCorpusMoney()));
			holder.interestView.setText(NumberUtils.formatAmount(financePlan.getInterestMoney()).concat("%"));
			holder.otherView.setText(NumberUtils.formatAmount(financePlan.getOtherMoney()));
		}

		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	private class FinancePlanHolder {
		private TextView numberView;
		private TextView timeView;
		private TextView statusView;
		private TextView amountView;
		private TextView capitalView;
		private TextView interestView;
		private TextView otherView;
	}
}
