/*
 * Drives a waste-product bidding and ordering page: requests run on the io scheduler, results are
 * handled on the Android main thread, and outcomes reach subscribers as BidEvent keys or as toasts
 * and dialogs on the held Activity. dispatch turns ShopAction types into detail loading, order
 * placement or the order hint dialog. A successful detail load publishes TYPE_DETAILS, and when
 * the details name a nonzero activity id it goes on to load that activity's info. Every request
 * method except requestPayment calls releaseLifecycle and then stores its new subscription in the
 * shared subscription field. payOrder and dispatch record payOrderId and orderType, which
 * showOrderHint later puts into the order-detail intent.
 */
package app.waste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.action.ShopAction;
import app.api.ActivityApi;
import app.api.ProductApi2;
import app.api.RequestHelper;
import app.api.WasteRequests;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.nav.LoginChecker;
import app.net.ApiResponse;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.rx.ApiObservable;
import app.util.ToastUtil;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.ActivitiesListInfoV2;
import com.belrilin.wang.model.MakeOrder;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.ui.order.OrderDetailActivity;

import java.util.List;

public class BidPresenter extends BaseStore {

    /**
     * Context for every API call, toast and dialog, and the Activity that showOrderHint starts the
     * order detail from and then finishes.
     */
    private Activity activity;
    /**
     * Created empty in the constructor so the page has a price object to fill; submitWastePrice
     * and submitOffer send the WastePrice passed to them rather than this field.
     */
    public WastePrice price;
    /**
     * Order id from payOrder's PayInfo, kept as a string; it stays null until payOrder succeeds
     * with non-null data, and showOrderHint adds it to the intent only when it is non-empty.
     */
    private String payOrderId;

    public BidPresenter(Activity activity) {
        this.activity = activity;
        this.price = new WastePrice();
    }

    /**
     * Set from the id returned by a successful submitWastePrice; it stays 0 until then.
     */
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Product type of the last TYPE_MAKE_ORDER action; showOrderHint treats 0 as unset and leaves
     * it out of the intent.
     */
    private int orderType;


    /**
     * Only ShopAction instances are handled, and any other type string falls through the switch
     * untouched. TYPE_DETAILS uses the builder's timestamp as the product id; TYPE_MAKE_ORDER
     * reads a MakeOrder from the builder's category.
     */
    @Override
    public void dispatch(Action action) {
        if (action instanceof ShopAction) {
            ShopAction.ShopActionBuilder builder = (ShopAction.ShopActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_DETAILS":
                    loadWasteDetails(builder.getTimestamp());
                    break;
                case "TYPE_MAKE_ORDER":
                    if (builder != null) {
                        MakeOrder order = (MakeOrder) builder.getCategory();
                        // Recorded before the request is sent, so a later hint dialog can pass the
                        // product type even if the payment request fails.
                        orderType = order.getProductType();
                        // The long product id is narrowed to int because the order request takes
                        // an int id.
                        requestPayment((int) order.getProductId(), order.getProductNum());
                    }
                    break;
                case "TYPE_HINT":
                    showOrderHint();
                    break;
            }
        }
    }


    /**
     * Fetches the product details for id. Success publishes TYPE_DETAILS only when the data is
     * non-null. A failed response shows its message only when the message is non-empty, so a
     * failure with an empty message is silent. Stream errors show the network error message.
     */
    public void loadWasteDetails(final long id) {
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, WasteRequests.getProductDetailForUser(activity, id));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        WasteDetails details = (WasteDetails) response.getData();
                        if (details != null) {
                            BidEvent event = new BidEvent("TYPE_DETAILS");
                            event.setDetails(details);
                            publish(event);
                        }
                        // Missing details give activity id 0, and 0 means no activity, so no
                        // second request runs. For example, details with activity id 42 trigger
                        // loadActivityInfo(42).
                        int activityId = details != null ? details.getActivityId() : 0;
                        if (activityId != 0) {
                            loadActivityInfo(activityId);
                        }
                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                        LoginChecker.showMessage(activity, response.getMessage());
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


