/*
 * Loads one page of search results for a list type and feeds it to a list adapter chosen at
 * construction. handleAction takes two ShopAction events. One runs a search with a sort type and
 * paging parameters. The other compares the keyword with the last one, then either republishes the
 * current count or stores the new keyword and asks listeners to refresh. Each search runs on the
 * io scheduler and picks a request builder and endpoint by listType, filling in city names for
 * list type 1. Then, on the main thread, it sets or appends adapter items and publishes
 * TYPE_SEARCH_COMPLETE with a SearchOptions page summary.
 */
package app.waste;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.FragmentAdapterStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.KeySearchInfoBean;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.home.ProductSummary;
import com.belrilin.wang.ui.Adapter.AlarmAdapter;
import com.belrilin.wang.ui.Adapter.WasteHomeAdapter;
import com.belrilin.wang.ui.Adapter.WasteOrderAdapter;
import com.belrilin.wang.ui.Adapter.WasteStoreAdapter;

import app.action.ShopAction;
import app.api.SearchApi;
import app.geo.AreaCache;
import app.list.BaseListAdapter;
import app.area.AreaResolver;
import app.net.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WasteListController extends FragmentAdapterStore
{
    private BaseListAdapter adapter;
    private Activity activity;
    /**
     * Chooses both the adapter and the request: 1, 3 and 4 have their own cases, and any other
     * value uses the store search.
     */
    private int listType;
    /**
     * Must be set before createAdapter runs, because for list type 1 it picks the adapter; later
     * sort changes do not replace the adapter.
     */
    private int sortType = -1;
    /**
     * Read on the request thread when a search runs, so the value set last before the request
     * starts is used.
     */
    private String keyword = "";
    /**
     * Sent as the store id in list type 1, 3 and 4 requests; the three-argument constructor leaves
     * it at -1.
     */
    private int cityId = -1;

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public WasteListController(Activity activity, int listType, int sortType, int cityId)
    {
        this.activity = activity;
        this.listType = listType;
        this.cityId = cityId;
        this.sortType = sortType;
        this.adapter = createAdapter(listType);
    }

    public WasteListController(Activity activity, int listType, int sortType)
    {
        this(activity, listType, sortType, -1);
    }

    @Override
    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Published event; resultCount is set to the listType, not to a number of results, and
     * pageInfo carries the page state.
     */
    public class ListAction extends Key
    {
        private int resultCount;

        private SearchOptions pageInfo;

        public int getResultCount()
        {
            return resultCount;
        }

        public void setResultCount(int resultCount)
        {
            this.resultCount = resultCount;
        }

        public SearchOptions getPageInfo()
        {
            return pageInfo;
        }

        public void setPageInfo(SearchOptions pageInfo)
        {
            this.pageInfo = pageInfo;
        }

        public ListAction(String key)
        {
            super(key);
        }
    }

    /**
     * Only ShopAction instances are handled; their factory is used as the builder, and each case
     * does nothing when it is null.
     */
    @Override
    public void handleAction(Action action)
    {
        Object factory = action.getFactory();
        if (!(action instanceof ShopAction))
        {
            return;
        }

        ShopAction.ShopActionBuilder shopActionBuilder = (ShopAction.ShopActionBuilder) factory;
        switch (action.getType())
        {
            case "TYPE_SEARCH_WANT_BUY":
                if (shopActionBuilder != null)
                {
                    this.sortType = shopActionBuilder.getSortType();
                    loadWasteList((RefreshParams) shopActionBuilder.getCategory(), shopActionBuilder.getSortType());
                }

                break;
            case "TYPE_SEARCH_RECHECK":
                if (shopActionBuilder != null)
                {
                    // When the adapter holds items (or is null) and the keyword is unchanged, no
                    // request is made: TYPE_SEARCH_COMPLETE is published with page 0 and a total
                    // equal to the shown item count. Otherwise, including an empty adapter with
                    // the same keyword, the keyword is stored and TYPE_DATA_REFRESH asks listeners
                    // to reload.
                    if ((this.adapter == null || this.adapter.getCount() != 0) && (this.keyword != null && this.keyword.equals(shopActionBuilder.getKeyword())))
                    {
                        ListAction lstAction = new ListAction("TYPE_SEARCH_COMPLETE");
                        lstAction.setResultCount(this.listType);
                        SearchOptions pageInfo = new SearchOptions();
                        pageInfo.setPage(0);
                        pageInfo.setTotal(this.adapter != null ? this.adapter.getCount() : 0);
                        lstAction.setPageInfo(pageInfo);
                        publish(lstAction);
                    }
                    else
                    {
                        setKeyword(shopActionBuilder.getKeyword());
                        ListAction listAction = new ListAction("TYPE_DATA_REFRESH");
                        listAction.setResultCount(this.listType);
                        publish(listAction);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * pageInfo is created for each call and shared by the background source and the main-thread
     * observer. Its page is set to 0 only on a successful reply. Without params, page 1 with 10
     * items is requested.
     */
    public void loadWasteList(final RefreshParams params, final int sortType)
    {
        final SearchOptions pageInfo = new SearchOptions();
        releaseLifecycle();
        Observable.create(new ObservableOnSubscribe<ArrayList<? extends ProductSummary>>()
        {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<? extends ProductSummary>> emitter) throws Exception
            {
                int pageSize, pageNo;
                pageInfo.setTimestamp(System.currentTimeMillis());
                if (params != null)
                {
                    pageNo = params.getPage();
                    pageSize = params.getPageSize();
                    // The total starts as the requested page size and is replaced by the received
                    // item count when items arrive.
                    pageInfo.setTotal(params.getPageSize());
                }
                else
                {
                    pageNo = 1;
                    pageSize = 10;
                }

                try
                {
                    // Success emits only onNext and returns, while a failed reply or an exception
                    // falls through to onComplete, so each path publishes exactly one
                    // TYPE_SEARCH_COMPLETE.
                    ApiResponse resp =  fetch(keyword, pageNo, pageSize, sortType);

                    if (resp != null && resp.isSuccess())
                    {
                        pageInfo.setPage(0);
                        emitter.onNext((ArrayList<? extends ProductSummary>) resp.getData());
                        return;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                emitter.onComplete();
            }

            // List type 1 sends search type 1 with the sort type and then resolves city names;
            // types 3 and 4 send search types 2 and 4 without a sort; any other type calls
            // searchStore with only keyword and paging.
            private ApiResponse fetch(String keyword, int pageno, int pageSize, int sortType){
                ApiResponse resp;
                if (listType == 1)
                {
                    KeySearchInfoBean searchInfo = buildSearchInfo(keyword, pageno, pageSize,
                            1, sortType);
                    resp = SearchApi.searchProductByDefault(activity, searchInfo);

                    if (resp != null && resp.isSuccess())
                    {
                        resp = resolveCityNames(resp);
                    }
                }
                else if (listType == 3)
                {
                    KeySearchInfoBean searchInfo = buildStoreInfo(keyword, pageno, pageSize,
                            2);
                    resp = SearchApi.searchProductByDefault(activity, searchInfo);
                }
                else if (listType == 4)
                {
                    KeySearchInfoBean searchInfo = buildStoreInfo(keyword, pageno, pageSize,
                            4);
                    resp = SearchApi.searchProductByDefault(activity, searchInfo);
                }
                else
                {
                    KeySearchInfoBean searchInfo = buildDefaultInfo(keyword, pageno, pageSize);
                    resp = SearchApi.searchStore(activity, searchInfo);
                }

                return resp;
            }

            // For each item with a city code, uses the cached name, or else looks it up through
            // AreaResolver and stores the result in AreaCache. Null items are kept in the new list
            // unchanged. A null or empty list leaves the reply as it was.
            private ApiResponse resolveCityNames(ApiResponse resp){
                List<WasteDetails> lst = (List<WasteDetails>) resp.getData();
                if (lst != null && lst.size() > 0)
                {
                    List<WasteDetails> lstResult = new ArrayList<>();
                    for (int i = 0; i < lst.size(); i++)
                    {
                        WasteDetails item = (WasteDetails) lst.get(i);
                        if (item != null)
                        {
                            String value = item.getCity();
                            if (!TextUtils.isEmpty(value)){
                                String cityName = AreaCache.getValue(value);
                                if (!TextUtils.isEmpty(cityName))
                                {
                                    item.setCityName(cityName);
                                }
                                else
                                {
                                    String cityname = AreaResolver.getAreaName(activity, value);
                                    item.setCityName(cityname);
                                    AreaCache.putValue(value, cityname);
                                }
                            }
                        }
                        lstResult.add(item);
                    }
                    resp.setData(lstResult);
                }
                return resp;
            }

            // Sets query mode 1 together with type, paging and sort.
            private KeySearchInfoBean buildSearchInfo(String keyword, int pageno, int pageSize,
                                                      int type, int sortType){
                KeySearchInfoBean searchInfo = new KeySearchInfoBean();
                searchInfo.setKeyWord(keyword);
                searchInfo.setQueryMode(1);
                searchInfo.setSearchType(type);
                searchInfo.setPageNumber(pageno);
                searchInfo.setPageSize(pageSize);
                searchInfo.setSortType(sortType);
                // A cityId of -1 means no store filter is sent.
                if (cityId != -1)
                {
                    searchInfo.setStoreId(cityId);
                }

                return searchInfo;
            }

            // Unlike buildSearchInfo, this sets no query mode and no sort type.
            private KeySearchInfoBean buildStoreInfo(String keyword, int pageno, int pageSize,
                                                     int typ){
                KeySearchInfoBean searchInfo = new KeySearchInfoBean();
                searchInfo.setKeyWord(keyword);
                searchInfo.setSearchType(typ);
                searchInfo.setPageNumber(pageno);
                searchInfo.setPageSize(pageSize);
                if (cityId != -1)
                {
                    searchInfo.setStoreId(cityId);
                }

                return searchInfo;
            }

            // Sets no search type, sort or store id, even when cityId is set.
            private KeySearchInfoBean buildDefaultInfo(String keyword, int pageno, int pageSize){
                KeySearchInfoBean searchInfo = new KeySearchInfoBean();
                searchInfo.setQueryMode(1);
                searchInfo.setKeyWord(keyword);
                searchInfo.setPageNumber(pageno);
                searchInfo.setPageSize(pageSize);

                return searchInfo;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer()
                {
                    @Override
                    public void onNext(Object o)
                    {
                        handleResult((ArrayList) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable)
                    {
                        // subscribe with an Observer returns nothing, so the disposable is kept
                        // here.
                        subscription = disposable;
                    }

                    // A non-empty page sets the total to that page's item count, not an overall
                    // count; for example, a second page of 10 that returns 7 items appends them
                    // and publishes total 7. An empty page always finds page 0 here, because only
                    // a successful reply reaches this method. So it sets page 1 with the no-data
                    // text, and it clears the adapter only for the first page or when there are no
                    // params. An empty later page keeps the items already loaded.
                    public void handleResult(ArrayList<? extends ProductSummary> list)
                    {
                        ListAction listAction = new ListAction("TYPE_SEARCH_COMPLETE");
                        listAction.setResultCount(listType);
                        if (pageInfo != null)
                        {
                            if (list != null && list.size() > 0)
                            {
                                // Loading a further page appends, a refresh replaces the list
                                if (params != null && !params.isFirstPage())
                                {
                                    adapter.addItems(list);
                                }
                                else
                                {
                                    adapter.setItems(list);
                                }
                                pageInfo.setTotal(list.size());
                            }
                            else
                            {
                                if (pageInfo.getPage() == 0)
                                {
                                    pageInfo.setPage(1);
                                    pageInfo.setKeyword(activity.getString(R.string.nodata_error));
                                }
                                if (null == params || params != null && params.isFirstPage())
                                {
                                    adapter.clearData();

                                }
                            }
                        }

                        listAction.setPageInfo(pageInfo);
                        publish(listAction);
                    }

                    // An error here publishes nothing, so listeners get no TYPE_SEARCH_COMPLETE
                    // for that call.
                    @Override
                    public void onError(Throwable throwable)
                    {
                    }

                    @Override
                    public void onComplete()
                    {
                        ListAction listerAction = new ListAction("TYPE_SEARCH_COMPLETE");
                        listerAction.setResultCount(listType);
                        listerAction.setPageInfo(pageInfo);
                        publish(listerAction);
                    }

                });
    }


    /**
     * List type 1 uses WasteHomeAdapter for sort type 0 and AlarmAdapter otherwise; types 3 and 4
     * share WasteOrderAdapter; any other type uses WasteStoreAdapter. It also assigns the field
     * directly and reads sortType, which the constructor sets first.
     */
    private BaseListAdapter createAdapter(int listType)
    {
        if (listType == 1)
        {
            if (sortType == 0)
            {
                this.adapter = new WasteHomeAdapter(activity, new ArrayList<>());
            }
            else
            {
                this.adapter = new AlarmAdapter(activity, new ArrayList<>());
            }
        } else if (listType == 3 || listType == 4)
        {
            this.adapter = new WasteOrderAdapter(activity, new ArrayList<>());
        } else
        {
            this.adapter = new WasteStoreAdapter(activity, new ArrayList<>());
        }

        return adapter;
    }




}
