/*
 * Shows a checkable list of house orders, keeps totals of the checked orders' weight and price,
 * and reports both through OnSelectionChangedListener after each change. getView binds a row and
 * re-checks any order whose id is in the list read from IntListCache key 1. onCheckedChanged
 * updates the order's check flag and totalWeight, recomputes totalPrice from every checked order,
 * and writes the checked ids back under key 1. The model's isCheck flag is the shared state that
 * lets onCheckedChanged ignore calls that change nothing. onClick opens the row's web image URL in
 * WebActivity.
 */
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

public class HouseOrderAdapter extends BaseShopAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Passed to WebActivity.startWeb when a row's look link is clicked.
     */
    private Activity activity;

    private double totalPrice = 0;

    /**
     * Changed by adding or subtracting one order's quantity per toggle, unlike totalPrice, which
     * is summed afresh on each change.
     */
    private double totalWeight = 0;

    private OnSelectionChangedListener listener;

    /**
     * Order ids read from IntListCache key 1 at construction. Unchecking removes an id here, while
     * onCheckedChanged stores a new list in the cache instead of adding to this one.
     */
    private List<Integer> checkedIds;

    public HouseOrderAdapter(Activity cx, List houseOrders) {
        super(cx, houseOrders);
        activity = cx;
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
            convertView.setTag(houseOrderViewHolder);
        } else {
            houseOrderViewHolder = (HouseOrderViewHolder)convertView.getTag();
        }
        if (houseOrderViewHolder != null && list != null) {
            HouseOrder houseOrder = (HouseOrder) list.get(i);
            // The tags are set on every bind so a recycled row holds its current position.
            houseOrderViewHolder.lookText.setTag(i);
            houseOrderViewHolder.checkBox.setTag(i);
            houseOrderViewHolder.quantityText.setText(NumberUtils.stripTrailingZeros( houseOrder.getQuantity()) + "吨");
            String price = NumberUtils.formatDecimalNullable(houseOrder.getPrice());
            if (price != null) {
                houseOrderViewHolder.priceText.setText(context.getString(R.string.house_price, price));
            }
            // Runs after the tags are set, so if a recycled box's state differs, the listener
            // finds this row's order, sees its flag already equal and returns without touching the
            // totals.
            houseOrderViewHolder.checkBox.setChecked(houseOrder.isCheck());
            // restore the selection kept in the cache
            if (checkedIds != null) {
                for (int j = 0; j < checkedIds.size(); j++) {
                    if (checkedIds.get(j).intValue() == houseOrder.getOrderId()) {
                        // setChecked fires onCheckedChanged when the state changes, which adds to
                        // totalWeight only if the order was not already checked.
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
        // The tag holds the row position set in getView.
        int index = (Integer) compoundButton.getTag();
        if (list != null && list.size() > 0 ) {
            HouseOrder houseOrder = (HouseOrder) list.get(index);
            // Skips calls made during binding, where the model already matches the box, so an
            // order's quantity is not counted twice.
            if (houseOrder.isCheck() == isChecked) {
                return;
            }
            if(isChecked) {
                totalWeight = NumberUtils.addPrecise(totalWeight, houseOrder.getQuantity());
                houseOrder.setCheck(true);
            } else {
                // Example: checking orders of 2 and 3.5 gives 5.5, and unchecking the 2 then gives
                // 3.5. When totalWeight is 0 or below, the subtraction is skipped.
                if (totalWeight > 0) {
                    totalWeight = NumberUtils.subtractPrecise(totalWeight, houseOrder.getQuantity());
                }
                houseOrder.setCheck(false);
                // an order the user unchecks is not restored from the cached selection on a later bind
                if (checkedIds != null) {
                    checkedIds.remove(Integer.valueOf(houseOrder.getOrderId()));
                }
            }
            // The total price sums each checked order's quantity times its own unit price.
            totalPrice = 0;
            List<Integer> cacheList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HouseOrder houseOrder1 = (HouseOrder) list.get(i);
                if (houseOrder1.isCheck()) {
                    // Example: 2 at 100 plus 3.5 at 80 gives 200 + 280 = 480.
                    totalPrice = NumberUtils.addPrecise(totalPrice, NumberUtils.multiplyPrecise(houseOrder1.getQuantity(), houseOrder1.getPrice()));
                    cacheList.add(houseOrder1.getOrderId());
                }
            }
            // The new id list replaces what the cache held, so an adapter built later restores
            // exactly these ids through checkedIds.
            IntListCache.clearIntLists();
            IntListCache.putIntList(1, cacheList);
            // listener is used without a null check, so setListener must be called before any row
            // can change state.
            listener.onSelectionChanged(totalWeight, totalPrice);
        }
    }

    @Override
    public void onClick(View view) {
        // The index comes from the tag set at bind.
        int index = (Integer) view.getTag();
        if (list != null) {
            HouseOrder houseOrder = (HouseOrder) list.get(index);
            String url = houseOrder.getWebImageUrl();
            WebActivity.startWeb(activity, "仓单", url);
        }
    }

    /**
     * Holds the row's four views, found once when the row is inflated and reused while the row is
     * recycled.
     */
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
