/*
 * Lists the bids on one product, in one of two views chosen by whether the signed-in user owns the
 * product. The owner sees all bids through WasteBidListAdapter. Anyone else sees their own bids
 * through MyPriceAdapter and also gets the offer button. The product and owner ids come from the
 * intent, either as plain ids or inside a WasteDetails or WastePrice parcelable. Paging runs from
 * ListRefreshController to loadPage to showBids. submitBid accepts an offer and placeBid checks
 * permission before opening the price screen. Every request runs on the RxJava io scheduler,
 * delivers results on the main thread and shares the bidTask disposable.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.api.OrderApi;
import app.api.ProductApi2;
import app.api.RequestHelper;
import app.api.WasteRequests;
import app.geo.BidPricePopup;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.UserSession;

import app.rx.ApiObservable;
import subscriptions.DisposableManager;

import app.refresh.BaseRefreshListener;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.ui.Adapter.MyPriceAdapter;
import com.belrilin.wang.ui.Adapter.WasteBidListAdapter;
import com.belrilin.wang.ui.user.AddressManagerActivity;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 拍卖竞价列表
 */
public class WasteBidListActivity extends BaseActivity implements View.OnClickListener, BidPricePopup.OfferCallback {
    public static final int MODE_LIST = 1;
    public static final int MODE_PRICE = 2;
    public static final int MODE_DETAIL = 3;
    public static final int MODE_DEFAULT = MODE_LIST;

    /**
     * Shared by loadPage, submitBid and placeBid. Each disposes the previous subscription before
     * subscribing, so starting one request drops any pending result of another.
     */
    Disposable bidTask;
    private static final String SOURCE_TYPE = "3";

    private TopTitleView titleView;
    private ListRefreshController refresher;
    private BaseAdapter adapter;
    private BidPricePopup offerDialog;
    private Button offerButton;

