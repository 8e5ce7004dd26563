/*
 * Shows pages of BiddingProduct items as bid rows and turns each item's status into the price,
 * date, winner and result views of item_waste_bid_zone. setData appends each loaded page to one
 * shared list, restarting it when pageNo is 1, and notifyDataSetChanged makes the list call
 * getView again. getView fills a cached view holder and picks one of three status branches. Only
 * the active branch attaches this adapter as the bid icon's click listener, with the item as the
 * icon's tag, which onClick reads to open WasteBidPriceActivity for that product.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.BiddingProduct;
import com.belrilin.wang.ui.home.waste.WasteBidPriceActivity;
import app.nav.Navigator;
import app.nav.SpanUtils;
import app.nav.AppUtils;

import java.util.ArrayList;
import java.util.Date;

public class WasteBidWinnerAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Serves as the Context for inflating and resource lookups and as the starting point Navigator
     * launches from.
     */
    private Activity activity;
    /**
     * Grows across pages; only setData changes it.
     */
    private ArrayList<BiddingProduct> bidItems = new ArrayList<BiddingProduct>();

    public WasteBidWinnerAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Paging rule: pageNo 1 clears first, any other page appends. Loading page 1 with 10 items,
     * then page 2 with 10, gives 20 rows; loading page 1 again resets to that page's items. list
     * must not be null, since ArrayList.addAll throws NullPointerException on null.
     */
    public void setData(ArrayList<BiddingProduct> list, int pageNo){
        if (pageNo == 1){
            bidItems.clear();
        }
        bidItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bidItems == null ? 0 : bidItems.size();
    }

    @Override
    public Object getItem(int position) {
        return bidItems == null ? null : bidItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WasteBidWinnerViewHolder holder = null;
        // A null convertView means a fresh row: it is inflated with the parent for layout params
        // but attachToRoot false, since the list attaches it itself, and every child lookup is
        // cached in a holder stored as the view's tag. A recycled row returns that holder through
        // getTag, skipping findViewById.
        if (convertView == null){
            holder = new WasteBidWinnerViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_waste_bid_zone, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.maxPrice = (TextView) convertView.findViewById(R.id.tv_max_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.bidText = (TextView) convertView.findViewById(R.id.tv_bid);
            holder.bidIcon = (ImageView) convertView.findViewById(R.id.iv_bid);
            holder.winnerText = (TextView) convertView.findViewById(R.id.tv_bid_winner);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_button);
            holder.resultIcon = (ImageView) convertView.findViewById(R.id.iv_bid_success);
            holder.myPrice = (TextView) convertView.findViewById(R.id.tv_my_price);
            holder.flag = (TextView) convertView.findViewById(R.id.tv_flag);
            holder.focusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_focus);
            holder.deliverView = convertView.findViewById(R.id.v_deliver);
            convertView.setTag(holder);
        }else {
            holder = (WasteBidWinnerViewHolder) convertView.getTag();
        }

        if (holder != null){
            BiddingProduct bidItem = bidItems.get(position);
            // This adapter never shows the follow area or its divider, so both are hidden on every
            // bind.
            holder.focusLayout.setVisibility(View.GONE);
            holder.deliverView.setVisibility(View.GONE);
            holder.title.setText(bidItem.getTitle());
            // The flag label appears only for items with a positive activity id.
            if (bidItem.getActivityId() > 0){
                holder.flag.setVisibility(View.VISIBLE);
            }else {
                holder.flag.setVisibility(View.GONE);
            }
            // Quantity shows only when it is zero or more and a unit is present; the unit is
            // appended after the formatted count_number string, and any other case prints
            // count_number with "--".
            if (bidItem.getQuantity() >= 0 && !TextUtils.isEmpty(bidItem.getMeasuringUnit())){
                holder.quantity.setText(activity.getString(R.string.count_number, NumberUtils.stripTrailingZeros(bidItem.getQuantity()))
                        + bidItem.getMeasuringUnit());
            }else {
                holder.quantity.setText(activity.getString(R.string.count_number,"--"));
            }
            // A missing or empty address still fills the repertory line, with "--".
            if (!TextUtils.isEmpty(bidItem.getAddress()))
                holder.address.setText(activity.getString(R.string.repertory,bidItem.getAddress()));
            else 
                holder.address.setText(activity.getString(R.string.repertory,"--"));
            
            if (bidItem.getStatus() == BiddingProduct.STATUS_NONE){// 未开始
                // Not-started row: the button row stays visible, but the bid icon gets the unable
                // image further down.
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.resultIcon.setVisibility(View.GONE);
                // a recycled row may come from a closed or active item
                holder.date.setVisibility(View.VISIBLE);
                holder.winnerText.setVisibility(View.GONE);
                holder.myPrice.setVisibility(View.GONE);
                holder.maxPrice.setVisibility(View.VISIBLE);
                holder.maxPrice.setTextColor(activity.getResources().getColor(R.color.green_3db110));
                // Price for a not-started item: when ifPending is 0, the start price is shown only
                // if the price is open and above 0, otherwise none_price; any non-zero ifPending
                // shows price_holding instead.
                if (bidItem.getIfPending() == 0){
                    if (bidItem.getIsOpenPrice() == 0 || bidItem.getBiddingStartPrice() <= 0){
                        holder.maxPrice.setText(R.string.none_price);
                    }else{
                        holder.maxPrice.setText(activity.getString(R.string.waste_least_price) +
                                activity.getString(R.string.weight_format, NumberUtils.formatAmount(bidItem.getBiddingStartPrice())));
                    }
                }else {
                    holder.maxPrice.setText(R.string.price_holding);//价可议
                }
                // Times are in seconds: multiplying by the long 1000L gives milliseconds as a
                // long, so 1,700,000,000 s becomes 1,700,000,000,000 ms, past the int maximum,
                // without overflow. A value of 0 or less prints "--".
                if (bidItem.getDateStart() <= 0){
                    holder.date.setText(activity.getString(R.string.predict_start_date, "--"));
                }else {
                    String date = AppUtils.formatDate(new Date(bidItem.getDateStart() * 1000L));
                    SpannableString s = SpanUtils.foregroundSpanFlagged(date, Color.parseColor("#3db110"), 0, date.length());
                    holder.date.setText(activity.getString(R.string.predict_start_date, s));
                }
                holder.bidText.setText(activity.getString(R.string.not_start_yet));
                holder.bidIcon.setImageResource(R.drawable.icon_bid_unable);
                // Clearing the listener stops a row recycled from an active item from still
                // opening the price page on tap.
                holder.bidIcon.setOnClickListener(null);
            }else if (bidItem.getStatus() == BiddingProduct.STATUS_ACTIVE){// 竞标中
                // Active row: each view the other branches hide or repurpose is set back here,
                // since the holder may carry a not-started or closed layout.
                holder.maxPrice.setVisibility(View.VISIBLE);
                holder.maxPrice.setTextColor(activity.getResources().getColor(R.color.main_title_bg));
                if (bidItem.getMaxPrice() <= 0){
                    holder.maxPrice.setText(activity.getString(R.string.none_price));
                }else {
                    holder.maxPrice.setText(activity.getString(R.string.high_price) +
                            activity.getString(R.string.weight_format, NumberUtils.formatAmount(bidItem.getMaxPrice())));
                }
                holder.date.setVisibility(View.VISIBLE);
                holder.winnerText.setVisibility(View.GONE);
                if (bidItem.getBidStatus() <= 0){
                    holder.date.setText(activity.getString(R.string.predict_end_date, "--"));
                }else {
                    String date = AppUtils.formatDate(new Date(bidItem.getBidStatus() * 1000L));
                    holder.date.setText(activity.getString(R.string.predict_end_date, date));
                }
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.resultIcon.setVisibility(View.GONE);
                holder.bidText.setText(activity.getString(R.string.offer_price));
                holder.bidIcon.setImageResource(R.drawable.icon_bid_enable);
                // The tag carries the item to onClick; the listener is this one adapter, shared by
                // all rows.
                holder.bidIcon.setOnClickListener(this);
                holder.bidIcon.setTag(bidItem);
                // My price line appears for any own bid of 0 or more; it takes the green_3db110
                // color when below the current max, e.g. 90 against 100, and the main_title_bg
                // color when equal or above.
                if (bidItem.getMyBiddingPrice() >= 0){
                    holder.myPrice.setVisibility(View.VISIBLE);
                    if (bidItem.getMyBiddingPrice() < bidItem.getMaxPrice()){
                        holder.myPrice.setTextColor(activity.getResources().getColor(R.color.green_3db110));
                    }else {
                        holder.myPrice.setTextColor(activity.getResources().getColor(R.color.main_title_bg));
                    }
                    holder.myPrice.setText(activity.getString(R.string.my_bid_price) +
                            activity.getString(R.string.weight_format, NumberUtils.formatAmount(bidItem.getMyBiddingPrice())));
                }else {
                    holder.myPrice.setVisibility(View.GONE);
                }
            }else if (bidItem.getStatus() == BiddingProduct.STATUS_CLOSED){// 竞价结束

                // Closed row: the date gives way to the winner line, and the bid buttons to the
                // result icon.
                holder.date.setVisibility(View.GONE);
                holder.winnerText.setVisibility(View.VISIBLE);
                // An empty bidder name prints "--" in the bid_winner text.
                if (!TextUtils.isEmpty(bidItem.getBidder()))
                    holder.winnerText.setText(activity.getString(R.string.bid_winner,bidItem.getBidder()));
                else
                    holder.winnerText.setText(activity.getString(R.string.bid_winner,"--"));
                holder.buttonLayout.setVisibility(View.GONE);
                holder.resultIcon.setVisibility(View.VISIBLE);
                holder.myPrice.setVisibility(View.GONE);
                // The final price line shows only for a price above 0; it runs before the result
                // checks so the rejected case below can still hide it.
                if (bidItem.getFinalBiddingPrice() > 0){
                    holder.maxPrice.setVisibility(View.VISIBLE);
                    holder.maxPrice.setTextColor(activity.getResources().getColor(R.color.text_main));
                    holder.maxPrice.setText(activity.getString(R.string.final_price) +
                            activity.getString(R.string.weight_format, NumberUtils.formatAmount(bidItem.getFinalBiddingPrice())));
                }else {
                    holder.maxPrice.setVisibility(View.GONE);
                }
                // The result constants pick the outcome: accepted shows the success icon, pending
                // and rejected the fail icon, rejected also swaps the winner line for had_auction,
                // and expired or any other value hides the icon and prints "--" as winner.
                if (bidItem.getActivityDateEnd() == BiddingProduct.BID_PENDING){
                    holder.resultIcon.setImageResource(R.drawable.icon_bid_fail);
                }else if (bidItem.getActivityDateEnd() == BiddingProduct.BID_ACCEPTED){
                    holder.resultIcon.setImageResource(R.drawable.icon_bid_success);
                }else if (bidItem.getActivityDateEnd() == BiddingProduct.BID_REJECTED){
                    holder.resultIcon.setImageResource(R.drawable.icon_bid_fail);
                    holder.maxPrice.setVisibility(View.GONE);
                    holder.winnerText.setText(R.string.had_auction);
                }else if (bidItem.getActivityDateEnd() == BiddingProduct.BID_EXPIRED){
                    holder.resultIcon.setVisibility(View.GONE);
                    holder.winnerText.setText(activity.getString(R.string.bid_winner,"--"));
                }else {
                    holder.resultIcon.setVisibility(View.GONE);
                    holder.winnerText.setText(activity.getString(R.string.bid_winner,"--"));
                }
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
     // Only the bid icon is handled; its item tag is set in the active branch of getView.
     if (v.getId() == R.id.iv_bid){
            // 跳转到报价页面
            BiddingProduct bidItem = (BiddingProduct) v.getTag();
            // A view without an item tag does nothing.
            if (bidItem == null)return;
            Navigator.startWithId(activity,WasteBidPriceActivity.class, bidItem.getProductId());
        }
    }

    /**
     * Holds the child views looked up once per inflated row; as a non-static inner class each
     * holder also keeps a reference to its adapter.
     */
    class WasteBidWinnerViewHolder{
        private TextView title;
        private TextView maxPrice;
        private TextView winnerText;
        private TextView quantity;
        private TextView address;
        private TextView date;
        private TextView bidText;
        private TextView myPrice;
        private TextView flag;
        private ImageView bidIcon;
        private ImageView resultIcon;
        private LinearLayout buttonLayout;
        private RelativeLayout focusLayout;
        private View deliverView;
    }
}
