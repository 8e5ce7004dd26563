/*
 * Lists the warehouse receipts of one product, keeps a running total of the ones selected, and
 * buys them. The product id and an initial total text come from a bundle; the receipts are loaded
 * on the io scheduler and shown through HouseOrderAdapter, which reports selection changes back
 * here. Buying runs in two steps: createOrder asks the server whether the user may operate, and
 * only on success does submitOrder send the receipts stored under key 1 in IntListCache. After a
 * successful order the cache is cleared and a dialog offers to view the order; either button
 * reloads the list and clears the totals. Back returns the current totals to the caller as a
 * result.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.api.OrderApi;
import app.api.ProductApi2;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.geo.IntListCache;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.UserSession;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.HouseOrder;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.ui.Adapter.HouseOrderAdapter;
import com.belrilin.wang.ui.order.OrderDetailActivity;
import com.belrilin.wang.ui.user.AddressManagerActivity;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.rx.ApiObservable;

import java.util.List;

public class SelectHouseOrderActivity extends BaseActivity implements View.OnClickListener, HouseOrderAdapter.OnSelectionChangedListener {
    private ListView houseOrderList;
    private HouseOrderAdapter houseOrderAdapter;
    private TextView totalPriceText;
    private String totalPriceValue, totalAmountValue;
    /**
     * -1 means no product id was given, and every network path checks for it before running.
     */
    private long productId = -1; // 货源求购产品id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_house_order);
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            // The id is read with getInt and widened to long; it is cast back to int for the
            // receipt calls.
            productId = bundle.getInt("INTENT_PRODUCT_ID", -1);
            String weight = bundle.getString("contant_type");
            // The caller may pass a preformatted total under "contant_type", which is shown until
            // the first selection change replaces it.
            if (weight != null) totalPriceText.setText(getString(R.string.all_price, weight));
        }
        if (productId != -1) loadHouseOrders((int) productId);
    }

    private void initViews() {
        ((TopTitleView) findView(R.id.rl_title)).setTopTitleViewClickListener(this);
        findClickableView(R.id.tv_buy, this);
        houseOrderList = (ListView) findView(R.id.lv_house_order);
        totalPriceText = (TextView) findView(R.id.tv_price_total);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Returning through the back button hands the latest totals to the caller: the
                // weight text under "contant_type" and the amount text under "INTENT_TYPE_STR2".
                // Both are null if nothing was selected or after a reset.
                Intent intent = new Intent();
                intent.putExtra("contant_type", totalPriceValue);
                intent.putExtra("INTENT_TYPE_STR2", totalAmountValue);
                Navigator.setResultAndFinish(this, intent, true);
                break;
            case R.id.tv_buy:
                if (!UserSession.isLoggedIn(this)) {
                    LoginChecker.showLoginDialog(this);
                    break;
                }
                String uid = UserSession.getUserUid(CacheProvider.getCache(SelectHouseOrderActivity.this));
                // parseInt throws if the cached uid is null or not numeric; the login check
                // above runs first.
                if (productId != -1) createOrder(Integer.parseInt(uid), 1, productId);
                break;
        }
    }

    /**
     * 获取仓单
     */
    private void loadHouseOrders(final int productId) {
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the adapter is set up on the UI thread. A response that is not a success is ignored, and
        // a thrown error shows the network error.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.getWarehouseReceiptList(SelectHouseOrderActivity.this, productId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if (apiResponse != null && apiResponse.isSuccess()) {
                    List<HouseOrder> houseOrders = (List<HouseOrder>) apiResponse.getData();
                    showHouseOrders(houseOrders);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(SelectHouseOrderActivity.this);
            }
        });
    }

    /**
     * 显示获取到的仓单
     */
    private void showHouseOrders(List<HouseOrder> houseOrders) {
        // A new adapter is built for each load, which also drops the previous selection state on
        // the screen.
        houseOrderAdapter = new HouseOrderAdapter(SelectHouseOrderActivity.this, houseOrders);
        houseOrderAdapter.setListener(this);
        houseOrderList.setAdapter(houseOrderAdapter);
    }

    @Override
    public void onSelectionChanged(double totalAmount, double totalWeight) {
        // The label is filled from the weight total, and the amount is kept only for the result
        // returned on back. If the weight formats to null, "0.00" is shown.
        totalPriceValue = NumberUtils.formatTrimmed(totalWeight);
        totalAmountValue = NumberUtils.formatAmount(totalAmount);
        totalPriceText.setVisibility(View.VISIBLE);
        if (totalPriceValue != null) {
            totalPriceText.setText(this.getString(R.string.all_price, totalPriceValue));
        } else totalPriceText.setText(getString(R.string.all_price, "0.00"));
    }

    /**
     * 购买所选仓单
     */
    public void submitOrder() {
        if (!UserSession.isLoggedIn(this)) {
            LoginChecker.showLoginDialog(this);
        } else if (productId != -1) {
            // The selected receipt ids are read from the shared int-list cache under key 1; a
            // missing list and an empty list both show the same prompt.
            final List receipts = IntListCache.getIntList(1);
            if (receipts == null) {
                ToastUtil.showToast(SelectHouseOrderActivity.this, "请选择仓单");
            } else if (receipts != null && receipts.size() == 0) {
                ToastUtil.showToast(SelectHouseOrderActivity.this, "请选择仓单");
            } else {
                ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                    @Override
                    public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                        ApiObservable.emit(emitter, ProductApi2.addOrderWithReceipts(SelectHouseOrderActivity.this, (int) productId, receipts));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse != null && apiResponse.isSuccess()) {
                            // The shared selection cache is cleared only after the server accepts
                            // the order, so a failed order keeps the selection for a retry.
                            IntListCache.clearIntLists();
                            PayInfo payInfo = (PayInfo) apiResponse.getData();
                            if (payInfo != null) {
                                int orderId = payInfo.getOrderId();
                                showBuySuccess(orderId);
                            }
                        } else {
                            RequestHelper.showErrorToast(SelectHouseOrderActivity.this, apiResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppUtils.showNetworkError(SelectHouseOrderActivity.this);
                    }
                });
            }
        }
    }

    /**
     * 生成订单成功显示界面
     */
    public void showBuySuccess(final int orderId) {
        LoginChecker lc = new LoginChecker(this);
        lc.show(getString(R.string.buy_success), getString(R.string.buy_success_text), getString(R.string.go_ahead), getString(R.string.look_order));
        lc.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context c, View w) {
                // Both dialog buttons reload the receipts and drop the totals. The total label is
                // hidden until the selection changes.
                resetSelection();
                Intent intent = new Intent(SelectHouseOrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("INTENT_TYPE", orderId);
                intent.putExtra("INTENT_TYPE_BOOLEAN", true);
                startActivity(intent);
            }
        });
        lc.setCancelListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context c, View w) {
                resetSelection();
            }
        });
    }

    /**
     * 重置数量
     */
    public void resetSelection() {
        // Without a valid product id nothing is reset, so the totals and label stay as they were.
        if (productId != -1) {
            loadHouseOrders((int) productId);
            totalPriceValue = null;
            totalAmountValue = null;
            totalPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * 检查操作权限，通过后购买
     */
    public void createOrder(final int uid, final int isSupply, final long productId) {
        // Any previous check is disposed of before the subscription field is replaced, so a
        // repeated buy tap does not leave two checks running.
        disposeSubscription();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, OrderApi.checkUserOperaAuth(SelectHouseOrderActivity.this, isSupply, productId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                       submitOrder();
                    } else {
                        // An empty server message becomes the "system busy" toast. Errno -416
                        // opens a dialog whose confirm button opens the address manager with
                        // request code 112. Any other error shows the server's message.
                        if (TextUtils.isEmpty(response.getMessage()))
                            ToastUtil.showToast(SelectHouseOrderActivity.this, R.string.system_is_busy);
                        else {
                            if (response.getErrno() == -416) {   //添加收货地址
                                LoginChecker lc = new LoginChecker(SelectHouseOrderActivity.this);
                                lc.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm(Context sender, View dialog) {
                                        Navigator.startForResult(SelectHouseOrderActivity.this, AddressManagerActivity.class, 112);
                                    }
                                });
                                lc.show(response.getMessage());
                            } else
                                LoginChecker.showMessage(SelectHouseOrderActivity.this, response.getMessage());
                        }
                    }
                } else RequestHelper.showErrorToast(SelectHouseOrderActivity.this, response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(SelectHouseOrderActivity.this);
            }
        });
    }
}
