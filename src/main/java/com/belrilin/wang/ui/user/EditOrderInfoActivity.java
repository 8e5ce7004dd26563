/*
 * Shows a loaded order's products and totals so the seller can set a new price. An EditPriceStore,
 * built from the order id and type obtained through Navigator, delivers a PriceOrderAction to
 * setData. On TYPE_DATA_REFRESH that hides the loading overlay and fills the product list and the
 * prices. Confirm passes the trimmed new price to NumberUtils.validatePrice and, only if it
 * accepts the price, to ShopActionCreator.editOrderPrice.
 */
package com.belrilin.wang.ui.user;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.ui.Adapter.MallOrderProductAdapter;

import app.action.ShopActionCreator;
import app.nav.AppUtils;
import app.nav.Navigator;
import app.waste.EditPriceStore;

public class EditOrderInfoActivity extends BaseFluxActivity implements View.OnClickListener {
    private TextView priceView, originalPriceView;
    private EditText newPriceEdit;
    private RelativeLayout loadingLayout;
    private ListView productListView;
    private LinearLayout originalPriceLayout;
    private MallOrderProductAdapter productAdapter;

    private EditPriceStore orderStore;
    private ShopActionCreator orderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorderinfo);
        orderPresenter = new ShopActionCreator();
        orderStore = new EditPriceStore(this, Navigator.getOrderId(activity), Navigator.getOrderType(activity));
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        productAdapter = new MallOrderProductAdapter(this);
        productListView.setAdapter(productAdapter);
    }

    private void initViews() {
        productListView = (ListView) findViewById(R.id.lv_product);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        newPriceEdit = (EditText) findViewById(R.id.edt_new_price);
        priceView = (TextView) findViewById(R.id.tv_price);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loding);
        // The loading overlay starts visible, and showOrder hides it once the store delivers the
        // order.
        loadingLayout.setVisibility(View.VISIBLE);
        originalPriceLayout = (LinearLayout) findViewById(R.id.ll_original_price);
        ((TopTitleView) findViewById(R.id.title)).setTopTitleViewClickListener(this);
        findClickableView(R.id.btn_confirm, this);
    }

    @Override
    public void setData(Object dt) {
        if (dt == null || !(dt instanceof EditPriceStore.PriceOrderAction))
            return;
        EditPriceStore.PriceOrderAction action = (EditPriceStore.PriceOrderAction) dt;
        if (action.getKey().equals("TYPE_DATA_REFRESH")) {
            MallOrder order = action.getOrder();
            if (order != null)
                showOrder(order);
        }
    }

    private void showOrder(MallOrder order) {
        loadingLayout.setVisibility(View.GONE);
        productAdapter.updateProducts(order.getProductList());
        priceView.setText(getString(R.string.price_format, NumberUtils.formatDecimalZeroPadded(order.getTotal())));
        // An original price above zero is shown struck through. Zero or less hides the whole
        // original-price row.
        if (order.getOriginalPrice() > 0) {
            originalPriceView.setText(getString(R.string.price_format, NumberUtils.formatAmount(order.getOriginalPrice())));
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else
            originalPriceLayout.setVisibility(View.GONE);
    }

    @Override
    public BaseStore getStore() {
        return orderStore;
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so the price change is not sent twice.
        if (AppUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_confirm:
                String newPrice = newPriceEdit.getText().toString().trim();
                if (NumberUtils.validatePrice(this, newPrice))
                    orderPresenter.editOrderPrice(newPrice);
                break;

        }
    }

    @Override
    public String getPageName() {
        // Returns the resource id number as text, not the resolved string.
        return String.valueOf(R.string.order_edit_price);
    }

}
