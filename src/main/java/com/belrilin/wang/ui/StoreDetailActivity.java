/*
 * Shows one store's details in a pull-to-refresh list built by StoreDetailController, which also
 * acts as the flux store for this activity. The store id comes from the launching intent, and the
 * screen closes when it is missing. Pull-to-refresh goes through StoreRefreshHelper to the
 * ShopActionCreator. The controller's update events end the refresh, and its failure event closes
 * the screen.
 */
package com.belrilin.wang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.action.ShopActionCreator;
import app.nav.Navigator;
import app.waste.StoreDetailController;

import app.refresh.BaseRefreshListener;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchOptions;

/*
 * 店铺详情界面
 */
public class StoreDetailActivity extends BaseFluxActivity implements View.OnClickListener {
    private StoreDetailController dataProvider;
    private StoreRefreshHelper refreshHelper;
    private ShopActionCreator presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        presenter = new ShopActionCreator();
        // Without a valid store id there is nothing to show, so the screen closes; a missing type
        // extra defaults to 3.
        if (getIntent().hasExtra("INTENT_STOREID")) {
            int storeId = getIntent().getIntExtra("INTENT_STOREID", -1);
            if (storeId != -1) {
                int intType = getIntent().getIntExtra("INTENT_TYPE", 3);
                dataProvider = new StoreDetailController(this, storeId, intType, null);
                registerListener();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        // Must run after dataProvider exists, because the adapter and header view come from it.
        findClickableView(R.id.ib_back, this);
        refreshHelper = new StoreRefreshHelper(this);
        refreshHelper.attachView(findView(R.id.layout_refresh));
        refreshHelper.setAdapter(dataProvider.createAdapter());
        refreshHelper.addHeaderView(dataProvider.getHeaderView());
        // Load more is disabled, so only pull-to-refresh triggers presenter.dispatch.
        refreshHelper.setLoadMoreEnabled(false);
    }

    @Override
    public void setData(Object type) {
        if (type instanceof StoreDetailController.StoreAction) {
            StoreDetailController.StoreAction event = (StoreDetailController.StoreAction) type;
            if ("TYPE_STOREDETAIL_UPDATE".equals(event.getKey())) {
                SearchOptions options = event.getSummary();
                if (options != null) {
                    // Page 0 ends a refresh with the total count, page 1 ends it with the keyword
                    // as a message, and other pages are ignored.
                    if (options.getPage() == 0) {
                        refreshHelper.finishRefresh(options.getTotal(), false);
                    } else if (1 == options
                            .getPage()) {
                        refreshHelper.finishWithMessage(options.getKeyword());
                    }
                }
            } else if ("TYPE_FAILED".equals(event.getKey())) {
                // A failed load closes the screen.
                finish();
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return dataProvider;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.shop_details);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 8 returning RESULT_OK closes this screen too and passes a result back
            // to its caller.
            if (requestCode == 8) {
                Navigator.setResultAndFinish(this, null, true);
            }
        }
    }

    private class StoreRefreshHelper extends BaseRefreshListener {

        public StoreRefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Each refresh request is forwarded unchanged to the action creator, whose results
            // return through setData.
            presenter.dispatch(params);
        }

    }
}
