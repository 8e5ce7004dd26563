/*
 * Shows pages of BiddingProduct items in item_waste_bid_zone rows, adding a follow control next to
 * the bid control. setData appends pages into one list that getView binds through a cached view
 * holder; the adapter itself is the click listener for the follow and bid icons, reading the item
 * and position back from tags each icon carries. onClick drops repeated taps through
 * AppUtils.isFastClick and opens WasteBidPriceActivity for a bid tap. onFollowResult is the way
 * back in: a successful result marks the item at the given position followed and redraws the list.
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
import com.belrilin.wang.ui.home.waste.WasteBidFragment;
import com.belrilin.wang.ui.home.waste.WasteBidPriceActivity;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.SpanUtils;
import app.session.UserSession;

import java.util.ArrayList;
import java.util.Date;

public class WasteBidZoneAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private ArrayList<BiddingProduct> bidItems = new ArrayList<BiddingProduct>();
    /**
     * Kept from the constructor; onClick checks it against null.
     */
    private WasteBidFragment.StatusListener listener;

    public WasteBidZoneAdapter(Activity activity, WasteBidFragment.StatusListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * pageNo 1 clears the list, any other page appends; e.g. page 1 with 10 items then page 2 with
     * 8 gives 18 rows. A null list throws from addAll.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WasteBidZoneViewHolder holder = null;
        // New rows inflate with attachToRoot false and cache their child views in a holder kept as
        // the view's tag; recycled rows read it back.
        if (convertView == null){
            holder = new WasteBidZoneViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_waste_bid_zone, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.maxPrice = (TextView) convertView.findViewById(R.id.tv_max_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.focusText = (TextView) convertView.findViewById(R.id.tv_focus);
            holder.bidText = (TextView) convertView.findViewById(R.id.tv_bid);
            holder.flag = (TextView) convertView.findViewById(R.id.tv_flag);
            holder.focusIcon = (ImageView) convertView.findViewById(R.id.iv_focus);
            holder.bidIcon = (ImageView) convertView.findViewById(R.id.iv_bid);
            holder.focusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_focus);
            holder.deliverView = convertView.findViewById(R.id.v_deliver);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_button);
            convertView.setTag(holder);
        }else {
            holder = (WasteBidZoneViewHolder) convertView.getTag();
        }
        BiddingProduct bidItem = bidItems.get(position);
        // A null element in bidItems leaves the row's old content in place.
        if (holder != null && bidItem != null){

            holder.title.setText(bidItem.getTitle());
            // Only items with a positive activity id get the follow area and its divider; other
            // rows hide both.
            if (bidItem.getActivityId() > 0){
                holder.focusLayout.setVisibility(View.VISIBLE);
                holder.deliverView.setVisibility(View.VISIBLE);
                // A followed item shows the followed state with no listener, so tapping it does
                // nothing; an unfollowed one gets this adapter as listener, the item as plain tag
                // and the position under the key R.id.iv_focus, which onClick reads back.
                if (bidItem.getFocus() == 1){
                    holder.focusText.setText(R.string.followed);
                    holder.focusIcon.setImageResource(R.drawable.icon_follow_after);
                    holder.focusIcon.setOnClickListener(null);
                }else {
                    holder.focusText.setText(R.string.follow);
                    holder.focusIcon.setImageResource(R.drawable.icon_follow_before);
                    holder.focusIcon.setOnClickListener(this);
                    holder.focusIcon.setTag(bidItem);
                    holder.focusIcon.setTag(R.id.iv_focus, position);
                }
            }else {
                holder.focusLayout.setVisibility(View.GONE);
                holder.deliverView.setVisibility(View.GONE);
            }
            int userId = UserSession.getUserIdInt(CacheProvider.getCache(activity));
            if (bidItem.getDateStart() == userId){
                holder.buttonLayout.setVisibility(View.GONE);
            }else {
                holder.buttonLayout.setVisibility(View.VISIBLE);
            }
            if (bidItem.getProductId() == BiddingProduct.STATUS_NONE){// 未开始
                holder.maxPrice.setTextColor(activity.getResources().getColor(R.color.green_3db110));
                // Price for a not-started item: ifPending 0 shows the start price only when the
                // price is open and above 0, else none_price; any other ifPending shows
                // price_holding.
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

                // Start time is in seconds; multiplying by 1000L gives a long millisecond value,
                // and 0 or less prints "--".
                if (bidItem.getActivityDateStart() <= 0){
                    holder.date.setText(activity.getString(R.string.predict_start_date, "--"));
                }else {
                    String date = AppUtils.formatDate(new Date(bidItem.getActivityDateStart() * 1000L));
                    SpannableString s = SpanUtils.foregroundSpanFlagged(date, Color.parseColor("#3db110"), 0, date.length());
                    holder.date.setText(activity.getString(R.string.predict_start_date, s));
                }
                // The bid icon shows the unable image and loses its listener, so a row recycled
                // from an active item stops opening the price page.
                holder.bidText.setText(R.string.not_start_yet);
                holder.bidIcon.setImageResource(R.drawable.icon_bid_unable);
                holder.bidIcon.setOnClickListener(null);
            }else if (bidItem.getProductId() == BiddingProduct.STATUS_ACTIVE){// 竞标中
                holder.maxPrice.setTextColor(activity.getResources().getColor(R.color.main_title_bg));
                // A max price of 0 or less shows none_price rather than a zero amount.
                if (bidItem.getMaxPrice() <= 0){
                    holder.maxPrice.setText(R.string.none_price);
                }else {
                    holder.maxPrice.setText(activity.getString(R.string.high_price) +
                        activity.getString(R.string.weight_format, NumberUtils.formatAmount(bidItem.getMaxPrice())));
                }

                if (bidItem.getDateEndRaw() <= 0){
                    holder.date.setText(activity.getString(R.string.predict_end_date, "--"));
                }else {
                    String date = AppUtils.formatDate(new Date(bidItem.getDateEndRaw() * 1000L));
                    holder.date.setText(activity.getString(R.string.predict_end_date, date));
                }
                holder.bidText.setText(R.string.offer_price);
                holder.bidIcon.setImageResource(R.drawable.icon_bid_enable);
                // The item tag set here is what onClick passes on, via its product id, to
                // Navigator.
                holder.bidIcon.setOnClickListener(this);
                holder.bidIcon.setTag(bidItem);
            }

            // Quantity and address are bound for every non-null item after the status part;
            // quantity needs a value of 0 or more and a non-empty unit, else it prints "--".
            if (bidItem.getQuantity() >= 0 && !TextUtils.isEmpty(bidItem.getMeasuringUnit())){
                holder.quantity.setText(activity.getString(R.string.count_number, NumberUtils.stripTrailingZeros(bidItem.getQuantity()))
                        + bidItem.getMeasuringUnit());
            }else {
                holder.quantity.setText(activity.getString(R.string.count_number,"--"));
            }
            if (!TextUtils.isEmpty(bidItem.getAddress()))
                holder.address.setText(activity.getString(R.string.repertory,bidItem.getAddress()));
            else 
                holder.address.setText(activity.getString(R.string.repertory,"--"));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Taps too close together are dropped before anything else.
        if (AppUtils.isFastClick())
            return;
        BiddingProduct bidItem = (BiddingProduct) v.getTag();
        // Both icons must carry an item tag; a missing one ends the click.
        if (bidItem == null) return;
        if (v.getId() == R.id.iv_focus){
            // focus项目
            int position = (Integer) v.getTag(R.id.iv_focus);
            if (LoginChecker.checkLogin(activity) && listener != null){
                // only the login check runs here
            }
        }else if (v.getId() == R.id.iv_bid){
            // 跳转到报价页面
            Navigator.startWithId(activity,WasteBidPriceActivity.class, bidItem.getProductId());
        }
    }

    /**
     * Takes the follow outcome for a row position; a false response changes nothing. position must
     * still index bidItems, or get throws IndexOutOfBoundsException. Setting focus to 1 and
     * notifying makes getView redraw the row as followed, with no listener.
     */
    public void onFollowResult(boolean response, int position) {
        if (response){
            bidItems.get(position).setFocus(1);
            notifyDataSetChanged();
        }
    }

    /**
     * Child views found once per inflated row; as an inner class each holder also references its
     * adapter.
     */
    class WasteBidZoneViewHolder{
        private TextView title;
        private TextView maxPrice;
        private TextView quantity;
        private TextView address;
        private TextView date;
        private TextView focusText;
        private TextView bidText;
        private TextView flag;
        private ImageView focusIcon;
        private ImageView bidIcon;
        private LinearLayout buttonLayout;
        private RelativeLayout focusLayout;
        private View deliverView;
    }
}
