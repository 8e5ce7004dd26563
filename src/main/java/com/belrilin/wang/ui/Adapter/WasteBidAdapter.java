/*
 * Shows bidding products as rows with a title, quantity and stock address, plus either a
 * live-auction view or a closed-auction result. Taps on the follow icon become a follow request,
 * and taps on the bid icon open the bid-price screen. The adapter owns its item list: updateItems
 * loads pages into it, getView binds each row through a view holder kept in the row's tag, and the
 * adapter itself is the click listener for every icon. Follow results come back through
 * markFocused, which sets the item's focus flag and refreshes, so the next binding shows the
 * followed state and drops the click listener.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.session.UserSession;
import app.nav.Navigator;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.BiddingProduct;
import com.belrilin.wang.ui.home.waste.WasteBidPriceActivity;
import com.belrilin.wang.ui.home.waste.WasteBidZoneFragment.ProductFollowListener;

import java.util.ArrayList;
import java.util.Date;

public class WasteBidAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Receives follow requests from onClick, together with the list index that the caller later
     * passes back to markFocused.
     */
    private ProductFollowListener listener;
    /**
     * Created empty and never reassigned, so getCount reports 0 until the first page arrives.
     */
    private ArrayList<BiddingProduct> wasteItems = new ArrayList<>();

    public WasteBidAdapter(Activity activity, ProductFollowListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Index 1 means the first page: the list is cleared before adding, so a refresh replaces the
     * rows, and any other index appends. Loading 10 items for index 1 and then 10 for index 2
     * leaves 20 rows. newWasteItems must not be null, because addAll is called on it.
     */
    public void updateItems(ArrayList<BiddingProduct> newWasteItems, int index) {
        if (index == 1) wasteItems.clear();
        wasteItems.addAll(newWasteItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wasteItems == null ? 0 : wasteItems.size();
    }

    @Override
    public Object getItem(int position) {
        return wasteItems == null ? null : wasteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WasteBidViewHolder holder;
        if (convertView == null) {
            holder = new WasteBidViewHolder();
            // Inflating with the parent but without attaching lets the row take its layout
            // parameters from the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_waste_bid_zone, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.maxPriceView = (TextView) convertView.findViewById(R.id.tv_max_price);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.focusTextView = (TextView) convertView.findViewById(R.id.tv_focus);
            holder.bidTextView = (TextView) convertView.findViewById(R.id.tv_bid);
            holder.focusIconView = (ImageView) convertView.findViewById(R.id.iv_focus);
            holder.bidIconView = (ImageView) convertView.findViewById(R.id.iv_bid);
            holder.bidWinnerView = (TextView) convertView.findViewById(R.id.tv_bid_winner);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_button);
            holder.bidSuccessIconView = (ImageView) convertView.findViewById(R.id.iv_bid_success);
            holder.myPriceView = (TextView) convertView.findViewById(R.id.tv_my_price);
            holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
            holder.focusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_focus);
            holder.deliverView = convertView.findViewById(R.id.v_deliver);
            convertView.setTag(holder);
        } else
            holder = (WasteBidViewHolder) convertView.getTag();

        BiddingProduct wasteProduct = wasteItems.get(position);
        // A null product leaves the row as it was just inflated or last bound.
        if (holder == null || wasteProduct == null)
            return convertView;

        holder.titleView.setText(wasteProduct.getTitle());
        // Only items with a positive activity id show the flag, the follow area and deliverView.
        // The follow state below is set only for those items.
        if (wasteProduct.getActivityId() > 0) {
            holder.flagView.setVisibility(View.VISIBLE);
            holder.focusLayout.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
            // A followed item has its icon listener cleared, so it cannot be followed again. An
            // unfollowed item gets this adapter as listener, the product as the plain tag and its
            // position under the iv_focus key. onClick reads that position as the index for the
            // follow request and for markFocused.
            if (wasteProduct.getFocus() == 1) {
                holder.focusTextView.setText(R.string.followed);
                holder.focusIconView.setImageResource(R.drawable.icon_follow_after);
                holder.focusIconView.setOnClickListener(null);
            } else {
                holder.focusTextView.setText(R.string.follow);
                holder.focusIconView.setImageResource(R.drawable.icon_follow_before);
                holder.focusIconView.setOnClickListener(this);
                holder.focusIconView.setTag(wasteProduct);
                holder.focusIconView.setTag(R.id.iv_focus, position);
            }
        } else {
            holder.flagView.setVisibility(View.GONE);
            holder.focusLayout.setVisibility(View.GONE);
            holder.deliverView.setVisibility(View.GONE);
        }

        // The quantity text appears only when the quantity is zero or more and a unit is present;
        // it is the stripped quantity followed by the unit. Otherwise "--" fills the number.
        if (wasteProduct.getQuantity() >= 0 && !TextUtils.isEmpty(wasteProduct.getMeasuringUnit())) {
            String quantity = activity.getString(R.string.count_number, NumberUtils.stripTrailingZeros(wasteProduct.getQuantity()));
            quantity += wasteProduct.getMeasuringUnit();
            holder.quantityView.setText(quantity);
        } else
            holder.quantityView.setText(activity.getString(R.string.count_number, "--"));

        if (!TextUtils.isEmpty(wasteProduct.getAddress()))
            holder.addressView.setText(activity.getString(R.string.repertory, wasteProduct.getAddress()));
        else
            holder.addressView.setText(activity.getString(R.string.repertory, "--"));

        // Active auctions show the current top price, an end date, the bid button and, if the user
        // has bid, their own price. Closed auctions show the result instead. Any other status runs
        // neither branch, so a recycled row keeps the state from its previous item.
        if (wasteProduct.getStatus() == BiddingProduct.STATUS_ACTIVE) {
            holder.maxPriceView.setVisibility(View.VISIBLE);
            holder.maxPriceView.setTextColor(activity.getResources().getColor(R.color.main_title_bg));
            String priceText = activity.getString(R.string.high_price);
            priceText += activity.getString(R.string.weight_format, NumberUtils.formatAmount(wasteProduct.getMaxPrice()));
            holder.maxPriceView.setText(priceText);

            holder.dateView.setVisibility(View.VISIBLE);
            holder.bidWinnerView.setVisibility(View.GONE);

            // The end time is in seconds. Zero or a negative value means there is no end date, and
            // "--" is shown.
            if (wasteProduct.getDateEndRaw() <= 0)
                holder.dateView.setText(activity.getString(R.string.predict_end_date, "--"));
            else {
                Date predictEndDate = new Date(wasteProduct.getDateEndRaw() * 1000L);
                String predictEndDateText = AppUtils.formatDate(predictEndDate);
                holder.dateView.setText(activity.getString(R.string.predict_end_date, predictEndDateText));
            }

            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.bidSuccessIconView.setVisibility(View.GONE);

            holder.bidTextView.setText(activity.getString(R.string.offer_price));
            holder.bidIconView.setImageResource(R.drawable.icon_bid_enable);
            // The bid icon's tag holds the product. onClick returns early unless the tag
            // holds a BiddingProduct.
            holder.bidIconView.setOnClickListener(this);
            holder.bidIconView.setTag(wasteProduct);

            // A negative own bid means the user has not bid. An own bid below the top price, such
            // as 100 against 120, is drawn green; a bid equal to or above it uses the main title
            // colour.
            if (wasteProduct.getMyBiddingPrice() >= 0) {
                holder.myPriceView.setVisibility(View.VISIBLE);
                if (wasteProduct.getMyBiddingPrice() < wasteProduct.getMaxPrice())
                    holder.myPriceView.setTextColor(activity.getResources().getColor(R.color.green_3db110));
                else
                    holder.myPriceView.setTextColor(activity.getResources().getColor(R.color.main_title_bg));
                String myPrice = activity.getString(R.string.my_bid_price);
                myPrice += activity.getString(R.string.weight_format, NumberUtils.formatAmount(wasteProduct.getMyBiddingPrice()));
                holder.myPriceView.setText(myPrice);
            } else
                holder.myPriceView.setVisibility(View.GONE);
        } else if (wasteProduct.getStatus() == BiddingProduct.STATUS_CLOSED) {
            // Closed rows hide the date, the buttons and the own-price line, and show the winner
            // line and the result icon. The bid status checks below may change the result icon and
            // the winner text again.
            holder.dateView.setVisibility(View.GONE);
            holder.bidWinnerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(wasteProduct.getBidder()))
                holder.bidWinnerView.setText(activity.getString(R.string.bid_winner, wasteProduct.getBidder()));
            else
                holder.bidWinnerView.setText(activity.getString(R.string.bid_winner, "--"));

            holder.buttonLayout.setVisibility(View.GONE);
            holder.bidSuccessIconView.setVisibility(View.VISIBLE);

            holder.myPriceView.setVisibility(View.GONE);

            // The final price line appears only when the price is above zero, in the main text
            // colour.
            if (wasteProduct.getFinalBiddingPrice() > 0) {
                holder.maxPriceView.setVisibility(View.VISIBLE);
                holder.maxPriceView.setTextColor(activity.getResources().getColor(R.color.text_main));
                String finalPrice = activity.getString(R.string.final_price);
                finalPrice += activity.getString(R.string.weight_format, NumberUtils.formatAmount(wasteProduct.getFinalBiddingPrice()));
                holder.maxPriceView.setText(finalPrice);
            } else
                holder.maxPriceView.setVisibility(View.GONE);

            // Pending and rejected both show the fail icon. Rejected also hides the final price
            // and replaces the winner line with had_auction. Expired and any unknown bid status
            // hide the result icon and show the winner as "--".
            if (wasteProduct.getBidStatus() == BiddingProduct.BID_PENDING)
                holder.bidSuccessIconView.setImageResource(R.drawable.icon_bid_fail);
            else if (wasteProduct.getBidStatus() == BiddingProduct.BID_ACCEPTED)
                holder.bidSuccessIconView.setImageResource(R.drawable.icon_bid_success);
            else if (wasteProduct.getBidStatus() == BiddingProduct.BID_REJECTED) {
                holder.bidSuccessIconView.setImageResource(R.drawable.icon_bid_fail);
                holder.maxPriceView.setVisibility(View.GONE);
                holder.bidWinnerView.setText(R.string.had_auction);
            } else if (wasteProduct.getBidStatus() == BiddingProduct.BID_EXPIRED) {
                holder.bidSuccessIconView.setVisibility(View.GONE);
                holder.bidWinnerView.setText(activity.getString(R.string.bid_winner, "--"));
            } else {
                holder.bidSuccessIconView.setVisibility(View.GONE);
                holder.bidWinnerView.setText(activity.getString(R.string.bid_winner, "--"));
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps are ignored. Both icons carry the product as their plain tag, and the
        // focus icon also carries its list index.
        if (!AppUtils.isFastClick()) {
            BiddingProduct product = (BiddingProduct) view.getTag();
            if (product != null) {
                // The view id selects the action: iv_focus sends a follow request, and iv_bid
                // opens WasteBidPriceActivity with the product id.
                if (view.getId() == R.id.iv_focus) {
                    int index = (int) view.getTag(R.id.iv_focus);
                    // A follow request is sent only for a logged-in user; otherwise the tap does
                    // nothing here.
                    if (UserSession.isLoggedIn(activity)) {
                        if (listener != null)
                            listener.follow(product.getProductId(), index);
                    }
                } else if (view.getId() == R.id.iv_bid)
                    Navigator.startWithId(activity, WasteBidPriceActivity.class, product.getProductId());
            }
        }
    }

    /**
     * @param success 判断follow是否成功
     */
    public void markFocused(boolean success, int index) {
        // The index must still point at the product that was followed, so the list should not be
        // reloaded between the follow request and this call. Setting focus to 1 and refreshing
        // makes getView show the followed text and icon.
        if (success) {
            wasteItems.get(index).setFocus(1);
            notifyDataSetChanged();
        }
    }

    /**
     * Declared as an inner class, not a static one, so each holder keeps a reference to its
     * adapter. It only caches the row's child views.
     */
    class WasteBidViewHolder {
        private TextView titleView;
        private TextView maxPriceView;
        private TextView quantityView;
        private TextView addressView;
        private TextView dateView;

        private TextView focusTextView;
        private TextView bidTextView;
        private ImageView focusIconView;
        private ImageView bidIconView;

        private TextView bidWinnerView;
        private LinearLayout buttonLayout;
        private ImageView bidSuccessIconView;
        private TextView myPriceView;
        private TextView flagView;
        private RelativeLayout focusLayout;
        private View deliverView;
    }
}
