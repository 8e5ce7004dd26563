/*
 * Loads the signed-in user's store list each time the screen resumes, and publishes either a ready
 * adapter or a failure status. On request, it also fetches a sales-report web address for one
 * store and opens it in a web page screen. Both requests run their blocking API call on the io
 * scheduler and handle the response on the main thread. Each one releases the previous
 * subscription before storing its own, so a report request also replaces a list load that is still
 * running. The list from the last successful load is kept and exposed through getShops.
 */
package app.waste;

import android.app.Activity;
import android.text.TextUtils;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyShopList;
import com.belrilin.wang.ui.Adapter.MyStoreAdapter;
import com.belrilin.wang.ui.WebActivity;

import app.action.ShopAction;
import app.action.ShopAction.ShopActionBuilder;
import app.api.RequestHelper;
import app.api.UserApi;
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
import app.util.ToastUtil;

import java.util.List;

public class ShopListPresenter extends BaseStore {
    private Activity activity;
    /**
     * Null until the first successful non-empty load; an empty or failed load keeps the previous
     * list.
     */
    List<MyShopList> shops;

    public ShopListPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, not only the first time.
        loadShops();
    }

    public List<MyShopList> getShops() {
        return shops;
    }

    @Override
    public void dispatch(Action action) {
        if (action instanceof ShopAction) {
            // A ShopAction's factory must be a ShopActionBuilder, because the cast is unchecked.
            ShopActionBuilder builder = (ShopActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_ACCESS_COUNT":
                    // The sort type becomes the report's order type, and the keyword must be a
                    // decimal store id, so "42" gives 42; a null or non-numeric keyword throws
                    // NumberFormatException.
                    openSalesReport(builder.getSortType(), Integer.valueOf(builder.getKeyword()));
                    break;
            }
        }
    }

    private void loadShops() {
        releaseLifecycle();
        subscription = Observable
                .create(new ObservableOnSubscribe<ApiResponse>() {

                    @Override
                    public void subscribe(ObservableEmitter<ApiResponse> e)
                            throws Exception {

                        ApiResponse response = UserApi.searchStoreList(activity);
                        ApiObservable.emit(e, response);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {

                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Three outcomes follow. A success with rows publishes TYPE_SUCCESS. A
                        // success with null or empty rows, or a server failure, publishes
                        // TYPE_FAILED, and a server failure also toasts the server message. A null
                        // response only shows the error toast and publishes no status.
                        if (response != null) {
                            if (response.isSuccess()) {
                                List<MyShopList> shops = (List<MyShopList>) response.getData();
                                if (shops!=null&&shops.size()!= 0) {
                                    showShops(shops);
                                } else {
                                    publish(new ShopListAction("TYPE_FAILED"));
                                }
                            } else {
                                publish(new ShopListAction("TYPE_FAILED"));
                                ToastUtil.showToast(activity, response.getMessage());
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

    private void showShops(List<MyShopList> shops) {
        // A new adapter is built for every load and handed to listeners inside the action.
        this.shops = shops;
        ShopListAction action = new ShopListAction("TYPE_SUCCESS");
        action.setAdapter(new MyStoreAdapter(activity, shops));
        publish(action);
    }

    /**
     * Status sent after each list load; its adapter is set only for TYPE_SUCCESS and stays null
     * for TYPE_FAILED.
     */
    public class ShopListAction extends BaseStore.Key {
        public ShopListAction(String type) {
            super(type);
        }

        private MyStoreAdapter adapter;

        public MyStoreAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(MyStoreAdapter adapter) {
            this.adapter = adapter;
        }
    }

    private void openSalesReport(final int orderType, final int storeId) {
        releaseLifecycle();
        subscription = Observable
                .create(new ObservableOnSubscribe<ApiResponse>() {

                    @Override
                    public void subscribe(ObservableEmitter<ApiResponse> e)
                            throws Exception {
                        // The session is read on the io thread for each request, and the user id
                        // string must parse as an integer or the emitter's subscribe throws.
                        SessionStore session = CacheProvider.getCache(activity);
                        String userId = UserSession.getUserUid(session);
                        ApiResponse response = UserApi.getUserStoreWebUrl(
                                activity, Integer.valueOf(userId), orderType,
                                storeId);
                        ApiObservable.emit(e, response);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {

                    @Override
                    public void accept(ApiResponse result) throws Exception {
                        if (result != null) {
                            // The web page opens only when the call succeeded and the data is a
                            // non-empty URL string; a success with empty data goes to the error
                            // toast, and a null result shows nothing.
                            if (result.isSuccess()
                                    && !TextUtils
                                    .isEmpty((String) result.getData())) {
                                WebActivity.startWeb(
                                        activity,
                                        activity.getString(R.string.recent_sales),
                                        (String) result.getData());
                            } else {
                                RequestHelper.showErrorToast(activity, result);
                            }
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
