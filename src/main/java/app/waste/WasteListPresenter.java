/*
 * Loads pages of waste orders or products for one category and region and keeps them in a single
 * list adapter. A TYPE_DATA_REFRESH ShopAction triggers load, which fetches one page on the io
 * scheduler. Category 5 goes through subscribeDetails, which also fills in area names; every other
 * category goes through subscribeList. Both write into the adapter and the shared SearchOptions,
 * then publish a RefreshAction. load does nothing while the loading flag is set; the flag is set
 * when a request starts and cleared on each result, error or completion.
 */
package app.waste;

import android.content.Context;
import android.text.TextUtils;

import app.action.ShopAction;
import app.api.OrderRequests;
import app.geo.AreaCache;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.LazyStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.Adapter.OrderCenterAdapter;
import com.belrilin.wang.ui.Adapter.WasteProductAdapter;

import io.reactivex.functions.Function;
import app.list.BaseListAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.net.ApiResponse;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.Flowable;
import app.area.AreaResolver;
import app.rx.ApiObservable;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Store created for one category and region, both fixed for its lifetime.
 */
public class WasteListPresenter extends LazyStore {

    /**
     * Shared state sent with every RefreshAction: total is the size of the last page applied, and
     * the page field holds 0 after a successful response and 1 after a failure, an error or
     * completion.
     */
    SearchOptions listState = new SearchOptions();
    private BaseListAdapter adapter;

    private int category = 0;
    private int regionId = 0;
    private Context context;

    private boolean loading = false;

    /**
     * Category 5 gets a WasteProductAdapter and any other value an OrderCenterAdapter; both start
     * with no items.
     */
    public WasteListPresenter(Context context, int wasteType, int regionId) {
        this.category = wasteType;
        this.regionId = regionId;
        this.context = context;
        if (category != 5) {
            adapter = new OrderCenterAdapter(null, context,wasteType);
        } else {
            adapter = new WasteProductAdapter(context,regionId, null);
        }
    }

    /**
     * Returns the adapter the list view binds to; its items are left in place.
     */
    public BaseListAdapter clearEntries() { return adapter;}
    @Override
    public void handleAction(Action action) {
        if (action instanceof ShopAction) {
            ShopAction.ShopActionBuilder builder = (ShopAction.ShopActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_DATA_REFRESH":
                    if (builder != null) {
                        load((RefreshParams) builder.getCategory());
                    } else {
                        load(null);
                    }
                break;

            }
        }
    }

