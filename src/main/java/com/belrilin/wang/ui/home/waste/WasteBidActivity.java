/*
 * Shows a paged list of waste items with their bid prices. The refresh controller calls loadBids,
 * which starts a LoadBidsTask. The task's doInBackground fetches one page through WasteRequests,
 * and onPostExecute passes the list to showBids. showBids either replaces or appends the adapter
 * items, then finishes the refresher with a count or a message. The first load is requested once,
 * when the window first gains focus. Tapping a row opens the product detail screen for that item's
 * product id.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.WasteRequests;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.task.SimpleActivityTask;

import app.refresh.BaseRefreshListener;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.Adapter.RegionAwareListAdapter;

import app.net.ApiResponse;


import java.util.ArrayList;
import java.util.List;

public class WasteBidActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The most recent load task. loadBids replaces it only while it is not in its loading state.
     */
    LoadBidsTask bidTask;
    private TopTitleView titleView;

    private static final int START_PAGE = 1;

    private WasteBidAdapter adapter;
    private List<WasteDetails> details;
    private RefreshController refresher;
    /**
     * Window focus changes many times in an activity's life (dialogs, other apps), so this flag
     * limits the initial refresh request to one per activity instance.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waste_bid);
        initViews();
    }

    private void initViews() {
        titleView = (TopTitleView) findView(R.id.rl_title);
        //设置数据
        details = new ArrayList<WasteDetails>();
        adapter = new WasteBidAdapter(this, details);
        titleView.setTopTitleViewClickListener(this);
        refresher = new RefreshController(this, true);
        refresher.attachView(findView(R.id.layout_refresh));
        // Pull-to-refresh starts disabled here, even though the controller is built with its
        // header enabled.
        refresher.setRefreshEnabled(false);
        refresher.setAdapter(adapter);
        refresher.setOnItemClickListener(new BidItemClickListener());
        refresher.getListView().setDivider(getResources().getDrawable(R.drawable.spinner_line));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for window focus means the refreshing state is first set after the layout is
        // attached and shown, not during onCreate.
        if (!loaded) {
            loaded = true;
            refresher.setRefreshing(true);
        }
    }

    class BidItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem may return null for a position, so a row with no item opens nothing.
            WasteDetails item = (WasteDetails) adapter.getItem(position);
            if (item != null) {
                AppUtils.openProductDetail(WasteBidActivity.this, WasteProductDetailsActivity.class, item.getProductId());
            }
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.wast_bidprice);
    }

    private class RefreshController extends BaseRefreshListener{
        public RefreshController(Activity activity, boolean isHeaderEnabled) {
            super(activity, isHeaderEnabled);
        }

        @Override
        public void loadPage(RefreshParams callback) {
            // Loading is skipped while the base listener reports one in progress. loadBids then
            // applies its own check on the task flag as a second guard.
            if (!isLoading()) {
                loadBids(callback);
            }
            return;
        }

        /**
         * Reports refreshing for as long as the adapter has no rows: 0 items gives true, and 1 or
         * more gives false. The result comes from the item count, not from any request state.
         */
        @Override
        public boolean isRefreshing() {
            return adapter.getCount() == 0;
        }
    }

    private void loadBids(RefreshParams callback) {
        // A new task starts only if none exists yet or the previous one has cleared its loading
        // flag at the end of showBids. A second loadPage during a fetch is therefore ignored
        // rather than queued.
        if (bidTask == null || !bidTask.loading) {
            bidTask = null;
            bidTask = new LoadBidsTask(this, callback);
            // Paging comes from the RefreshParams held by the task, so nothing is passed as an
            // execute argument.
            bidTask.executeTask(new Void[0]);
        }
    }

    public class WasteBidAdapter extends RegionAwareListAdapter<WasteDetails> {
        public WasteBidAdapter(Activity activity, List<WasteDetails> items) {
            super(activity, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a fresh view is inflated and its child views are cached in a
            // ViewHolder tag, and a reused view reads them back from the tag.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WasteBidActivity.this, R.layout.item_waste_bid, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
                holder.otherView = (TextView) convertView.findViewById(R.id.tv_other);
                holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // list is the adapter's backing list from RegionAwareListAdapter, which is filled by
            // setItems and addItems in showBids.
            WasteDetails waste = list.get(position);
            if (holder != null && waste != null) {
                ImageLoader.loadImage(activity, holder.logoView, waste.getLogo());
                holder.titleView.setText(waste.getTitle());
                holder.contentView.setText(waste.getContent());
                // stripTrailingZeros drops the trailing zeros of the quantity's decimal form
                // before it goes into the count_number format.
                holder.countView.setText(getString(R.string.count_number, NumberUtils.stripTrailingZeros(waste.getQuantity())));
                //是否是最高报价
                if (waste.getIsHighest() == 1) {
                    holder.contentView.setText(getString(R.string.top_money, waste.getPrice()));
                } else {
                    holder.contentView.setText(getString(R.string.price_sign) + waste.getPrice());
                }
                // A deadline that formats to the epoch date is shown as a dash placeholder instead
                // of going through the time_limit format.
                if (AppUtils.formatDate(waste.getDeadLine()).equals("1970-01-01")) {
                    holder.otherView.setText("有效期至：--");
                } else {
                    holder.otherView.setText(getString(R.string.time_limit, AppUtils.formatDate(waste.getDeadLine())));
                }
                //如果地址信息不为空
                if (!TextUtils.isEmpty(waste.getAddress())) {
                    holder.locationView.setText(waste.getAddress());
                    holder.locationView.setVisibility(View.VISIBLE);
                } else {
                    holder.locationView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }


        /**
         * Caches one row's child views so that getView does not call findViewById each time a row
         * scrolls back into view.
         */
        class ViewHolder {
            private ImageView logoView;//logo
            private TextView titleView;
            private TextView contentView;
            private TextView countView;
            private TextView otherView;
            private TextView locationView;
        }
    }

    /**
     * 刷新报价信息
     */
    private class LoadBidsTask extends SimpleActivityTask{

        /**
         * May be null. fetchBids then requests offset 0 with page size 0, and showBids replaces
         * the items instead of appending.
         */
        private RefreshParams callback;
        /**
         * Search state for this task. A successful fetch sets its page to 0 (START_PAGE - 1), and
         * showBids later compares against that value.
         */
        private SearchOptions bidResult;
        /**
         * Set to true at the start of fetchBids and false at the end of showBids. loadBids uses it
         * to refuse starting a second task.
         */
        private boolean loading = false;


        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchBids((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // This task's own result path: showBids receives the fetch result and calls the base
            // onPostExecute itself.
            showBids((ArrayList<WasteDetails>)o);
        }

        public LoadBidsTask(Activity activity, RefreshParams callback) {
            super(activity);
            this.callback = callback;
        }

        /**
         * Returns the loading flag rather than any activity state, so it is true only between the
         * start of fetchBids and the end of showBids.
         */
        public boolean isActivityAlive() {
            return loading;
        }

        protected ArrayList<WasteDetails> fetchBids(Void... params) {
            //加载报价信息
            loading = true;
            bidResult = new SearchOptions();
            bidResult.setTimestamp(System.currentTimeMillis());//设置当前时间戳
            // Both values stay 0 when there is no callback, and they are sent to the API
            // unchanged.
            int offset = 0;
            int pageSize = 0;
            if (callback != null) {
                offset = callback.getPage();
                pageSize = callback.getPageSize();
                bidResult.setTotal(callback.getPageSize());
            }
            try {
                ApiResponse response = WasteRequests.getPagedProducts(activity, offset, pageSize);
                if (response != null && response.isSuccess()) {
                    // Marks success for showBids. An empty but successful list then gets the
                    // no-data message rather than the system error.
                    bidResult.setPage(START_PAGE - 1);
                    // If the data is not an ArrayList, the cast throws ClassCastException, which
                    // the catch below turns into a null result.
                    return (ArrayList<WasteDetails>) response.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showBids(ArrayList<WasteDetails> result) {
            // Called here because the onPostExecute override routes the result into this method
            // instead of calling the base.
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                // A later page is appended to the adapter. With no callback, or on refresh, the
                // results replace the current items.
                if (callback != null && !callback.isFirstPage()) {
                    adapter.addItems(result);
                } else {
                    adapter.setItems(result);
                }
                // Load-more is turned off when it is already off or the refresher reports the last
                // page. This method therefore never turns it back on once it is off.
                if (!refresher.isLoadMoreEnabled() || refresher.isLastPage()) {
                    refresher.setLoadMoreEnabled(false);
                } else {
                    refresher.setLoadMoreEnabled(true);
                }
                adapter.notifyDataSetChanged();
                // finishRefresh receives the number of rows just loaded and the current time.
                refresher.finishRefresh(result.size(), false, System.currentTimeMillis());
            }else if(bidResult.getPage() == START_PAGE -1){
                refresher.finishWithMessage(getString(R.string.nodata_error));
            }else{
                refresher.finishWithMessage(getString(R.string.system_error));
            }
            // Cleared last, so a new task can start only after the adapter and refresher have been
            // updated.
            loading = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
