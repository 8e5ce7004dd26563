/*
 * Renders each WasteDetails record in a list as an alarm row. The row layout is inflated only for
 * new views, its text views are cached in an AlarmViewHolder stored as the view's tag, and each
 * getView call refills them from the record at that position. Numeric codes on the record become
 * string resources, and the reference price and bid start time are formatted. Fallback texts are
 * shown when the price or the time cannot be formatted.
 */
package com.belrilin.wang.ui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.WasteDetails;
import app.list.BaseListAdapter;

import java.util.Date;
import java.util.List;

public class AlarmItemAdapter extends BaseListAdapter {

    public AlarmItemAdapter(List list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(WasteApplication.appContext).inflate(R.layout.view_alarm_item, null);
            holder = new AlarmViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
            holder.quantityText = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.bidTypeText = (TextView) convertView.findViewById(R.id.tv_bid_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            // These four views are hidden only when a row is first inflated; recycled rows come
            // back through the else branch already hidden, so the hiding does not need repeating.
            convertView.findViewById(R.id.tv_alarm).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_right_alarm).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            convertView.findViewById(R.id.line01).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }
        if (holder != null && list != null) {
            // The raw list from BaseListAdapter is cast per row, so every element must be a
            // WasteDetails or the cast throws.
            WasteDetails waste = (WasteDetails) list.get(position);
            holder.titleText.setText(waste.getTitle());

            // A delivery way of 1 selects the warehouse label; any other value, including 0, shows
            // the other label.
            holder.typeText.setText(waste.getDeliveryWay() == 1 ? WasteApplication.appContext.getString(R.string.warehouse) :
                    WasteApplication.appContext.getString(R.string.real));

            holder.cityText.setText(waste.getCityName());

            holder.quantityText.setText(NumberUtils.stripTrailingZeros(waste.getQuantity())
                    + waste.getMeasuringUnit());
            // Same two-way choice for the auction rule: 1 gives the seller-select text and any
            // other value gives the highest-price text.
            holder.bidTypeText.setText(waste.getActionRules() == 1 ?
                    WasteApplication.appContext.getString(R.string.bid_seller_select) :
                    WasteApplication.appContext.getString(R.string.bid_price_high));

            String price = NumberUtils.formatAmountNoDecimals(waste.getReferencePrice());
            // A null from the formatter means there is no usable reference price, so the row shows
            // the price-pending text instead of a starting price.
            if (price != null) {
                holder.priceText.setText(WasteApplication.appContext.getString(R.string.price_start, price));
            } else {
                holder.priceText.setText(WasteApplication.appContext.getString(R.string.price_holding));
            }
            holder.priceText.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.green_3db110));

            // The start time is in seconds; the 1000L literal keeps the multiplication in long
            // arithmetic, so 3,000,000 s becomes 3,000,000,000 ms, which is past the int maximum
            // of 2,147,483,647.
            String timeOnShelf = AppUtils.formatDateTime(new Date(waste.getBidTimeStart() * 1000L));

            if (timeOnShelf == null) {
                timeOnShelf = "--";
            }
            holder.timeText.setText(WasteApplication.appContext.getString(R.string.bid_time_start, timeOnShelf));
        }

        return convertView;
    }

    public static class AlarmViewHolder {

        private TextView typeText;
        private TextView titleText;
        private TextView cityText;
        private TextView quantityText;
        private TextView bidTypeText;
        private TextView timeText;
        private TextView priceText;
        private TextView alarmText;
        private ImageView deleteIcon;
    }
}
