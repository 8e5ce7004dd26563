/*
 * Lists the products of an order passed in the "constant_data" extra, under a header with the
 * seller's name. Tapping a product opens its detail with request code 8. When that screen returns
 * RESULT_OK, this screen finishes with a result through Navigator. Without an order extra no views
 * are bound, including the back button listener.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderProduct;

import app.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 历史订单中的商品清单
 * <p/>
 */
public class MyOrderProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private MallOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        order = getIntent().getParcelableExtra("constant_data");
        // initViews reads the order directly, so it runs only when the extra is present.
        if (order != null) {
            initViews();
        }
    }

    private void initViews() {
        TopTitleView topTitle = (TopTitleView) findView(R.id.rl_title);
        topTitle.setTopTitleViewClickListener(this);
        topTitle.setTitle(R.string.order_item_detail);
        listView = (ListView) findView(R.id.listview);
        View headerView = View.inflate(this, R.layout.list_order_product_header, null);
        TextView shopNameView = (TextView) headerView.findViewById(R.id.tv_shopname);
        // A null seller leaves whatever text the header layout provides.
        if (order.getSeller() != null) {
            shopNameView.setText(order.getSeller());
        }
        // Added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        // The adapter uses the order's own product list; nothing here copies or reloads it.
        listView.setAdapter(new OrderProductAdapter(order.getProductList()));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header was added without data, so its position returns null and is skipped.
        MallOrderProduct product = (MallOrderProduct) parent.getItemAtPosition(position);
        if (product != null && product.getId() > 0L) {
            // Types 1 and 3 pass the product's sale way; any other type passes 0. The last
            // argument 8 is the request code checked in onActivityResult.
            if (product.getProductType()==1)
            {
                AppUtils.openWasteProductDetail(this, product.getId(),product.getProductType(),product.getSaleWay(), 8);
            }else if(product.getProductType()==3){
                AppUtils.openWasteProductDetail(this, product.getId(),product.getProductType(),product.getSaleWay(), 8);
            }else{
                AppUtils.openWasteProductDetail(this, product.getId(),product.getProductType(),0, 8);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 8 passed when opening a product, so an OK result from the detail screen
        // closes this list as well.
        if (resultCode == RESULT_OK
                && requestCode == 8) {
            Navigator.setResultAndFinish(MyOrderProductActivity.this, null, true);
        }
    }

    class OrderProductAdapter extends BaseAdapter {
        private final DecimalFormat priceFormat = new DecimalFormat();

        private final List<MallOrderProduct> products;

        public OrderProductAdapter(List<MallOrderProduct> orders) {
            this.products = orders;
            // For example, a price of 1234.5 is formatted as "1,234.50" before it is placed into
            // R.string.price_format.
            priceFormat.applyPattern("###,##0.00");
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder = null;
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // comes from the tag.
            if (convertView == null) {
                convertView = View.inflate(MyOrderProductActivity.this, R.layout.list_order_product_item, null);
                holder = new ProductViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            MallOrderProduct product = products.get(position);
            holder.titleView.setText(product.getTitle());
            // Both branches set visibility so a recycled row never keeps an old deadline.
            if (product.getDeadLine() != null) {
                holder.subtitleView.setText(getString(R.string.order_deline, DateUtils.formatDeadline(product.getDeadLine())));
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
            // The formatted number is wrapped in the price_format string resource.
            holder.priceView.setText(getString(R.string.price_format, priceFormat.format(product.getPrice())));
            // A quantity of 2 is shown as "X2".
            holder.countView.setText("X" + String.valueOf(product.getNumber()));
            ImageLoader.loadImage(MyOrderProductActivity.this, holder.imageView, product.getImage());
            return convertView;
        }


    }

    private static class ProductViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;
        private TextView countView;
        private ImageView imageView;

        ProductViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            countView = (TextView) view.findViewById(R.id.tv_count);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

}