    private long productId;//商品ID
    private int uid;//用户ID
    private WasteDetails details;
    private int bidId;//报价ID
    /**
     * Set in loadIntentData together with the adapter. showBids and loadPage rely on the two
     * matching, because showBids casts the adapter according to this value.
     */
    private int role;//角色 1商家 2买家 列表页查看
    private ActivitiesListInfo activityInfo;
    private String sourceText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wast_bid_list);
        initViews();
        loadIntentData();
    }

    private void initViews() {
        titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        offerButton = (Button) findClickableView(R.id.btn_offer, this);
    }

    /**
     * When a parcelable extra is present but null after reading, the method returns early. That
     * leaves refresher null, so onStart does no refresh and the activity stays open.
     */
    private void loadIntentData() {
        //获取商品ID 和 用户ID
        if (getIntent().getParcelableExtra("INTENT_TYPE_PAR") == null) {
            // A missing extra defaults to 0, and a 0 in either id leads to the toast and finish
            // below.
            long productId = getIntent().getLongExtra("INTENT_PRODUCT_ID", 0);//接收商品ID
            int uid = getIntent().getIntExtra("INTENT_UID", 0);
            this.productId = productId;
            this.uid = uid;
        } else {
            if (getIntent().getParcelableExtra("INTENT_TYPE_PAR") instanceof WasteDetails) {//回收商实体类
                details = (WasteDetails) getIntent().getParcelableExtra("INTENT_TYPE_PAR");
                if (details == null) {
                    return;
                }
                uid = details.getUid();
                productId = details.getProductId();
            } else {//竞价信息实体类
                WastePrice price = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
                if (price == null) {
                    return;
                }
                // bidId, uid and productId are read from the WastePrice getters, in that
                // order.
                bidId = price.getBidId();//竞价Id
                uid = price.getUid();//回收商id
                productId = price.getProductid();//商品id
            }
            // The offer dialog exists only for the parcelable paths. With plain id extras it stays
            // null and the offer click does nothing.
            if (productId != 0) {
                offerDialog = new BidPricePopup(this, (int) productId, this);
            }
        }
        // Both ids are required. For example, productId 5 with uid 0 shows system_is_busy and
        // closes the screen.
        if (uid != 0 && productId != 0) {
            refresher = new ListRefreshController(this);
            refresher.attachView(findView(R.id.layout_refresh));
            int uidLogin = UserSession.getUserIdInt(CacheProvider.getCache(this));
            // The owner id from the intent is compared with the signed-in user id read from the
            // cache, and the result picks role 1 or role 2.
            if (uid == uidLogin) {
                this.role = 1;
                adapter = new WasteBidListAdapter(this);
                titleView.setTitle(R.string.wast_list);
            } else {
                this.role = 2;
                adapter = new MyPriceAdapter(this);
                titleView.setTitle(R.string.my_price);
                // Only in the role 2 branch is the offer button made visible here.
                offerButton.setVisibility(View.VISIBLE);
            }
            refresher.setAdapter(adapter);
            updateOfferButton();
        } else {
            ToastUtil.showToast(this, R.string.system_is_busy);
            finish();
        }
    }

    /**
     * Uses the server's current time from WasteDetails, so it acts only on the WasteDetails path.
     * Example: bid window 100–200 at server time 150 enables the button, while time 250 or a
     * sold-out flag of 1 disables it.
     */
    private void updateOfferButton() {
        if (details != null) {
            int serverTime = details.getServiceCurrentTime();
            if (details.getSoldOut() == 1 || details.getBidTimeStart() > serverTime || details.getBidTimeEnd() < serverTime) {
                offerButton.setEnabled(false);
            } else {
                offerButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from another screen, so the list is reloaded
        // each time. refresher is null when the intent data was incomplete.
        super.onStart();
        if (refresher != null) {
            refresher.doRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_offer:
                if (productId != 0 && offerDialog != null) {
                    offerDialog.loadDetailsAt(v, (int) productId);//传入productId
                }
                break;
        }
    }

    /**
     * Accepts the given offer. With a null price or bidId 0 the source emits nothing, so neither
     * the dialog nor the error toast appears.
     */
    public void submitBid(WastePrice price) {
        DisposableManager.dispose(bidTask);
        bidTask = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                if (price != null && price.getBidId() != 0) {
                    ApiResponse response = ProductApi2.acceptUserOffer(WasteBidListActivity.this, price.getUid(), price.getBidId());
                    ApiObservable.emit(emitter, response);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // The dialog cannot be cancelled. Only its confirm action leaves the
                        // screen, returning price.getPrice() as the result, and this happens after
                        // success and after failure alike.
                        final LoginChecker checker = new LoginChecker(WasteBidListActivity.this);
                        checker.setCancelable(false);
                        checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Context context, View button) {
                                Intent intent = new Intent();
                                intent.putExtra("RESULT_CONTENT", price.getPrice());
                                Navigator.setResultAndFinish(WasteBidListActivity.this, intent, true);
                            }
                        });
                        // A null response skips the dialog and goes to the error toast, so only a
                        // non-null response reaches the confirm that closes the screen.
                        if (response != null) {
                            if (response.isSuccess()) {
                                checker.show("", getString(R.string.bid_success));
                            } else {
                                // An empty server message is replaced with the generic
                                // system_is_busy text.
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    checker.show("", getString(R.string.system_is_busy));
                                } else {
                                    checker.show("", response.getMessage());
                                }
                            }
                        } else {
                            RequestHelper.showErrorToast(WasteBidListActivity.this, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs for any error thrown in the chain. No dialog is shown in that case.
                        AppUtils.showNetworkError(WasteBidListActivity.this.activity);
                    }
                });
        DisposableManager.add(bidTask);
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_waste_bid);
    }

    @Override
    public void onOfferResult(boolean isForeground) {
        // The popup's result triggers a reload only when it reports the screen as being in the
        // foreground.
        if (isForeground && refresher != null) {
            refresher.doRefresh();
        }
    }

    private class ListRefreshController extends BaseRefreshListener {
        public ListRefreshController(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams callback) {
            // Without paging parameters the first page is requested with a size of 10.
            if (callback == null) {
                WasteBidListActivity.this.loadPage(1, 10);
            } else {
                WasteBidListActivity.this.loadPage(callback.getPage(), callback.getPageSize());
            }
        }
    }

    /**
     * 加载竞价列表
     */
    private void loadPage(final int page, final int pageSize) {
        DisposableManager.dispose(bidTask);
        bidTask = ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                if (role == 1) {//商家
                    ApiObservable.emit(emitter, WasteRequests.getBiddingList(WasteBidListActivity.this, productId, page, pageSize));
                } else if (role == 2) {//买家
                    ApiObservable.emit(emitter, WasteRequests.getMyBiddingList(WasteBidListActivity.this, productId, page, pageSize));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            ArrayList<WastePrice> prices = (ArrayList<WastePrice>) response.getData();
                            // A non-empty page is handed to showBids first, then the refresher is
                            // finished. Page 1 passes its row count, and later pages use the
                            // default page size.
                            if (prices != null && prices.size() > 0) {
                                showBids(prices, page);
                                if (page == 1) {
                                    refresher.finishRefresh(prices.size(), false);
                                } else {
                                    refresher.finishWithDefaultPageSize();
                                }
                            } else {//为空时
                                // An empty first page shows the empty view. An empty later page,
                                // for example page 3, shows the no-data message.
                                if (page == 1) {
                                    refresher.showEmpty();
                                } else {
                                    refresher.finishWithMessage(getString(R.string.nodata_error));
                                }
                            }
                        } else {
                            // An unsuccessful or null response only shows the error toast.
                            RequestHelper.showErrorToast(WasteBidListActivity.this, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On an exception the refresher is finished with no-data and the network
                        // error is shown as well.
                        refresher.finishWithMessage(getString(R.string.nodata_error));
                        AppUtils.showNetworkError(WasteBidListActivity.this.activity);
                    }
                });
        DisposableManager.add(bidTask);
    }

    /**
     * 参与竞价
     */
    public void placeBid(final int uid, final int bidId, final long productId) {
        DisposableManager.dispose(bidTask);
        bidTask = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiResponse response = OrderApi.checkUserOperaAuth(WasteBidListActivity.this, bidId, productId);
                ApiObservable.emit(emitter, response);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null) {
                            if (response.isSuccess()) {
                                if (WasteBidListActivity.this.productId != 0) {
                                    Navigator.startWithId(WasteBidListActivity.this, WasteBidPriceActivity.class,
                                            (int) WasteBidListActivity.this.productId);
                                }
                            } else {
                                // The empty-message check comes first, so a -416 error with an
                                // empty message only gives the busy toast.
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    ToastUtil.showToast(WasteBidListActivity.this, R.string.system_is_busy);
                                } else if (response.getErrno() == -416) {//未设置默认地址时
                                    // For -416 with a message, the dialog's confirm opens
                                    // AddressManagerActivity with id 112.
                                    LoginChecker loginChecker = new LoginChecker(WasteBidListActivity.this);
                                    loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                                        @Override
                                        public void onConfirm(Context context, View button) {
                                            Navigator.startWithId(WasteBidListActivity.this, AddressManagerActivity.class,
                                                    112);
                                        }
                                    });
                                    loginChecker.show(response.getMessage());
                                } else {
                                    // Any other error with a message is shown through
                                    // LoginChecker's message dialog.
                                    LoginChecker.showMessage(WasteBidListActivity.this, response.getMessage());
                                }
                            }
                        } else {
                            RequestHelper.showErrorToast(WasteBidListActivity.this, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppUtils.showNetworkError(WasteBidListActivity.this.activity);
                    }
                });
        DisposableManager.add(bidTask);
    }

    /**
     * 显示查询的竞价信息
     *
     * @param prices 获取的竞价信息
     * @param page   当前页
     */
    private void showBids(ArrayList<WastePrice> prices, int page) {
        // The adapter is cast according to role, so role and adapter type must stay paired as set
        // in loadIntentData. page is passed through to addPrices.
        if (adapter != null) {
            if (role == 1) {//商家
                ((WasteBidListAdapter) adapter).setStatus(1);
                ((WasteBidListAdapter) adapter).addPrices(prices, page);
            } else if (role == 2) {//买家
                ((MyPriceAdapter) adapter).addPrices(prices, page);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing on stop drops any in-flight result. onStart reloads the list when the screen
        // returns.
        DisposableManager.dispose(bidTask);
    }
}
