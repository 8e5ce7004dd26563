/*
 * Lazily shows a pull-to-refresh list of alerting products. Each page request goes from
 * ProductRefresher to loadProducts with the page parameters. loadProducts fetches the page on an
 * io thread, fills each product's area text from AreaCache or AreaResolver, and then, on the main
 * thread, replaces or appends the adapter data and reports the row count to the refresher. The
 * first load starts when the fragment becomes visible with an empty adapter. Tapping a row opens
 * the detail screen for that product id.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api.ProductApi2;
import app.geo.AreaCache;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.session.UserSession;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import app.area.AreaResolver;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.Adapter.WasteAlarmAdapter;

import app.net.ApiResponse;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class HotBidFragment extends BaseSimpleLazyFragment implements
        AdapterView.OnItemClickListener{
    private WasteAlarmAdapter adapter;
    private ProductRefresher refresher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresher and adapter are created here rather than with the view, so they outlive
        // view recreation; onCreateView depends on both existing.
        refresher = new ProductRefresher(getContext());
        adapter = new WasteAlarmAdapter(getActivity(),new ArrayList<WasteProductDetails>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation. On reuse it is detached from its old parent
        // first, because a view with a parent cannot be attached to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_bid, null);
            refresher.attachView(rootView.findViewById(R.id.layout_refresh));
            refresher.setAdapter(adapter);
            refresher.setOnItemClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void refresh() {

        if (refresher != null) {
            refresher.startRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem can return null for a position, so the null check guards the detail launch.
        WasteProductDetails product=(WasteProductDetails) adapter.getItem(position);
        if (product!=null){
            AppUtils.openProductDetail(getContext(), WasteProductDetailsActivity.class,product.getProductId());
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        if (isVisible) {
            if (adapter != null) {
                List<WasteProductDetails> products = adapter.getList();
                // An automatic refresh happens only when the list is empty, so returning to a
                // loaded tab keeps its pages.
                if (products.isEmpty()) {
                    refresh();
                }
            }
        }
    }

    public void loadProducts(final RefreshParams params) {

        showLoading();

        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {

                // When the stored user id is -1 nothing is emitted, so neither the mapping nor
                // onProductsLoaded runs for this request.
                if (UserSession.getUserIdInt(CacheProvider.getCache(getContext())) != -1) {
                    ApiObservable.emit(emitter, ProductApi2.getAlertingPro(getContext(),
                            params.getPage(), params.getPageSize()));
                }

            }
        }).subscribeOn(Schedulers.io()).map(
                new Function<ApiResponse, List<WasteProductDetails>>() {
                    @Override
                    public List<WasteProductDetails> apply(ApiResponse response) throws Exception {

                        List<WasteProductDetails> products;

                        // A null or unsuccessful response, or empty data, becomes an empty list.
                        // onProductsLoaded treats that as an empty first page or as the end of the
                        // data.
                        if (response != null && response.isSuccess()) {
                            products = (List<WasteProductDetails>) response.getData();

                            if (products != null && products.size() > 0) {

                                for (int i = 0; i < products.size(); i++) {
                                    WasteProductDetails product = products.get(i);
                                    if (product != null) {
                                        String area = product.getCity();

                                        if (!TextUtils.isEmpty(area)) {

                                            // A cache hit is used directly. On a miss the name is
                                            // resolved and stored, so a city repeated later in the
                                            // page, or in later pages, is looked up from the
                                            // cache.
                                            String text = AreaCache.getValue(area);
                                            if (!TextUtils.isEmpty(text)) {
                                                product.setAreaText(text);
                                            } else {
                                                text = AreaResolver.getAreaName(
                                                        getContext(), area);
                                                product.setAreaText(text);

                                                AreaCache.putValue(area, text);
                                            }
                                        }
                                    }
                                }
                                return products;
                            }

                        }
                        products = new ArrayList<>();

                        return products;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onProductsLoaded((List<WasteProductDetails>) o);
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        if (subscription != null) {
                            // Requesting Long.MAX_VALUE lifts backpressure, so every mapped list
                            // is delivered without further requests.
                            subscription.request(Long.MAX_VALUE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the chain ends the refresh with the no-data message, and
                        // the adapter keeps its current rows.
                        refresher.finishWithMessage(getString(R.string.nodata_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onProductsLoaded(List<WasteProductDetails> products) {
                        if (products != null) {
                            if (products.size() > 0) {
                                // A later page is appended to the rows already shown; the first
                                // page replaces them.
                                if (!params.isFirstPage()) {
                                    adapter.addData(products);
                                } else {
                                    adapter.setData(products);
                                }
                                refresher.finishRefresh(products.size(), false);
                            } else if (params.isFirstPage()) {
                                refresher.showEmpty();
                            } else {
                                refresher.finishWithMessage(getString(R.string.nodata_error));
                            }
                        }
                    }
                });
    }

    /**
     * Links the paging refresh framework to this fragment by forwarding each page request to
     * loadProducts.
     */
    private class ProductRefresher extends BaseRefreshListener {
        ProductRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams options) {
            loadProducts(options);
        }
    }
}
