/*
 * Shows the outcome of bids, reusing the alarm list's row layout but hiding its time, delete and
 * reminder views at inflate time. addDetails replaces or appends items. getView binds the common
 * product fields, then switches on each item's bidding status to fill the price line, the bidder
 * line and the success badge. No click listeners are attached, so the rows are display only.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.WasteProductDetails;

import java.util.ArrayList;

public class WasteBidStatusAdapter extends BaseAdapter {
    private ArrayList<WasteProductDetails> details = new ArrayList<>();
    private Activity activity;

    public WasteBidStatusAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Mode 1 clears the list before appending; other modes add to the end.
     */
    public void addDetails(ArrayList<WasteProductDetails> details, int mode) {
        if (mode == 1) {
            this.details.clear();
        }
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details == null ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_alarm_item, null);

            vh.timeView = convertView.findViewById(R.id.tv_time);
            // These three views are hidden once per inflated row. No bind path shows them again,
            // so recycled rows stay hidden too.
            vh.timeView.setVisibility(View.GONE);
            View deleteButton = convertView.findViewById(R.id.iv_delete);
            deleteButton.setVisibility(View.GONE);
            View alarmButton = convertView.findViewById(R.id.tv_right_alarm);
            alarmButton.setVisibility(View.GONE);

            vh.typeView = convertView.findViewById(R.id.tv_type);
            vh.titleView = convertView.findViewById(R.id.tv_title);
            vh.cityView = convertView.findViewById(R.id.tv_city);
            vh.quantityView = convertView.findViewById(R.id.tv_quantity);
            vh.bidTypeView = convertView.findViewById(R.id.tv_bid_type);
            vh.priceView = convertView.findViewById(R.id.tv_price);
            vh.alarmView = convertView.findViewById(R.id.tv_alarm);
            vh.signImage = convertView.findViewById(R.id.iv_bid_sign);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (vh != null && details != null) {
            WasteProductDetails detail = details.get(position);
            vh.titleView.setText(detail.getTitle());
            // DeliverWay 1 selects the warehouse string and every other value the real string; in
            // the same way, auction rule 1 picks seller-select over highest-price.
            vh.typeView.setText(detail.getDeliverWay() == 1 ? activity.getString(R.string.warehouse) : activity.getString(R.string.real));
            vh.cityView.setText(detail.getAreaText());
            vh.bidTypeView.setText(detail.getAuctionRules() == 1 ? WasteApplication.appContext.getString(R.string.bid_seller_select) : WasteApplication.appContext.getString(R.string.bid_price_high));
            // The quantity has its trailing zeros stripped and is followed directly by the unit.
            vh.quantityView.setText(NumberUtils.stripTrailingZeros(detail.getQuantity().doubleValue()) + detail.getUnit());

            String bidderPriceText;
            // Formatted once and shared by cases 1 to 3. A null result makes those cases show the
            // bid_final_price placeholder with "--" instead of price_bidder01.
            bidderPriceText = NumberUtils.formatDecimalNullable(detail.getFinalBiddingPrice().doubleValue());
            // A null bidder name is shown as "--".
            String bidder = detail.getBidder() == null ? "--" : detail.getBidder();
            // Reads the status from the list again by position, which gives the same item as
            // detail.
            switch (details.get(position).getBiddingStatus()) {
                case 1://竞拍中
                    if (bidderPriceText == null) {
                        vh.priceView.setText(activity.getString(R.string.bid_final_price, "--"));
                    } else {
                        vh.priceView.setText(activity.getString(R.string.price_bidder01, bidderPriceText));
                    }
                    vh.alarmView.setText(activity.getString(R.string.bidder, bidder));
                    // INVISIBLE rather than GONE keeps the badge's space reserved in the row.
                    vh.signImage.setVisibility(View.INVISIBLE);
                    break;
                case 2://中标
                    if (bidderPriceText == null) {
                        vh.priceView.setText(activity.getString(R.string.bid_final_price, "--"));
                    } else {
                        vh.priceView.setText(activity.getString(R.string.price_bidder01, bidderPriceText));
                    }
                    vh.alarmView.setText(activity.getString(R.string.bidder, bidder));
                    // Only the winning status sets the success icon and makes the badge visible.
                    vh.signImage.setImageResource(R.drawable.icon_bid_success);
                    vh.signImage.setVisibility(View.VISIBLE);
                    break;
                case 3://流拍
                    if (bidderPriceText == null) {
                        vh.priceView.setText(activity.getString(R.string.bid_final_price, "--") );
                    } else {
                        vh.priceView.setText(activity.getString(R.string.price_bidder01, bidderPriceText));
                    }
                    // A failed auction replaces the bidder line with fixed text, while the price
                    // line still shows the final price if there is one.
                    vh.alarmView.setText("已流拍");
                    vh.signImage.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    // Status 4 shows fixed texts saying the seller has yet to choose, and ignores
                    // the formatted price and the bidder.
                    vh.priceView.setText("中标价：待卖方选择");
                    vh.alarmView.setText("中标方：待卖方选择");
                    vh.signImage.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Any other status leaves the price, bidder and badge as a recycled row had
                    // them, or as the layout defines them for a new row.
                    break;
            }
        }

        return convertView;
    }

    /**
     * 使用static创建内部类，避免内存泄漏
     */
    public static class ViewHolder{
        private TextView timeView;
        private TextView typeView;
        private TextView titleView;
        private TextView cityView;
        private TextView quantityView;
        private TextView bidTypeView;
        private TextView priceView;
        private TextView alarmView;
        private ImageView signImage;
    }
}
