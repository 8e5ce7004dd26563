/*
 * Runs the order confirmation and payment screen as a flux store. An address action of type
 * TYPE_REFRESH fetches the confirmed order for the given product ids, TYPE_UPDATE_ADDRESS copies a
 * chosen address into it, and TYPE_SAVE_ORDER turns its shops into order items, submits them and
 * opens a pay dialog. Requests run on the RxJava io scheduler and their results come back on the
 * Android main thread. The loaded orderPayInfo is the state every later step reads, so saving does
 * nothing and an address is only remembered until a refresh has succeeded. Results reach the
 * screen as OrderPayAction events published on the UI thread.
 */
package app.waste;

import android.app.Activity;

import app.action.AddressAction;
import app.action.AddressActionCreator;
import app.api.CartOrderRequests;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.session.SessionStore;
import app.session.UserSession;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.model.ProductItem;
import com.belrilin.wang.model.CartOrderItem;
import com.belrilin.wang.model.OrderPayInfo;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.ShopOrder;
import com.belrilin.wang.model.UserAddress;
import com.belrilin.wang.ui.Adapter.OrderPayAdapter;
import com.belrilin.wang.ui.shoppingcar.PayDialog;
import com.belrilin.wang.ui.user.MyOrderActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OrderPayStore extends BaseStore {

    private Activity activity;
    /**
     * Handed to the adapter in the constructor and not used otherwise in this class.
     */
    private AddressActionCreator callback;
    private final OrderPayAdapter storeAdapter;
    /**
     * Read inside each request's subscribe block, on the io thread, to get the user uid sent with
     * the request.
     */
    private final SessionStore userSession;
    /**
     * Null until the first successful TYPE_REFRESH and replaced by each later one; saveOrder and
     * applyAddress do nothing with the order while it is null.
     */
    private OrderPayInfo orderPayInfo;
    /**
     * Last address from TYPE_UPDATE_ADDRESS, kept even when it arrives before the order info so
     * that saveOrder can still copy it in later.
     */
    private UserAddress userAddress;

    public OrderPayStore(Activity activity, AddressActionCreator callback) {
        this.activity = activity;
        this.callback = callback;
        storeAdapter = new OrderPayAdapter(this.activity, this.callback);
        userSession = CacheProvider.getCache(this.activity);
    }

    public OrderPayAdapter getStoreAdapter() {
        return storeAdapter;
    }

    public OrderPayInfo getOrderPayInfo() {
        return orderPayInfo;
    }

    @Override
    public void dispatch(Action action) {
        // Only actions built by an AddressActionBuilder are handled; any other factory or an
        // unknown type string is ignored without feedback.
        if (action.getFactory() instanceof AddressAction.AddressActionBuilder) {
            AddressAction.AddressActionBuilder actionBuilder = (AddressAction.AddressActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_REFRESH":
                    loadOrderPayInfo(actionBuilder.getProductIds());
                    break;
                case "TYPE_SAVE_ORDER":
                    saveOrder();
                    break;
                case "TYPE_UPDATE_ADDRESS":
                    applyAddress(actionBuilder.getAddress());
                    break;
            }
        }
    }

    private void applyAddress(UserAddress address) {
        this.userAddress = address;
        // The address is stored first, so an address chosen before loading finishes is not lost
        // even though no event is published for it yet.
        if (orderPayInfo != null && userAddress != null) {
            // Fields are copied only when name, tel and address are all non-null, but the update
            // event below is still published with the unchanged info, so the screen redraws either
            // way.
            if (userAddress.getName() != null && userAddress.getTel() != null && userAddress.getAddress() != null) {
                fillAddressFields();
            }
            OrderPayAction action = new OrderPayAction("TYPE_UPDATE_ADDRESS");
            action.setOrderPayInfo(orderPayInfo);
            dispatchOnUiThread(action);
        }
    }

    private void fillAddressFields() {
        orderPayInfo.setAddressUser(userAddress.getName());
        orderPayInfo.setAddressTel(userAddress.getTel());
        orderPayInfo.setAddress(userAddress.getAddress());
    }

    /**
     * Returns null, not an empty list, before the order has loaded.
     */
    public List<ShopOrder> getStoreList() {
        if (orderPayInfo != null) {
            return orderPayInfo.getStoreList();
        }
        return null;
    }

    /**
     * Builds one CartOrderItem per shop whose cart ids are the ids of that shop's products, and
     * collects product names across all shops in order. A shop with no products still yields an
     * item with an empty cart list. Example: shops with 2 and 1 products give 2 items and 3 names.
     */
    private void saveOrder() {
        if (orderPayInfo != null) {
            final ArrayList<String> names = new ArrayList<String>();
            final ArrayList<CartOrderItem> items = new ArrayList<CartOrderItem>();
            List<ShopOrder> storeList = orderPayInfo.getStoreList();
            if (storeList != null && storeList.size() > 0) {
                for (ShopOrder stores : storeList) {
                    CartOrderItem order = new CartOrderItem();
                    List<Integer> carts = new ArrayList<Integer>();
                    if (stores.getProductList() != null && stores.getProductList().size() > 0) {
                        for (ProductItem item : stores.getProductList()) {
                            carts.add(item.getId());
                            names.add(item.getName());
                        }
                    }
                    order.setCartIds(carts);
                    order.setShopId(stores.getStoreId());
                    order.setProductType(stores.getProductType());
                    order.setSellUid(stores.getSellUid());
                    order.setDeliveryMode(stores.getLogisticsMode());
                    order.setStoreName(stores.getStoreName());
                    // Every shop item is sent with payType "0" and an empty message.
                    order.setPayType("0");
                    order.setMessage("");
                    items.add(order);

                }
            }

            // Unlike applyAddress, this copy does not check the three address fields, so null
            // fields overwrite the order's values.
            if (userAddress != null) {
                fillAddressFields();
            }

            preparePayment(names, items);
        }
    }

    private void preparePayment(final ArrayList<String> names, final ArrayList<CartOrderItem> items) {
        // With no shops there are no items, so nothing is sent and the user gets no message.
        if (items != null && items.size() > 0) {
            // Called before subscription is reassigned; refresh and save share this one field, so
            // only the newest of them is held there.
            releaseLifecycle();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    String uid = UserSession.getUserUid(userSession);
                    ApiResponse response = CartOrderRequests.saveMallOrder(activity, uid, items, orderPayInfo);
                    ApiObservable.emit(e, response);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                @Override
                public void accept(ApiResponse response) throws Exception {
                    // A null response also takes the else branch. In RxJava 2 an exception thrown
                    // in this consumer, such as a failed cast of getData, is passed to the error
                    // consumer below and shows as a network error.
                    if (response != null && response.isSuccess()) {
                        PayInfo payInfo = (PayInfo) response.getData();
                        if (payInfo != null) {
                            // The pay dialog gets the product type of the first shop only, even
                            // when the order spans several shops.
                            showPayDialog(payInfo, names, items.get(0).getProductType());
                        }
                    } else {
                        RequestHelper.showErrorToast(activity, response);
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

    /**
     * The price is parsed with Double.valueOf and then formatted for display; the listener ignores
     * the time string and only moves on to the order list.
     */
    private void showPayDialog(PayInfo info, ArrayList<String> names, int orderType) {
        if (activity != null) {
            new PayDialog(activity, NumberUtils.formatAmount(Double.valueOf(info.getPrice())), orderType, info, new PayDialog.PayDialogListener() {
                @Override
                public void onPayResult(String time) {
                    openMyOrders();
                }
            }).showDialog();
        }
    }

    private void openMyOrders() {
        MyOrderActivity.start(activity);
        // Finishing after starting the order list removes the confirmation screen once payment is
        // reported.
        activity.finish();
    }

    private void loadOrderPayInfo(final ArrayList<Integer> ids) {
        // A null or empty id list sends no request and leaves the current order info as it is.
        if (ids != null && ids.size() > 0) {
            releaseLifecycle();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    String uid = UserSession.getUserUid(userSession);
                    ApiResponse response = CartOrderRequests.confirmOrder(activity, uid, ids);
                    ApiObservable.emit(e, response);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                @Override
                public void accept(ApiResponse response) throws Exception {
                    if (response != null && response.isSuccess()) {
                        OrderPayInfo data = (OrderPayInfo) response.getData();
                        if (data != null) {
                            onOrderPayInfoLoaded(data);
                        }
                    } else {
                        RequestHelper.showErrorToast(activity, response);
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

    private void onOrderPayInfoLoaded(OrderPayInfo payInfo) {
        this.orderPayInfo = payInfo;
        // A null or empty shop list finishes the activity without publishing anything, since there
        // is nothing to pay for.
        if (this.orderPayInfo.getStoreList() != null && this.orderPayInfo.getStoreList().size() > 0) {
            // The adapter gets its groups before the event goes out, so listeners redrawing on
            // TYPE_REFRESH already see the shops.
            storeAdapter.setGroups(payInfo.getStoreList());

            OrderPayAction action = new OrderPayAction("TYPE_REFRESH");
            action.setOrderPayInfo(payInfo);
            action.setToken(calculateTotal(payInfo));
            dispatchOnUiThread(action);
        } else {
            activity.finish();
        }
    }

    /**
     * Called only after the shop list was checked to be non-empty. Example: shop totals 12.5 and
     * 7.5 are added as BigDecimal to 20.0, then converted back with doubleValue and formatted by
     * formatAmount.
     */
    private String calculateTotal(OrderPayInfo info) {
        BigDecimal token = new BigDecimal(0.0);
        for (ShopOrder store : info.getStoreList()) {
            token = token.add(new BigDecimal(store.getTotalPrice()));
        }
        return NumberUtils.formatAmount(Double.valueOf(token.doubleValue()));
    }


    /**
     * dispatch can be called off the main thread, so events are posted with runOnUiThread; with no
     * activity nothing is published.
     */
    private void dispatchOnUiThread(final OrderPayAction action) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    publish(action);
                }
            });
        }
    }

    /**
     * Event published to the screen. Its token carries the formatted total only for TYPE_REFRESH;
     * note and payInfo are never set in this class.
     */
    public class OrderPayAction extends Key {

        private OrderPayInfo orderPayInfo;
        private String token;
        private String note;
        private PayInfo payInfo;

        public OrderPayAction(String type) {
            super(type);
        }

        public OrderPayInfo getOrderPayInfo() {
            return orderPayInfo;
        }

        public void setOrderPayInfo(OrderPayInfo c) {
            this.orderPayInfo = c;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String d) {
            this.token = d;
        }

        public PayInfo getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(PayInfo e) {
            this.payInfo = e;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String f) {
            this.note = f;
        }
    }
}
