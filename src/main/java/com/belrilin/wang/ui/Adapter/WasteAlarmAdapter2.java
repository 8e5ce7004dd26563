/*
 * Shows bid items with a reminder toggle on each row. addDetails fills the list. getView binds the
 * title, delivery type, area, auction rule, quantity, end date, highest price and the user's own
 * offer, then sets the reminder button's state. It also attaches the adapter itself as the
 * button's click listener, tagging the button with the item and its position. A click from a
 * logged-in user is forwarded to the StatusListener with an action code chosen from the current
 * alert flag. updateAlert is the way back: when it reports success, the flag at that position is
 * flipped and the list is redrawn.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.home.waste.WasteBidFragment;

import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.session.UserSession;

import java.util.ArrayList;
import java.util.Date;

public class WasteAlarmAdapter2 extends BaseAdapter implements View.OnClickListener {
    private ArrayList<WasteProductDetails> details = new ArrayList<>();
    private Activity activity;
    /**
     * Receives reminder toggle requests from onClick; when it is null, clicks do nothing.
     */
    private WasteBidFragment.StatusListener listener;

    public WasteAlarmAdapter2(Activity activity, WasteBidFragment.StatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Mode 1 replaces the list and any other mode appends to it. Positions later passed to
     * updateAlert index into this combined list.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_alarm_item, null);
            vh = new ViewHolder();
            vh.typeView = convertView.findViewById(R.id.tv_type);
            vh.titleView = convertView.findViewById(R.id.tv_title);
            vh.cityView = convertView.findViewById(R.id.tv_city);
            vh.quantityView = convertView.findViewById(R.id.tv_quantity);
            vh.bidTypeView = convertView.findViewById(R.id.tv_bid_type);
            vh.timeView = convertView.findViewById(R.id.tv_time);
            vh.priceView = convertView.findViewById(R.id.tv_price);
            vh.myPriceView = convertView.findViewById(R.id.tv_alarm);
            vh.alertView = convertView.findViewById(R.id.tv_right_alarm);
            // The right-hand reminder button is made visible once at inflate time and nothing here
            // hides it again, so every row keeps it.
            vh.alertView.setVisibility(View.VISIBLE);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (vh != null && details != null) {
            WasteProductDetails detail = details.get(position);
            vh.titleView.setText(detail.getTitle());
            // DeliverWay 1 shows the warehouse-receipt label; every other value shows the
            // physical-goods label.
            vh.typeView.setText(detail.getDeliverWay() == 1 ? "仓单" : "实物");
            vh.cityView.setText(detail.getAreaText());
            // AuctionRules 1 selects the seller-chooses label; any other value falls back to the
            // highest-price label.
            vh.bidTypeView.setText(detail.getAuctionRules() == 1 ? WasteApplication.appContext.getString(R.string.bid_seller_select) : WasteApplication.appContext.getString(R.string.bid_price_high));

            // A null formatted result is what selects the none_price placeholder further down;
            // otherwise the value is formatted again when the label is built.
            String highPriceText = NumberUtils.formatDecimalNullable(detail.getMaxPrice().doubleValue());//最高价 格式化
            String myPriceText = NumberUtils.formatDecimalNullable(detail.getMyBiddingPrice().doubleValue());//我的出价 格式化

            // The quantity has its trailing zeros removed and is followed directly by the unit,
            // with no space.
            vh.quantityView.setText(NumberUtils.stripTrailingZeros(detail.getQuantity().doubleValue()) + detail.getUnit());

            // Seconds times 1000L gives milliseconds; a null result from formatDate is replaced by
            // "--".
            String timeEnd = AppUtils.formatDate(new Date(detail.getDateEnd() * 1000L));
            if (timeEnd == null) {
                timeEnd = "--";
            }
            vh.timeView.setText(activity.getString(R.string.bid_time_end, timeEnd));
            if (highPriceText == null) {
                vh.priceView.setText(activity.getString(R.string.none_price));
            } else {
                vh.priceView.setText(activity.getString(R.string.highest_price, NumberUtils.formatDecimalNullable(detail.getMaxPrice().doubleValue())));
            }
            vh.priceView.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.main_title_bg));

            if (myPriceText == null) {
                vh.myPriceView.setText(activity.getString(R.string.none_price));
            } else {
                vh.myPriceView.setText(activity.getString(R.string.my_offer_price, NumberUtils.formatDecimalNullable(detail.getMyBiddingPrice().doubleValue())));
            }
            vh.myPriceView.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.green_3db110));

            // Alert 0 means no reminder is set, so the button is unselected and offers to set one.
            // Any other value selects the button and switches its text and colour to the reminded
            // state.
            if (detail.getAlert() == 0) {
                vh.alertView.setSelected(false);
                vh.alertView.setText("提醒");
                vh.alertView.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.main_title_bg));
            } else {
                vh.alertView.setSelected(true);
                vh.alertView.setText("已提醒");
                vh.alertView.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.text_secondary));
            }
            // The listener and both tags are set again on every bind, so a recycled button always
            // points at the item and position now shown. The keyed tag uses the button's own id as
            // its key, and onClick reads it back the same way.
            vh.alertView.setOnClickListener(this);
            vh.alertView.setTag(detail);
            vh.alertView.setTag(R.id.tv_right_alarm, position);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when AppUtils.isFastClick returns false.
        if (!AppUtils.isFastClick()) {
            WasteProductDetails detail = (WasteProductDetails) v.getTag();
            if (detail != null) {
                final int id = v.getId();
                // The adapter is attached as a listener only to the reminder button, so this id
                // test picks out that button.
                if (id == R.id.tv_right_alarm) {
                    int position = (int) v.getTag(R.id.tv_right_alarm);
                    // If the user is logged out or there is no listener, the click ends here with
                    // no feedback from this class.
                    if (UserSession.isLoggedIn(activity) && listener != null) {
                        // Alert 0 sends action 11 and any other alert value sends 12, together
                        // with the product id and the row position.
                        if (detail.getAlert() == 0)
                            listener.onStatusChange(11, detail.getProductId(), position);
                        else
                            listener.onStatusChange(12, detail.getProductId(), position);
                    }
                }
            }
        }
    }

    /**
     * 更新提醒状态
     */
    public void updateAlert(boolean status, int position, int action) {
        // When status is false nothing changes. When it is true, action 11 sets alert to 1 and any
        // other action sets it to 0. For example, a row with alert 0 is clicked, 11 is sent, and a
        // confirmed call then makes the row show 已提醒. position must be a valid index into details.
        if (status) {
            if (action == 11) {
                details.get(position).setAlert(1);
            } else {
                details.get(position).setAlert(0);
            }
            // Redraws the visible rows, so the button picks up the new alert flag through getView.
            notifyDataSetChanged();
        }
    }

    /**
     * 使用static创建内部类，避免内存泄漏
     *
     */
    public static class ViewHolder {
        private TextView typeView;
        private TextView titleView;
        private TextView cityView;
        private TextView quantityView;
        private TextView bidTypeView;
        private TextView timeView;
        private TextView priceView;
        private TextView myPriceView;
        private TextView alertView;
    }

}
