/*
 * Loads one mall order for a delivery screen and sends its goods out. onStart and a
 * TYPE_DATA_REFRESH ShopAction fetch the order detail for the current user, keep it in order and
 * publish it in a TYPE_DATA_REFRESH OrderAction. TYPE_DELIVER_GOODS sends the car from the
 * action's builder and closes the activity on success. Both requests run on the io scheduler, are
 * handled on the main thread, and share the single subscription field, calling releaseLifecycle
 * before each one.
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
import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.MallOrder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class DeliverOrderStore extends BaseStore {

    /**
     * Null until a load succeeds; a successful response without data sets it back to null.
     */
    public MallOrder getOrder() {
        return order;
    }

    //订单
    private MallOrder order;

    private Activity activity;

    private String orderId;

    private int orderType;

    /**
     * An empty orderId or an orderType of -1 turns loading off, so the order stays null.
     */
    public DeliverOrderStore(Activity activity, String orderId, int orderType) {
        this.activity = activity;
        this.orderId = orderId;
        this.orderType = orderType;
    }

    @Override
    public void dispatch(Action action) {
        if (action instanceof ShopAction) {
            switch (action.getType()) {
                case "TYPE_DATA_REFRESH":
                    loadOrder();
                    break;
                case "TYPE_DELIVER_GOODS":
                    deliverGoods(((ShopAction) action).getFactory().getCar());
                    break;
            }
        }
    }

    /**
     * A null car does nothing. When emitResponse returns false the stream just completes, and only
     * the loading dialog is dismissed, with no message.
     */
    private void deliverGoods(final DeliverCar car) {
        if (car != null) {
            releaseLifecycle();
            Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    if (!ApiObservable.emitResponse(e,
                            OrderRequests.sendOutProducts(activity, car))) {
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

                        // Errors skip handleResponse and show the generic network error instead.
                        @Override
                        public void onError(Throwable e) {
                            LoadingUtil.dismissLoading(activity);
                            AppUtils.showNetworkError(activity);
                        }

                        public void handleResponse(ApiResponse result) {
                            if (result != null) {
                                // Both outcomes show the response message through showErrorToast;
                                // only success finishes the activity. A null result shows nothing.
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

    @Override
    public void onStart() {
        super.onStart();
        loadOrder();
    }

    private void loadOrder() {
        if (!TextUtils.isEmpty(orderId) && orderType != -1) {
            releaseLifecycle();
            Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    // The uid is read from the session cache on the io thread, right before the
                    // detail request.
                    String uid = UserSession.getUserUid(CacheProvider.getCache(activity));
                    if (!ApiObservable.emitResponse(e,
                            OrderRequests.getMallOrderDetail(activity, uid, orderId, orderType))) {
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

                        @Override
                        public void onError(Throwable e) {
                            LoadingUtil.dismissLoading(activity);
                            AppUtils.showNetworkError(activity);
                        }

                        public void handleResponse(ApiResponse result) {
                            if (result != null && result.isSuccess()) {
                                OrderAction action = new OrderAction("TYPE_DATA_REFRESH");
                                // order is set before the null check, so a successful response
                                // without data clears it and publishes nothing; an unsuccessful
                                // response keeps the previous order.
                                order = (MallOrder) result.getData();
                                if (order != null) {
                                    action.setOrder(order);
                                    publish(action);
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Carries the loaded order to listeners of TYPE_DATA_REFRESH.
     */
    public class OrderAction extends Key {

        private MallOrder order;

        public OrderAction(String type) {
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
