/*
 * Shows a list of mall orders. Each row summarises the order status, the first product's title,
 * its quantity in tons, an optional warehouse, the address, the price and the order number. The
 * order type passed at construction picks which status string array is loaded. getView uses the
 * same type to decide how a status number turns into text. Rows are inflated once, and their views
 * are cached in a ViewHolder held in the row tag.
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
import com.belrilin.wang.model.MallOrder2;
import com.belrilin.wang.model.MallOrderProduct;

import java.util.List;

public class OrderCenterAdapter extends BaseListAdapter<MallOrder2> {

    /**
     * 平台付款(9)
     */
    private static final int STATUS_ORDER_ALREADY_PLATFORM_PAY = 9;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 订单状态文字。
     * orderType为3或0时使用
     * {@link R.array#center_real} 中的数据；
     * 其他使用
     * {@link R.array#order_status}中的数据。
     */
    private String[] statusTexts;
    /**
     * 订单类型，决定状态文字的来源。
     */
    private int orderType;

    /**
     * The status labels are loaded once: orderType 3 or 0 selects center_real, and any other value
     * selects order_status.
     */
    public OrderCenterAdapter(List<MallOrder2> list, Context context, int orderType) {
        super(list);
        this.context = context;
        this.orderType = orderType;
        if (orderType == 3 || orderType == 0) {
            statusTexts = context.getResources().getStringArray(R.array.center_real);
        } else {
            statusTexts = context.getResources().getStringArray(R.array.order_status);
        }
    }


    /**
     * 存储holder
     */
    private static class ViewHolder {
        /**
         * 订单状态：未支付，已完成等。
         */
        private TextView status;
        /**
         * 产品名称
         */
        private TextView productTitle;
        /**
         * 数量
         */
        private TextView quantity;
        /**
         * 仓库
         */
        private TextView repertory;
        /**
         * 地址
         */
        private TextView address;
        /**
         * 价格
         */
        private TextView price;
        /**
         * 订单号
         */
        private TextView orderNumber;

        /**
         * Looks up all child views once per inflated row.
         */
        public ViewHolder(View convertView) {
            orderNumber = (TextView) convertView.findViewById(R.id.tv_num);
            status = (TextView) convertView.findViewById(R.id.tv_status);
            productTitle = (TextView) convertView.findViewById(R.id.tv_title);
            quantity = (TextView) convertView.findViewById(R.id.tv_1);
            repertory = (TextView) convertView.findViewById(R.id.tv_2);
            address = (TextView) convertView.findViewById(R.id.tv_3);
            price = (TextView) convertView.findViewById(R.id.tv_4);

            // Set once here because the price color does not depend on the bound order.
            price.setTextColor(convertView.getContext().getResources().getColor(R.color.red));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        //1.1.view、holder和tag
        ViewHolder holder;
        //1.1.1.设置布局文件
        if (view == null) {
            // Inflated with a null parent, so root layout attributes that need a parent are not
            // applied.
            view = View.inflate(context, R.layout.item_center, null);
            //1.1.2.初始化holder
            holder = new ViewHolder(view);
            //1.1.3.存储到tag
            view.setTag(holder);
        } else {
            //2.复用holder
            holder = (ViewHolder) view.getTag();
        }
        //2.设置数据
        MallOrder2 order = list.get(position);
        if (order != null && order != null) {
            int status = order.getStatus();
            // 3.填充数据判断状态
            if (orderType == 3 || orderType == 0) {
                // The status is used directly as an array index, so for these order types every
                // status must fall within the center_real array.
                holder.status.setText(statusTexts[status]);
            } else {
                // Example: status 4 reads statusTexts[4], status 9 shows the platform-pay string,
                // and status 12 shows the done string.
                if (status < STATUS_ORDER_ALREADY_PLATFORM_PAY) {
                    // 0-8直接取数组中的文字
                    holder.status.setText(statusTexts[status]);
                } else if (status == STATUS_ORDER_ALREADY_PLATFORM_PAY) {
                    holder.status.setText(context.getString(R.string.order_status_platform_pay));
                } else {
                    // 10 >
                    holder.status.setText(context.getString(R.string.order_status_done));
                }
            }
            //1.填充商品列表
            List<MallOrderProduct> products = order.getProductList();
            //2.判断非空，设置数据
            if (products != null && products.size() > 0) {
                // Only the first product is shown, and the order number is also set only inside
                // this branch; an order with no products keeps the recycled row's earlier product
                // fields and number.
                MallOrderProduct mallOrderProduct = products.get(0);
                holder.productTitle.setText(mallOrderProduct.getTitle());
                //4.设置重量
                holder.quantity.setText(NumberUtils
                        .formatDecimalZeroPadded(mallOrderProduct.getNumber())
                        .concat(context.getString(R.string.unit_ton)));
                //5.设置仓库,TextUtils判空
                if (!TextUtils.isEmpty(mallOrderProduct.getWarehouse())) {
                    // Visibility is set in both branches because a recycled row may have hidden
                    // the warehouse earlier.
                    holder.repertory.setVisibility(View.VISIBLE);
                    holder.repertory.setText(context.getString(R.string.repertory,
                            mallOrderProduct.getWarehouse()));
                } else {
                    holder.repertory.setVisibility(View.GONE);
                }
                //6.设置地址
                holder.address.setText(context.getString(R.string.addressText, mallOrderProduct.getAddress()));
                //7.设置价格
                holder.price.setText(context.getString(R.string.price_with_unit,
                        NumberUtils.formatDecimalNullable(mallOrderProduct.getPrice())));
                //8.设置订单号
                holder.orderNumber.setText(context.getString(R.string.order_Number).concat(order.getOrderNo()));
            }
        }

        return view;
    }

}
