/*
 * Lets a seller ship an order. A DeliverOrderStore, built from the order id and type obtained
 * through Navigator, loads the order and delivers it to setData, which fills the header fields and
 * the product list. The user picks a logistics company (request 29) and types a tracking number in
 * InputActivity (request 28), and onActivityResult writes both back into the views and
 * logisticsCode. Confirm either asks for the missing field or, when both fields are empty, shows a
 * dialog that allows shipping without express details. Shipping builds a DeliverCar from the
 * loaded order and the entered values and passes it to ShopActionCreator.deliverGoods.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.ExpressListBean;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.ui.Adapter.MallOrderProductAdapter;
import com.belrilin.wang.ui.InputActivity;
import com.belrilin.wang.ui.widget.CustomListView;

import app.action.ShopActionCreator;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.UserSession;
import app.waste.DeliverOrderStore;

import app.util.DateUtils;
import app.util.ToastUtil;

public class DeliverGoodsActivity extends BaseFluxActivity implements View.OnClickListener {
    private TextView logisticsCompanyView, trackingNumberView;
    private TextView orderIdView, orderTimeView, buyerNameView, phoneNumView, addressView;

    private RelativeLayout loadingLayout;
    private CustomListView productListView;
    private MallOrderProductAdapter productAdapter;

    /**
     * Holds the loaded order. getStore gives it to the base class, and buildDeliverCar reads the
     * order back from it.
     */
    private DeliverOrderStore deliverStore;
    private ShopActionCreator deliverPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivergoods);
        deliverPresenter = new ShopActionCreator();
        deliverStore = new DeliverOrderStore(this, Navigator.getOrderId(activity), Navigator.getOrderType(activity));
        initViews();
        initAdapter();
    }

    /**
     * Set only from the logistics picker result, so it stays null when the order ships without
     * express details.
     */
    private String logisticsCode;

    private void setLogisticsCode(String code) {
        logisticsCode = code;
    }

    private void initAdapter() {
        productAdapter = new MallOrderProductAdapter(this);
        productListView.setAdapter(productAdapter);
    }

    private void initViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        logisticsCompanyView = (TextView) findViewById(R.id.tv_logistics_company);
        trackingNumberView = (TextView) findViewById(R.id.tv_tracking_number);

        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        buyerNameView = (TextView) findViewById(R.id.tv_buyer_name);
        phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
        addressView = (TextView) findViewById(R.id.tv_address);
        productListView = (CustomListView) findViewById(R.id.lv_product);
        ((TopTitleView) findViewById(R.id.title)).setTopTitleViewClickListener(this);
        findClickableView(R.id.rl_logistics, this);
        findClickableView(R.id.rl_tracking_number, this);
        findClickableView(R.id.btn_confirm, this);
    }

    @Override
    public void setData(Object dt) {
        // Ignores any event that is not an order action. Only TYPE_DATA_REFRESH with a non-null
        // order updates the screen.
        if (dt == null || !(dt instanceof DeliverOrderStore.OrderAction))
            return;
        DeliverOrderStore.OrderAction action = (DeliverOrderStore.OrderAction) dt;
        if (action.getKey().equals("TYPE_DATA_REFRESH")) {
            MallOrder order = action.getOrder();
            if (order != null)
                showOrder(order);
        }
    }

    private void showOrder(MallOrder order) {
        // Hides the loading overlay once the order has arrived.
        loadingLayout.setVisibility(View.GONE);
        productAdapter.updateProducts(order.getProductList());
        orderIdView.setText(getString(R.string.order_id_format, order.getOrderNo()));
        // Pay type "2" hides the order time; any other value shows the formatted add time.
        if (order.getPayType().equals("2")) {
            orderTimeView.setVisibility(View.GONE);
        } else {
            orderTimeView.setVisibility(View.VISIBLE);
            orderTimeView.setText(DateUtils.formatTime(order.getAddTime()));
        }
        buyerNameView.setText(getString(R.string.receicer_format, order.getAddressUser()));
        phoneNumView.setText(order.getAddressTel());
        addressView.setText(order.getAddress());
    }

    @Override
    public BaseStore getStore() {
        return deliverStore;
    }

    @Override
    public void onClick(View v) {
        // While no user is logged in, every tap is ignored, including the back button.
        if (AppUtils.isFastClick() || !UserSession.isLoggedIn(this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_logistics:// 点击选择物流公司
                Navigator.startForResult(this, LogisticsCompanyActivity.class, 29);
                break;
            case R.id.rl_tracking_number:// 手动填写快递单号
                openInputActivity(trackingNumberView.getText().toString().trim(), "TRACKING_NUMBER", 28);
                break;
            case R.id.btn_confirm:
                // There are three outcomes. Both fields empty opens the no-express confirmation.
                // Exactly one field empty shows a toast naming the missing one. Both fields filled
                // ships at once.
                if (TextUtils.isEmpty(logisticsCompanyView.getText().toString().trim())
                        && TextUtils.isEmpty(trackingNumberView.getText().toString().trim())) {
                    showNoExpressDialog();
                } else {
                    if (TextUtils.isEmpty(logisticsCompanyView.getText().toString().trim())) {
                        ToastUtil.showToast(this, R.string.input_logistics_company);
                    } else if (TextUtils.isEmpty(trackingNumberView.getText().toString().trim())) {
                        ToastUtil.showToast(this, R.string.input_tracking_number);
                    } else {
                        deliverPresenter.deliverGoods(buildDeliverCar());
                    }
                }
                break;
        }
    }

    private void showNoExpressDialog() {
        // Shows a confirm dialog with the no-express message. Confirming ships with the current
        // express fields, which are empty on this path.
        LoginChecker loginChecker = new LoginChecker(this);
        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {

            @Override
            public void onConfirm(Context ctx, View button) {
                deliverPresenter.deliverGoods(buildDeliverCar());
            }
        });
        loginChecker.setMessage(getString(R.string.no_express_info));
    }

    /**
     * Uses the first product's type for the whole order. This assumes the store has loaded an order
     * that has at least one product.
     */
    private DeliverCar buildDeliverCar() {
        DeliverCar car = new DeliverCar();
        MallOrder order = deliverStore.getOrder();
        // The session uid is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        car.setUid(Integer.parseInt(UserSession.getUserUid(CacheProvider.getCache(this))));
        car.setProductType(((MallOrderProduct) order.getProductList().get(0)).getProductType());
        car.setOrderId(order.getId());
        // logisticsCode comes from the picker, while the company name and tracking number are read
        // from the views at call time.
        car.setExpressCode(logisticsCode);
        car.setExpressCompany(logisticsCompanyView.getText().toString().trim());
        car.setExpressNo(trackingNumberView.getText().toString().trim());
        return car;
    }

    /**
     * The current text is put into the bundle under contant_type only when it is non-empty. The
     * request type goes under INTENT_TYPE, and requestCode routes the answer back in
     * onActivityResult.
     */
    public void openInputActivity(String content, String requestType, int requestCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(content)) {
            bundle.putString("contant_type", content);
        }
        bundle.putString("INTENT_TYPE", requestType);
        Navigator.startForResult(this, InputActivity.class, requestCode, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        // Code 28 returns a tracking number string. Code 29 returns an ExpressListBean: its name
        // fills the company view and its code is kept for the DeliverCar.
        if (requestCode == 28) {
            if (data.getStringExtra("RESULT_CONTENT") != null) {
                trackingNumberView.setText(data.getStringExtra("RESULT_CONTENT"));
            }
        } else if (requestCode == 29) {
            if (data.getParcelableExtra("RESULT_CONTENT") != null) {
                ExpressListBean express = data.getParcelableExtra("RESULT_CONTENT");
                logisticsCompanyView.setText(express.getName());
                setLogisticsCode(express.getCode());
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns the resource id number as text, not the resolved string.
        return String.valueOf(R.string.order_deliver_goods);
    }
}
