/*
 * Shows a filterable list of loan products and opens a product's detail screen when a row is
 * tapped. Two drop-down tabs, one for category and one for sort order, keep their chosen indexes
 * in selectedClassify and selectedSort. Choosing a new entry, or any load requested by
 * ProListRefresher, calls loadData with both indexes. loadData fetches the list on an IO thread
 * and, back on the main thread, either fills productAdapter or clears the list and shows an empty
 * or error state. onCreate must create the refresher before initViews attaches the refresh view to
 * it, and that view must exist before buildDropDownTabs places it under the tabs.
 */
package com.belrilin.wang.ui.home.finance;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.rx.ApiObservable;

import app.refresh.BaseRefreshListener;

import app.api.FinanceApi;
import app.api.RequestHelper;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.cytalia.util.LoadingUtil;
import com.chaichewang.lib.widget.DropDownMenu;
import com.belrilin.wang.R;
import com.belrilin.wang.model.LoanProduct;
import com.belrilin.wang.ui.Adapter.FinanceProductAdapter;
import com.belrilin.wang.ui.Adapter.SortAdapter;
import com.belrilin.wang.ui.WebActivity;

import app.nav.Navigator;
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

public class FinanceProListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * 分类索引
     */
    private int selectedClassify;
    /**
     * 排序索引
     */
    private int selectedSort;
    private TextView titleView;
    private TextView subtitleView;
    private SortPopup pageState;

    private DropDownMenu dropDownMenu;
    private SortAdapter classifyMenuAdapter;
    private SortAdapter sortMenuAdapter;

    private String[] classifyItems;
    private String[] sortItems;
    private ProListRefresher refresher;
    private View refreshView;
    private FinanceProductAdapter productAdapter;

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_pro_list);
        // Created before initViews, which attaches refreshView to this refresher.
        refresher = new ProListRefresher(this);
        initViews();
        initMenu();
    }

    private void initMenu() {
        classifyItems = getResources().getStringArray(R.array.finance_pro_classify);
        sortItems = getResources().getStringArray(R.array.finance_pro_sort);
        // The two arrays feed the drop-down menus. If either is empty, a busy toast is shown and
        // the screen closes, returning before productAdapter and the tabs are created; this is why
        // onItemClick checks productAdapter for null.
        if (classifyItems == null || sortItems == null
                || classifyItems.length <= 0 || sortItems.length <= 0) {
            ToastUtil.showToast(this, R.string.system_is_busy);
            finish();
            return;
        }

        productAdapter = new FinanceProductAdapter(this);
        //设置下拉刷新
        refresher.setAdapter(productAdapter);
        // Load-more stays off because loadPage ignores the paging parameters, so each loadData
        // call fetches the whole list for the current category and sort.
        refresher.setLoadMoreEnabled(false);
        refresher.setOnItemClickListener(this);

        buildDropDownTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the refresher each time the activity becomes visible, not only after onCreate.
        refresher.startRefresh();
    }

    private void initViews() {
        TopTitleView titleView = (TopTitleView) findViewById(R.id.top_title);
        titleView.setTopTitleViewClickListener(this);

        // Inflated with no parent because buildDropDownTabs hands it to the drop-down menu as the
        // content shown under the tabs.
        refreshView = LayoutInflater.from(this).inflate(R.layout.common_refresh_ui, null);
        refresher.attachView(refreshView);

        dropDownMenu = (DropDownMenu) findView(R.id.dd_classify);
    }

    private void buildDropDownTabs() {
        // titleList and popupViews are filled in the same order, so tab 0 is the category menu and
        // tab 1 is the sort menu.
        List<String> titleList = new ArrayList<>();
        ArrayList<String> classifyList = new ArrayList<>();
        ArrayList<String> sortList = new ArrayList<>();
        titleList.add(getString(R.string.all_type));
        titleList.add(getString(R.string.synthesis_sort));

        //init popupViews
        List<View> popupViews = new ArrayList<>();

        RecyclerView classifyView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        classifyView.setLayoutManager(layoutManager);
        classifyMenuAdapter = new SortAdapter(this);
        setupClassifyListener(classifyMenuAdapter);
        for (int i = 0; i < classifyItems.length; i++) {
            classifyList.add(classifyItems[i]);
        }
        // Both menus start with item 0 marked as selected. This matches the default value 0 of
        // selectedClassify and selectedSort, so tapping the first entry before any change starts
        // no load.
        classifyMenuAdapter.setItems(classifyList, 0);
        classifyView.setAdapter(classifyMenuAdapter);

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

        popupViews.add(classifyView);
        popupViews.add(sortView);

        dropDownMenu.setTabClickable(true);
        dropDownMenu.setDropDownMenu(titleList, popupViews, refreshView);
    }

    public void setupClassifyListener(SortAdapter adapter) {
        adapter.setOnSortSelectListener(new SortAdapter.OnSortSelectListener() {
            @Override
            public void onSortSelect(int position, String sortName) {
                // Re-selecting the current category is ignored. A new category reloads with the
                // sort index unchanged; for example, moving from category 0 to 2 while sort is 1
                // calls loadData(2, 1).
                if (selectedClassify != position) {
                    selectedClassify = position;
                    // 通知刷新
                    loadData(selectedClassify, selectedSort);
                    dropDownMenu.setTabText(sortName);
                    classifyMenuAdapter.setSelected(position);
                    dropDownMenu.closeMenu();
                }
            }
        });
    }

    public void setupSortListener(SortAdapter adapter) {
        adapter.setOnSortSelectListener(new SortAdapter.OnSortSelectListener() {
            @Override
            public void onSortSelect(int position, String sortName) {
                // Follows the same rule as the category menu: only a different position reloads,
                // and the current category index is kept.
                if (selectedSort != position) {
                    selectedSort = position;
                    loadData(selectedClassify, selectedSort);
                    sortMenuAdapter.setSelected(position);
                    dropDownMenu.setTabText(sortName);
                    dropDownMenu.closeMenu();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (productAdapter != null) {
            LoanProduct loanProduct = (LoanProduct) productAdapter.getItem(position);
            // A product whose id is 0 is treated as having no detail page, and the tap is ignored.
            if (loanProduct != null && loanProduct.getId() != 0) {
                Navigator.startWithId(this,
                        LoanDetailsActivity.class, loanProduct.getId());
            }
        }
    }

    /**
     * Returns true only when target is non-empty and equals one element of data. Null or empty
     * data, or an empty target, gives false.
     */
    private boolean contains(String[] data, String target) {
        if (data != null && data.length > 0 && !TextUtils.isEmpty(target)) {
            for (String s : data) {
                if (s.equals(target)) return true;
            }
        }
        return false;
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_finace_list);
    }

    private void loadData(final int classify, final int sort) {
        // disposeSubscription runs before the new request replaces subscription, so the field
        // refers to the latest load.
        disposeSubscription();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> subscriber) throws Exception {
                // Runs on an IO scheduler thread. The result is handled on the main thread, where
                // the adapter and refresher calls are made.
                ApiResponse response = FinanceApi.getProductList(FinanceProListActivity.this, classify, sort);
                ApiObservable.emit(subscriber, response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null && response.isSuccess()) {
                    ArrayList<LoanProduct> items = (ArrayList<LoanProduct>) response.getData();
                    if (items != null && items.size() > 0) {
                        productAdapter.updateItems(items);
                        // The adapter is set again because the empty and error branches detach it
                        // with setAdapter(null).
                        refresher.setAdapter(productAdapter);
                        refresher.finishWithDefaultPageSize();
                    } else {
                        // An empty successful result detaches the adapter, so the old rows
                        // disappear before the empty view is shown.
                        refresher.setAdapter((BaseAdapter) null);
                        refresher.showEmpty();
                    }
                } else {
                    // A failed or null response clears the list, finishes with the no-data message
                    // and leaves the error toast to RequestHelper.
                    refresher.setAdapter((BaseAdapter) null);
                    refresher.finishWithMessage(getString(R.string.nodata_error));
                    RequestHelper.showErrorToast(FinanceProListActivity.this, response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On an error the loading indicator is dismissed, the old items are cleared and the
                // refresher is finished with a message.
                LoadingUtil.dismissLoading(activity);
                refresher.setAdapter((BaseAdapter) null);
                refresher.finishWithMessage(getString(R.string.nodata_error));
                // A thrown error adds a network-error toast, whereas the failed-response branch
                // uses RequestHelper.showErrorToast.
                ToastUtil.showToast(FinanceProListActivity.this, R.string.network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title button closes the screen. The right one opens the about page in a
        // WebActivity only when the network is available; otherwise it shows a network-error
        // toast.
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.tv_right) {
            if (ToastUtil.isNetworkAvailable(this)) {
                WebActivity.startWeb(this, getString(R.string.finance_about_me),
                        RequestHelper.toJfwUrl(getString(R.string.finance_url_about)));
            } else {
                ToastUtil.showToast(this, R.string.network_error);
            }
        }
    }

    private class ProListRefresher extends BaseRefreshListener {

        public ProListRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams refreshParams) {
            // The paging parameters are ignored, and every load uses the indexes last chosen in
            // the menus.
            loadData(selectedClassify, selectedSort);
        }
    }
}
