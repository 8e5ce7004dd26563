/*
 * Backs a fragment's waste product list. It keeps the current filter (category, delivery way and
 * sort order), loads pages of products on background tasks and fills a WasteHomeAdapter with them.
 * A filter saved in preferences is restored at construction and wiped again in onStop. The first
 * "TYPE_MAIL_UPDATE" runs LoadClassifyTask, which always ends by calling refreshWastes; later ones
 * call refreshWastes directly when the action carries a builder. LoadWastesTask builds a
 * SearchInfo from classifyInfo and sortType, resolves city names, writes the results to the
 * adapter and publishes a WasteClassifyAction carrying the SearchOptions.
 */
package app.waste;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.LazyStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchInfo;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.classify.WasteClassifyInfo;
import com.belrilin.wang.model.home.ProductSummary;
import com.belrilin.wang.ui.Adapter.WasteHomeAdapter;

import java.util.ArrayList;
import java.util.List;

import app.action.ShopAction;
import app.list.BaseListAdapter;
import app.area.AreaResolver;
import app.geo.AreaCache;
import app.geo.CacheProvider;
import app.classify.ClassifyInfo2;
import app.nav.JsonCodec;
import app.api.WasteRequests;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.task.ManagedActivityTask;
import app.task.NetworkCheckedTask;
import app.util.ToastUtil;

public class WasteListPresenter2 extends LazyStore {
    private SessionStore preferences;
    /**
     * classifyTaskStarted is set once and never cleared, so LoadClassifyTask runs at most once per
     * presenter. classifyLoaded reports whether a saved category was restored, and every
     * "TYPE_MAIL_UPDATE" clears it. hasFilter tells onDestroyView to empty the list.
     */
    private boolean classifyTaskStarted = false, classifyLoaded = false, hasFilter = false;
    /**
     * Replaced by a new SearchOptions at the start of each LoadWastesTask run and in
     * showNoNetwork. It is written on the worker thread and read in onPostExecute and
     * getQueryInfo.
     */
    private com.belrilin.wang.model.SearchOptions queryInfo;
    LoadWastesTask refreshTask;
    /**
     * -1 means no sort was chosen, which buildSearchInfo treats as newest first; 0 to 4 select the
     * orders mapped there.
     */
    private int sortType = -1;
    private LoadClassifyTask task;
    private int pendingCount = 0;
    Fragment fragment;

    private ClassifyInfo2 classifyInfo;
    private WasteHomeAdapter adapter;

    public WasteListPresenter2(Fragment fragment) {
        this.fragment = fragment;
        preferences = CacheProvider.getCache(fragment.getActivity());
        initFromPreferences();
    }

    public BaseListAdapter clearEntries() {
        return adapter;
    }

    public ClassifyInfo2 getClassifyInfo() {
        return classifyInfo;
    }

    public boolean hasFilter() {
        return hasFilter;
    }

    public boolean hasClassifyInfo() {
        return classifyLoaded;
    }

    public SearchOptions getQueryInfo() {
        return queryInfo;
    }

