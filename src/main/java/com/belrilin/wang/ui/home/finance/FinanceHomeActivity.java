/*
 * Builds the finance home screen: a list of loan products whose header holds an advert banner and
 * a scrolling counter for the loan total, plus shortcuts to the user's applications, the hotline,
 * a quick apply form, the full product list and an about page. onCreate builds the views and calls
 * loadHome. loadHome fetches the index data on an IO thread and, on success, fills the banner and
 * the product adapter, ends the refresh and then calls loadLoanAmount to fetch the total. Both
 * requests call disposeSubscription and then keep their Disposable in the inherited subscription
 * field, so only one request is tracked at a time. Banner auto-scroll follows onStart and onStop
 * and is released in onDestroy.
 */
package com.belrilin.wang.ui.home.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.api.FinanceApi;
import app.api.RequestHelper;
import app.geo.BannerController;
import app.nav.LoginChecker;
import app.session.UserSession;
import app.nav.Navigator;
import app.nav.PhoneDialer;
import app.nav.PopupMenuHelper;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.cytalia.refresh.xlistview.QLXListView;
import com.cytalia.util.LoadingUtil;
import com.chaichewang.lib.widget.MultiScrollNumber;
import com.belrilin.wang.R;
import com.belrilin.wang.model.AdvInfo;
import com.belrilin.wang.model.FinanceHomeInfo;
import com.belrilin.wang.model.LoanProduct;
import com.belrilin.wang.ui.Adapter.FinanceProductAdapter;
import com.belrilin.wang.ui.WebActivity;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private BannerController bannerView;
    private HomeRefreshHelper refreshHelper;
    private FinanceProductAdapter productAdapter;
    /**
     * Null until the first successful index response. isRefreshing and the hotline click both
     * depend on it.
     */
    private FinanceHomeInfo homeInfo;
    private QLXListView listView;
    private MultiScrollNumber loanAmountView;
    private TextView unitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_home);
        initViews();
        loadHome();
    }

    private void initViews() {
        TopTitleView topTitleView = (TopTitleView) findView(R.id.topTitleView);
        topTitleView.setTopTitleViewClickListener(this);

        initHeader();
        findClickableView(R.id.ll_my_application, this);
        findClickableView(R.id.ll_customer_hotline, this);
        findClickableView(R.id.iv_onekey_finance, this);
        productAdapter = new FinanceProductAdapter(this);
        refreshHelper = new HomeRefreshHelper(this);
        refreshHelper.attachView(findView(R.id.ll_refresh));
        // Pull-to-refresh is turned off, so the list's loading goes through the helper's own calls
        // only.
        refreshHelper.setRefreshEnabled(false);
        refreshHelper.setAdapter(productAdapter);
        refreshHelper.setOnItemClickListener(this);
        refreshHelper.startRefresh();
    }

    private void initHeader() {
        // The header is inflated without a parent and attached to the list at the end of
        // initHeader. initViews calls initHeader before the product adapter is handed to the
        // refresh helper.
        View header = LayoutInflater.from(this).inflate(R.layout.header_finance_home, null);
        FrameLayout viewFlowContainer = (FrameLayout) header.findViewById(R.id.fl_viewFlow);
        bannerView = new BannerController(this);
        bannerView.inflateHomeView();
        // A single placeholder banner is shown until the index response supplies real adverts.
        bannerView.setImages(createPlaceholderAds());
        viewFlowContainer.addView(bannerView.getRootView());
        // 初始化数字滚动
        loanAmountView = (MultiScrollNumber) header.findViewById(R.id.multiScrollNumber);
        loanAmountView.setTextSize(18);
        loanAmountView.setDrawableId(R.drawable.numberbg);
        loanAmountView.setGravity(Gravity.CENTER);
        unitView = (TextView) header.findViewById(R.id.tv_unit);
        View rightView = header.findViewById(R.id.tv_more);
        rightView.setOnClickListener(this);
        listView = (QLXListView) findView(R.id.listview);
        // 添加headerView
        listView.addHeaderView(header);
    }

    private ArrayList createPlaceholderAds() {
        ArrayList list = new ArrayList<>();
        AdvInfo defaultBanner = new AdvInfo();
        defaultBanner.setImageUrl("android.resource://" + getPackageName() + "/drawable/default_loading");
        list.add(defaultBanner);
        return list;
    }

    private void loadHome() {
        // Any request still tracked in subscription is cancelled first, so an older response
        // cannot overwrite a newer one.
        disposeSubscription();
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                ApiResponse response = FinanceApi.getIndexInfo(FinanceHomeActivity.this);
                // The emitter sends onNext for a response and onComplete only for a null response,
                // so onComplete below means the request failed.
                if (response == null) {
                    e.onComplete();
                } else {
                    e.onNext(response);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is kept so that disposeSubscription, in a later loadHome
                        // or in loadLoanAmount, can cancel this request.
                        subscription = d;
                    }

                    @Override
                    public void onNext(Object res) {
                        handleResponse((ApiResponse) res);
                    }

                    public void handleResponse(ApiResponse response) {
                        if (response != null && response.isSuccess()) {
                            homeInfo = (FinanceHomeInfo) response.getData();
                            // Adverts replace the placeholder only when the list is present. The
                            // product list is passed to the adapter whether or not it is null.
                            if (homeInfo.getAdvertList() != null) {
                                bannerView.setImages(homeInfo.getAdvertList());
                                bannerView.startAutoScroll();
                            }
                            productAdapter.updateItems(homeInfo.getProductList());
                            refreshHelper.finishWithDefaultPageSize();
                            // The loan total is requested only after a successful index load. Its
                            // disposeSubscription call ends this index stream, which never
                            // completes after a success.
                            loadLoanAmount();
                        } else if (response == null) {
                            refreshHelper.finishWithMessage(getString(R.string.network_error));
                        } else if (!response.isSuccess()) {
                            refreshHelper.finishWithMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshHelper.finishWithMessage(getString(R.string.network_error));
                        // activity is inherited from the base class. Both failure paths close the
                        // loading indicator and show the network error in the list.
                        LoadingUtil.dismissLoading(activity);
                    }

                    @Override
                    public void onComplete() {
                        refreshHelper.finishWithMessage(getString(R.string.network_error));
                        LoadingUtil.dismissLoading(activity);
                    }
                });
    }

    /**
     * 获取贷款总额
     */
    private void loadLoanAmount() {
        disposeSubscription();
        // Here the Disposable returned by subscribe is stored directly instead of through
        // onSubscribe.
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                ApiResponse res = FinanceApi.getLoanMoney(FinanceHomeActivity.this);
                ApiObservable.emit(e, res);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            try {
                                // The data's string form is a JSON object whose "data" member is
                                // itself a JSON string, so it is parsed twice. If the member is
                                // missing, optString gives an empty string, the second parse
                                // throws JSONException, and the counter keeps its old value.
                                String jsonString = new JSONObject(response.getData().toString()).optString("data");
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String number = jsonObject.optString("loan_money");
                                String unit = jsonObject.optString("unit");
                                // The digit count is set before the number so the counter has one
                                // slot per character; "12500" gives a limit of 5.
                                loanAmountView.setLimit(number.length());
                                loanAmountView.setNumber(number);
                                unitView.setText(unit);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (response == null) {
                            ToastUtil.showToast(FinanceHomeActivity.this, R.string.network_error);
                        } else if (!response.isSuccess()) {
                            ToastUtil.showToast(FinanceHomeActivity.this, response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only close the loading indicator; no message is shown.
                        LoadingUtil.dismissLoading(activity);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_my_application:
                // Logged-out users get no screen from this branch.
                if (UserSession.isLoggedIn(this)) {
                    Intent intent = new Intent(this, FinanceRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_customer_hotline:
                // The hotline menu opens only after the index data has loaded with a non-empty
                // phone number; otherwise the click does nothing.
                if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getServiceTel())) {
                    PopupMenuHelper helper = new PopupMenuHelper(this);
                    String title = getString(R.string.customer_hotline) + "：" + homeInfo.getServiceTel();
                    String option = getString(R.string.call);
                    helper.show(v, new String[]{title, option},
                            new PopupMenuHelper.OnSortSelectedListener() {
                                @Override
                                public void onSortSelected(int index) {
                                    // Row 0 is the title showing the number. Only row 1, the call
                                    // option, dials.
                                    if (index == 1) {
                                        PhoneDialer.dial(FinanceHomeActivity.this, homeInfo.getServiceTel());
                                    }
                                }
                            });
                }
                break;
            case R.id.iv_onekey_finance:
                Intent intent1 = new Intent(this, OnlineApply1Activity.class);
                startActivity(intent1);
                break;
            case R.id.tv_more:
                Intent intent2 = new Intent(this, FinanceProListActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_right:
                // The about page opens only when the network is available; otherwise a network
                // error toast is shown.
                if (ToastUtil.isNetworkAvailable(this)) {
                    String url = RequestHelper.toJfwUrl(getString(R.string.finance_url_about));
                    WebActivity.startWeb(this, getString(R.string.finance_about_me), url);
                } else {
                    ToastUtil.showToast(this, R.string.network_error);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 头部视图数目
        int headerViewCount = listView.getHeaderViewsCount();
        if (position >= headerViewCount) {
            // 不为空的判断
            if (productAdapter.getItem(position - headerViewCount) != null) {
                // 判断产品类型
                if (productAdapter.getItem(position - headerViewCount) instanceof LoanProduct) {
                    int proid = ((LoanProduct) productAdapter.getItem(position - headerViewCount)).getId();
                    Navigator.startWithId(this, LoanDetailsActivity.class, proid);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner exists from onCreate, so this runs safely before data arrives and scrolls
        // whatever images are set at that point.
        bannerView.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerView.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerView.release();
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_finace_home);
    }

    /**
     * Every page load fetches the whole home data again through loadHome. The helper treats the
     * list as still refreshing until homeInfo has been set by a successful response.
     */
    private class HomeRefreshHelper extends BaseRefreshListener {
        public HomeRefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams mode) {
            loadHome();
        }

        @Override
        public boolean isRefreshing() {
            return homeInfo == null;
        }
    }
}
