/*
 * Loads a paged list of bid items in the background, feeds them into a list adapter, and then
 * reports the outcome as a status object to the store's listeners. An incoming update action
 * carries paging parameters and a list kind, and it starts loadBids. loadBids cancels any task
 * still running before it launches a new one, so only the latest request fills the adapter. The
 * task reads the page and page size from the parameters and picks one of two remote list calls by
 * kind. Back on the main thread it either replaces or appends the adapter's rows, depending on
 * whether the first page was requested.
 */
package app.waste;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.FragmentAdapterStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ChopDetatils;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.ui.Adapter.ChopListAdapter;

import app.action.ShopAction;
import app.action.ShopAction.ShopActionBuilder;
import app.api.ChopApi;
import app.net.ApiResponse;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.task.ManagedActivityTask;

import java.util.ArrayList;

public class MyBidPresenter extends FragmentAdapterStore {
    private Activity activity;
    private ChopListAdapter adapter;
    /**
     * Holds the one load in flight; it is replaced on every loadBids call and cleared in
     * onDestroy.
     */
    LoadBidTask loadTask;

    public MyBidPresenter(Activity activity) {
        this.activity = activity;
        adapter = new ChopListAdapter(activity, new ArrayList<>());
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleAction(Action action) {
        if (action instanceof ShopAction) {
            switch (action.getType()) {
                case "TYPE_MYBID_UPDATE":
                    // The factory carries the request: its category is cast to the paging
                    // parameters, and its keyword names the list to fetch ("TYPE_MY_BID" or
                    // "TYPE_WHOLE_MY_BID"); an action without a factory is ignored.
                    ShopActionBuilder builder = (ShopActionBuilder) action.getFactory();
                    if (builder != null) {
                        loadBids((RefreshParams) builder.getCategory(), builder.getKeyword());
                    }
                    break;
            }
        }
    }

    public void loadBids(RefreshParams query, String type) {
        // Cancelling first keeps an older, slower response from overwriting the rows of the newer
        // request.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadBidTask(activity, query, type);
        loadTask.executeTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private class LoadBidTask extends ManagedActivityTask<Void, Void, ArrayList<ChopDetatils>> {
        private RefreshParams filter;
        private String type;
        private SearchOptions result;

        public LoadBidTask(Activity activity) {
            super(activity);
        }

        public LoadBidTask(Activity activity, RefreshParams filter, String type) {
            super(activity);
            this.filter = filter;
            this.type = type;
        }

        @Override
        protected ArrayList<ChopDetatils> doInBackground(Void... params) {
            // This call and the setFlag(false) at the end of onPostExecute bracket each load.
            setFlag(true);
            // A fresh status object is built on every run and is published at the end whatever the
            // outcome; its total is the requested page size, not the number of rows returned.
            result = new SearchOptions();
            result.setTimestamp(System.currentTimeMillis());
            // With no filter both values stay 0, so the remote call is made with page 0 and page
            // size 0.
            int page = 0, pageSize = 0;
            if (filter != null) {
                page = filter.getPage();
                pageSize = filter.getPageSize();
                result.setTotal(filter.getPageSize());
            }
            try {
                // A null type throws inside the try and is caught, so the task returns null; any
                // other unknown string also falls through to null.
                if (type.equals("TYPE_MY_BID")) {
                    ApiResponse response = ChopApi.getMyCarList(activity, page, pageSize);
                    if (response != null && response.isSuccess()) {
                        // Page 0 marks a successful call, so a successful but empty list later
                        // gets the no-data text in onPostExecute.
                        result.setPage(0);
                        return (ArrayList<ChopDetatils>) response.getData();
                    }
                } else if (type.equals("TYPE_WHOLE_MY_BID")) {
                    ApiResponse response = ChopApi.getActivityProductList(activity, page, pageSize);
                    if (response != null && response.isSuccess()) {
                        result.setPage(0);
                        return (ArrayList<ChopDetatils>) response.getData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ChopDetatils> items) {
            super.onPostExecute(items);
            // Null or empty rows leave the adapter untouched, so pages shown earlier stay visible.
            if (items != null && items.size() > 0) {
                // A missing filter counts as a first page, so the rows replace the adapter
                // contents; later pages are appended instead.
                if (filter == null || filter.isFirstPage()) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
            } else {
                // Example: a successful call that returns an empty list left page at 0, so page
                // becomes 1 and the keyword carries the localized no-data text for listeners to
                // show.
                if (result.getPage() == 0) {
                    result.setPage(1);
                    result.setKeyword(activity.getString(R.string.nodata_error));
                }
            }
            BidUpdateAction action = new BidUpdateAction("TYPE_MYBID_UPDATE");
            action.setBid(result);
            MyBidPresenter.this.publish(action);
            setFlag(false);
        }
    }

    /**
     * The status that listeners receive after each load: its SearchOptions holds the timestamp,
     * total and page, plus the no-data text when nothing came back.
     */
    public class BidUpdateAction extends BaseStore.Key {
        private SearchOptions bid;
        public SearchOptions getBid() {
            return bid;
        }
        public void setBid(SearchOptions bid) {
            this.bid = bid;
        }

        public BidUpdateAction(String type) {
            super(type);
        }
    }
}
