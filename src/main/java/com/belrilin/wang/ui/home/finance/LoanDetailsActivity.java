/*
 * Shows one loan product's details and lets the user apply for it. onCreate reads the product id
 * from the "INTENT_TYPE" extra. When an id is present, loadDetail fetches the product on an IO
 * thread and bindProduct fills the views on the main thread. The fetched product is kept in
 * loanProduct, which the apply button needs before it does anything.
 */
package com.belrilin.wang.ui.home.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rx.ApiObservable;

import app.api.FinanceApi;
import app.api.RequestHelper;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.util.LoadingUtil;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.LoanProduct;
import com.belrilin.wang.ui.WebActivity;

import app.nav.LoginChecker;
import app.nav.Navigator;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

public class LoanDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private TextView priceView;

    private TextView rateTypeView;

    private TextView rateView;

    private TextView termView;

    private TextView attentionNumView;

    private TextView applyNumView;

    private TextView productIntroduceView;

    private TextView productFeaturesView;

    private TextView authorizationView;

    private RelativeLayout mainLayout;

    private RelativeLayout loadingLayout;

    private LoanProduct loanProduct;

    private int productId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_details);

        // -1 marks a missing id. In that case no detail request is made, and the apply button
        // never gets a product to act on.
        productId = getIntent().getIntExtra("INTENT_TYPE", -1);
        initViews();
        if (productId != -1) loadDetail(productId);
    }

    private void initViews() {
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        View relateView = findViewById(R.id.iv_relate);
        relateView.setOnClickListener(this);

        View applyView = findViewById(R.id.btn_apply);
        applyView.setOnClickListener(this);

        titleView = (TextView) findView(R.id.tv_title);

        mainLayout = (RelativeLayout) findView(R.id.rl_main);
        int screenWidth = ToastUtil.getScreenWidth(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, screenWidth * 7 / 15);
        //重新计算控件高度
        mainLayout.setLayoutParams(params);
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);

        priceView = (TextView) findView(R.id.tv_price);
        rateTypeView = (TextView) findView(R.id.tv_rate_type);
        rateView = (TextView) findView(R.id.tv_rate);
        termView = (TextView) findView(R.id.tv_term);
        attentionNumView = (TextView) findView(R.id.tv_attention_num);
        applyNumView = (TextView) findView(R.id.tv_apply_num);
        productIntroduceView = (TextView) findView(R.id.tv_product_introduce);
        productFeaturesView = (TextView) findView(R.id.tv_product_features);
        authorizationView = (TextView) findView(R.id.tv_authorization_condition);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_relate) {
            // The about page opens only when the network is available; otherwise a network-error
            // toast is shown.
            if (ToastUtil.isNetworkAvailable(this)) {
                WebActivity.startWeb(LoanDetailsActivity.this, getString(R.string.finance_about_me),
                        RequestHelper.toJfwUrl(getString(R.string.finance_url_about)));
            } else {
                ToastUtil.showToast(this, R.string.network_error);
            }
        } else if (id == R.id.btn_apply) {
            // Nothing happens until a product has loaded. Status 2 shows the not-available message
            // instead of applying. Any other status needs a logged-in user, checked by
            // LoginChecker, before the first application step opens with the product id.
            if (loanProduct != null) {
                if (loanProduct.getStatus() == 2) {
                    LoginChecker.showMessage(this, getString(R.string.finance_not_apply));
                } else {
                    if (LoginChecker.checkLogin(this)) {
                        if (productId != -1) Navigator.startWithId(this,
                                OnlineApply1Activity.class, productId);
                    }
                }
            }
        }
    }

    private void loadDetail(final int loanId) {
        // disposeSubscription runs before subscription is replaced, so the field holds the latest
        // detail request.
        disposeSubscription();
        this.subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> subscriber) throws Exception {
                ApiResponse response = FinanceApi.getProductDetail(LoanDetailsActivity.this, loanId);
                ApiObservable.emit(subscriber, response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        LoanProduct product = (LoanProduct) response.getData();
                        if (product != null) {
                            // The views are bound before loanProduct is set. A null product leaves
                            // both unchanged.
                            bindProduct(product);
                            loanProduct = product;
                        }
                    } else {
                        RequestHelper.showErrorToast(LoanDetailsActivity.this, response);
                    }
                } else {
                    RequestHelper.showErrorToast(LoanDetailsActivity.this, response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A thrown error only dismisses loading; loadingLayout stays visible and
                // loanProduct stays null.
                LoadingUtil.dismissLoading(activity);
            }
        });
    }

    public void bindProduct(LoanProduct data) {
        if (data != null) {
            // The loading layout is hidden only once a non-null product is bound.
            loadingLayout.setVisibility(View.GONE);
            titleView.setText(data.getTitle());
            priceView.setText(NumberUtils.formatAmountNoDecimals(data.getQuota()));
            int rateType = data.getInterestType();
            String interestUnit = null;
            // Interest type 1, 2 or 3 selects a daily, monthly or yearly rate label. Any other
            // value leaves the rate-type view's text unchanged.
            switch (rateType) {
                case 1:
                    interestUnit = getString(R.string.interest_rate_day);
                    break;
                case 2:
                    interestUnit = getString(R.string.interest_rate_month);
                    break;
                case 3:
                    interestUnit = getString(R.string.interest_rate_year);
                    break;
            }
            if (interestUnit != null) rateTypeView.setText(interestUnit);
            rateView.setText(data.getInterestRate());
            // The loan cycle gets the month suffix "个月", and the total applied amount gets the
            // million_yuan string appended. The attention count is turned into text by
            // concatenating it with "".
            termView.setText(data.getLoanCycle().concat("个月"));
            attentionNumView.setText(data.getAttentionNum() + "");
            applyNumView.setText(data.getTotalApplyMoney().concat(
                    getString(R.string.million_yuan)));
            productIntroduceView.setText(data.getInfo());
            productFeaturesView.setText(data.getProductFeatures());
            authorizationView.setText(data.getLicensingConditions());
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_finace_detail);
    }
}
