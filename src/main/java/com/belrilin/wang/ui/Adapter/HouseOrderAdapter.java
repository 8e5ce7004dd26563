package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.geo.IntListCache;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.HouseOrder;
import com.belrilin.wang.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks which orders are checked, keeps running weight and price totals, and stores the checked
 * ids in IntListCache under key 1, so the selection survives a new adapter.
 */
public class HouseOrderAdapter extends BaseShopAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Activity activity4;

    private double totalPrice = 0;

    private double totalWeight = 0;

    private OnSelectionChangedListener listener;

    private List<Integer> checkedIds;

    public HouseOrderAdapter(Activity cx, List houseOrders) {
        super(cx, houseOrders);
        activity4 = cx;
        // Reads the selection saved under the same key that onCheckedChanged writes.
        checkedIds = IntListCache.getIntList(1);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HouseOrderViewHolder houseOrderViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_house_order_item, null);
            houseOrderViewHolder = new HouseOrderViewHolder();
            houseOrderViewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_check);
            houseOrderViewHolder.quantityText = (TextView)convertView.findViewById(R.id.tv_quantity);
            houseOrderViewHolder.priceText = (TextView)convertView.findViewById(R.id.tv_price);
            houseOrderViewHolder.lookText = (TextView)convertView.findViewById(R.id.tv_look);
            houseOrderViewHolder.checkBox.setOnCheckedChangeListener(this);
            houseOrderViewHolder.lookText.setOnClickListener(this);
            // The tags are set only when the row is inflated, so a recycled row keeps the index of
            // its first position rather than the current one.
            houseOrderViewHolder.lookText.setTag(i);
            houseOrderViewHolder.checkBox.setTag(i);
            convertView.setTag(houseOrderViewHolder);
        } else {
            houseOrderViewHolder = (HouseOrderViewHolder)convertView.getTag();
        }
        if (houseOrderViewHolder != null && list != null) {
            HouseOrder houseOrder = (HouseOrder) list.get(i);
            houseOrderViewHolder.quantityText.setText(NumberUtils.stripTrailingZeros( houseOrder.getQuantity()) + "吨");
            String price = NumberUtils.formatDecimalNullable(houseOrder.getPrice());
            if (price != null) {
                houseOrderViewHolder.priceText.setText(context.getString(R.string.house_price, price));
            }
            // restore the selection kept in the cache
            if (checkedIds != null) {
                for (int j = 0; j < checkedIds.size(); j++) {
                    if (checkedIds.get(j).intValue() == houseOrder.getOrderId()) {
                        // setChecked fires onCheckedChanged when the state changes, which adds to
                        // totalWeight again.
                        houseOrderViewHolder.checkBox.setChecked(true) ;
                        houseOrder.setCheck(true);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int index = (Integer) compoundButton.getTag();
        if (list != null && list.size() > 0 ) {
            HouseOrder houseOrder = (HouseOrder) list.get(index);
            if(isChecked) {
                totalWeight = NumberUtils.addPrecise(totalWeight, houseOrder.getQuantity());
                houseOrder.setCheck(true);
            } else {
                // Subtraction is skipped once the total reaches zero, so the total cannot go below
                // zero through repeated unchecks.
                if (totalWeight > 0) {
                    totalWeight = NumberUtils.subtractPrecise(totalWeight, houseOrder.getQuantity());
                }
                houseOrder.setCheck(false);
            }
            // The total price uses the clicked order's unit price for the whole weight, e.g. 3 t
            // total at 100 gives 300 even when other orders with other prices are checked.
            totalPrice = NumberUtils.multiplyPrecise(totalWeight, houseOrder.getPrice());
            List<Integer> cacheList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HouseOrder houseOrder1 = (HouseOrder) list.get(i);
                if (houseOrder1.isCheck()) {
                    cacheList.add(houseOrder1.getOrderId());
                }
            }
            // All cached int lists are cleared, not only key 1, before the new selection is
            // stored.
            IntListCache.clearIntLists();
            IntListCache.putIntList(1, cacheList);
            // setListener must be called before any box is toggled, since listener is dereferenced
            // without a check.
            listener.onSelectionChanged(totalWeight, totalPrice);
        }
    }

    @Override
    public void onClick(View view) {
        // The index comes from the tag set at inflation.
        int index = (Integer) view.getTag();
        if (list != null) {
            HouseOrder houseOrder = (HouseOrder) list.get(index);
            String url = houseOrder.getWebImageUrl();
            WebActivity.startWeb(activity4, "仓单", url);
        }
    }

    public static class HouseOrderViewHolder {

        private CheckBox checkBox;

        private TextView quantityText;

        private TextView priceText;

        private TextView lookText;

    }
    public void setListener (OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionChangedListener {

        void onSelectionChanged(double totalWeight, double totalPrice);
    }
}
