/*
 * Lists the bids on one product for WasteBidListActivity and lets the user accept one of them.
 * addPrices fills the list. setStatus stores a product-level status that getView reads to decide
 * whether the accept button appears, while each bid's own status decides whether that button is
 * active. A press goes to the single BidAcceptClickListener, which checks the network and the
 * fast-click guard before handing the tagged WastePrice to the activity's submitBid.
 */
package com.belrilin.wang.ui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.ui.home.waste.WasteBidListActivity;

import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class WasteBidListAdapter extends BaseAdapter {
    private ArrayList<WastePrice> prices = new ArrayList<>();
    private WasteBidListActivity activity;
    private BidAcceptClickListener clickListener;
    private static final String ONE_STRING = "1";
    private static final int MODE_LOAD_MORE = 0;
    private static final int MODE_REFRESH = 1;//刷新
    private static final int MODE_OTHER = 2;
    /**
     * Product-level status read by getView. It stays 0 until setStatus is called, and it must be
     * set before the next rebind for rows to show the right button state.
     */
    private int status;

    public WasteBidListAdapter(WasteBidListActivity activity) {
        this.activity = activity;
        // One listener instance is shared by all rows; the bid it acts on comes from the clicked
        // view's tag, not from the listener itself.
        clickListener = new BidAcceptClickListener();
    }

    /**
     * MODE_REFRESH clears the list first; any other mode appends.
     */
    public void addPrices(ArrayList<WastePrice> prices, int mode) {
        if (mode == MODE_REFRESH) {
            this.prices.clear();
        }
        this.prices.addAll(prices);
        notifyDataSetChanged();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices != null && prices.size() > 0 ? prices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lv_wastebid, parent, false);
            holder.priceView = convertView.findViewById(R.id.tv_price);
            holder.bidderView = convertView.findViewById(R.id.tv_bidder);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.acceptButton = convertView.findViewById(R.id.btn_accept_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (clickListener == null) {
            clickListener = new BidAcceptClickListener();
        }

        if (prices != null) {
            final WastePrice price = prices.get(position);
            // The bid text is the price_bid format followed by the weight string, joined without a
            // separator.
            holder.priceView.setText(activity.getString(R.string.price_bid, price.getPrice()) + activity.getString(R.string.weight));
            holder.bidderView.setText(price.getBidder());
            // The add time is in seconds and is scaled by 1000L to milliseconds for Date.
            holder.timeView.setText(AppUtils.formatDateTime(new Date(price.getAddTime() * 1000L)));
            // Status 2 hides the button and status 1 shows it. For any other value, including the
            // default 0, the button is left as the layout or a recycled row set it.
            if (status == 2) {
                holder.acceptButton.setVisibility(View.GONE);
            } else if (status == 1) {
                holder.acceptButton.setVisibility(View.VISIBLE);
                // Only a bid with status 0 gets a tag, a listener and an enabled button. Status 1
                // shows the accepted label disabled; status 2 shows the accept label disabled.
                if (price.getStatus() == 0 ) {
                    holder.acceptButton.setText(R.string.accept_bid);
                    holder.acceptButton.setEnabled(true);
                    holder.acceptButton.setTag(price);
                    holder.acceptButton.setOnClickListener(clickListener);
                } else if (price.getStatus() == 1) {
                    holder.acceptButton.setEnabled(false);
                    holder.acceptButton.setText(R.string.accepted_price);
                } else if (price.getStatus() == 2) {
                    holder.acceptButton.setEnabled(false);
                    holder.acceptButton.setText(R.string.accept_bid);
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView priceView;
        private TextView bidderView;
        private TextView timeView;
        private Button acceptButton;
    }

    /**
     * 接受报价按钮点击事件
     */
    class BidAcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An offline press stops here with a network_error toast, before the tag is even read.
            if (!ToastUtil.isNetworkAvailable(activity)) {
                LoginChecker.showToast(activity, activity.getString(R.string.network_error));
                return;
            }
            WastePrice price = (WastePrice) v.getTag();
            // A bid with a null price is ignored, and so is a press for which isFastClick returns
            // true. Otherwise submitBid receives the exact WastePrice bound to that row.
            if (price != null && price.getPrice() != null) {
                if (!AppUtils.isFastClick()) {
                    activity.submitBid(price);
                }
            }
        }
    }
}
