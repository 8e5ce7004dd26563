/*
 * Shows a paged, pull-to-refresh list of bidding products, opens a product's detail screen on tap
 * and can follow a product. The inner WasteRefresher turns each page request into a loadPage call.
 * loadPage fetches the list for the cached user id on an IO thread and fills each item's area text
 * through resolveAreas. Back on the main thread it adds the items to the adapter or shows the
 * empty or error state, and an expired-login reply opens a login dialog instead of a toast. A
 * refresh starts each time the fragment becomes visible, and each new load first disposes the
 * previous one, so an older page load cannot deliver into the list after a newer one has started.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api.OrderApi;
import app.api.ProductApi2;
import app.api.RequestHelper;
import app.geo.AreaCache;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.session.UserSession;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import app.area.AreaResolver;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.Adapter.WasteBidStatusAdapter;
import com.belrilin.wang.ui.LoginActivity;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.disposables.Disposable;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 废料竞拍区
 * 废料竞拍--竞拍区
 */
public class WasteBidZoneFragment extends BaseSimpleLazyFragment
        implements AdapterView.OnItemClickListener {
    /**
     * Host activity, captured in onAttach; it is the Context for every request, string lookup and
     * toast, and it is cast to WasteBidZoneActivity when login is cancelled.
     */
    private Activity activity;
    private WasteRefresher refresher;
    private ProductFollowListener followListener;
    /**
     * Subscription of the latest follow request; it is replaced on each follow and disposed in
     * onStop.
     */
    private Disposable disposable;
    /**
     * Subscription of the latest page load, disposed by cancelPendingLoad before each new load
     * starts.
     */
    private Disposable loadDisposable;
    private WasteBidStatusAdapter adapter;
    /**
     * Created on the first expired-login reply and reused after that.
     */
    private LoginChecker loginDialog;

    public static WasteBidZoneFragment newInstance(){
        return new WasteBidZoneFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView, so the refresher and adapter outlive view
        // re-creation; activity must already have been set by onAttach.
        refresher = new WasteRefresher(activity);
        // Forwards follow taps to followProduct with the product id and collection value.
        followListener = new ProductFollowListener() {
            @Override
            public void follow(int productId, int collection) {
                followProduct(productId, collection);
            }
        };
        adapter = new WasteBidStatusAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused; on later calls it is first detached
        // from its old parent, because a View with a parent cannot be added to another container.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_waste_bid_zone, container, false);
            // The refresher is wired to the view only once, together with the inflation.
            initRefresh(rootView);
        }else {
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initRefresh(View view){
        refresher.attachView(view.findViewById(R.id.layout_refresh));
        refresher.setAdapter(adapter);
        refresher.setOnItemClickListener(this);
    }

    public void refresh(){
        // refresh is public and may be called before onCreate has built the refresher, so the null
        // case is skipped.
        if (refresher != null) {
            refresher.startRefresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the page becomes visible, it reloads from the first page, so returning to the
        // tab shows current data.
        if (visible) {
            refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list's adapter holds WasteProductDetails; a null item is ignored.
        WasteProductDetails details = (WasteProductDetails) parent.getAdapter().getItem(position);
        if (details != null) {
            AppUtils.openProductDetail(
                    getActivity(), WasteProductDetailsActivity.class, details.getProductId());
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.fragment_waste_activity_bid);
    }

    private void cancelPendingLoad() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * 加载竞拍区商品列表
     */
    private void loadPage(final int page, final int pageSize){
        // Disposing the earlier load stops its reply from reaching the list when a newer page
        // request overlaps it.
        cancelPendingLoad();
        loadDisposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                // Runs on the IO thread because of subscribeOn below, so the cache read and the
                // request stay off the main thread.
                int userId = UserSession.getUserIdInt(CacheProvider.getCache(activity));
                ApiResponse response = ProductApi2.getEndBiddingList(activity, userId, page, pageSize);
                // Area names are filled in here, still on the IO thread, before the reply is
                // handed to the main thread.
                response = resolveAreas(response);
                ApiObservable.emit(emitter, response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // A null reply only finishes the refresh with the no-data message.
                        if (response == null) {
                            refresher.finishWithMessage(
                                    activity.getString(R.string.nodata_error));
                            RequestHelper.showErrorToast(activity, response);
                            return;
                        }
                        // An empty page 1 shows the empty view; an empty later page means paging
                        // has passed the end and only finishes with the no-data message. Example:
                        // with 25 items and pageSize 10, pages 1 to 3 hold 10, 10 and 5 items, and
                        // a request for page 4 takes the last branch.
                        if (response.isSuccess()) {
                            ArrayList<WasteProductDetails> list = (ArrayList<WasteProductDetails>) response.getData();
                            if (list != null && list.size() > 0) {
                                showList(list, page);
                                refresher.finishRefresh(list.size(), false);
                            } else if (page == 1) {
                                refresher.showEmpty();
                            } else {
                                refresher.finishWithMessage(
                                        activity.getString(R.string.nodata_error));
                            }
                        } else {
                            refresher.finishWithMessage(
                                    activity.getString(R.string.nodata_error));
                            if (response.getErrno() == -431) {// 登录过期，需要重新登录平台
                                // Any other failed reply shows the shared error toast instead of
                                // the dialog.
                                showLoginDialog();
                            }else {
                                RequestHelper.showErrorToast(activity, response);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any thrown error in the request chain finishes the list state and goes
                        // to the shared handler.
                        refresher.finishWithMessage(
                                activity.getString(R.string.nodata_error));
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    /**
     * Returns src with each item's areaText filled from its city: first from AreaCache, otherwise
     * from AreaResolver, whose result is cached so later pages skip the resolver. Null items and
     * items with an empty city are left unchanged. A null or unsuccessful src is replaced by a new
     * ApiResponse, so the caller always gets a non-null result.
     */
    private ApiResponse resolveAreas(ApiResponse src){
        ApiResponse response;
        if (src != null && src.isSuccess()){
            ArrayList<WasteProductDetails> list = (ArrayList<WasteProductDetails>) src.getData();
            if (list != null && list.size() > 0){
                String city;
                for (int i=0; i<list.size(); i++){
                    WasteProductDetails details = list.get(i);
                    if (details != null){
                        city = details.getCity();
                        if (!TextUtils.isEmpty(city)){
                            String area = AreaCache.getValue(city);
                            if (!TextUtils.isEmpty(area)){
                                details.setAreaText(area);
                            }else {
                                // The resolved value is cached even when it is empty; an empty
                                // cached value fails the check above, so that city goes through
                                // the resolver again next time.
                                area = AreaResolver.getAreaName(getActivity(), city);
                                details.setAreaText(area);
                                AreaCache.putValue(city, area);
                            }
                        }
                    }
                }
                src.setData(list);
            }
            response = src;
        }else {
            response = new ApiResponse();
        }
        return response;
    }

    private void showList(ArrayList<WasteProductDetails> list, int page){
        if (adapter != null){
            // The page number goes to the adapter together with the items.
            adapter.addDetails(list, page);
        }
    }

    /**
     * 关注商品
     */
    private void followProduct(final int productId, final int collection){
        // Only the latest follow request delivers a result; one still in flight is disposed first.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                int userId = UserSession.getUserIdInt(CacheProvider.getCache(activity));
                ApiResponse response = OrderApi.collectProduct(
                        activity,
                        userId,
                        1,
                        productId);
                ApiObservable.emit(emitter, response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Success shows the follow toast; a null or failed reply goes to the
                        // shared error toast, and a thrown error goes to the network-error
                        // handler.
                        if (response != null && response.isSuccess()){
                            ToastUtil.showToast(activity, R.string.follow_success);
                        }else {
                            RequestHelper.showErrorToast(activity, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    /**
     * Callback for follow taps, implemented in onCreate by delegating to followProduct.
     */
    public interface ProductFollowListener{
        void follow(int productId, int collection);
    }

    /**
     * Links the paging refresh control to the fragment: every page the control asks for becomes a
     * loadPage call on the outer fragment.
     */
    private class WasteRefresher extends BaseRefreshListener {

        public WasteRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Without params, the first page of 10 items is loaded.
            if (params == null) {
                WasteBidZoneFragment.this.loadPage(1, 10);
            }else {
                WasteBidZoneFragment.this.loadPage(params.getPage(), params.getPageSize());
            }
        }
    }

    /**
     * The first call creates the dialog; setMessage shows it on every call. Listeners and the
     * message are reset on every call.
     */
    private void showLoginDialog(){
        if (loginDialog == null){
            loginDialog = new LoginChecker(activity);
        }
        loginDialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View dialog) {
                // Confirming opens the login screen with the dialog's context.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        loginDialog.setCancelListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View dialog) {
                ((WasteBidZoneActivity)activity).selectTab(WasteBidZoneActivity.currentPage);
            }
        });
        loginDialog.setMessage(activity.getString(R.string.pls_login));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a pending follow request when the fragment stops.
        if (disposable != null){
            disposable.dispose();
        }
    }
}