    @Override
    public void handleAction(Action action) {
        if (action instanceof ShopAction) {
            ShopAction.ShopActionBuilder factory = (ShopAction.ShopActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_MAIL_UPDATE":
                    // Every mail update marks the category as not loaded. The first one starts
                    // LoadClassifyTask, which ends with refreshWastes(null). Later ones refresh
                    // directly, using the builder's category cast to RefreshParams.
                    classifyLoaded = false;
                    if (!classifyTaskStarted) {
                        classifyTaskStarted = true;
                        task = new LoadClassifyTask(fragment.getActivity());
                        task.executeTask();
                    } else {
                        if (factory != null) {
                            refreshWastes((RefreshParams) factory.getCategory());
                        }

                    }
                    break;
                case "TYPE_SORET":
                    if (factory != null) {
                        // Only the stored sortType changes here; no reload starts, so the new
                        // order applies to the next LoadWastesTask.
                        if (sortType != factory.getSortType()) {
                            sortType = factory.getSortType();
                        }
                    }
                    break;
                case "TYPE_UPDATE_CLASSIFY":
                    classifyInfo = factory.getCategory();
                    break;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resetting classifyInfo and sortType lets a rebuilt view start unfiltered and newest
        // first. When a saved filter had been applied, the filtered items are also removed;
        // exceptions from the item list are printed and ignored.
        classifyInfo = null;

        sortType = -1;

        if (hasFilter) {
            try {
                clearEntries().getItems().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            hasFilter = false;
        }
    }

    public String[] getSortOptions() {
        return fragment.getResources().getStringArray(R.array.sort_waste);
    }

    public int getSortType() {
        return sortType;
    }

    public void initFromPreferences() {
        adapter = ensureAdapter();
        try {

            //读取本地的分类缓存

            ClassifyItemInfo info = JsonCodec.getInstance().fromJson(preferences.getCustomString("MALL_CLASSIFYE"), ClassifyItemInfo.class);

            // A saved category with a non-empty name becomes a one-item WasteClassifyInfo of type
            // 3 at position 0. Because the list has size 1, buildSearchInfo later sends its id as
            // flwCategoryTid.
            if (info != null) {
                if (!TextUtils.isEmpty(info.getName())) {
                    classifyLoaded = true;
                    List<ClassifyItemInfo> infos = new ArrayList<>();
                    info.setPosition(0);
                    infos.add(info);
                    classifyInfo = new WasteClassifyInfo();
                    ((WasteClassifyInfo) classifyInfo).setType(3);
                    ((WasteClassifyInfo) classifyInfo).setItemInfos(infos);
                    hasFilter = true;
                }
            }

            int dileveryWay = preferences.getCustomInt("MALL_DELIVERY_WAY");

            // -1 is the value clearPreferences stores, meaning nothing saved. Any other value
            // creates classifyInfo if it is still null and marks the list as filtered.
            if (dileveryWay != -1) {
                if (classifyInfo == null) {
                    classifyInfo = new WasteClassifyInfo();
                }

                ((WasteClassifyInfo) classifyInfo).setDeliveryWay(dileveryWay);
                hasFilter = true;
            }

        } catch (Exception e) {
            // Unparseable saved JSON, or any other exception, skips the remaining steps, so a bad
            // category also leaves the delivery way unread.
            e.printStackTrace();
        }
    }

    //初始化adapter
    private WasteHomeAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new WasteHomeAdapter(fragment.getActivity(), new ArrayList());
        }

        return adapter;
    }


    public void refreshWastes(RefreshParams refreshParams) {
        // A new task starts only if there is none or the previous task's flag reads false. A call
        // made while the flag reads true is dropped, not queued.
        if (refreshTask == null || !refreshTask.getFlag()) {
            refreshTask = null;
            refreshTask = new LoadWastesTask(fragment.getActivity(), refreshParams);
            refreshTask.executeTask();
        }
    }

    public void clearPreferences() {
        // The stored mall index is synced to the current index when they differ. The delivery way
        // is reset to -1, which initFromPreferences reads as nothing saved.
        int index = preferences.getCurrentIndex();
        int mallIndex = preferences.getCurrentMallIndex(fragment.getActivity());
        if (index != mallIndex) {
            preferences.setCurrentMallIndex(fragment.getActivity(), index);
        }
        preferences.setCustomString("MALL_CLASSIFYE", null);
        preferences.setCustomInt("MALL_DELIVERY_WAY", -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because every stop clears them, a saved filter only lasts until the screen stops.
        clearPreferences();
    }

    /**
     * Sets cityName on each non-null item from its city code, preferring AreaCache and storing
     * resolver results there. A null or empty list comes back as null, which onPostExecute handles
     * as no results.
     */
    private ArrayList<WasteDetails> fillCityNames(Activity ctx, ArrayList<WasteDetails> src) {
        if (src != null && src.size() > 0) {

            for (int i = 0; i < src.size(); i++) {
                WasteDetails model = src.get(i);
                if (model != null) {

                    String cityCode = model.getCity();
                    if (!TextUtils.isEmpty(cityCode)) {
                        String username = AreaCache.getValue(cityCode);
                        if (TextUtils.isEmpty(username)) {
                            String areaName = AreaResolver.getAreaName(ctx, cityCode);
                            model.setCityName(areaName);
                            AreaCache.putValue(cityCode, areaName);
                        } else {
                            model.setCityName(username);
                        }
                    }
                }

            }
        } else {
            src = null;
        }

        return src;
    }


    /**
     * Action key that also carries the SearchOptions of the latest load.
     */
    public class WasteClassifyAction extends BaseStore.Key {
        public WasteClassifyAction(String type) {
            super(type);
        }

        private SearchOptions info;

        public SearchOptions getInfo() {
            return info;
        }

        public void setInfo(SearchOptions info) {
            this.info = info;
        }
    }


    /**
     * The running flag is raised at the start of doInBackground and lowered at the end of
     * onPostExecute.
     */
    private class LoadWastesTask extends NetworkCheckedTask<Void, Void, ArrayList<? extends ProductSummary>> {
        private boolean running = false;
        private RefreshParams refreshState;


        @Override
        public boolean getFlag() {
            return running;
        }

        public LoadWastesTask(Activity context) {
            super(context);
        }

        public LoadWastesTask(Activity context, RefreshParams refreshState) {
            super(context);
            this.refreshState = refreshState;
        }

        @Override
        public void showNoNetwork() {
            WasteClassifyAction action = new WasteClassifyAction("TYPE_MAIL_UPDATE");
            queryInfo = new SearchOptions();
            queryInfo.setPage(1);
            action.setInfo(queryInfo);
            publish(action);
        }

        @Override
        protected ArrayList<? extends ProductSummary> doInBackground(Void... params) {

            running = true;
            queryInfo = new SearchOptions();
            queryInfo.setTimestamp(System.currentTimeMillis());

            // Without refresh parameters the task asks for page 1, with queryInfo's total as the
            // page size. queryInfo was just recreated, so that total is whatever a new
            // SearchOptions holds.
            int page;
            int count;
            if (refreshState == null) {
                page = 1;
                count = queryInfo.getTotal();
            } else {
                page = refreshState.getPage();
                count = refreshState.getPageSize();
            }


            try {
                ApiResponse data = buildSearchInfo(page, count);
                //必须检查服务端返回状态值
                if (data != null && data.isSuccess()) {
                    // Page 0 is set only after a successful response. onPostExecute checks it when
                    // the list comes back empty and shows the no-data toast.
                    queryInfo.setPage(0);
                    ArrayList<? extends ProductSummary> results = (ArrayList<WasteDetails>) data.getData();

                    // fillCityNames reads each element as WasteDetails, so an element of another
                    // type throws there; the exception is caught below and the task returns null.
                    results = fillCityNames(activity, (ArrayList<WasteDetails>) results);

                    return results;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<? extends ProductSummary> results) {
            super.onPostExecute(results);
            if (results != null && results.size() > 0) {
                if (refreshState != null && !refreshState.isFirstPage()) {
                    //上拉加载
                    adapter.addItems(results);
                } else {
                    //初始加载,下拉刷新
                    adapter.setItems(results);
                }
                // The total becomes this page's size, not a running sum: 20 items on page 3 still
                // set 20.
                queryInfo.setTotal(results.size());
            } else {
                //没有结果
                if (queryInfo.getPage() == 0) {
                    queryInfo.setPage(1);
                    ToastUtil.showToast(activity, activity.getString(R.string.nodata_error));
                }
            }
            WasteClassifyAction action = new WasteClassifyAction("TYPE_MAIL_UPDATE");
            action.setInfo(queryInfo);
            publish(action);

            running = false;
        }

        private ApiResponse buildSearchInfo(int page, int count) {
            SearchInfo searchInfo = new SearchInfo();

            // The base query has an empty keyword, theWay 1, saleWay 0 and countStatus 1. A
            // WasteClassifyInfo filter can override the delivery way, action rule, region and
            // countStatus.
            searchInfo.setKeyValue("");
            searchInfo.setPageNumber(page);
            searchInfo.setPageSize(count);
            searchInfo.setTheWay(1);
            searchInfo.setSaleWay(0);
            searchInfo.setCountStatus(1);

            if (classifyInfo != null && (classifyInfo instanceof WasteClassifyInfo)) {
                WasteClassifyInfo wasteClassifyInfo = (WasteClassifyInfo) classifyInfo;

                // Only 1 and 2 pass through for delivery way and action rule; any other value is
                // sent as -1.
                if (wasteClassifyInfo.getDeliveryWay() == 2) {
                    searchInfo.setDeliveryWay(2);
                } else if (wasteClassifyInfo.getDeliveryWay() == 1) {
                    searchInfo.setDeliveryWay(1);
                } else {
                    searchInfo.setDeliveryWay(-1);
                }

                if (wasteClassifyInfo.getActionRules() == 1) {
                    searchInfo.setActionRule(1);
                } else if (wasteClassifyInfo.getActionRules() == 2) {
                    searchInfo.setActionRule(2);
                } else {
                    searchInfo.setActionRule(-1);
                }

                if (wasteClassifyInfo.getProvince() != null) {
                    searchInfo.setProvince(wasteClassifyInfo.getProvince());
                }
                if (wasteClassifyInfo.getCity() != null) {
                    searchInfo.setCity(wasteClassifyInfo.getCity());
                }

                searchInfo.setCountStatus(wasteClassifyInfo.getCountStatus());

                List<ClassifyItemInfo> infos = wasteClassifyInfo.getItemInfos();
                // The number of items picks the field. One item sends its id as flwCategoryTid.
                // With two items, the second id goes to categoryId if its level is 2, otherwise to
                // categoryFid. Three items send the third id as categoryId. Longer lists set no
                // category.
                if (infos != null && infos.size() > 0) {
                    if (infos.size() == 1) {
                        searchInfo.setFlwCategoryTid(infos.get(0).getId());
                    } else if (infos.size() == 2) {
                        if (infos.get(1).getLevel() == 2) {
                            searchInfo.setCategoryId(infos.get(1).getId());
                        } else {
                            searchInfo.setCategoryFid(infos.get(1).getId());
                        }
                    } else if (infos.size() == 3) {
                        searchInfo.setCategoryId(infos.get(2).getId());
                    }
                }

            } else {
                searchInfo.setSaleWay(0);
            }
            // Sort types 0 to 4 map to add date desc, sales asc, sales desc, price asc and price
            // desc; any other value except -1 sets no order.
            if (sortType != -1) {//排序
                if (sortType == 0) {
                    searchInfo.setOrderAddDate("desc");
                } else if (sortType == 1) {
                    searchInfo.setOrderSales("asc");
                } else if (sortType == 2) {
                    searchInfo.setOrderSales("desc");
                } else if (sortType == 3) {
                    searchInfo.setOrderPrice("asc");
                } else if (sortType == 4) {
                    searchInfo.setOrderPrice("desc");
                }
            } else {//默认以时间排序
                searchInfo.setOrderAddDate("desc");
            }

            searchInfo.setStatus(1);

            return WasteRequests.searchProductsByInfo(activity, searchInfo);
        }

    }

    /**
     * Runs the one-time mail list request. Results are appended and announced with a SearchOptions
     * at page 3, then refreshWastes(null) runs whatever the outcome. That refresh has a null
     * refreshState and takes the setItems branch, so any items it returns replace the appended
     * ones.
     */
    private class LoadClassifyTask extends ManagedActivityTask<Void, Void, ArrayList<? extends ProductSummary>> {

        public LoadClassifyTask(Activity activity) {
            super(activity);

        }

        @Override
        protected ArrayList<? extends ProductSummary> doInBackground(Void... params) {
            try {

                ApiResponse data = requestClassify();
                //必须检查服务端返回状态值
                if (data != null && data.isSuccess()) {
                    return (ArrayList<WasteDetails>) data.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<? extends ProductSummary> results) {
            super.onPostExecute(results);
            if (results != null && results.size() > 0) {
                adapter.addItems(results);

                SearchOptions queryInfo = new SearchOptions();

                queryInfo.setPage(3);

                WasteClassifyAction action = new WasteClassifyAction("TYPE_MAIL_UPDATE");
                action.setInfo(queryInfo);
                publish(action);
            }
            refreshWastes(null);
        }

        private ApiResponse requestClassify() {
            return WasteRequests.getMailWasteList(activity);
        }

    }

}
