/*
 * Manages a paged list of the user's own product listings. Pages are loaded through ListLoader,
 * and the accumulated rows are pushed into a PublishAdapter. The loader calls fetch with a page
 * index and passes each page back to onResult, which merges it into the shared items list and
 * reports whether more pages may follow. Actions from the screen can stop a listing (after a
 * confirm dialog or at once), check posting permission before opening the publish screen, or
 * republish a listing. A successful stop or republish reloads the list from the first page. The
 * list also reloads on every resume.
 */
package app.waste;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ComponentDetails;
import com.belrilin.wang.ui.Adapter.PublishAdapter;
import com.belrilin.wang.ui.home.waste.PublishWasteActivity;

import app.action.SupplyAction.SupplyActionBuilder;
import app.action.SupplyActionCreator;
import app.api.OrderApi;
import app.api.ProductApi;
import app.api.RequestHelper;
import app.api.WasteRequests;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.net.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.paging.ListLoader;
import app.rx.ApiObservable;
import io.reactivex.schedulers.Schedulers;
import app.session.SessionStore;
import app.session.UserSession;
import app.nav.AppUtils;
import app.util.ToastUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplyListPresenter extends BaseStore {
    private PublishAdapter itemAdapter;
    /**
     * Written on each fetch from the session's stored setting.
     */
    private int sortType;

    private SessionStore session;
    /**
     * The caller's list, changed in place here: cleared when page 1 arrives, extended with each
     * page, then passed to itemAdapter.setItems.
     */
    private List<Parcelable> items;
    private Activity activity;
    private SupplyActionCreator actionCreator;
    private ListLoader listLoader;
    /**
     * The listing kind given at construction; it selects the adapter's kind and gates navigation
     * after a permission check.
     */
    private String type;
    private final ListLoader.LoaderCallback pager = new ListLoader.LoaderCallback() {
        // Also the threshold for more pages: a full page of 10 rows means another page may follow,
        // while 7 rows ends paging.
        private static final int PAGE_SIZE = 10;
        @Override
        public ApiResponse fetch(int pageIndex) {
            String userId = UserSession.getUserUid(session);
            sortType = session.getSupplyBid(activity);
            // A stored sort value of 0 is replaced with 2 before the request.
            if (sortType == 0) {
                sortType = 2;
            }
            return WasteRequests.getMyProductBuying(activity, userId, pageIndex, PAGE_SIZE, sortType);
        }

        @Override
        public boolean onResult(Object result, Object objData, int pageIndex) {
            // The page must be a non-null list, since its size is read to decide whether paging
            // continues.
            List<Parcelable> newItems = (List<Parcelable>) result;
            appendItems(newItems, objData, pageIndex);
            return newItems.size() >= PAGE_SIZE;
        }

        @Override
        public boolean isEmpty() {
            // Reads the shared items list, so it reflects every page loaded so far, not just the
            // last one.
            return items.isEmpty();
        }
    };

    public SupplyListPresenter(Activity activity, String type, Bundle savedInstanceState,
                               SupplyActionCreator actionCreator, SessionStore session, List<Parcelable> items) {
        this.activity = activity;
        this.type = type;
        this.actionCreator = actionCreator;
        this.session = session;
        this.items = items;

        // load() runs on every construction, while a reload from the first page is added only when
        // there is no saved state to restore.
        listLoader = new ListLoader(activity, savedInstanceState, pager);
        listLoader.load();
        itemAdapter = new PublishAdapter(this.activity, this.type);

        if (savedInstanceState == null) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from scratch, and rows from earlier pages are cleared once page 1
        // comes back.
        refresh();
    }

    public void refresh() {
        if (listLoader != null) {
            listLoader.reload();
        }
    }

    public BaseAdapter getAdapter(String type) {
        return itemAdapter;
    }

    public ListLoader getLoader() {
        return listLoader;
    }

    @Override
    public void dispatch(Action action) {
        if (action.getFactory() instanceof SupplyActionBuilder) {
            SupplyActionBuilder newBuilder = (SupplyActionBuilder) action.getFactory();
            // This local type is the action type and hides the field of the same name, which holds
            // the listing kind.
            String type = action.getType();

            switch (type) {
                case "TYPE_STOP_SUPPLY":
                    // Stopping from this action waits for the user to confirm, whereas
                    // TYPE_STOP_SALE below stops at once.
                    LoginChecker checker = new LoginChecker(activity);
                    checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Context context, View view) {
                            stopSale(newBuilder.getSupplyId());
                        }
                    });
                    checker.show(activity.getString(R.string.confirm_stop_supply), null);
                    break;
                // TYPE_REFRESH is accepted but changes nothing here.
                case "TYPE_REFRESH":
                    break;
                case "TYPE_CHECK_PERMISSION":
                    checkPermission(newBuilder.getSupplyId(), newBuilder.getCount());
                    break;
                case "TYPE_STOP_SALE":
                    stopSale(newBuilder.getSupplyId());
                    break;
                case "TYPE_REPUBLISH_SALE":
                    Parcelable data = newBuilder.getPayload();
                    // Only a ComponentDetails payload is republished; any other payload is
                    // ignored.
                    if (data != null && data instanceof ComponentDetails) {
                        republish(activity, (ComponentDetails) data);
                    }
                    break;
            }
        }
    }

    private void checkPermission(final long id, final int count) {
        // Unlike the other requests, subscription is assigned in onSubscribe, because subscribe
        // with an Observer returns nothing.
        releaseLifecycle();
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                UserSession.getUserIdInt(session);
                ApiResponse result = OrderApi.checkUserOperaAuth(activity, count, id);
                // Completion is signalled only when emitResponse returns false, and onComplete
                // reports it through ErrorHandler.
                if (!ApiObservable.emitResponse(e, result)) {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object t) {
                        handleResponse((ApiResponse) t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.showNetworkError(activity);
                    }

                    @Override
                    public void onComplete() {
                        AppUtils.showNetworkError(activity);
                    }

                    @Override
                    public void onSubscribe(Disposable s) {
                        subscription = s;
                    }

                    public void handleResponse(ApiResponse result) {
                        if (result != null && result.isSuccess()) {
                            // A successful check opens the publish screen only for the "waste"
                            // listing kind; for other kinds it shows nothing.
                            if ("waste".equals(type)) {
                                // 进入发布页面
                                Navigator.open(activity, PublishWasteActivity.class);
                            }
                        } else {
                            RequestHelper.showErrorToast(activity, result);
                        }
                    }
                });
    }

    private void stopSale(final long supplyId) {
        // An id of 0 is treated as no listing, so nothing is sent.
        if (supplyId != 0) {
            releaseLifecycle();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {

                @Override
                public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                    ApiResponse result = ProductApi.terminateProductBuying(activity, supplyId);
                    ApiObservable.emit(e, result);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {

                        @Override
                        public void accept(ApiResponse result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                ToastUtil.showToast(activity, result.getMessage());
                                // The list is reloaded so that the stopped listing's new state is
                                // shown.
                                refresh();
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

    public void republish(final Activity activity, final ComponentDetails productDetails) {
        releaseLifecycle();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                ApiResponse result = ProductApi.saveTimeLimitBuying(activity, productDetails);
                // A null response becomes a NullPointerException sent to onError, which shows the
                // network error.
                if (result != null) {
                    e.onNext(result);
                } else {
                    e.onError(new NullPointerException());
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {

                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse != null) {
                            if (apiResponse.isSuccess()) {
                                String data = null;
                                try {
                                    // The data text must be JSON whose "data" string is itself
                                    // JSON with "dead_line" in seconds. The value is multiplied by
                                    // 1000L in long arithmetic, so 60 becomes 60000 ms without int
                                    // overflow, and a missing "dead_line" reads as 0. A
                                    // JSONException leaves data null.
                                    JSONObject jsonObjectData = new JSONObject(apiResponse.getData().toString());
                                    JSONObject jsonObject = new JSONObject(jsonObjectData.optString("data"));
                                    data = AppUtils.formatDate(new Date(jsonObject.optInt("dead_line") * 1000L));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When a deadline was parsed, the message is the success text, a
                                // comma, and the time-limit text with the formatted date;
                                // otherwise it is the success text alone.
                                String text = activity.getString(R.string.publish_success)
                                        + (TextUtils.isEmpty(data) ? "" : ("," + activity.getString(R.string.time_limit, data)));
                                ToastUtil.showToast(activity, text);
                                refresh();
                            } else {
                                RequestHelper.showErrorToast(activity, apiResponse);
                            }
                        } else {
                            RequestHelper.showErrorToast(activity, apiResponse);
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    private void appendItems(List<Parcelable> newItems, Object objData, int pageIndex) {
        // Page index 1 is the first page, so the accumulated rows are dropped before it is added.
        if (pageIndex == 1) {
            items.clear();
        }
        items.addAll(newItems);
        // When extra data is present, it is a map of region names handed to the adapter before the
        // rows.
        if (objData != null) {
            Map regionNames = (Map) objData;
            itemAdapter.setRegionNames(regionNames);
        }
        itemAdapter.setItems(items);
    }
}
