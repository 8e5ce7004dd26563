/*
 * Loads a mall order and edits its price. onStart and a TYPE_DATA_REFRESH ShopAction fetch the
 * order detail and publish it as a PriceOrderAction. TYPE_EDIT_ORDER_PRICE sends the new price
 * with the loaded order and closes the activity on success. The order field links the two: a price
 * edit is sent only once a load has stored an order.
 */
package app.waste;

import android.app.Activity;
import android.text.TextUtils;

import app.action.ShopAction;
import app.api.OrderRequests;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.session.UserSession;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.util.LoadingUtil;
import com.belrilin.wang.model.MallOrder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class EditPriceStore extends BaseStore {

    public MallOrder getOrder() {
        return order;
    }

    private MallOrder order;

    private Activity activity;
    private String orderId;
    private int orderType;

    /**
     * Passed to editOrderInfo as the kind of edit this store performs.
     */
    private static final int EDIT_PRICE_TYPE = 1;

    public EditPriceStore(Activity activity, String orderId, int orderType) {
        this.activity = activity;
        this.orderId = orderId;
        this.orderType = orderType;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadOrder();
    }

    @Override
    public void dispatch(Action action) {
        if (action instanceof ShopAction) {
            switch (action.getType()) {
                case "TYPE_DATA_REFRESH":
                    loadOrder();
                    break;
                case "TYPE_EDIT_ORDER_PRICE":
                    updatePrice(((ShopAction) action).getFactory().getPrice());
                    break;
            }
        }
    }

    private void updatePrice(final String price) {
        // Both the price text and a loaded order are required; otherwise the action is ignored
        // with no message.
        if (!TextUtils.isEmpty(price) && order != null) {
            releaseLifecycle();
            Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    // editOrderInfo gets the whole loaded order together with the price string.
                    if (!ApiObservable.emitResponse(e,
                            OrderRequests.editOrderInfo(activity, EDIT_PRICE_TYPE, price, order))) {
                        e.onComplete();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription = d; // hold the disposable lifecycle
                        }

                        @Override
                        public void onNext(ApiResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onComplete() {
                            LoadingUtil.dismissLoading(activity);
                        }

                        // Errors dismiss the loading dialog and show the generic network error.
                        @Override
                        public void onError(Throwable e) {
                            LoadingUtil.dismissLoading(activity);
                            AppUtils.showNetworkError(activity);
                        }

                        public void handleResponse(ApiResponse result) {
                            if (result != null) {
                                // The response message is shown in both cases; only success
                                // finishes the activity, and a null result shows nothing.
                                if (result.isSuccess()) {
                                    RequestHelper.showErrorToast(activity, result);
                                    activity.finish();
                                } else {
                                    RequestHelper.showErrorToast(activity, result);
                                }
                            }
                        }
                    });
        }
    }

    private void loadOrder() {
        // An empty orderId or an orderType of -1 skips the load, so order stays null and price
        // edits stay ignored.
        if (!TextUtils.isEmpty(orderId) && orderType != -1) {
            releaseLifecycle();
            // Here the disposable comes from the return value of subscribe rather than from an
            // onSubscribe callback. This path uses two Consumers and dismisses no loading dialog.
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    // Exceptions from the session lookup or the request are printed here and do
                    // not reach the error Consumer.
                    try {
                        String uid = UserSession.getUserUid(CacheProvider.getCache(activity));
                        ApiObservable.emitResponse(e,
                                OrderRequests.getMallOrderDetail(activity, uid, orderId, orderType));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                PriceOrderAction action = new PriceOrderAction("TYPE_DATA_REFRESH");
                                // order is assigned before the null check, so successful data
                                // replaces it, and a null payload clears it without publishing.
                                order = (MallOrder) result.getData();
                                if (order != null) {
                                    action.setOrder(order);
                                    publish(action);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Carries the loaded order to TYPE_DATA_REFRESH listeners.
     */
    public class PriceOrderAction extends Key {

        private MallOrder order;

        public PriceOrderAction(String type) {
            super(type);
        }

        public MallOrder getOrder() {
            return order;
        }

        public void setOrder(MallOrder order) {
            this.order = order;
        }

    }
}
