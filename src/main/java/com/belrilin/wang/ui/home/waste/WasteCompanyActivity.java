/*
 * Paged, pull-to-refresh list of recommended waste companies, with search, category filter and
 * sort. Every onStart restarts the refresh; CompanyRefreshHelper passes each page request to
 * classifyHelper.dispatch, and WasteCompanyStore reports back with a TYPE_WASTE_COMPANYS_UPDATE
 * event that setData uses to end the refresh. Changing sort or category first clears the adapter,
 * updates classifyHelper and then refreshes again. Tapping a row opens the store detail screen for
 * that company.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.nav.Navigator;
import app.nav.PopupMenuHelper;
import app.waste.WasteCompanyStore;

import app.refresh.BaseRefreshListener;
import app.classify.ClassifyInfo2;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.ui.ClassifyActivty;
import com.belrilin.wang.ui.SearchPreviewActivity;
import com.belrilin.wang.ui.StoreDetailActivity;

public class WasteCompanyActivity extends BaseFluxActivity implements View.OnClickListener {
    /**
     * Action creator that loads pages and holds sort and category changes; its results come back
     * through the store.
     */
    private ShopActionCreator classifyHelper;
    private LinearLayout contentLayout;
    /**
     * Store returned by getStore, whose events arrive in setData, and source of the list adapter.
     */
    private WasteCompanyStore presenter;

    private CompanyRefreshHelper refreshHelper;

    private PopupMenuHelper sortPopup;


    private TextView sortLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        classifyHelper = new ShopActionCreator();
        presenter = new WasteCompanyStore(this);
        registerListener();
        initRefresh();
    }


    private void registerListener() {
        View viewMain = (View) findViewById(R.id.ib_back);
        viewMain.setOnClickListener(this);

        View iv_search = findViewById(R.id.ib_search);
        iv_search.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshHelper = new CompanyRefreshHelper(this);
        // The refresh view is attached before the adapter is set on it.
        refreshHelper.attachView(findView(R.id.layout_refresh));
        refreshHelper.setAdapter(presenter.createAdapter());
        refreshHelper.setOnItemClickListener(new CompanyItemClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list also reloads when returning from search, detail or
        // category screens.
        refreshHelper.startRefresh();
    }


    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_waste_recommend_company);
    }


    @Override
    public void setData(Object data) {
        if (data instanceof WasteCompanyStore.CompanyAction) {
            WasteCompanyStore.CompanyAction action = (WasteCompanyStore.CompanyAction) data;
            if ("TYPE_WASTE_COMPANYS_UPDATE"
                    .equals(action.getKey())) {
                SearchOptions options = action.getPaging();
                if (options != null) {
                    // Page 0 ends the refresh with the total and restores the adapter if a sort or
                    // filter change cleared it; page 1 ends with the text in the keyword field;
                    // other pages do nothing here.
                    if (options.getPage() == 0) {
                        refreshHelper.finishRefresh(options.getTotal(), false);
                        if (!refreshHelper.hasAdapter()) {
                            refreshHelper.setAdapter(presenter.createAdapter());
                        }
                    } else if (1 == options.getPage()) {
                        refreshHelper.finishWithMessage(options.getKeyword());
                    }
                }
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return presenter;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        } else if (v.getId() == R.id.ib_search) {
            Bundle bundle = new Bundle();
            // Opens search with request code 8; onActivityResult here handles only 0x0c, so the
            // search result is not read on this screen.
            bundle.putInt("INTENT_TYPE", 3);
            bundle.putInt("SEARCH_TYPE", 2);
            bundle.putInt("INTENT_CURRENT_INDEX", 0);
            Navigator.startForResult(this, SearchPreviewActivity.class, 8, bundle);
        } else if (v.getId() == R.id.ll_classify) {
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_TYPE", 12);
            ClassifyInfo classifyInfo = (ClassifyInfo) presenter.getClassify();
            bundle.putParcelable("INTENT_TYPE_PAR", classifyInfo);
            // 0x0c is 12, the code onActivityResult checks for the category result.
            Navigator.startForResult(this, ClassifyActivty.class, 0x0c, bundle);
        } else if (v.getId() == R.id.ll_sort) {
            final String[] sortNames = getResources().getStringArray(R.array.sort_component_company);
            final String[] sortLabels= getResources().getStringArray(R.array.sort_component_company);
            // The current choice gets a check mark in sortNames, or the first entry when
            // getSortType returns -1; sortLabels is read separately for the label text.
            int sortIndex = presenter.getSortType();
            if (sortIndex != -1) {
                sortNames[sortIndex] = sortNames[sortIndex].concat(" \u221a");
            } else {
                sortNames[0] = sortNames[0].concat(" \u221a");
            }
            if (sortPopup == null)
                sortPopup = new PopupMenuHelper(this);
            sortPopup.show(v, sortNames, new PopupMenuHelper.OnSortSelectedListener() {
                @Override
                public void onSortSelected(int position) {
                    // Choosing the current sort does nothing; otherwise the list is cleared before
                    // the new sort so old rows are not shown during the reload.
                    if (position != presenter.getSortType()) {
                        if (sortNames.length != position) {
                            refreshHelper.setAdapter((BaseAdapter) null);
                            classifyHelper.sort(position);
                            refreshHelper.startRefresh();
                            sortLabel.setText(sortLabels[position]);
                        }
                    }
                }
            });
        }
    }

    class CompanyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is looked up by position and its getPosition value is passed as the store
            // id.
            WasteStoreDetails ware = (WasteStoreDetails) presenter.createAdapter().getItem(position);
            Intent intent = new Intent(WasteCompanyActivity.this, StoreDetailActivity.class); //跳转到详细商铺
            intent.putExtra("INTENT_STOREID", ware.getPosition());//商铺id
            intent.putExtra("INTENT_TYPE",3);
            startActivity(intent);
        }
    }

    /**
     * 加载数据
     */
    private class CompanyRefreshHelper extends BaseRefreshListener {

        public CompanyRefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Each page request from the refresh view is forwarded unchanged to the action
            // creator.
            classifyHelper.dispatch(params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0x0c) {
            if (data != null) {
                // Same order as a sort change: clear the adapter, apply the new category, then
                // restart loading.
                ClassifyInfo2 classifyInfo = data.getParcelableExtra("INTENT_TYPE_PAR");
                refreshHelper.setAdapter((BaseAdapter) null);
                classifyHelper.updateClassify(classifyInfo);
                refreshHelper.startRefresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first closes an open sort popup and is consumed; otherwise normal back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && sortPopup != null && sortPopup.isShowing() == true) {
            sortPopup.dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
