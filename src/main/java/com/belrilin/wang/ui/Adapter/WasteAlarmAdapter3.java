/*
 * Binds WasteDetails items to alarm-style rows showing type, title, city, quantity, bid rule, and
 * a time line and price line chosen by the bid result. It inflates rows and reads strings through
 * WasteApplication.appContext, not a context passed in. The layout's alarm labels, delete icon and
 * a divider are hidden once at inflation. Later binds never touch them, so recycled rows keep them
 * hidden.
 */
package com.belrilin.wang.ui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.BaseListAdapter;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.WasteDetails;

import java.util.Date;
import java.util.List;

public class WasteAlarmAdapter3 extends BaseListAdapter {

    public WasteAlarmAdapter3(List list){
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WasteAlarmViewHolder wasteAlarmViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(WasteApplication.appContext).inflate(R.layout.view_alarm_item, null);
            wasteAlarmViewHolder = new WasteAlarmViewHolder();
            wasteAlarmViewHolder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
            wasteAlarmViewHolder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
            wasteAlarmViewHolder.cityText = (TextView)convertView.findViewById(R.id.tv_city);
            wasteAlarmViewHolder.quantityText =(TextView)convertView.findViewById(R.id.tv_quantity);
            wasteAlarmViewHolder.bidTypeText = (TextView)convertView.findViewById(R.id.tv_bid_type);
            wasteAlarmViewHolder.timeText =(TextView)convertView.findViewById(R.id.tv_time);
            wasteAlarmViewHolder.priceText =(TextView)convertView.findViewById(R.id.tv_price);
            convertView.findViewById(R.id.tv_alarm).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_right_alarm).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            convertView.findViewById(R.id.line01).setVisibility(View.GONE);
            convertView.setTag(wasteAlarmViewHolder);
        } else {
            wasteAlarmViewHolder = (WasteAlarmViewHolder) convertView.getTag();
        }
        if (wasteAlarmViewHolder != null && list != null) {
            WasteDetails wasteDetails = (WasteDetails) list.get(position);
            wasteAlarmViewHolder.titleText.setText(wasteDetails.getTitle());
            // deliveryWay 1 selects the warehouse label. Any other value, including unknown codes,
            // selects the real label.
            if(wasteDetails.getDeliveryWay()==1){
                wasteAlarmViewHolder.typeText.setText(WasteApplication.appContext.getString(R.string.warehouse));
            }else {
                wasteAlarmViewHolder.typeText.setText(WasteApplication.appContext.getString(R.string.real));
            }
            wasteAlarmViewHolder.cityText.setText(wasteDetails.getCityName());
            // actionRules 1 selects the seller-selects rule text, and every other value shows the
            // highest-price rule.
            if (wasteDetails.getActionRules() == 1 ){
                wasteAlarmViewHolder.bidTypeText.setText(WasteApplication.appContext.getString(R.string.bid_seller_select));
            }else{
                wasteAlarmViewHolder.bidTypeText.setText(WasteApplication.appContext.getString(R.string.bid_price_high));
            }
            // The unit comes from the item itself and is appended after the quantity with trailing
            // zeros stripped.
            String quantity = NumberUtils.stripTrailingZeros(wasteDetails.getQuantity()) + wasteDetails.getMeasuringUnit();
            wasteAlarmViewHolder.quantityText.setText(quantity);
            String highPrice = NumberUtils.formatDecimalNullable(wasteDetails.getMaxPrice());
            // finalPrice falls back to "0.00" and is shown only for bid result 1. highPrice stays
            // null when absent, so case 0 can show the no-price text.
            String finalPrice = NumberUtils.formatDecimalNullable(wasteDetails.getFinalBiddingPrice());
            if (finalPrice == null) finalPrice = "0.00";
            // getBidTimeEnd is read as seconds and multiplied by 1000L for the millisecond Date. A
            // null formatted date becomes "--".
            String endTime = AppUtils.formatDate(new Date(wasteDetails.getBidTimeEnd() * 1000L));
            if (endTime == null) endTime = "--";
            // Each case sets timeText, priceText and the price color, so a recycled row is fully
            // overwritten. A bidResult outside 0 to 3 matches no case and leaves those views with
            // the recycled row's earlier text and color.
            switch (wasteDetails.getBidResult()) {
                //竞拍中
                case 0:
                    //持续竞标中
                    wasteAlarmViewHolder.timeText.setText(WasteApplication.appContext.getString(R.string.bid_time_end, endTime));
                    if (highPrice == null) {
                        wasteAlarmViewHolder.priceText.setText(WasteApplication.appContext.getString(R.string.none_price));
                    } else {
                        wasteAlarmViewHolder.priceText.setText(WasteApplication.appContext.getString(R.string.highest_price, highPrice));
                    }
                    wasteAlarmViewHolder.priceText.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.main_title_bg));
                    break;
                //竞拍已中：
                case 1:
                    // Once won, the time line carries the final price and the price line carries
                    // the bidder, in the secondary text color.
                    wasteAlarmViewHolder.timeText.setText(WasteApplication.appContext.getString(R.string.price_bidder01, finalPrice));
                    wasteAlarmViewHolder.priceText.setText(WasteApplication.appContext.getString(R.string.bidder, wasteDetails.getBidder()));
                    wasteAlarmViewHolder.priceText.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.text_secondary));
                    break;
                //流拍
                case 2:
                    // A failed auction shows the high-price label with a dash placeholder and a
                    // fixed status text.
                    wasteAlarmViewHolder.timeText.setText(WasteApplication.appContext.getString(R.string.high_price) + "--");
                    wasteAlarmViewHolder.priceText.setText("已流拍");
                    wasteAlarmViewHolder.priceText.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.main_title_bg));
                    break;
                //待成交
                case 3:
                    // While the row waits for the seller, both lines fill their format strings
                    // with the same fixed pending text.
                    wasteAlarmViewHolder.timeText.setText(WasteApplication.appContext.getString(R.string.bid_final_price, "待卖家选择"));
                    wasteAlarmViewHolder.priceText.setText(WasteApplication.appContext.getString(R.string.bid_bidder, "待卖家选择"));
                    wasteAlarmViewHolder.priceText.setTextColor(WasteApplication.appContext.getResources().getColor(R.color.text_secondary));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Holds the row views found at inflation, so later binds skip findViewById.
     */
    public static class WasteAlarmViewHolder {
        private TextView typeText;
        private TextView titleText;
        private TextView cityText;
        private TextView quantityText;
        private TextView bidTypeText;
        private TextView timeText;
        private TextView priceText;
        private TextView statusText;
        private ImageView imageView;
    }
}
