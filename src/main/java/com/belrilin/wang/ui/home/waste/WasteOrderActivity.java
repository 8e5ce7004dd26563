/*
 * Paged list of waste purchase requests backed by WasteOrderStore, which is built with the
 * INTENT_TYPE extra when present. OrderRefresher asks ShopActionCreator for each page, and the
 * store answers with TYPE_WASTE_ORDERS_UPDATE actions that setData turns into the end of the
 * refresh. The header offers a sort popup on ll_classify and a classification screen on ll_sort.
 * Changing either clears the adapter, informs ShopActionCreator and restarts the refresh. status
 * follows the chosen sort and is passed to the search screen.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PopupMenuHelper;
import app.waste.WasteOrderStore;

import app.classify.ClassifyInfo2;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.ui.ClassifyActivty;
import com.belrilin.wang.ui.SearchPreviewActivity;

import app.refresh.BaseRefreshListener;

import app.util.ToastUtil;

public class WasteOrderActivity extends BaseFluxActivity implements View.OnClickListener {

    /**
     * Set to 2 for sort index 0 and 4 for index 1; other indices leave it unchanged. The search
     * screen gets type 4 when status is 4 and type 3 otherwise.
     */
    private int status = 2;
    private PopupMenuHelper classifyPopup;
    private LinearLayout listContainer;
    private WasteOrderStore orderStore;
    private TextView tvSort;
    private TextView tvClassify;
    private OrderRefresher refresher;
    private ShopActionCreator orderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        orderManager = new ShopActionCreator();

        if (getIntent().hasExtra("INTENT_TYPE")) {
            // getIntExtra falls back to -1 if the value is not an int.
            orderStore = new WasteOrderStore(this, getIntent().getIntExtra("INTENT_TYPE", -1));
        } else {
            orderStore = new WasteOrderStore(this);
        }

        // The header is added in registerListener before getEventObserver builds the refresher, so
        // the header's ids can be found through findView.
        registerListener();
        getEventObserver();
    }

    private void registerListener() {
        listContainer = (LinearLayout) findView(R.id.ll_main);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setOnClickListener(this);
        findViewById(R.id.ib_edit).setOnClickListener(this);

        // The header is inflated without a parent and then added to ll_main, after which its ids
        // resolve from the activity.
        View header = View.inflate(this, R.layout.header_classify_sort, null);
        listContainer.addView(header);
        findView(R.id.ll_classify).setOnClickListener(this);
        findView(R.id.ll_sort).setOnClickListener(this);
        tvClassify = (TextView) header.findViewById(R.id.tv_classify);
        tvSort = (TextView) header.findViewById(R.id.tv_sort);
        tvClassify.setText("求购信息");
        tvSort.setText("筛选");
        findViewById(R.id.btn_edit).setOnClickListener(this);
    }

    private void getEventObserver() {
        refresher = new OrderRefresher(this);
        refresher.attachView(findView(R.id.layout_refresh));
        refresher.setAdapter(orderStore.createAdapter());
        refresher.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void setData(Object object) {

        if (object instanceof WasteOrderStore.OrderAction) {
            WasteOrderStore.OrderAction action = (WasteOrderStore.OrderAction) object;
            if ("TYPE_WASTE_ORDERS_UPDATE".equals(action.getKey())) {
                SearchOptions paging = action.getPaging();
                if (paging != null) {
                    // Page 0 means data arrived: it reattaches an adapter if a sort or
                    // classification change cleared it, then ends the refresh with the total. Page
                    // 1 ends the refresh with the text carried in the keyword field. Any other
                    // page is ignored.
                    if (paging.getPage() == 0) {
                        if (!refresher.hasAdapter()) {
                            refresher.setAdapter(orderStore.createAdapter());
                        }
                        refresher.finishRefresh(paging.getTotal(), false);
                    } else if (1 == paging.getPage()) {
                        refresher.finishWithMessage(paging.getKeyword());
                    }
                }
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return orderStore;
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.wastOrder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();

        } else if (v.getId() == R.id.ib_search) {
            Bundle bundle = new Bundle();
            if (status == 4)
                bundle.putInt("SEARCH_TYPE", 4);
            else
                bundle.putInt("SEARCH_TYPE", 3);
            bundle.putInt("INTENT_CURRENT_INDEX", 1);
            bundle.putInt("INTENT_STATUS", status);
            // Started with request code 8; onActivityResult only acts on code 14.
            Navigator.startForResult(this, SearchPreviewActivity.class, 8, bundle);
        } else if (v.getId() == R.id.btn_edit ||
                v.getId() == R.id.ib_edit) {
            if (ToastUtil.isNetworkAvailable(this)) {
                if (LoginChecker.checkLogin(this)) {
                    orderManager.checkPermission();
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.network_error));
            }

        } else if (v.getId() == R.id.ll_sort) {
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_TYPE", 14);
            bundle.putParcelable("INTENT_TYPE_PAR", (ClassifyInfo) orderStore.getClassify());
            Navigator.startForResult(this, ClassifyActivty.class, 14, bundle);
        } else if (v.getId() == R.id.ll_classify) {
            // labels gets a check mark on the current sort, or on the first entry when the sort
            // type is -1. labelsCopy keeps the plain text for the header; with sort type 1, only
            // labels' second entry gains " √".
            final String[] labels = getResources().getStringArray(R.array.sort_supply_bid);
            final String[] labelsCopy = getResources().getStringArray(R.array.sort_supply_bid);
            int sortType = orderStore.getSortType();
            if (sortType != -1)
                labels[sortType] += " √";
            else
                labels[0] += " √";
            if (classifyPopup == null) {
                classifyPopup = new PopupMenuHelper(this);
            }
            classifyPopup.show(v, labels, new PopupMenuHelper.OnSortSelectedListener() {
                @Override
                public void onSortSelected(int index) {
                    // Choosing the current sort does nothing, and so does an index equal to the
                    // label count.
                    if (index != orderStore.getSortType() && labels.length != index) {
                        tvClassify.setText(labelsCopy[index]);
                        if (index == 0) {
                            status = 2;
                        } else if (index == 1) {
                            status = 4;
                        }

                        // The adapter is cleared so old rows are not shown under the new sort. The
                        // next page-0 update attaches a fresh one.
                        refresher.setAdapter(null);
                        orderManager.sort(index);
                        refresher.startRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the classification screen, request 14, with data changes
        // the filter and reloads.
        if (resultCode == RESULT_OK && requestCode == 14) {
            if (data != null) {
                ClassifyInfo2 classifyInfo2 = data.getParcelableExtra("INTENT_TYPE_PAR");
                refresher.setAdapter(null);
                orderManager.updateClassify(classifyInfo2);
                refresher.startRefresh();
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are expected to be WasteDetails; a null item opens nothing.
            WasteDetails productDetails = (WasteDetails) parent.getItemAtPosition(position);
            if (productDetails != null) {
                Navigator.startWithData(WasteOrderActivity.this, PublishWasteDetailsActivity.class, productDetails);
            }
        }

    }
    private class OrderRefresher extends BaseRefreshListener {
        public OrderRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams options) {
            // Each page is requested through the action creator, and the result comes back through
            // the store's update action in setData.
            orderManager.updateWasteOrders(options);
        }
    }
}
