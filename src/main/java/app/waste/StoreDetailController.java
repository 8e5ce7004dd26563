/*
 * Backs a store detail screen with a header view and a list of store comments. Construction binds
 * the header to any StoreDetail passed in, creates an empty comment adapter and starts two
 * background tasks: one fetches the store info and rebinds the header, the other fetches a page of
 * comments. TYPE_DATA_REFRESH actions reload comments with paging parameters. Each comment load
 * ends by publishing a TYPE_STOREDETAIL_UPDATE StoreAction with a SearchOptions summary, while a
 * failed store info load publishes TYPE_FAILED. Each task's loading flag is set while it fetches
 * and cleared after its result is shown.
 */
package app.waste;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import app.action.ShopAction;
import app.api.ProductApi;
import app.api.WasteRequests;
import app.geo.StoreDetailView;
import app.net.ApiResponse;
import app.task.SimpleActivityTask;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.AdapterStore;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.StoreDetail;
import com.belrilin.wang.ui.Adapter.StoreCommentAdapter;
import com.belrilin.wang.ui.Comment;

import java.util.ArrayList;

public class StoreDetailController extends AdapterStore {

    private Activity activity;
    private StoreDetailView headerView;
    private StoreCommentAdapter adapter;
    private StoreDetail storeDetail;
    private int category = -1;
    /**
     * Starts as the constructor's category argument and is replaced by the detail's kind when a
     * StoreDetail is passed; it selects how StoreDetailView is built.
     */
    private int storeType;
    /**
     * -1 means no store: the detail task skips its request for -1, while the comment task skips
     * its request for 0.
     */
    private int storeId = -1;
    StoreListLoadTask listTask;
    StoreDetailLoadTask detailTask;

    /**
     * storeId and storeDetail are set before init because init reads the detail to override both
     * the id and the store type.
     */
    public StoreDetailController(Activity activity, int storeId, int category, StoreDetail detail) {
        this.storeId = storeId;
        this.storeDetail = detail;
        init(activity, category);
    }

