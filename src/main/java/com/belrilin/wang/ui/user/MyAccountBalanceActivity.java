/*
 * Shows a paged list of balance detail records for one store, whose id arrives as an Intent extra.
 * setupViews builds the title bar and the list, then gives the refresh layout to the inner
 * RefreshHelper. Each time that helper asks for a page, its loadPage callback runs
 * loadBalanceDetails. That method fetches the page from BalanceApi on an IO thread and parses it
 * on the main thread. It then fills or extends BalanceDetailAdapter and reports the outcome back
 * to the helper, which ends its loading state or shows an empty or error view.
 */
package com.belrilin.wang.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.api.BalanceApi;
import app.api.RequestHelper;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceDetail;
import com.belrilin.wang.ui.Adapter.BalanceDetailAdapter;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import com.google.gson.reflect.TypeToken;
import app.net.ApiResponse;
import app.util.ToastUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyAccountBalanceActivity extends BaseActivity implements View.OnClickListener {

    private RefreshHelper refreshHelper;
    private BalanceDetailAdapter balanceAdapter;
    private int storeId;


    /**
     * Opens this screen with the store id stored under INTENT_STOREID, the same key onCreate reads
     * back.
     */
    public static void start(Context context, int storeId){
        context.startActivity(new Intent(context, MyAccountBalanceActivity.class).putExtra("INTENT_STOREID", storeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_header_refresh);
        // A missing extra yields 0, which is then passed unchanged into every balance request.
        storeId = getIntent().getIntExtra("INTENT_STOREID", 0);
        setupViews();


    }

    private void setupViews() {
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setTitle(getString(R.string.balance_details));
        topTitleView.setTopTitleViewClickListener(this);
        ((LinearLayout)findView(R.id.ll_main)).addView(topTitleView);

        View layoutRefresh = findViewById(R.id.layout_refresh);
        balanceAdapter = new BalanceDetailAdapter(this, new ArrayList<MyBalanceDetail>());
        refreshHelper = new RefreshHelper(this);
        balanceAdapter = new BalanceDetailAdapter(this, new ArrayList<MyBalanceDetail>());
        // The adapter must be set and the view attached before startRefresh, because the first
        // page load calls back into loadBalanceDetails, which writes into both balanceAdapter and
        // refreshHelper.
        refreshHelper.attachView(layoutRefresh);
        refreshHelper.setAdapter(balanceAdapter);
        refreshHelper.startRefresh();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }


    private void loadBalanceDetails(final RefreshParams params) {
        // Cancels any request still in flight so an older page cannot arrive after a newer one and
        // mix into the list.
        disposeSubscription();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                // Runs on the IO scheduler chosen below; the page number and page size come from
                // the helper's RefreshParams.
                ApiObservable.emitOrError(e,BalanceApi.getDetailedBalances(MyAccountBalanceActivity.this, storeId, params.getPage(), params.getPageSize()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse != null){
                            if (apiResponse.isSuccess()){
                                try {
                                    // The payload is read in two steps: getData() is printed and
                                    // parsed as a JSON object, then its data member is taken as
                                    // raw text for Gson. For example, data printed as
                                    // {"data":[{...},{...}]} gives a list of two records, and a
                                    // missing data member gives an empty string.
                                    String response = new JSONObject(apiResponse.getData().toString()).optString("data");
                                    List<MyBalanceDetail> storeSales = new com.google.gson.Gson().fromJson(response, new TypeToken<ArrayList<MyBalanceDetail>>() {
                                    }.getType());
                                    if(storeSales!=null&&storeSales.size()>0){
                                        // Later pages are appended to what is shown; the first
                                        // page, or a call with no params, replaces the list so a
                                        // fresh pull starts over.
                                        if(params!=null&&!params.isFirstPage()) {
                                            balanceAdapter.addItems(storeSales);
                                        }else {
                                            balanceAdapter.setItems(storeSales);
                                        }
                                        // Passing the number of rows received lets the helper
                                        // judge whether more pages may follow.
                                        refreshHelper.finishRefresh(storeSales.size(), false);
                                    }else {
                                        // first page without data shows the empty view
                                        if (params.getPage() == 1)
                                            refreshHelper.showEmpty();
                                        else
                                            refreshHelper.finishWithMessage(getString(R.string.nodata_error));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // A reply that arrives but reports failure shows the server error
                                // through RequestHelper and still ends the refresh, so the loading
                                // indicator is stopped.
                                RequestHelper.showErrorToast(MyAccountBalanceActivity.this, apiResponse);
                                refreshHelper.finishWithMessage(getString(R.string.network_error));
                            }
                        }else {
                            ToastUtil.showToast(MyAccountBalanceActivity.this, getString(R.string.network_error));
                            refreshHelper.finishWithMessage(getString(R.string.network_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors thrown by the request or inside the stream end here instead of in
                        // the success branch, with the same network_error message given to the
                        // helper.
                        AppUtils.showNetworkError(activity);
                        refreshHelper.finishWithMessage(getString(R.string.network_error));
                    }
                });
    }



    @Override
    public String getPageName() {
        return String.valueOf(R.string.balance_details);
    }


    /**
     * Connects the paging refresh component to this screen: each page request it makes is
     * forwarded to loadBalanceDetails, and results come back to it through finishRefresh,
     * showEmpty or finishWithMessage.
     */
    public class RefreshHelper extends BaseRefreshListener {

        public RefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams refreshParams) {
            loadBalanceDetails(refreshParams);
        }
    }
}
