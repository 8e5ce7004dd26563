/*
 * Shows a paged list of bidding waste products, refreshed by pull or by code. The inner
 * RefreshListener owns the refresh view and calls loadPage with page parameters. loadPage builds a
 * reused SearchInfo from the current classify filter and queries on an io thread, falling back to
 * an unfiltered call when the search returns null. It fills in city names through AreaCache and
 * AreaResolver, then on the main thread replaces or appends adapter items. Refreshes start from
 * refreshList, from loadWasteList after a new filter is stored, or on becoming visible when more
 * than 3 seconds have passed since the stored timestamp.
 */
package com.belrilin.wang.ui.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.api.ProductApi2;

import app.geo.AreaCache;

import app.geo.CacheProvider;

import app.nav.AppUtils;

import app.session.SessionStore;

import app.rx.ApiObservable;

import app.area.AreaResolver;

import app.refresh.BaseRefreshListener;

import app.classify.ClassifyInfo2;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.WasteClassifyInfo;
import com.belrilin.wang.ui.Adapter.AlarmItemAdapter;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;

import app.net.ApiResponse;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

import io.reactivex.functions.Function;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

public class WasteListFragment extends BaseSimpleLazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Routes the refresh view's paging requests back into this fragment's loadPage.
     */
    private  WasteListFragment.RefreshListener refreshListener;
    private AlarmItemAdapter adapter;
    private ClassifyInfo2 classifyInfo;
    private SearchInfo searchInfo;
    private SessionStore userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshListener = new WasteListFragment.RefreshListener(getContext());
        adapter = new AlarmItemAdapter(new ArrayList<>());
        userSession = CacheProvider.getCache(getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused across view recreation; the else branch detaches it from its
        // previous parent, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_start_bid, null);
            refreshListener.attachView(rootView.findViewById(R.id.layout_refresh));
            // The same adapter is attached here, and again in showWasteList after an empty first
            // page has removed it.
            refreshListener.setAdapter(adapter);
            refreshListener.setOnItemClickListener(this);


        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        return rootView;
    }


    public void refreshList(){
        // The null check covers calls made before onCreate has created the listener.
        if( refreshListener != null){
            refreshListener.doRefresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // 距上次刷新超过3秒才重新加载
            long a = System.currentTimeMillis();
            // Example: last refresh stored at 10,000 ms and now 12,500 gives 2,500, so nothing
            // reloads; at 13,001 it reloads and stores 13,001. The timestamp changes only when a
            // reload is started.
            long b = userSession.getTimestamp(getActivity());
            if (a - b > 3 * 1000) {
                refreshList();
                userSession.setTimestamp(getActivity(), a);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    public static WasteListFragment newInstance() {

        return new WasteListFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Items come from whatever adapter the list holds and are cast to WasteDetails; a null
        // item does nothing.
        WasteDetails product = (WasteDetails) parent.getAdapter().getItem(position);
        if (null != product) {
            AppUtils.openProductDetail(getActivity(),
                    WasteProductDetailsActivity.class,
                    product.getProductId());
        }
    }

    public void loadWasteList(ClassifyInfo2 classifyInfo) {
        // A null filter keeps the previous filter and starts no refresh.
        if (classifyInfo != null) {
            this.classifyInfo = classifyInfo;
            if (refreshListener != null){
                refreshListener.doRefresh();
            }

        }
    }

    public ClassifyInfo2 getClassifyInfo() {
        return classifyInfo;
    }

    public void loadPage(final RefreshParams params) {
        // searchInfo is kept between calls, and only the fields set below are overwritten;
        // category fields not touched in a call keep their earlier values.
        if (searchInfo == null) {
            searchInfo = new SearchInfo();
        }
        searchInfo.setProductType(1);
        // No params means page 1 with 10 rows.
        if (params == null) {
            searchInfo.setPageNumber(1);
            searchInfo.setPageSize(10);
        } else {
            searchInfo.setPageNumber(params.getPage());
            searchInfo.setPageSize(params.getPageSize());
        }

        if (classifyInfo != null && classifyInfo instanceof WasteClassifyInfo) {
            WasteClassifyInfo wasteClassifyInfo = (WasteClassifyInfo) classifyInfo;

            searchInfo.setDeliveryWay(wasteClassifyInfo.getDeliveryWay());
            searchInfo.setActionRule(wasteClassifyInfo.getActionRules());
            searchInfo.setProvince(wasteClassifyInfo.getProvince());
            searchInfo.setCity(wasteClassifyInfo.getCity());

            // 按选中的分类层级设置查询条件，未使用的层级置为-1
            List<ClassifyItemInfo> classifyItemInfos = wasteClassifyInfo.getItemInfos();
            // Depth of the selected path: none sets all three ids to -1; one uses item 0 as
            // FlwCategoryTid; two uses item 1 as CategoryFid at any level; three uses item 2 as
            // CategoryId. A longer path leaves the three fields as they were.
            if(classifyItemInfos == null || classifyItemInfos.size() <= 0){
                searchInfo.setCategoryFid(-1);
                searchInfo.setCategoryId(-1);
                searchInfo.setFlwCategoryTid(-1);
            }else if(classifyItemInfos.size() == 1){
                searchInfo.setFlwCategoryTid(classifyItemInfos.get(0).getId());
                searchInfo.setCategoryId(-1);
                searchInfo.setCategoryFid(-1);
            }else if(classifyItemInfos.size() == 2){
                ClassifyItemInfo info1 = classifyItemInfos.get(1);
                if(info1.getLevel() == 2){
                    searchInfo.setCategoryId(-1);
                    searchInfo.setFlwCategoryTid(-1);
                    searchInfo.setCategoryFid(classifyItemInfos.get(1).getId());
                }else{
                    searchInfo.setCategoryId(-1);
                    searchInfo.setFlwCategoryTid(-1);
                    searchInfo.setCategoryFid(classifyItemInfos.get(1).getId());
                }

            }else if(classifyItemInfos.size() == 3){
                searchInfo.setCategoryFid(-1);
                searchInfo.setFlwCategoryTid(-1);
                searchInfo.setCategoryId(classifyItemInfos.get(2).getId());
            }

        }
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // Runs on an io thread. A null search result falls back to getBiddingPro, which is
                // not given the filter.
                ApiResponse response = ProductApi2.searchBiddingPro(getActivity(), searchInfo);
                if (response == null) {
                    response = ProductApi2.getBiddingPro(getActivity());
                }
                ApiObservable.emit(emitter, response);
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<ApiResponse, List<WasteDetails>>() {

                    @Override
                    public List<WasteDetails> apply(ApiResponse result) throws Exception {
                        List<WasteDetails> productList;
                        // On success with a non-empty list, each item's city code is turned into a
                        // name, first from AreaCache and otherwise through AreaResolver, whose
                        // result is then cached. Failure or an empty list becomes a new empty
                        // list, so onNext always gets a list.
                        if (result != null && result.isSuccess()) {
                            productList = (List<WasteDetails>) result.getData();
                            if (productList != null && productList.size() > 0) {
                                for (int i = 0; i < productList.size(); i++) {
                                    WasteDetails proItem = (WasteDetails) productList.get(i);
                                    if (proItem != null) {
                                        String code = proItem.getCity();
                                        if (!TextUtils.isEmpty(code)) {
                                            String cityName = "";
                                            cityName = AreaCache.getValue(code);
                                            if (!TextUtils.isEmpty(cityName)) {
                                                proItem.setCityName(cityName);
                                            } else {
                                                cityName = AreaResolver.getAreaName(getActivity(), code);
                                                proItem.setCityName(cityName);
                                                AreaCache.putValue(code, cityName);
                                            }
                                        }
                                    }
                                }
                                return productList;
                            }
                        }
                        productList = new ArrayList<>();
                        return productList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object result) {
                showWasteList((List<WasteDetails>) result);
            }

            @Override
            public void onError(Throwable e) {
                // Any error in the fetch or mapping shows the load-failed state.
                refreshListener.showLoadFailed();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Subscription s) {
                if (s != null) {
                    // Requests unlimited demand, so the Flowable can emit without waiting for
                    // further requests.
                    s.request(Long.MAX_VALUE);
                }
            }

            // Non-empty: the first page (or no params) replaces the items, later pages are
            // appended, then finishRefresh gets the item count. Empty: an explicit page 1 removes
            // the adapter and shows the empty state; a null params or a later page only sets the
            // no-data text, keeping the loaded rows.
            public void showWasteList(List<WasteDetails> productItems) {
                if (productItems != null) {
                    if (productItems.size() > 0) {
                        if (!refreshListener.hasAdapter()) {
                            refreshListener.setAdapter(adapter);
                        }

                        if (params == null || params.isFirstPage()) {
                            adapter.setItems(productItems);
                        } else {
                            adapter.addItems(productItems);
                        }

                        refreshListener.finishRefresh(productItems.size(), false);
                    } else {
                        if (params != null && params.getPage() == 1) {
                            refreshListener.setAdapter((BaseAdapter) null);
                            refreshListener.showEmpty();
                        } else {
                            if (getActivity() != null) {
                                refreshListener.setEmptyText(getActivity().getString(R.string.nodata_error));
                            }
                        }
                    }
                }
            }

        });


    }

    /**
     * Binds the generic paging controller to this fragment's query.
     */
    private class RefreshListener extends BaseRefreshListener {

        public RefreshListener(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            WasteListFragment.this.loadPage(params);
        }
    }
}
