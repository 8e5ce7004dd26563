/*
 * Binds WasteDetails entries into alarm list rows. It inflates view_alarm_item once per recycled
 * row and caches its text views in an AlarmViewHolder stored as the view tag. Each getView call
 * fills title, delivery way, city, bid rule and quantity. It then picks the time and price text by
 * comparing the server's current time with the bid start and end seconds. Rows before the start
 * show the opening price in green, and rows at or after the start show the end time and highest
 * price in the title color.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;

import java.util.Date;
import java.util.List;

import app.list.BaseListAdapter;

public class AlarmAdapter extends BaseListAdapter {

    private Context context;

    public AlarmAdapter(Context context, List list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AlarmViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_alarm_item, null);
            holder = new AlarmViewHolder();
            holder.typeView = (TextView) view.findViewById(R.id.tv_type);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.cityView = (TextView) view.findViewById(R.id.tv_city);
            holder.quantityView = (TextView) view.findViewById(R.id.tv_quantity);

            holder.bidTypeView = (TextView) view.findViewById(R.id.tv_bid_type);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);


            // The alarm labels, delete icon and divider are hidden only at inflation; recycled
            // rows keep that state because nothing here makes them visible again.
            view.findViewById(R.id.tv_alarm).setVisibility(View.GONE);
            view.findViewById(R.id.tv_right_alarm).setVisibility(View.GONE);
            view.findViewById(R.id.iv_delete).setVisibility(View.GONE);

            view.findViewById(R.id.line01).setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            holder = (AlarmViewHolder) view.getTag();
        }

        // With no list, or a view whose tag gives no holder, the row is returned unbound.
        if (null == holder || null == list) {
            return view;
        }

        WasteDetails impl = (WasteDetails) list.get(position);
        holder.titleView.setText(impl.getTitle());

        // A deliveryWay of 1 shows the warehouse text; any other value shows the R.string.real
        // text.
        holder.typeView.setText(impl.getDeliveryWay() == 1 ? context.getString(R.string.warehouse) : context.getString(R.string.real));

        holder.cityView.setText(impl.getCityName());
        // When actionRules is 0, bidTypeView is cleared so a recycled row shows no earlier text.
        if (impl.getActionRules() != 0) {
            // An actionRules of 1 shows the seller-selects text; every other non-zero value shows
            // the highest-price text.
            holder.bidTypeView.setText(impl.getActionRules() == 1 ? context.getString(R.string.bid_seller_select) : context.getString(R.string.bid_price_high));
        } else {
            holder.bidTypeView.setText("");
        }

        // The formatted quantity and the unit are joined with no separator; for example, a
        // formatted quantity "12" with unit "t" shows "12t".
        holder.quantityView.setText(NumberUtils.formatTrimmed(impl.getQuantity()) + impl.getMeasuringUnit());

        String openPrice = NumberUtils.formatDecimalNullable(impl.getReferencePrice());
        String highestPrice = NumberUtils.formatDecimalNullable(impl.getMaxPrice());
        // Bid times are in seconds, so they are scaled by 1000L to milliseconds for Date. The long
        // literal keeps the multiply out of int, which would overflow above about 2.1 million
        // seconds.
        String endTime = AppUtils.formatDateTime(new Date(impl.getBidTimeEnd() * 1000L));
        String startTime = AppUtils.formatDateTime(new Date(impl.getBidTimeStart() * 1000L));
        // Only the end time gets the "--" fallback; the start time string is used exactly as
        // formatted.
        if (null == endTime) {
            endTime = "--";
        }

        // These are the same second values that built the Dates above, compared directly with the
        // server's current time. For example, with start 1000 and end 2000, current 900 selects
        // the not-started branch, while 1500 or 2500 falls to the else branch.
        int startTimeInMillis = impl.getBidTimeStart();
        int endTimeInMillis = impl.getBidTimeEnd();
        int currentTimeInMillis = impl.getServiceCurrentTime();

        // Before the start, a missing reference price shows the holding text instead of a start
        // price.
        if (currentTimeInMillis < startTimeInMillis) {
            if (null != openPrice) {
                holder.priceView.setText(context.getString(R.string.price_start, openPrice));
            } else {
                holder.priceView.setText(context.getString(R.string.price_holding));
            }

            holder.priceView.setTextColor(context.getResources().getColor(R.color.green_3db110));

            holder.timeView.setText(context.getString(R.string.bid_time_start, startTime));
        } else {
            // Running and ended bids set identical time text, price text and color; only the
            // comparison separates the two branches.
            if (currentTimeInMillis > endTimeInMillis) {
                holder.timeView.setText(context.getString(R.string.bid_time_end, endTime));
                if (null == highestPrice) {
                    holder.priceView.setText(context.getString(R.string.none_price));
                } else {
                    holder.priceView.setText(context.getString(R.string.highest_price, highestPrice));
                }

                holder.priceView.setTextColor(context.getResources().getColor(R.color.main_title_bg));

            } else {
                holder.timeView.setText(context.getString(R.string.bid_time_end, endTime));
                if (null == highestPrice) {
                    holder.priceView.setText(context.getString(R.string.none_price));
                } else {
                    holder.priceView.setText(context.getString(R.string.highest_price, highestPrice));
                }

                holder.priceView.setTextColor(context.getResources().getColor(R.color.main_title_bg));
            }
        }

        return view;
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public static class AlarmViewHolder {
        private ImageView deleteIcon;
        private TextView typeView;
        private TextView titleView;
        private TextView cityView;
        private TextView quantityView;
        private TextView bidTypeView;
        private TextView timeView;
        private TextView priceView;
        private TextView placeholderView;
    }

}
