/*
 * Lists bid prices, one row per WastePrice showing the time it was added and its amount. addPrices
 * replaces or extends the list and triggers a rebind. getView fills a new or recycled row and
 * colours the first row's price green and every other row's price black.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.WastePrice;

import app.nav.AppUtils;

import java.util.ArrayList;
import java.util.Date;

public class MyPriceAdapter extends BaseAdapter {
    private ArrayList<WastePrice> prices = new ArrayList<>();
    private Activity activity;

    public MyPriceAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Mode 1 clears the current prices first; other modes append, so pages accumulate in the order
     * they arrive.
     */
    public void addPrices(ArrayList<WastePrice> prices, int mode) {
        if (mode == 1) {
            this.prices.clear();
        }
        this.prices.addAll(prices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            convertView = layoutInflater.inflate(R.layout.item_my_price, parent, false);
            holder = new ViewHolder();

            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.priceView = convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            WastePrice price = prices.get(position);
            // A zero add time is shown as "--". Otherwise the seconds value is scaled by 1000L to
            // milliseconds before being formatted as a date and time.
            if (price.getAddTime() != 0) {
                String bidPriceDate = AppUtils.formatDateTime(new Date(price.getAddTime() * 1000L));

                holder.timeView.setText(bidPriceDate);
            } else {
                holder.timeView.setText("--");
            }
            // A null or empty price falls back to a fixed placeholder label instead of the
            // price_bid01 format.
            if (!TextUtils.isEmpty(price.getPrice()))
                holder.priceView.setText(activity.getString(R.string.price_bid01, price.getPrice()));
            else {
                holder.priceView.setText("出价金额：--");
            }
            // Both colours are set on every bind, so a recycled row that was once at position 0
            // loses its green when it is shown at another position.
            if (position == 0) {
                holder.priceView.setTextColor(activity.getResources().getColor(R.color.green_3db110));
            } else {
                holder.priceView.setTextColor(activity.getResources().getColor(R.color.common_black));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView timeView;
        private TextView priceView;
    }


}
