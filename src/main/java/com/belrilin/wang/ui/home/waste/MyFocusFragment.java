/*
 * Shows the logged-in user's followed bidding products in a paged list and sends users who are not
 * logged in to a login prompt. FocusRefresher turns each page request into loadFocus. That method
 * fetches the list for the cached user id on an IO thread and, on the main thread, fills the
 * adapter and tells the refresher how the page ended. Both the visibility change and the
 * user-visible hint check the cached login state first and show the prompt instead of loading when
 * no one is logged in. A server error code of -431 leads to the same prompt. Tapping a row opens
 * one of two detail screens, chosen by whether the product has an activity id.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import app.session.UserSession;

import app.geo.CacheProvider;

import app.api.ActivityApi;
import app.api.RequestHelper;

import app.nav.LoginChecker;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.BiddingProduct;
import com.belrilin.wang.ui.Adapter.WasteBidWinnerAdapter;
import com.belrilin.wang.ui.LoginActivity;

import app.net.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MyFocusFragment extends BaseSimpleLazyFragment implements AdapterView.OnItemClickListener {

    /**
     * The host captured in onAttach; onCreate, the request, the prompt and every intent use it.
     */
    private Activity activity;
    private WasteBidWinnerAdapter focusAdapter;

    private FocusRefresher refresher;

    /**
     * A single LoginChecker is reused for every prompt and is created on first use in
     * showLoginPrompt.
     */
    private LoginChecker loginTip;

    public static MyFocusFragment newInstance() {
        return new MyFocusFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible while logged out, the prompt is shown and the base class is not told
        // of the new hint. The activity check sends calls made before attach to the base class, as
        // are all other cases.
        if (isVisibleToUser && activity != null && !UserSession.isLoggedIn(CacheProvider.getCache(activity))) {
            showLoginPrompt();
        } else {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refresher = new FocusRefresher(activity);

        focusAdapter = new WasteBidWinnerAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated once. Later calls return it after detaching it from its old parent,
        // because Android rejects adding a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_waste_bid_zone, container, false);
            setupRefresh(rootView);
        } else {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }
        return rootView;
    }

    private void setupRefresh(View rootView) {
        refresher.attachView(rootView.findViewById(R.id.layout_refresh));
        refresher.setAdapter(focusAdapter);
        refresher.setOnItemClickListener(this);
    }

    public void reload() {
        if (refresher != null) {
            refresher.doRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (focusAdapter != null) {
            // The row's item is looked up by position in the adapter and must be a BiddingProduct.
            BiddingProduct biddingProduct = (BiddingProduct) focusAdapter.getItem(i);
            if (biddingProduct != null) {
                Intent intent = null;
                // A positive activity id selects WasteDetailsActivity, and zero or negative
                // selects WasteBidDetailsActivity. Both receive the product id widened to long
                // under the same extra key.
                if (biddingProduct.getActivityId() > 0) {
                    intent = new Intent(activity, WasteDetailsActivity.class);
                } else {
                    intent = new Intent(activity, WasteBidDetailsActivity.class);
                }
                intent.putExtra("INTENT_PRODUCT_ID", (long) biddingProduct.getProductId());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Login state is read from the cache on every switch to visible, so only a logged-in
            // user triggers a reload.
            if (!UserSession.isLoggedIn(CacheProvider.getCache(activity))) {
                showLoginPrompt();
            } else {
                reload();
            }
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.my_focus);
    }

    private class FocusRefresher extends BaseRefreshListener {

        public FocusRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // A null params falls back to page 1 with 10 rows.
            if (params == null) {
                loadFocus(1, 10);
            } else {
                loadFocus(params.getPage(), params.getPageSize());
            }
        }
    }

    /**
     * The subscription is kept in the inherited disposable field. The user id is read on the IO
     * thread when the request runs.
     */
    private void loadFocus(final int pageNum, final int pageSize) {
        showLoading();
        disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                int userId = UserSession.getUserIdInt(CacheProvider.getCache(activity));
                ApiObservable.emit(emitter, ActivityApi.getMyFocusedProducts(
                        activity,
                        3,
                        userId,
                        pageNum,
                        pageSize
                ));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse response) throws Exception {
                                   if (response != null) {
                                       if (response.isSuccess()) {
                                           ArrayList<BiddingProduct> productList = (ArrayList<BiddingProduct>) response.getData();
                                           if (productList != null && productList.size() > 0) {
                                               updateList(productList, pageNum);
                                               // Page 1 reports the real count, so 4 products gives
                                               // finishRefresh(4, false); later pages report the
                                               // default page size.
                                               if (pageNum == 1) { //s首页加载
                                                   refresher.finishRefresh(productList.size(), false);
                                               } else {
                                                   refresher.finishWithDefaultPageSize();
                                               }
                                           } else {
                                               refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                           }
                                       } else {
                                           // Every unsuccessful response ends the refresh first.
                                           // Then errno -431 shows the login prompt, and any other
                                           // code shows the server error toast.
                                           refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                           if (response.getErrno() == -431) { //尚未登录
                                               showLoginPrompt();
                                           } else {
                                               RequestHelper.showErrorToast(activity, response);
                                           }
                                       }
                                   } else {
                                       refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                       RequestHelper.showErrorToast(activity, response);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                AppUtils.showNetworkError(activity);
                            }
                        });
    }

    private void updateList(ArrayList<BiddingProduct> productList, int pageNum) {
        // Hands rows and their page number to the adapter, and is skipped while no adapter exists.
        if (focusAdapter != null) {
            focusAdapter.setData(productList, pageNum);
        }
    }

    /**
     * A second call dismisses the dialog and reuses it, so this fragment keeps one prompt at most.
     * Both listeners are set again on each call before show.
     */
    private void showLoginPrompt() {
        if (loginTip != null) {
            loginTip.dismiss();
        } else {
            loginTip = new LoginChecker(activity);
        }

        loginTip.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                // Confirm starts LoginActivity from the dialog's context.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });

        // Cancel casts the host to WasteBidZoneActivity and selects the tab at its static
        // currentPage, so this fragment must be hosted by that activity.
        loginTip.setCancelListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                ((WasteBidZoneActivity) activity).selectTab(WasteBidZoneActivity.currentPage);
            }
        });

        loginTip.show(activity.getString(R.string.pls_login));
    }

}
