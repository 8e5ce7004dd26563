/*
 * Fetches one order's details on every resume, choosing the seller or buyer endpoint by the flag
 * given at construction. It stores the response in the matching typed field and in currentData.
 * The blocking request runs on the io scheduler as a Flowable, and results land on the main
 * thread. Each result publishes a TYPE_DATA_REFRESH so views can read the getters. A new load
 * cancels the last subscription first, and an incoming TYPE_DATA_REFRESH action starts another
 * load.
 */
package app.waste;

import android.app.Activity;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.KeyedStore;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.MallOrder2;
import com.belrilin.wang.model.MallOrderDetails;
import com.belrilin.wang.model.MallOrderFees;

import app.api.OrderRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.net.ApiResponse;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import app.rx.ApiObservable;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class UserDataPresenter extends KeyedStore {
    private Activity activity;
    /**
     * Fixed at construction; it picks the endpoint and decides which typed field a response fills.
     */
    private boolean seller;
    private int id;
    private MallOrderDetails userInfo;
    private MallOrderFees shopInfo;
    /**
     * Points to whichever of shopInfo or userInfo was filled last; both are assigned to this
     * MallOrder2 field.
     */
    private MallOrder2 currentData;

    public UserDataPresenter(Activity activity, boolean seller, int id) {
        this.activity = activity;
        this.seller = seller;
        this.id = id;
    }

    public MallOrder2 getData() {
        return currentData;
    }

    public MallOrderDetails getUserInfo() {
        return userInfo;
    }

    public MallOrderFees getShopInfo() {
        return shopInfo;
    }

    public boolean isSeller() {
        return seller;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        // Cancelling the previous subscription stops its signals, so an older response cannot land
        // after a newer request.
        if (lastSubscription != null)
            lastSubscription.cancel();
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // The application context, not the activity, is passed to both requests.
                ApiResponse apiResponse = seller ? OrderRequests.getExpressOrderDetail(WasteApplication.getAppContext(), id)
                        : OrderRequests.getOrderDetail(WasteApplication.getAppContext(), id);
                ApiObservable.emit(emitter, apiResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object t) {
                        ApiResponse result = (ApiResponse) t;
                        handleResponse(result);
                    }

                    // Errors publish nothing and keep the data loaded earlier.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Completion publishes a refresh as well, in addition to the one published
                        // for each response.
                        publish(new DataRefreshAction("TYPE_DATA_REFRESH"));
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        lastSubscription = s;
                        // Requests without limit, so every emission is delivered.
                        s.request(Long.MAX_VALUE);
                    }

                    public void handleResponse(ApiResponse result) {
                        // A failed or null response leaves the earlier data in place but still
                        // publishes a refresh.
                        if (result != null && result.isSuccess()) {
                            if (isSeller()) {
                                shopInfo = (MallOrderFees) result.getData();
                                currentData = shopInfo;
                            } else {
                                userInfo = (MallOrderDetails) result.getData();
                                currentData = userInfo;
                            }
                        }
                        publish(new DataRefreshAction("TYPE_DATA_REFRESH"));
                    }
                });
    }

    @Override
    public void handleAction(Action action) {
        // A refresh action from the screen triggers a new load.
        if ("TYPE_DATA_REFRESH".equals(action.getType())) {
            loadData();
        }
    }

    /**
     * Published after each load; this store creates it with a type only, so getResponse returns
     * null for these actions.
     */
    public class DataRefreshAction extends BaseStore.Key {
        public DataRefreshAction(String type) {
            super(type);
        }

        public DataRefreshAction(String type, ApiResponse response) {
            super(type);
            this.response = response;
        }

        private ApiResponse response;

        public ApiResponse getResponse() {
            return response;
        }

        public void setResponse(ApiResponse response) {
            this.response = response;
        }
    }
}
