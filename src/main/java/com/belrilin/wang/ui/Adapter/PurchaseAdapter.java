/*
 * Shows one page of a purchase list as rows of name and price per ton. page and pageSize pick a
 * window of the full list, and getCount, getPurchase, getItemId and getView each map a row
 * position i to the absolute index page * pageSize + i.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Purchase;

import java.util.List;

public class PurchaseAdapter extends BaseAdapter {

    private Context context;

    private List<Purchase> purchases;

    private int page;

    private int pageSize;


    @Override
    public Object getItem(int position) {
        return getPurchase(position);
    }
    public PurchaseAdapter(Context cx, List<Purchase>list, int currentPage, int currentPageSize) {
        context = cx;
        purchases = list;
        page = currentPage;
        pageSize = currentPageSize;
    }

    @Override
    public int getCount() {
        // a full page, or whatever is left on the last page
        if (purchases.size() > (page + 1) * pageSize) {
            return pageSize;
        } else {
            return purchases.size() - page * pageSize;
        }
    }

    public Purchase getPurchase(int i) {
        int position = page * pageSize + i;
        return purchases.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the absolute list index, not the row position, so equal rows on different
        // pages get different ids.
        return page * pageSize + i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PurchaseViewHolder purchaseViewHolder;
        if (convertView == null) {
            purchaseViewHolder = new PurchaseViewHolder();
            convertView = View.inflate(context, R.layout.item_steel_view, null);
            purchaseViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            purchaseViewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(purchaseViewHolder);
        } else {
            purchaseViewHolder = (PurchaseViewHolder) convertView.getTag();
        }
        // Same window mapping as getPurchase. The list is read directly here, so an empty list
        // binds nothing and leaves the recycled row's text.
        int position = page * pageSize + i;
        if (purchases != null && purchases.size() > 0) {
            Purchase purchase = purchases.get(position);
            purchaseViewHolder.nameText.setText(purchase.getName());
            // getPurPrice is converted with doubleValue, and a null formatted result falls back to
            // "0.00" before the fixed per-ton suffix is appended.
            String purPrice = NumberUtils.formatDecimalNullable(purchase.getPurPrice().doubleValue());
            if (purPrice == null) purPrice = "0.00";
            purchaseViewHolder.priceText.setText(purPrice.concat("元/吨"));
        }
        return convertView;
    }

    static class PurchaseViewHolder {
        private TextView nameText;
        private TextView priceText;
    }
}
