/*
 * Order form for a waste listing. It reads the listing and an optional previous quantity and total
 * from the intent's BUNDLE extra, shows the unit price and a running total of price times
 * quantity, and submits a MakeOrder through ShopActionCreator. Views are bound in getEventObserver
 * before registerListener writes into them. The back button returns the current quantity and total
 * to the caller so the form can be restored, and a success event from BidPresenter triggers
 * orderManager.hint().
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.UserSession;
import app.waste.BidPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.WasteDetails;

import app.util.ToastUtil;

import java.math.BigDecimal;

public class WasteMakeOrderActivity extends BaseFluxActivity implements TextWatcher, View.OnClickListener {
    BidPresenter presenter;
    private WasteDetails wasteDetails;
    private EditText etNum;
    private TextView tvPrice;
    private TextView tvTotalPrice;
    private ShopActionCreator orderManager;
    private MakeOrder makeOrder;
    private String totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waste_make_order);
        orderManager = new ShopActionCreator();
        presenter = new BidPresenter(this);

        makeOrder = new MakeOrder();
        // Must run before registerListener, which writes into etNum and tvTotalPrice and would
        // otherwise find them null.
        getEventObserver();
        registerListener();
    }

    private void registerListener() {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (null != bundle) {
            wasteDetails = bundle.getParcelable("INTENT_TYPE_PAR");
            String str = bundle.getString("contant_type");
            String total = bundle.getString("INTENT_TYPE_STR2");

            if (null != wasteDetails) {
                if (!TextUtils.isEmpty(str)) {
                    etNum.setText(str);
                } else {
                    // Without a previous quantity, the hint shows the minimum buyer quota in tons.
                    etNum.setHint(getString(R.string.waste_least) + wasteDetails.getBuyerQuota() + "吨");
                }
                if (!TextUtils.isEmpty(total)) {
                    tvTotalPrice.setText(getString(R.string.total_all_money, total));
                } else {
                    // The default total uses the buyer quota as the quantity: a price of 12.5 and
                    // a quota of 10 give 125.0.
                    Double priceTotal = calculateTotal(Double.valueOf(wasteDetails.getPrice()), wasteDetails.getBuyerQuota());
                    String priceTotals = NumberUtils.formatDecimalZeroPadded(priceTotal);
                    // The formatter may return null; the total then shows as 0.
                    if (priceTotals == null) {
                        priceTotals = "0";
                    }
                    tvTotalPrice.setText(getString(R.string.total_all_money, priceTotals));

                }

                tvPrice.setText(getString(R.string.unit_price, wasteDetails.getPrice()));
                makeOrder.setUid(wasteDetails.getUid());
                makeOrder.setStoreId(wasteDetails.getStoreId());
                makeOrder.setProductId(wasteDetails.getProductId());
                // The order is always submitted as product type 3 (waste), whatever the listing's state.
                makeOrder.setProductType(3);
                makeOrder.setPrice(wasteDetails.getPrice());
            }
        }
    }

    private void getEventObserver() {

        TopTitleView uiTintTopTitleView = (TopTitleView) findView(R.id.rl_title);
        uiTintTopTitleView.setTopTitleViewClickListener(this);
        etNum = (EditText) findViewById(R.id.et_num);
        etNum.addTextChangedListener(this);
        tvPrice = (TextView) findView(R.id.tv_price);
        tvTotalPrice = (TextView) findView(R.id.tv_total_price);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void setData(Object o) {
        if (o instanceof BidPresenter.BidEvent) {
            BidPresenter.BidEvent bidEvent = (BidPresenter.BidEvent) o;
            if ("TYPE_SUCCESS".equals(bidEvent.getKey())) {
                orderManager.hint();
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            String num = etNum.getText().toString().trim();
            // A quantity below the quota is sent back as null. With a quota of 5, entering 3
            // returns no quantity, while totalMoney is still returned.
            if (wasteDetails != null && !TextUtils.isEmpty(num)) {
                if (Double.valueOf(num) < wasteDetails.getBuyerQuota())
                    num = null;
            }

            Intent intent = new Intent();
            intent.putExtra("contant_type", num);
            intent.putExtra("INTENT_TYPE_STR2", totalMoney);
            Navigator.setResultAndFinish(this, intent, true);
        } else if (v.getId() == R.id.tv_send) {
            if (null != wasteDetails) {
                if (ToastUtil.isNetworkAvailable(this)) {
                    subscribeToStore();
                } else {
                    ToastUtil.showToast(this, getString(R.string.network_error));
                }
            }
        }
    }

    private void subscribeToStore() {
        // Users who are not logged in are sent to log in, and nothing is validated or submitted.
        if (!UserSession.isLoggedIn(CacheProvider.getCache(this))) {
            LoginChecker.goLogin(this);
        } else {

            String number = etNum.getText().toString();
            if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
                ToastUtil.showToast(this, R.string.waste_num_nor);
                return;
            }
            // More than 14 characters is rejected with the same message used for too many decimal
            // places.
            if (number.length() > 14) {
                ToastUtil.showToast(this, R.string.waste_morethan_nine);
                return;
            }
            // A quantity below the quota, or a negative one, is rejected.
            if (Double.parseDouble(number) < wasteDetails.getBuyerQuota() || Double.parseDouble(number) < 0) {
                ToastUtil.showToast(this, getString(R.string.waste_least) + wasteDetails.getBuyerQuota() + "吨");
                return;
            }

            // Only the quantity is set here. The other MakeOrder fields were filled in
            // registerListener from the listing, which onClick has already checked is present.
            makeOrder.setProductNum(Double.valueOf(number));
            orderManager.makeOrder(makeOrder);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            String str = s.toString();
            // A leading dot becomes "0." with the cursor after it. setText re-enters this watcher
            // with the new text.
            if (str.startsWith(".")) {
                etNum.setText("0.");
                etNum.setSelection(2);

            } else if (str.contains(".")) {
                // The decimal check skips text that ends in the first dot, so "3." is accepted
                // while being typed. Otherwise at most four digits may follow it: "1.23456" fails,
                // shows a toast and is cut to "1.2345".
                if (str.indexOf(".") != str.length()-1)
                if (!str.matches("\\d+[.]\\d{0,4}$")) {
                    ToastUtil.showToast(this, R.string.waste_morethan_nine);
                    // Dropping the last character re-enters this watcher with the shorter text
                    // before this call returns.
                    etNum.setText(str.substring(0, str.length() - 1));
                    etNum.setSelection(str.length() - 1);
                    return;
                }

            }
            if (null != wasteDetails) {
                // The total is computed from etNum's current text, which after the leading-dot
                // case is "0." and parses to 0.0.
                Double priceTotal = calculateTotal(Double.valueOf(wasteDetails.getPrice()), Double.valueOf(etNum.getText().toString()));
                totalMoney = NumberUtils.formatDecimalZeroPadded(priceTotal);
                if (totalMoney == null) {
                    totalMoney = "0";
                }
                tvTotalPrice.setText(getString(R.string.total_all_money, totalMoney));
            }
        } else {
            // Clearing the field shows a total of 0 and clears totalMoney, so the back button then
            // returns no total.
            tvTotalPrice.setText(getString(R.string.total_all_money, "0"));
            totalMoney = null;
        }
    }

    /**
     * Both doubles become exact BigDecimals and are multiplied exactly, so rounding happens only
     * once, in the final doubleValue.
     */
    public double calculateTotal(double price, double mount) {
        BigDecimal a, b;
        a = new BigDecimal(Double.valueOf(price));//单价
        b = new BigDecimal(Double.valueOf(mount));//交易量
        //总金额
        return a.multiply(b).doubleValue();
    }


    @Override
    public String getPageName() {
        // String.valueOf of a resource id yields the id's decimal digits, not the resource's text.
        return String.valueOf(R.string.activity_waste_dingjia_price);
    }
}
