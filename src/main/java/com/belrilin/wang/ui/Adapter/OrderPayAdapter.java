/*
 * Feeds an expandable list on the checkout page, with one group per shop and that shop's products
 * as children. setGroups replaces the data and refreshes the list, and until it is called the
 * group count is zero. The last child of each group also shows the delivery method, postage and
 * order total, while earlier children hide those sections, so the summary appears once below each
 * shop's products. Group and child rows share one ViewHolder class but fill different fields.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.AddressActionCreator;
import app.nav.ImageLoader;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ProductItem;
import com.belrilin.wang.model.ShopOrder;

import java.util.List;

/**
 * 用于显示购物车结算页面的订单列表内容
 */

public class OrderPayAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private AddressActionCreator listener;
    /**
     * Null until setGroups is called; the reference passed in is kept as is, not copied.
     */
    private List<ShopOrder> groups;

    public OrderPayAdapter(Activity activity, AddressActionCreator listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setGroups(List<ShopOrder> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups, so the adapter can be attached before any data arrives.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group counts as empty; otherwise the count is the size of its product list, which
        // must not be null.
        return groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so no identity is carried across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShopOrder group = groups.get(groupPosition);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the root's layout params
            // without adding the view to the parent.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_orderpay_group, parent, false);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.shopName.setText(group.getStoreName());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ShopOrder group = groups.get(groupPosition);
        // Product list elements are cast to ProductItem, so each group's list must hold only that
        // type.
        ProductItem child = (ProductItem) group.getProductList().get(childPosition);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_orderpay_child, parent, false);
            holder.productIcon = (ImageView) convertView.findViewById(R.id.iv_product_icon);
            holder.productTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
            holder.vipPrice = (TextView) convertView.findViewById(R.id.tv_vip_price);
            holder.productCount = (TextView) convertView.findViewById(R.id.tv_product_count);
            holder.deliveryMethod = (TextView) convertView.findViewById(R.id.tv_delivery_method);
            holder.shipCost = (TextView) convertView.findViewById(R.id.tv_shipcost);
            holder.totalCount = (TextView) convertView.findViewById(R.id.tv_total_count);
            holder.deliveryLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delivery_method);
            holder.shipCostLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shipcost);
            holder.totalLayout = (RelativeLayout) convertView.findViewById(R.id.rl_total_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            // The product image is loaded from the spec field.
            ImageLoader.loadImage(activity, holder.productIcon, child.getSpec());
            holder.productTitle.setText(child.getName());
            holder.vipPrice.setText(activity.getString(R.string.price_format, NumberUtils.formatAmount(Double.valueOf(child.getPrice()))));
            holder.productCount.setText("x" + String.valueOf(child.getQuantity()));

            // Example: with 3 products, children 0 and 1 hide the summary and child 2, the last
            // one, shows it; both branches set visibility because rows are recycled.
            if (childPosition < getChildrenCount(groupPosition) - 1) {
                holder.deliveryLayout.setVisibility(View.GONE);
                holder.shipCostLayout.setVisibility(View.GONE);
                holder.totalLayout.setVisibility(View.GONE);
            } else {
                holder.deliveryLayout.setVisibility(View.VISIBLE);
                holder.shipCostLayout.setVisibility(View.VISIBLE);
                holder.totalLayout.setVisibility(View.VISIBLE);

                // Logistics mode 2 gets the express label; every other mode gets the no-delivery
                // text.
                if (group.getLogisticsMode() == 2) {
                    holder.deliveryMethod.setText(R.string.delivery_method_express);
                } else {
                    holder.deliveryMethod.setText(R.string.delivery_method_none);
                }
                holder.shipCost.setText(activity.getString(R.string.price_format, NumberUtils.formatAmount(Double.valueOf(group.getPostage()))));
                // The total line combines the number of products in the group with the group's
                // formatted total price.
                holder.totalCount.setText(activity.getString(R.string.order_total_price, group.getProductList().size(), NumberUtils.formatAmount(Double.valueOf(group.getTotalPrice()))));
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by both row kinds: a group row fills only shopName, and a child row fills every other
     * field.
     */
    private class ViewHolder {
        //商家名称
        private TextView shopName;

        //商品
        private ImageView productIcon;
        private TextView productTitle;
        private TextView vipPrice;
        private TextView productCount;
        private TextView deliveryMethod;
        private TextView shipCost;
        private TextView totalCount;

        private RelativeLayout deliveryLayout;
        private RelativeLayout shipCostLayout;
        private RelativeLayout totalLayout;
    }
}
