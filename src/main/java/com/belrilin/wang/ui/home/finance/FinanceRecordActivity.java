/*
 * Lists the user's loan applications in pages and opens an application's detail screen on tap. A
 * status menu and a time-sort menu set selectedStatus and sortOrder. Both values, together with
 * the logged-in user's uid, are read inside loadRecords when the request runs on an IO thread.
 * Page 1 replaces the rows in recordAdapter and later pages append to them. hasRecords remembers
 * whether the unfiltered list had entries, so an empty first page can show a hint to apply.
 * RecordRefresher handles refresh and load-more by calling back into loadRecords or refreshList.
 */
package com.belrilin.wang.ui.home.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rx.ApiObservable;

import app.refresh.BaseRefreshListener;

import app.session.UserSession;

import app.geo.CacheProvider;
import app.geo.DetailsPopup;

import app.api.FinanceApi;
import app.api.RequestHelper;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.cytalia.util.LoadingUtil;
import com.chaichewang.lib.widget.DropDownMenu;
import com.belrilin.wang.R;
import com.belrilin.wang.model.FinanceDetails;
import com.belrilin.wang.ui.Adapter.FinanceDetailsAdapter;
import com.belrilin.wang.ui.Adapter.SortAdapter;

import app.nav.SortPopup;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FinanceRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size for loads started from the menus or refreshList. The refresher's own loads pass
     * half of their page size instead.
     */
    private static final int PAGE_SIZE = 5;
    private RecordRefresher refresher;
    private RecordItemClickListener itemClickListener;
    private FinanceDetailsAdapter recordAdapter;
    private LinearLayout headerLayout;
    private TextView titleView;
    private TextView subtitleView;
    private SortPopup refreshLayout;

    private String[] statusItems;
    private String[] sortItems;
    private DropDownMenu dropDownMenu;
    /**
     * 订单状态adapter
     */
    private SortAdapter statusMenuAdapter;
    /**
     * 排序adapter
     */
    private SortAdapter sortMenuAdapter;
    private View refreshView;
    private DetailsPopup detailsPopup;
    /**
     * 当前订单状态
     */
    private int selectedStatus = -1;
    /**
     * 排序方式 升序，降序
     */
    private String sortOrder = "desc";
    /**
     * 时间排序索引
     */
    private int selectedSortIndex = 1;
    /**
     * Set to true after a non-empty load with status -1 or 0, and to false after an empty one.
     * Loads under other statuses leave it unchanged, so it reflects the latest unfiltered result.
     */
    private boolean hasRecords = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_record);
        // Must exist before initViews, which attaches refreshView to it.
        refresher = new RecordRefresher(this);
        itemClickListener = new RecordItemClickListener();
        detailsPopup = new DetailsPopup(this, null, 0);
        initViews();
        initData();
    }

    private void initData() {
        statusItems = getResources().getStringArray(R.array.finance_status);
        sortItems = getResources().getStringArray(R.array.sort_finance_time);

        if (statusItems == null || sortItems == null
                || statusItems.length <= 0 || sortItems.length <= 0) {
            ToastUtil.showToast(this, R.string.system_is_busy);
            finish();
            return;
        }
        // Status 0 is set only after the arrays check passes. It matches the first status entry,
        // which buildDropDownTabs marks as selected.
        selectedStatus = 0;
        recordAdapter = new FinanceDetailsAdapter(this);

        refresher.setAdapter(recordAdapter);
        refresher.setOnItemClickListener(itemClickListener);
        buildDropDownTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a refresh or load-more already in progress is restarted, after the adapter is
        // detached. Otherwise, coming back to the screen keeps the current rows.
        if (refresher != null && (refresher.isRefreshing() || refresher.isLoadingMore())) {
            refresher.setAdapter((BaseAdapter) null);
            refresher.startRefresh();
        }
    }

    private void initViews() {
        TopTitleView titleView = (TopTitleView) findViewById(R.id.top_title);
        titleView.setTopTitleViewClickListener(this);
        findClickableView(R.id.iv_edit, this);

        refreshView = LayoutInflater.from(this).inflate(R.layout.common_refresh_ui, null);
        refresher.attachView(refreshView);

        dropDownMenu = (DropDownMenu) findView(R.id.dd_classify);
    }

    private void buildDropDownTabs() {
        List<String> titleList = new ArrayList<>();
        ArrayList<String> statusList = new ArrayList<>();
        ArrayList<String> sortList = new ArrayList<>();
        // titleList and popupViews are filled in the same order, so tab 0 is the status menu and
        // tab 1 is the sort menu, each starting on its item 0.
        titleList.add("申请单状态");
        titleList.add("申请时间");

        //init popupViews
        List<View> popupViews = new ArrayList<>();

        RecyclerView statusView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        statusView.setLayoutManager(layoutManager);
        statusMenuAdapter = new SortAdapter(this);
        setupStatusListener(statusMenuAdapter);
        for (int i = 0; i < statusItems.length; i++) {
            statusList.add(statusItems[i]);
        }
        statusMenuAdapter.setItems(statusList, 0);
        statusView.setAdapter(statusMenuAdapter);

        RecyclerView sortView = new RecyclerView(this);
        sortMenuAdapter = new SortAdapter(this);
        setupSortListener(sortMenuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortView.setLayoutManager(linearLayoutManager);
        for (int i = 0; i < sortItems.length; i++) {
            sortList.add(sortItems[i]);
        }
        sortMenuAdapter.setItems(sortList, 0);
        sortView.setAdapter(sortMenuAdapter);

        popupViews.add(statusView);
        popupViews.add(sortView);

        dropDownMenu.setTabClickable(true);
        dropDownMenu.setDropDownMenu(titleList, popupViews, refreshView);
    }

    public void setupStatusListener(SortAdapter adapter) {
        adapter.setOnSortSelectListener(new SortAdapter.OnSortSelectListener() {
            @Override
            public void onSortSelect(int position, String sortName) {
                // Unlike the sort menu, any tap reloads page 1, even on the status that is already
                // selected.
                dropDownMenu.setTabText(sortName);
                selectedStatus = position;
                refreshList();
                statusMenuAdapter.setSelected(position);
                dropDownMenu.closeMenu();
            }
        });
    }

    public void setupSortListener(SortAdapter adapter) {
        adapter.setOnSortSelectListener(new SortAdapter.OnSortSelectListener() {
            @Override
            public void onSortSelect(int position, String sortName) {
                dropDownMenu.setTabText(sortName);
                // Position 0 means ascending and any other position means descending, and
                // sortOrder is updated before the change check. selectedSortIndex starts at 1
                // while the menu shows item 0 as selected. So a first tap on item 0 sets "asc" and
                // reloads, while a first tap on item 1 keeps "desc" without a reload.
                if (position == 0) {
                    sortOrder = "asc";
                } else {
                    sortOrder = "desc";
                }
                sortMenuAdapter.setSelected(position);
                if (selectedSortIndex != position) {
                    selectedSortIndex = position;
                    refreshList();
                }
                dropDownMenu.closeMenu();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            // The open drop-down is closed before the activity finishes.
            if (dropDownMenu.isShowing()) {
                dropDownMenu.closeMenu();
            }
            finish();
        } else if (id == R.id.iv_edit) {
            // The edit icon opens the first step of the online application.
            startActivity(new Intent(this, OnlineApply1Activity.class));
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.finance_record);
    }

    private class RecordRefresher extends BaseRefreshListener {

        public RecordRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams refreshParams) {
            // A null params object means a plain reload of page 1 with PAGE_SIZE. Otherwise the
            // requested page is loaded with half the refresher's page size; for example, a page
            // size of 10 asks the server for 5 rows.
            if (refreshParams == null) {
                refreshList();
            } else {
                loadRecords(refreshParams.getPage(), refreshParams.getPageSize() / 2);
            }
        }
    }

    private void refreshList() {
        // Always loads page 1 with 5 rows, using the current status and sort order.
        loadRecords(1, PAGE_SIZE);
    }

    private void loadRecords(final int page, final int pageSize) {
        // Without a uid, no request is made and the refresher is not finished.
        final String uid = UserSession.getUserUid(CacheProvider.getCache(this));
        if (uid != null) {
            // disposeSubscription runs before subscription is replaced, so the field holds the
            // latest load.
            disposeSubscription();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
                @Override
                public void subscribe(ObservableEmitter<ApiResponse> subscriber) throws Exception {
                    ApiResponse response = FinanceApi.getLoanApplyingRecords(
                            FinanceRecordActivity.this, uid, page, pageSize,
                            selectedStatus, sortOrder);
                    ApiObservable.emit(subscriber, response);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                @Override
                public void accept(ApiResponse response) throws Exception {
                    if (response != null && response.isSuccess()) {
                        ArrayList<FinanceDetails> items = (ArrayList<FinanceDetails>) response.getData();
                        if (items != null && items.size() > 0) {
                            // Only unfiltered loads, with status -1 or 0, update hasRecords.
                            if (selectedStatus == -1 || selectedStatus == 0) {
                                hasRecords = true;
                            }
                            updateList(page, items);
                            if (page == 1) {
                                // 开启上拉加载
                                refresher.finishRefresh(items.size() * 2, false);
                            } else {
                                refresher.finishWithDefaultPageSize();
                            }
                        } else {
                            if (selectedStatus == -1 || selectedStatus == 0) {
                                hasRecords = false;
                            }
                            if (page == 1) {
                                // An empty first page clears the list, while an empty later page
                                // keeps the rows already loaded.
                                refresher.setAdapter((BaseAdapter) null);
                            }
                            refresher.finishWithMessage(getString(R.string.nodata_error));
                            // Runs after the generic no-data message, so it is the last message
                            // set. After an empty unfiltered load, a filtered empty first page
                            // also shows this hint; after a non-empty unfiltered load, it shows
                            // the no-data message.
                            if (!hasRecords && page == 1) {
                                refresher.finishWithMessage("您还没有申请记录\n点击右下角\"一键借款\"");
                            }
                        }
                    } else {
                        // A failed or null response keeps the current rows, finishes with the
                        // no-data message and shows RequestHelper's error toast.
                        refresher.finishWithMessage(getString(R.string.nodata_error));
                        RequestHelper.showErrorToast(FinanceRecordActivity.this, response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A thrown error dismisses loading and finishes with the no-data message, but
                    // keeps the rows and shows no toast.
                    LoadingUtil.dismissLoading(activity);
                    refresher.finishWithMessage(getString(R.string.nodata_error));
                }
            });
        }
    }

    /**
     * 更新数据列表
     */
    private void updateList(final int page, final ArrayList<FinanceDetails> items) {
        // Page 1 replaces all rows and a higher page appends to them; a page of 0 or less changes
        // nothing.
        if (page == 1) {
            // 为首页，则重置为最新数据
            recordAdapter.replaceDetails(items);
        } else if (page > 1) {
            // 大于1页，则直接追加
            recordAdapter.appendDetails(items);
        }

        // The adapter is attached when none is set, for example after an empty first page detached
        // it, or while a refresh is running.
        if (!refresher.hasAdapter() || refresher.isRefreshing()) {
            refresher.setAdapter(recordAdapter);
        }
        refresher.finishRefresh(10, false);
    }

    private class RecordItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read from the list view at the tapped position and cast to
            // FinanceDetails; a null item is ignored.
            FinanceDetails details = (FinanceDetails) refresher.getListView().getItemAtPosition(position);
            if (details != null) {
                Intent intent = new Intent(FinanceRecordActivity.this, FinanceDetailActivity.class);
                // The application id goes under "INTENT_TYPE" and its status under
                // "INTENT_STATUS".
                intent.putExtra("INTENT_TYPE", details.getId());
                intent.putExtra("INTENT_STATUS", details.getStatus());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here so it does not outlive the activity.
        if (detailsPopup != null) {
            detailsPopup.dismissPopup();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