    /**
     * The header and the adapter must exist before the two loads start, since showDetail binds to
     * headerView and showItems writes to adapter.
     */
    private void init(Activity activity, int category) {
        this.activity = activity;
        this.storeType = category;
        if (storeDetail != null) {
            storeId = storeDetail.getPosition();
            this.storeType = storeDetail.getKind();
        }
        if (this.category != -1) {
            this.headerView = new StoreDetailView(activity, this.storeType, true);
        } else {
            this.headerView = new StoreDetailView(activity, this.storeType);
        }
        this.headerView.bind(storeDetail);
        this.adapter = new StoreCommentAdapter(activity, new ArrayList<Comment>());
        loadStoreDetail();
        loadItems(null);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    /**
     * Cancels the comment task and drops the reference to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
    }

    /**
     * 加载商铺数据
     */
    private void loadStoreDetail() {
        // Starts a detail task when none exists; otherwise a new one starts only when the comment
        // task's loading flag is false.
        if (detailTask == null) {
            detailTask = new StoreDetailLoadTask(activity, storeId, category);
            detailTask.executeTask(new Void[0]);
        } else {
            if (!listTask.isActivityAlive()) {
                detailTask = new StoreDetailLoadTask(activity, storeId, category);
                detailTask.executeTask(new Void[0]);
            }
        }
    }


    public View getHeaderView() {
        return headerView != null ? headerView.getView() : null;
    }

    /**
     * Only a ShopAction of type TYPE_DATA_REFRESH is handled; its builder category carries the
     * RefreshParams for the next page.
     */
    @Override
    public void handleAction(Action action) {
        if (action instanceof ShopAction) {
            ShopAction.ShopActionBuilder builder;
            switch (action.getType()) {
                case "TYPE_DATA_REFRESH":
                    builder = (ShopAction.ShopActionBuilder) action.getFactory();
                    if (builder != null) {
                        loadItems((RefreshParams) builder.getCategory());
                    }
                    break;
            }
        }
    }

    /**
     * 加载商铺评论
     */
    public void loadItems(RefreshParams category) {
        // A new comment task starts only when none exists or the previous one is not loading, so
        // refresh requests that arrive during a load are dropped rather than queued.
        if (listTask == null || !listTask.loading) {
            listTask = null;
            listTask = new StoreListLoadTask(activity, category);
            listTask.executeTask(new Void[0]);
        }
    }

    private class StoreListLoadTask extends SimpleActivityTask {
        private RefreshParams callback;
        private SearchOptions result;
        private boolean loading = false;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchItems((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object items) {
            showItems((ArrayList) items);
        }

        public StoreListLoadTask(Activity activity) {
            super(activity);
        }

        public StoreListLoadTask(Activity activity, RefreshParams callback) {
            super(activity);
            this.callback = callback;
        }

        public boolean isActivityAlive() {
            return loading;
        }

        /**
         * Without callback params, page and page size stay 0. For storeId 0 it returns before
         * result is created, so the summary published afterwards is null.
         */
        protected ArrayList<Comment> fetchItems(Void... params) {
            loading = true;
            if (storeId == 0) {
                return null;
            }
            result = new SearchOptions();
            result.setTimestamp(System.currentTimeMillis());
            int page = 0;
            int pageSize = 0;
            if (callback != null) {
                page = callback.getPage();
                pageSize = callback.getPageSize();
                result.setTotal(callback.getPageSize());
            }
            try {
                ApiResponse resp = ProductApi.getCommentList(activity, storeId, page, pageSize);
                if (resp != null && resp.isSuccess()) {
                    // Page 0 marks a successful fetch; showItems changes it to 1 when the returned
                    // list is empty.
                    result.setPage(0);
                    return (ArrayList<Comment>) resp.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * With no callback, or for a first page, the fetched items replace the adapter's items;
         * later pages are appended. A null list leaves the items as they were, but the adapter is
         * still notified, the update is still published and loading is cleared.
         */
        protected void showItems(ArrayList<Comment> items) {
            super.onPostExecute(items);
            if (items != null) {
                if (callback == null || callback.isFirstPage()) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                if (items.size() == 0) {
                    result.setPage(1);
                }
            }
            adapter.notifyDataSetChanged();
            StoreAction action = new StoreAction("TYPE_STOREDETAIL_UPDATE");
            action.setSummary(result);
            publish(action);   //通知更新UI
            loading = false;
        }
    }

    /**
     * Key published by this controller; summary is set only for TYPE_STOREDETAIL_UPDATE.
     */
    public class StoreAction extends BaseStore.Key {

        private SearchOptions summary;

        public SearchOptions getSummary() {
            return summary;
        }

        public void setSummary(SearchOptions summary) {
            this.summary = summary;
        }

        public StoreAction(String type) {
            super(type);
        }
    }

    /**
     * Keeps its own copies of storeId and category, taken when it is created, so later changes to
     * the controller's fields do not affect a running load.
     */
    private class StoreDetailLoadTask extends SimpleActivityTask {
        private boolean loading = false;

        private int category;
        private int storeId;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDetail((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object data) {
            showDetail((ApiResponse) data);
        }

        public StoreDetailLoadTask(Activity activity, int storeId, int category) {
            super(activity);
            this.storeId = storeId;
            this.category = category;
        }

        public boolean isActivityAlive() {
            return loading;
        }

        /**
         * An id of -1 returns null without making a request, and so does any exception from the
         * call.
         */
        protected ApiResponse fetchDetail(Void... params) {
            ApiResponse response = null;
            loading = true;
            if (storeId != -1) {
                try {
                    response = WasteRequests.getStoreInfo(activity, storeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        /**
         * A null response changes nothing and publishes nothing. A successful response binds the
         * header only when the detail is non-null and has a nonzero position; otherwise it
         * publishes TYPE_FAILED, as a failed response does.
         */
        protected void showDetail(ApiResponse data) {
            super.onPostExecute(data);
            if (data != null) {
                if (data.isSuccess()) {
                    StoreDetail detail = (StoreDetail) data.getData();
                    if (detail == null || detail.getPosition() == 0) {
                        publish(new StoreAction("TYPE_FAILED"));
                    } else {
                        headerView.bind(detail);
                    }
                } else {
                    publish(new StoreAction("TYPE_FAILED"));
                }
            }
            loading = false;
        }
    }
}