    /**
     * 加载活动信息（注意：活动列表接口复用，使用时注意）
     */
    private void loadActivityInfo(final int activityId) {
        // This runs inside the detail subscriber after TYPE_DETAILS has been published, so
        // releasing here and replacing subscription happens once the detail result has already
        // been handled.
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ActivityApi.getActivitiesListV2(activity, null, activityId, 3, 1, 10));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        ActivitiesListInfoV2 result = (ActivitiesListInfoV2) response.getData();
                        // Only the first entry of the returned list is published as
                        // TYPE_ACTIVITY_INFO; a null or empty list publishes nothing and shows no
                        // error.
                        List<ActivitiesListInfo> list = result.getActivitiesList();
                        if (list != null && list.size() > 0) {
                            ActivitiesListInfo info = list.get(0);
                            if (info != null) {
                                BidEvent event = new BidEvent("TYPE_ACTIVITY_INFO");
                                event.setActivityInfo(info);
                                publish(event);
                            }
                        }
                    } else {
                        RequestHelper.showErrorToast(activity, response);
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


    /**
     * 提交价格
     */
    public void submitWastePrice(final Activity activity, final WastePrice price) {
        // Sends the bid built from the given price; the activity and price parameters shadow the
        // fields of the same names.
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, WasteRequests.addBuyingBidding(activity, price));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null && response.isSuccess()) {
                    // The response data is the new order id as an Integer. An id of 0 is treated
                    // as no order, so neither TYPE_SUCCESS nor the toast appears, and TYPE_FAILED
                    // is not published either.
                    int orderId = (Integer) response.getData();
                    if (orderId != 0) {
                        setOrderId(orderId);
                        publish(new BidEvent("TYPE_SUCCESS"));
                        ToastUtil.showToast(activity, activity.getString(R.string.make_word_success));
                    }
                } else {
                    // Each failure path ends with TYPE_FAILED after a toast. The toast shows the
                    // server message when there is one, otherwise the busy text, or the
                    // operation-failed text when the response is null.
                    if (response != null) {
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.showToast(activity, R.string.system_is_busy);
                        } else {
                            LoginChecker.showMessage(activity, response.getMessage());
                        }
                    } else {
                        ToastUtil.showToast(activity, R.string.operation_fail);
                    }
                    publish(new BidEvent("TYPE_FAILED"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                // Stream errors also publish TYPE_FAILED, so subscribers see a failure for network
                // errors as well as for server rejections.
                AppUtils.showNetworkError(activity);
                publish(new BidEvent("TYPE_FAILED"));
            }
        });

    }


    /**
     * 提交report offer
     */
    public void submitOffer(final Activity activity, final WastePrice price, final int activityId, final ActivitiesListInfo activeInfo) {
        // Public entry point that forwards all of its arguments unchanged to createOffer.
        createOffer(activity, price, activityId, activeInfo);
    }

    /**
     * Saves the offer for the given price, activity id and activity info. Unlike submitWastePrice,
     * a null response falls through without a toast or an event, so only a non-null failed
     * response or a stream error publishes TYPE_FAILED.
     */
    private void createOffer(final Activity activity, final WastePrice price, final int activityId, final ActivitiesListInfo activeInfo) {
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, WasteRequests.saveProductBidding(activity, price, activityId, activeInfo));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        publish(new BidEvent("TYPE_SUCCESS"));
                        ToastUtil.showToast(activity, activity.getString(R.string.offer_success));
                    } else {
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.showToast(activity, R.string.system_is_busy);
                        } else {
                            LoginChecker.showMessage(activity, response.getMessage());
                        }
                        publish(new BidEvent("TYPE_FAILED"));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(activity);
                publish(new BidEvent("TYPE_FAILED"));
            }
        });
    }

    /**
     * Places an order for the MakeOrder's product and quantity through the same endpoint as
     * requestPayment. It records the returned order id in payOrderId for showOrderHint and shows a
     * fixed success dialog instead of calling showPayResult.
     */
    public void payOrder(final MakeOrder _order) {
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.addOrderWithQuantity(activity, (int) _order.getProductId(), _order.getProductNum()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        PayInfo info = (PayInfo) response.getData();
                        if (info != null) {
                            // If the data is null, the previous payOrderId is kept and the success
                            // dialog still appears.
                            payOrderId = String.valueOf(info.getOrderId());
                        }
                        LoginChecker dialog = new LoginChecker(activity);
                        dialog.show(activity.getString(R.string.buy_success), activity.getString(R.string.buy_success_text), activity.getString(R.string.go_ahead), activity.getString(R.string.look_order));
                        dialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Context context, View view) {

                            }
                        });
                    } else {
                        // A rejected order publishes TYPE_FAILED before the server message is
                        // shown; a null response gets only the error toast and no event.
                        publish(new BidEvent("TYPE_FAILED"));
                        LoginChecker.showMessage(activity, response.getMessage());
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

    /**
     * Places an order and hands a non-null PayInfo to showPayResult with isPrice false. It neither
     * calls releaseLifecycle nor stores its subscription, so it runs independently of the request
     * held in the subscription field. A failure message is shown whenever it is non-null, even if
     * it is empty.
     */
    public void requestPayment(final int productId, final double productNum) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.addOrderWithQuantity(activity, productId, productNum));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null) {
                    if (response.isSuccess()) {
                        PayInfo info = (PayInfo) response.getData();
                        if (info != null) {
                            showPayResult(info, false);
                        }
                    } else if (response.getMessage() != null) {
                        LoginChecker.showMessage(activity, response.getMessage());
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

    /**
     * A nonzero order id means the order exists: the dialog shows the server message, and its
     * confirm button opens OrderDetailActivity with that id. An order id of 0 only shows the
     * message, when there is one.
     */
    public void showPayResult(final PayInfo info, final boolean isPrice) {
        final LoginChecker dialog = new LoginChecker(activity);
        if (info.getOrderId() != 0) {
            dialog.show(activity.getString(R.string.buy_success), info.getMessage(), activity.getString(R.string.go_ahead), activity.getString(R.string.look_order));
            dialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                @Override
                public void onConfirm(Context context, View view) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    // The same INTENT_TYPE key carries the order id here but the product type in
                    // showOrderHint, so OrderDetailActivity receives a different value depending
                    // on the caller.
                    intent.putExtra("INTENT_TYPE", info.getOrderId());
                    intent.putExtra("INTENT_TYPE_BOOLEAN", isPrice);
                    activity.startActivity(intent);
                }
            });
        } else {
            if (info.getMessage() != null) {
                LoginChecker.showMessage(activity, info.getMessage());
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user leaves only through confirm, which
     * opens the order detail and finishes this page. It relies on payOrderId and orderType having
     * been set earlier by payOrder and by a TYPE_MAKE_ORDER action.
     */
    public void showOrderHint() {
        LoginChecker dialog = new LoginChecker(activity);
        dialog.setCancelable(false);
        dialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                if (!TextUtils.isEmpty(payOrderId)) {
                    intent.putExtra("contant_type", payOrderId);
                }
                if (orderType != 0) {
                    intent.putExtra("INTENT_TYPE", orderType);
                }
                activity.startActivity(intent);
                // Finishing removes the bidding page from the back stack, so pressing back from
                // the order detail does not return to it.
                activity.finish();
            }
        });
        dialog.setTitle(activity.getString(R.string.waste_order));
    }


    /**
     * Adds nothing to the base store's teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Event key published to subscribers. details is set only for TYPE_DETAILS and activityInfo
     * only for TYPE_ACTIVITY_INFO; other types carry neither. As an inner class, each event holds
     * a reference to the presenter that created it.
     */
    public class BidEvent extends BaseStore.Key {

        private WasteDetails details;

        private ActivitiesListInfo activityInfo;

        public BidEvent(String type) {
            super(type);
        }

        public WasteDetails getDetails() {
            return details;
        }

        public void setDetails(WasteDetails details) {
            this.details = details;
        }

        public ActivitiesListInfo getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(ActivitiesListInfo activityInfo) {
            this.activityInfo = activityInfo;
        }
    }

}