    /**
     * Without params it asks for page 1 with 10 items. Category 5 calls getMyPublicProducts with a
     * fixed 2 in place of the category; other categories pass their own value to getOrderList.
     */
    private void load(final RefreshParams params) {

        if (!loading) {

            Flowable requestObservable = ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
                @Override public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                    // Set on the io thread when the request starts, and cleared in each callback
                    // below.
                    loading = true;
                    if (category != 5) {
                        if (params != null) {
                            ApiObservable.emit(emitter, OrderRequests.getOrderList(WasteApplication.getAppContext(), category, regionId,
                                    params.getPage(), params.getPageSize()));
                        } else {
                            ApiObservable.emit(emitter, OrderRequests.getOrderList(WasteApplication.getAppContext(), category, regionId,
                                    1, 10));
                        }
                    } else {

                        if (params != null) {
                            ApiObservable.emit(emitter, OrderRequests.getMyPublicProducts(WasteApplication.getAppContext(), 2, regionId,
                                    params.getPage(), params.getPageSize()));
                        } else {
                            ApiObservable.emit(emitter, OrderRequests.getMyPublicProducts(WasteApplication.getAppContext(), 2, regionId,
                                    1, 10));
                        }
                    }
                }
            }).subscribeOn(Schedulers.io());

            if (category != 5) {
                subscribeList(requestObservable, params);
            } else {
                subscribeDetails(requestObservable, params);
            }

        }
    }

    /**
     * Applies a page of orders to the adapter on the main thread and publishes the refresh result.
     */
    private void subscribeList(Flowable requestObservable, final RefreshParams params) {
        requestObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override public void onNext(ApiResponse response) {
                        if (response != null && response.isSuccess()) {

                            // A later page appends; the first page, or a load without params,
                            // replaces the items.
                            if (params != null && !(params.isFirstPage())) {
                                if (category != 1 && category != 4) {
                                    List detailsList = (List) response.getData();
                                    adapter.addItems(detailsList);
                                    if(detailsList!=null){
                                        // Total is the size of this page, not a running count:
                                        // after a first page of 10 and a second of 7, it is 7.
                                        listState.setTotal(detailsList.size());
                                    }
                                } else {
                                    List sampleDetails = (List) response.getData();
                                    adapter.addItems(sampleDetails);
                                    if(sampleDetails != null){
                                        listState.setTotal(sampleDetails.size());
                                    }
                                }
                                listState.setPage(0);


                            } else {
                                if (category != 1 && category != 4) {
                                    List details = (List) response.getData();
                                    adapter.setItems(details);
                                    if(details != null) {
                                        listState.setTotal(details.size());
                                    }else {
                                        listState.setTotal(0);
                                    }
                                } else {
                                    List sampleDetails = (List) response.getData();
                                    adapter.setItems(sampleDetails);
                                    if(sampleDetails != null){
                                        listState.setTotal(sampleDetails.size());
                                    }else {
                                        listState.setTotal(0);
                                    }

                                }
                                listState.setPage(0);

                            }

                        } else {
                            // A failed response leaves the adapter as it was and only marks page
                            // 1.
                            listState.setPage(1);
                        }
                        publish(new RefreshAction("TYPE_DATA_REFRESH",listState,regionId));
                        loading = false;
                    }
                    @Override public void onSubscribe(Subscription d) {
                        // Hands the subscription to the store through LazyStore's setSubscription.
                        setSubscription(d);
                    }

                    @Override public void onError(Throwable err) {
                        listState.setPage(1);
                        publish(new RefreshAction("TYPE_DATA_REFRESH",listState,regionId));
                        loading = false;
                    }

                    @Override public void onComplete() {
                        // Completion publishes again with page 1, after any result already sent.
                        listState.setPage(1);
                        publish(new RefreshAction("TYPE_DATA_REFRESH",listState,regionId));
                        loading = false;
                    }
                });

    }

    /**
     * The map step comes before observeOn, so it runs on the io thread, and the area-name lookups
     * happen there rather than on the main thread.
     */
    private void subscribeDetails(Flowable requestObservable, final RefreshParams params) {
        requestObservable.map(new Function<ApiResponse, List<WasteProductDetails>>() {
            @Override public List<WasteProductDetails> apply(ApiResponse response) throws Exception {
                List<WasteProductDetails> list = null;
                if (response != null && response.isSuccess()) {
                     listState.setPage(0);

                    list = (List<WasteProductDetails>) response.getData();
                    // Missing or empty data becomes a new empty list, so onNext never gets null
                    // from this step.
                    if (list == null || list.isEmpty()) {
                        list = new ArrayList<>();
                        return list;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        WasteProductDetails details = list.get(i);
                        if (details == null) {
                            continue;
                        }
                        // Items that are null or have no city keep their area text unset.
                        String city = details.getCity();
                        if (TextUtils.isEmpty(city)) {
                            continue;
                        }
                        //从缓存中查寻该id的地址
                        String area = AreaCache.getValue(city);
                        if (!TextUtils.isEmpty(area)) {
                            details.setAreaText(area);
                        } else {
                            //没查到，则根据id查寻地区名
                            String name = AreaResolver.getAreaName(context, city);
                            details.setAreaText(name);
                            //缓存
                            AreaCache.putValue(city, name);
                        }
                    }
                } else {
                    // A failed response marks page 1 and emits an empty list, which onNext does
                    // not apply.
                    listState.setPage(1);
                    list = new ArrayList<>();

                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<WasteProductDetails>>() {
                    @Override public void onNext(List<WasteProductDetails> list) {
                        // An empty later page or a failed load leaves the adapter and total
                        // unchanged; an empty first page that loaded clears them, as in the other
                        // categories. Either way it dispatches, so the listener learns the load ended.
                        if (list != null && !list.isEmpty())
                        {
                            if (params != null && !(params.isFirstPage())) {
                                adapter.addItems(list);
                            } else {
                                adapter.setItems(list);
                            }
                           listState.setTotal(list.size());
                        } else if (listState.getPage() == 0 && (params == null || params.isFirstPage())) {
                            adapter.setItems(list);
                            listState.setTotal(0);
                        }
                        publish(new RefreshAction("TYPE_DATA_REFRESH",listState,regionId));
                                loading = false;
                    }

                    @Override public void onSubscribe(Subscription d) {
                        setSubscription(d);
                    }

                    @Override public void onError(Throwable err) {
                        listState.setPage(1);
                        publish(new RefreshAction("TYPE_DATA_REFRESH",listState,regionId));
                        loading = false;
                    }

                    @Override public void onComplete() {

                        listState.setPage(1);
                        publish(new RefreshAction("TYPE_DATA_REFRESH",listState,regionId));
                        loading = false;
                    }
                });
    }

    /**
     * Holds a reference to the presenter's SearchOptions, not a copy, so each published action
     * shows the page and total as they stand when it is read.
     */
    public class RefreshAction extends Key {
        private int regionId;

        private SearchOptions listState;

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        public SearchOptions getListState() {
            return listState;
        }

        public void setListState(SearchOptions listState) {
            this.listState = listState;
        }

        public RefreshAction(String actionName, SearchOptions listState, int regionId) {
            super(actionName);
            this.regionId = regionId;
            this.listState = listState;
        }
    }

}
