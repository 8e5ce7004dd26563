/*
 * Binds WasteProductDetails into item_home rows in three listing modes, chosen by the type given
 * at construction. Type 0 shows upcoming bids with the open price in green. Type 1 shows running
 * bids with the highest or open price in red. Any other type shows results by bidding status, with
 * winning price and bidder. Each row's views are looked up once in WasteViewHolder and kept in the
 * view tag.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteProductDetails;

import java.text.SimpleDateFormat;
import java.util.List;

import app.list.BaseListAdapter;

public class WasteProductAdapter extends BaseListAdapter<WasteProductDetails> {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private Context context;
    private int type;

    public WasteProductAdapter(Context context, int type, List<WasteProductDetails> list) {
        super(list);
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflation and resource lookups in this method use the parent's context, not the field
        // set in the constructor.
        Context context = parent.getContext();
        WasteViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_home, null);
            holder = new WasteViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (WasteViewHolder) view.getTag();
        }

        // A null holder or a null item returns the row without binding.
        if (null != holder) {
            WasteProductDetails impl = getItem(position);

            if (null != impl) {
                // A deliverWay of 1 shows the warehouse-receipt text "仓单"; any other value shows
                // the physical-goods text "实物".
                holder.deliverWayView.setText(impl.getDeliverWay() == 1 ? "仓单" : "实物");

                holder.areaView.setText(impl.getAreaText());
                holder.titleView.setText(impl.getTitle());

                // In mode 0 the time line shows text only when bidding has not started yet.
                if (type == 0) {
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.green_3db110));

                    String openDesc = "";

                    // Otherwise timeView is cleared.
                    if(impl.getCurTimestamp() < impl.getBidTimeStart()){
                        // For example, current 100 with start 200 gives the formatted start time;
                        // a current time of 200 or later leaves openDesc empty.
                        openDesc = context.getString(R.string.bid_time_start, AppUtils.formatTimestamp(impl.getBidTimeStart()));
                    }

                    // Example of the open price text: price text from formatDecimalZeroPadded, then "元/", then
                    // the unit.
                    String priceStr = impl.isPending() ? context.getString(R.string.price_holding) : context.getString(R.string.waste_least_price_text, NumberUtils.formatDecimalZeroPadded(impl.getOpenPrice()).concat("元/").concat(impl.getUnit()));

                    if (!TextUtils.isEmpty(openDesc)) {
                        holder.timeView.setText(openDesc);
                    } else {
                        holder.timeView.setText("");
                    }

                    holder.priceView.setText(priceStr);

                } else if (type == 1) {
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.red));

                    String timeRemainFormatted = "";

                    int cct = impl.getCurTimestamp();
                    int bts = impl.getBidTimeStart();
                    int bte = impl.getBidTimeEnd();

                    // The end-time text shows only strictly inside the bidding window; at exactly
                    // the start or end second timeView is cleared.
                    if(cct > bts && cct < bte){
                        timeRemainFormatted = context.getString(R.string.bid_time_end, AppUtils.formatTimestamp(impl.getBidTimeEnd()));
                    }

                    // A non-zero max price is shown with max_price; a max price of exactly zero
                    // falls back to the open price with the least-price text. For example, max 0.0
                    // and open 15 show the open price.
                    String priceStr = impl.getMaxPrice().doubleValue() != 0.0 ?
                            context.getString(R.string.max_price, NumberUtils.formatDecimalZeroPadded(impl.getMaxPrice().doubleValue()).concat("元/").concat(impl.getUnit()))
                            : context.getString(R.string.waste_least_price_text, NumberUtils.formatDecimalZeroPadded(impl.getOpenPrice()).concat("元/").concat(impl.getUnit()));

                    if(!TextUtils.isEmpty(timeRemainFormatted)){
                        holder.timeView.setText(timeRemainFormatted);
                    } else {
                        holder.timeView.setText("");
                    }

                    holder.priceView.setText(priceStr);

                } else {
                    // Only the results mode sets timeView's color; the two modes above change only
                    // priceView's color.
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.text_secondary));

                    int status = impl.getBiddingStatus();
                    // Status 1 shows the final price and the bidder in the secondary color. Status
                    // 2 shows "--" as the final price and the failed-auction text in red. Any
                    // other status shows the to-be-chosen text "待选择" in red on both lines.
                    if (status == 1) {
                        holder.timeView.setText(context.getString(R.string.price_bidder, NumberUtils.formatDecimalZeroPadded(impl.getFinalBiddingPrice().doubleValue())));

                        holder.priceView.setTextColor(context.getResources().getColor(R.color.text_secondary));
                        holder.priceView.setText(context.getString(R.string.bid_bidder, impl.getBidder()));

                    } else if (status == 2) {
                        holder.timeView.setText(context.getString(R.string.bid_final_price, "--"));
                        holder.priceView.setTextColor(context.getResources().getColor(R.color.red));
                        holder.priceView.setText("已流拍");
                    } else {
                        holder.timeView.setTextColor(context.getResources().getColor(R.color.red));
                        holder.priceView.setTextColor(context.getResources().getColor(R.color.red));
                        holder.timeView.setText(context.getString(R.string.bid_final_price, "待选择"));
                        holder.priceView.setText(context.getString(R.string.bid_bidder, "待选择"));
                    }

                }
            }
        }

        return view;
    }

    private static class WasteViewHolder {
        TextView titleView;
        TextView deliverWayView;
        TextView areaView;
        TextView timeView;
        TextView priceView;

        /**
         * tv_1 carries the time line and tv_2 the price line; tv_3 is hidden for every row this
         * adapter inflates.
         */
        public WasteViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.areaView = (TextView) view.findViewById(R.id.tv_area);
            this.deliverWayView = (TextView) view.findViewById(R.id.tv_type);
            this.timeView = (TextView) view.findViewById(R.id.tv_1);
            this.priceView = (TextView) view.findViewById(R.id.tv_2);
            view.findViewById(R.id.tv_3).setVisibility(View.GONE);
        }
    }

}
