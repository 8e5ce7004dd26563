/*
 * Lists the bidding products the current user has joined, with area names filled in, and lets the
 * user set an alert on a product from its row. ProductRefresher turns each page request into
 * loadProducts. That method fetches the page on an IO thread, resolves each product's city code to
 * area text there, and passes only successful responses on to the main thread. The adapter reports
 * alert changes through the StatusListener created in onCreate. That listener calls
 * setProductStatus to send the change and then updates the row. The fragment reloads whenever it
 * becomes visible.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import app.session.UserSession;
import app.area.AreaResolver;

import app.geo.AreaCache;
import app.geo.CacheProvider;

import app.api.ProductApi2;
import app.api.RequestHelper;

import app.nav.AppUtils;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.Adapter.WasteAlarmAdapter2;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class WasteBidFragment extends BaseSimpleLazyFragment implements AdapterView.OnItemClickListener {

    private Activity activity;
    private WasteAlarmAdapter2 productAdapter;

    private ProductRefresher refresher;

    /**
     * Created in onCreate and handed to the adapter; it forwards each status change to
     * setProductStatus.
     */
    private StatusListener statusListener;

    private Disposable pendingDisposable;

    public static WasteBidFragment newInstance() {
        return new WasteBidFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresher = new ProductRefresher(activity);
        // The listener must exist before the adapter is built, because the adapter receives it in
        // its constructor.
        statusListener = new StatusListener() {
            @Override
            public void onStatusChange(int productId, int expectedStatus, int position) {
                setProductStatus(productId, expectedStatus, position);
            }
        };
        productAdapter = new WasteAlarmAdapter2(activity, statusListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is inflated once and reused. On reuse it is first detached from its previous
        // parent, because Android will not add a view that already has one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_waste_bid_zone, container, false);
            setupRefresh(rootView);
        } else {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }
        return rootView;
    }

    private void setupRefresh(View rootView) {
        refresher.attachView(rootView.findViewById(R.id.layout_refresh));
        refresher.setAdapter(productAdapter);
        refresher.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is taken from the AdapterView's adapter at position i and cast to
        // WasteProductDetails; a null item is ignored.
        Adapter adapter = adapterView.getAdapter();
        Object o = adapter.getItem(i);

        WasteProductDetails product = (WasteProductDetails) o;
        if (product != null) {
            AppUtils.openProductDetail(getActivity(), WasteProductDetailsActivity.class,
                    product.getProductId());
        }
    }

    public void reload() {
        if (refresher != null) {
            refresher.doRefresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            reload();
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.waste_bid_zone);
    }

    /**
     * Only a non-null successful response is sent with onNext, and nothing completes the stream
     * after that. So onComplete below runs only for a null or unsuccessful response, which is
     * reported as a network problem with the no-data message. onSubscribe stores the subscription
     * in the inherited disposable field.
     */
    private void loadProducts(final int pageNum, final int pageSize) {
        showLoading();
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                int userId = UserSession.getUserIdInt(CacheProvider.getCache(activity));
                ApiResponse response = ProductApi2.getJoinBidding(activity, userId, pageNum, pageSize);
                if (response != null && response.isSuccess()) {
                    // resolveAreaText fills in the products' area text in place while still on the
                    // IO thread, so area lookups stay off the main thread. Its return value is
                    // only checked for null here.
                    if (resolveAreaText(response) != null) {
                        emitter.onNext(response);
                    } else {
                        emitter.onComplete();
                    }
                } else {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppUtils.showNetworkError(activity);
                        refresher.finishWithMessage(activity.getString(R.string.nodata_error));

                    }

                    @Override
                    public void onComplete() {
                        // 网络状态判断
                        AppUtils.showNetworkError(activity);
                        refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                    }

                    public void handleResponse(ApiResponse response) {
                        if (response != null && response.isSuccess()) {
                            ArrayList<WasteProductDetails> productList = (ArrayList<WasteProductDetails>) response.getData();
                            // Every non-empty page reports its actual size, so 6 products gives
                            // finishRefresh(6, false).
                            if (productList != null && productList.size() > 0) {
                                updateList(
                                        productList,
                                        pageNum);
                                refresher.finishRefresh(productList.size(), false);
                            } else {
                                // An empty page 1 shows the empty state; an empty later page ends
                                // with the no-data message.
                                if (pageNum == 1) { //s首页加载
                                    refresher.showEmpty();
                                } else {
                                    refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                }
                            }
                        } else {
                            RequestHelper.showErrorToast(activity, response);
                        }
                    }
                });
    }

    /**
     * For each product with a non-empty city code, the area text comes from AreaCache when
     * present. Otherwise AreaResolver looks it up and the result is cached, so a code seen again
     * is served from the cache whenever the resolved text was non-empty. A null or failed response
     * yields a new ApiResponse rather than null, and a successful one is returned with its list
     * written back.
     */
    private ApiResponse resolveAreaText(ApiResponse response) {
        if (response == null || !response.isSuccess()) {
            response = new ApiResponse();
        } else {
            ArrayList<WasteProductDetails> productList = (ArrayList<WasteProductDetails>) response.getData();
            if (productList != null && productList.size() > 0) {
                for (int i = 0; i < productList.size(); i++) {
                    WasteProductDetails product = productList.get(i);
                    if (product != null) {
                        String zipCode = product.getCity();
                        if (!TextUtils.isEmpty(zipCode)) {
                            String text = AreaCache.getValue(zipCode);
                            if (!TextUtils.isEmpty(text)) {
                                product.setAreaText(text);
                            } else {
                                text = AreaResolver.getAreaName(getActivity(), zipCode);
                                product.setAreaText(text);
                                AreaCache.putValue(zipCode, text);
                            }
                        }
                    }
                }
                response.setData(productList);
            }
        }
        return response;
    }

    private void updateList(ArrayList<WasteProductDetails> list, int pageNum) {
        // Passes the rows with their page number to the adapter, and is skipped while no adapter
        // exists.
        if (productAdapter != null) {
            productAdapter.addDetails(list, pageNum);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
    }

    /**
     * Sends the new alert status for one product on an IO thread. On success the row at position
     * is marked through updateAlert, and the server's message is shown, or a fixed text when that
     * message is null. A failed response shows the server error toast, and a thrown error shows
     * the network error.
     */
    private void setProductStatus(final int productId, final int status, final int position) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiResponse response = ProductApi2.settingAlert(activity, productId, status);
                ApiObservable.emit(emitter, response);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                           @Override
                           public void accept(ApiResponse response) throws Exception {
                               if (response != null && response.isSuccess()) {
                                   if (productAdapter != null) {
                                       productAdapter.updateAlert(true, position, productId);
                                   }
                                   if (response.getMessage() != null) {
                                       ToastUtil.showToast(activity, response.getMessage());
                                   } else {
                                       ToastUtil.showToast(activity, "设置成功");
                                   }
                               } else {
                                   RequestHelper.showErrorToast(activity, response);
                               }
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppUtils.showNetworkError(activity);
                            }
                        });
    }

    private class ProductRefresher extends BaseRefreshListener {

        public ProductRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // A null params falls back to page 1 with 10 rows.
            if (params == null) {
                loadProducts(1, 10);
            } else {
                loadProducts(params.getPage(), params.getPageSize());
            }
        }
    }

    /**
     * A callback from the adapter to the fragment: productId and expectedStatus are sent to the
     * server, and position names the row to update once the change succeeds.
     */
    public interface StatusListener {
        void onStatusChange(int productId, int expectedStatus, int position);
    }
}
