/*
 * Drives an immediate-buy order screen. It fetches an order draft from the server and keeps it as
 * the current order, lets the user change the address and quantity, and submits the order to get
 * payment data for a pay dialog. Actions arrive through dispatch and are routed by type, and each
 * change to the order is republished on the UI thread as an OrderUpdateAction that carries the
 * order. A TYPE_REFRESH has to arrive first, because the address, quantity and submit steps do
 * nothing to the order while none is held. Network calls run on the io scheduler, and their
 * results are handled on the main thread.
 */
package app.waste;

import android.app.Activity;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.OrderImmediatelyInfo;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.UserAddress;
import com.belrilin.wang.ui.shoppingcar.PayDialog;
import com.belrilin.wang.ui.user.MyOrderActivity;

import app.action.OrderAction.OrderActionBuilder;
import app.action.OrderActionCreator;
import app.api.ImmediateBuyRequests;
import app.api.RequestHelper;
import io.reactivex.functions.Consumer;
import app.geo.CacheProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.net.ApiResponse;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.rx.ApiObservable;
import io.reactivex.schedulers.Schedulers;
import app.session.SessionStore;
import app.session.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderPresenter extends BaseStore {
    private Activity activity;

    /**
     * Set only by setOrder after a successful draft request, and null until then.
     */
    private OrderImmediatelyInfo order;
    /**
     * Session cache read once at construction; both network calls take the user id from it.
     */
    private final SessionStore user;
    private OrderActionCreator store;

    /**
     * The last address received; it is kept even while no order exists, so submitOrder can apply
     * it later.
     */
    private UserAddress address;

    public OrderPresenter(Activity activity, OrderActionCreator creator) {
        this.activity = activity;
        this.store = creator;
        this.user = CacheProvider.getCache(activity);
    }

    public OrderImmediatelyInfo getOrder() {
        return order;
    }

    @Override
    public void dispatch(Action action) {
        // Actions whose factory is not an OrderActionBuilder are ignored, as are unknown types.
        if (action.getFactory() instanceof OrderActionBuilder) {
            OrderActionBuilder builder = (OrderActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_UPDATE_ADDRESS":
                    setAddress(builder.getAddress());
                    break;
                case "TYPE_SAVE_ORDER":
                    submitOrder();
                    break;
                case "TYPE_CHANGE_PRODUCTNUM":
                    changeQuantity(builder.getProductNum());
                    break;
                case "TYPE_REFRESH":
                    createOrder(builder.getOrder());
                    break;
            }
        }
    }

    private void setAddress(UserAddress address) {
        this.address = address;
        // An address that arrives before the order is only stored; nothing is published.
        if (order != null) {
            // The address must be non-null here. The order takes it only when the name, phone and
            // address text are all present, but the update is published either way so the screen
            // can redraw.
            if (address.getName() != null
                    && address.getTel() != null
                    && address.getAddress() != null) {
                applyAddress();
            }

            OrderUpdateAction action = new OrderUpdateAction(
                    "TYPE_UPDATE_ADDRESS");
            action.setOrder(order);
            postAction(action);
        }
    }

    private void applyAddress() {
        order.setAddressUser(address.getName());
        order.setAddressTel(address.getTel());
        order.setAddress(address.getAddress());
    }

    private void submitOrder() {
        if (order != null) {
            if (address != null) {
                // The stored address is copied again just before sending, without the completeness
                // check used in setAddress, so partly filled fields are copied too.
                applyAddress();
            }

            // The previous request is released before a new one is stored in subscription, the
            // same step as in createOrder.
            releaseLifecycle();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                    String userId = UserSession.getUserUid(user);
                    ApiResponse response = ImmediateBuyRequests.saveImmediatelyBuy(activity, userId, order);
                    ApiObservable.emit(emitter, response);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {

                        @Override
                        public void accept(ApiResponse result) throws Exception {
                            // A success with null data shows nothing; any failure, including a
                            // null result, goes to the error toast.
                            if (result != null && result.isSuccess()) {
                                PayInfo data = (PayInfo) result.getData();
                                if (data != null) {
                                    showPayDialog(data, order.getName(), order.getProductType());
                                }
                            } else {
                                RequestHelper.showErrorToast(activity, result);
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            AppUtils.showNetworkError(activity);
                        }
                    });
        }
    }

    private void showPayDialog(PayInfo data, final String productName, int productType) {
        if (activity != null) {
            // The price string is parsed with Double.valueOf before formatting, so "12.5" becomes
            // 12.5, while a non-numeric price throws inside this consumer.
            PayDialog payDialog = new PayDialog(activity, NumberUtils.formatAmount(Double.valueOf(data.getPrice())), productType, data,
                    new PayDialog.PayListener() {
                        @Override
                        public void onPay(String text) {
                            List<String> productList = new ArrayList<String>();
                            productList.add(productName);
                        }
                    });
            payDialog.show();
        }
    }

    private void returnToOrders() {
        // 跳转到我的订单
        MyOrderActivity.start(activity);
        activity.finish();
    }

    private void changeQuantity(int num) {
        if (order != null) {
            order.setProNum(num);
            // Both operands go through their decimal string forms, so a price of 0.1 times 3 gives
            // exactly 0.3 rather than the plain double product 0.30000000000000004.
            BigDecimal bigDecimal01 = new BigDecimal(Double.toString(order.getProPrice()));
            BigDecimal bigDecimal02 = new BigDecimal(Integer.toString(num));
            order.setTotalPrice(bigDecimal01.multiply(bigDecimal02).doubleValue());
            OrderUpdateAction action = new OrderUpdateAction(
                    "TYPE_UPDATE");
            action.setOrder(order);
            postAction(action);
        }
    }

    private void createOrder(final MakeOrder makeOrder) {
        // Drafts that are null or have no store id are ignored, and no request is sent.
        if (makeOrder != null && makeOrder.getStoreId() != null) {
            releaseLifecycle();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                    String userId = UserSession.getUserUid(user);
                    ApiResponse response = ImmediateBuyRequests.immediatelyBuy(activity, userId, makeOrder);
                    ApiObservable.emit(emitter, response);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {

                        @Override
                        public void accept(ApiResponse result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                OrderImmediatelyInfo data = (OrderImmediatelyInfo) result.getData();
                                if (data != null) {
                                    setOrder(data);
                                }
                            } else {
                                // On a failed draft request the screen is closed, since there is
                                // no order to show.
                                RequestHelper.showErrorToast(activity, result);
                                activity.finish();
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            AppUtils.showNetworkError(activity);

                            // A network error closes the screen as well, after the error message.
                            activity.finish();
                        }
                    });
        }
    }

    private void setOrder(OrderImmediatelyInfo data) {
        // The order is stored before publishing, so listeners reacting to TYPE_REFRESH read the
        // new draft through getOrder.
        order = data;
        OrderUpdateAction action = new OrderUpdateAction(
                "TYPE_REFRESH");
        action.setOrder(data);
        postAction(action);
    }

    private void postAction(final OrderUpdateAction action) {
        // With no activity the update is dropped. Otherwise it is published on the UI thread,
        // which Android runs at once when the caller is already on that thread.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    publish(action);
                }
            });
    }

    /**
     * Payload sent to listeners after each order change; its type names the step that changed the
     * order.
     */
    public class OrderUpdateAction extends BaseStore.Key {
        public OrderUpdateAction(String type) {
            super(type);
        }

        private OrderImmediatelyInfo order;

        public OrderImmediatelyInfo getOrder() {
            return order;
        }

        public void setOrder(OrderImmediatelyInfo order) {
            this.order = order;
        }
    }
}
