/*
 * Binds WasteDetails items to home-page rows showing delivery type, title, stock quantity in tons,
 * city and an optional price. WasteHomeViewHolder looks up the five bound views once in its
 * constructor, and getView reuses it for recycled rows.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.list.BaseListAdapter;

import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;

import java.util.List;

public class WasteHomeAdapter extends BaseListAdapter {

    private Context context;

    public WasteHomeAdapter(Context cx, List list) {
        super(list);
        context = cx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WasteHomeViewHolder wasteHomeViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_home_waste, null);
            wasteHomeViewHolder = new WasteHomeViewHolder(convertView);
            convertView.setTag(wasteHomeViewHolder);
        } else {
            wasteHomeViewHolder = (WasteHomeViewHolder) convertView.getTag();
        }
        if (wasteHomeViewHolder != null && list != null) {
            WasteDetails wasteDetails = (WasteDetails) list.get(position);
            // A null item leaves the row as it was, so a recycled row keeps its earlier content.
            if (wasteDetails != null) {
                // deliveryWay 1 shows one fixed label, and every other value shows the other.
                wasteHomeViewHolder.typeText.setText(wasteDetails.getDeliveryWay() == 1 ? "仓单" : "实物");
                wasteHomeViewHolder.titleText.setText(wasteDetails.getTitle());
                // The stock line joins a fixed prefix, the quantity as formatted by
                // stripTrailingZeros, and the unit_ton string.
                wasteHomeViewHolder.quantityText.setText("库存：" + NumberUtils.stripTrailingZeros(wasteDetails.getQuantity()) + context.getString(R.string.unit_ton));
                wasteHomeViewHolder.cityText.setText(wasteDetails.getCityName());
                // An empty price clears the text in the recycled row, while the color is
                // still set on every row.
                if (!TextUtils.isEmpty(wasteDetails.getPrice())) {
                    wasteHomeViewHolder.priceText.setText(context.getString(R.string.price_with_unit_mall, wasteDetails.getPrice()));
                } else {
                    wasteHomeViewHolder.priceText.setText("");
                }
                wasteHomeViewHolder.priceText.setTextColor(context.getResources().getColor(R.color.main_title_bg));
            }
        }
        return convertView;
    }

    /**
     * Built once per inflated row, it looks up the row's views by id so later binds avoid
     * findViewById.
     */
    static class WasteHomeViewHolder {

        TextView typeText;

        TextView titleText;

        TextView quantityText;

        TextView priceText;

        TextView cityText;

        TextView spareText1;

        TextView spareText2;

        TextView spareText3;

        TextView spareText4;

        public WasteHomeViewHolder(View view) {
            typeText = (TextView) view.findViewById(R.id.tv_type);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            quantityText = (TextView) view.findViewById(R.id.tv_quantity);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            cityText = (TextView) view.findViewById(R.id.tv_city);
        }

    }
}
