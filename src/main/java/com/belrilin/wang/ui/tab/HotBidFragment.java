/*
 * Lazily loaded, paged list of bidding products (product type 2) with an optional category,
 * delivery and area filter. A HotBidRefresher sends each page request to loadPage. loadPage fills
 * a reused SearchInfo, calls ProductApi2.searchBiddingPro on an IO thread, resolves each item's
 * city code to a name and hands the list to the main thread. handleResult replaces the items on
 * the first page and appends them on later pages, or else shows an empty state or a message.
 * loadData stores a new filter and refreshes, and the list also reloads each time the fragment
 * becomes visible.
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
import app.area.AreaResolver;
import app.classify.ClassifyInfo2;
import app.geo.AreaCache;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.net.ApiResponse;
import app.refresh.BaseRefreshListener;
import app.rx.ApiObservable;
import app.session.SessionStore;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.SearchInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.WasteClassifyInfo;
import com.belrilin.wang.ui.Adapter.WasteAlarmAdapter3;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class HotBidFragment extends BaseSimpleLazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Kept across loads and only partly overwritten each time, so any field a load does not set
     * keeps its earlier value.
     */
    private SearchInfo searchInfo;
    /**
     * Filter chosen in the classify screen. It is null until loadData receives a non-null value,
     * and only a WasteClassifyInfo instance changes the search.
     */
    private ClassifyInfo2 classifyInfo;
    private WasteAlarmAdapter3 itemAdapter;
    private HotBidRefresher refreshAdapter;
    private SessionStore userStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresher and list adapter are created before any view exists; reload and loadData
        // only check the refresher for null, which is set here.
        refreshAdapter = new HotBidRefresher(getContext());
        itemAdapter = new WasteAlarmAdapter3(new ArrayList<WasteDetails>());
        userStore = CacheProvider.getCache(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_bid, null);
            // Attached on first inflation; handleResult may detach the adapter for an empty first
            // page and attaches it again when rows arrive.
            refreshAdapter.attachView(rootView.findViewById(R.id.layout_refresh));
            refreshAdapter.setAdapter(itemAdapter);
            refreshAdapter.setOnItemClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    public void reload() {
        if(refreshAdapter!=null){
            refreshAdapter.doRefresh();
        }
    }

    public ClassifyInfo2 getClassifyInfo(){
        return classifyInfo;
    }

    /**
     * A null filter is ignored, so the current filter and the list stay as they are.
     */
    public void loadData(ClassifyInfo2 info) {
        if(info != null){
            this.classifyInfo = info;
            if(refreshAdapter != null){
                refreshAdapter.doRefresh();
            }
        }
    }

    public static HotBidFragment newInstance() {
        return new HotBidFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter the AdapterView holds; a null row opens nothing.
        WasteDetails bean = (WasteDetails) parent.getAdapter().getItem(position);
        if (bean != null) {
            AppUtils.openProductDetail(getActivity(),
                    WasteProductDetailsActivity.class, bean.getProductId());
        }
    }


    private class HotBidRefresher extends BaseRefreshListener {

        public HotBidRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            HotBidFragment.this.loadPage(params);
        }
    }

    public void loadPage(final RefreshParams params) {

        if (searchInfo == null) {
            searchInfo = new SearchInfo();
        }
        searchInfo.setProductType(2);
        // Null params, as when loadPage is called outside the refresher, ask for page 1 with 10
        // items.
        if (params == null) {
            searchInfo.setPageNumber(1);
            searchInfo.setPageSize(10);
        } else {
            searchInfo.setPageNumber(params.getPage());
            searchInfo.setPageSize(params.getPageSize());
        }
        // A filter that is not a WasteClassifyInfo leaves the delivery, rule, area and category
        // fields as the previous load set them.
        if(classifyInfo != null && classifyInfo instanceof WasteClassifyInfo){
            WasteClassifyInfo wc = (WasteClassifyInfo) classifyInfo;
            searchInfo.setDeliveryWay(wc.getDeliveryWay());
            searchInfo.setActionRule(wc.getActionRules());
            searchInfo.setProvince(wc.getProvince());
            searchInfo.setCity(wc.getCity());
            List<ClassifyItemInfo> itemInfos = wc.getItemInfos();
            // The path length chooses the category field: one item sets the top id, three set the
            // leaf id, and the others are -1. With two items, a level-2 second entry sets the
            // middle id and clears the rest; any other second entry does the same.
            if(itemInfos != null && itemInfos.size() > 0){
                // Example: a path of [id 5 level 1, id 12 level 2] sends categoryFid 12 and -1 for
                // the other two ids. A path longer than three items matches no branch and leaves
                // all three ids unchanged.
                if(itemInfos.size() == 1){
                    searchInfo.setFlwCategoryTid(itemInfos.get(0).getId());
                    searchInfo.setCategoryFid(-1);
                    searchInfo.setCategoryId(-1);
                }else if(itemInfos.size() == 2){
                    if(itemInfos.get(1).getLevel() == 2){
                        searchInfo.setCategoryId(-1);
                        searchInfo.setFlwCategoryTid(-1);
                        searchInfo.setCategoryFid(itemInfos.get(1).getId());
                    }else{
                        searchInfo.setCategoryId(-1);
                        searchInfo.setFlwCategoryTid(-1);
                        searchInfo.setCategoryFid(itemInfos.get(1).getId());
                    }
                }else if(itemInfos.size() == 3){
                    searchInfo.setCategoryFid(-1);
                    searchInfo.setFlwCategoryTid(-1);
                    searchInfo.setCategoryId(itemInfos.get(2).getId());
                }
            }else{
                searchInfo.setCategoryFid(-1);
                searchInfo.setCategoryId(-1);
                searchInfo.setFlwCategoryTid(-1);
            }

        }

        // The blocking API call runs in the emitter on Schedulers.io(); the map step below runs on
        // that thread too, so city lookups stay off the main thread.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, ProductApi2.searchBiddingPro(
                        getActivity(), searchInfo));
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<ApiResponse, List<WasteDetails>>() {
                    @Override
                    public List<WasteDetails> apply(ApiResponse response) throws Exception {
                        List<WasteDetails> list;
                        // A failed or null response, or a null or empty data list, becomes an
                        // empty list, so onNext always receives a non-null list.
                        if (response != null && response.isSuccess()) {
                            list = (List<WasteDetails>) response.getData();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    WasteDetails actionBean = list.get(i);
                                    if (actionBean != null) {
                                        //城市
                                        String city = actionBean.getCity();
                                        if (!TextUtils.isEmpty(city)) {
                                            // A city code is looked up in AreaCache first. On a
                                            // miss, the name comes from AreaResolver and is
                                            // cached, so later rows with the same code skip the
                                            // resolver whenever a non-empty name was found.
                                            String str = AreaCache.getValue(city);
                                            if (!TextUtils.isEmpty(str)) {
                                                actionBean.setCityName(str);
                                            } else {
                                                str = AreaResolver.getAreaName(getActivity(), city);
                                                actionBean.setCityName(str);
                                                AreaCache.putValue(city, str);
                                            }
                                        }
                                    }
                                }
                                return list;
                            }
                        }
                        list = new ArrayList<WasteDetails>();
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<WasteDetails>>() {
                    @Override
                    public void onNext(List<WasteDetails> wasteDetailses) {
                        handleResult(wasteDetailses);
                    }

                    @Override
                    public void onSubscribe(Subscription scription) {
                        if (scription != null){
                            // Requesting Long.MAX_VALUE lifts reactive-streams backpressure, so
                            // the mapped list is delivered without further request calls.
                            scription.request(Long.MAX_VALUE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the call or the mapping ends the refresh with the no-data
                        // message and keeps the rows already shown.
                        refreshAdapter.finishWithMessage(WasteApplication.getAppContext().getString(R.string.nodata_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Runs on the main thread. Example: params for page 3 with 10 results append
                    // them, page 1 replaces the list, and finishRefresh then receives the count,
                    // 10.
                    public void handleResult(List<WasteDetails> result) {
                        if (result != null) {
                            if (result.size() > 0){
                                //确保有数据才展示
                                if (!refreshAdapter.hasAdapter()) {
                                    refreshAdapter.setAdapter(itemAdapter);
                                }
                                if (params!=null && !params.isFirstPage()) {
                                    itemAdapter.addItems(result);
                                } else {
                                    itemAdapter.setItems(result);
                                }
                                refreshAdapter.finishRefresh(result.size(), false);
                            } else {
                                // An empty result on page 1 detaches the adapter and shows the
                                // empty view. An empty later page, or an empty load with null
                                // params, only ends the refresh with a message and keeps the
                                // existing rows.
                                if (params!=null && params.getPage() == 1) {
                                    refreshAdapter.setAdapter((BaseAdapter) null);
                                    refreshAdapter.showEmpty();
                                } else {
                                    refreshAdapter.finishWithMessage(WasteApplication.getAppContext().getString(R.string.nodata_error));
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the tab becomes visible, doRefresh runs again, so returning to it reloads the
        // list with the current filter.
        if(visible){
            reload();
        }
    }
}
