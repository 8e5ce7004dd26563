/*
 * Shows the user's repayment plans in a paged pull-to-refresh list. onCreate creates the
 * RefreshLoader and FinancePlanAdapter, and the first onCreateView attaches the loader to the
 * refresh layout. Every onStart triggers a refresh, which reaches loadPage and then loadPlans.
 * That request fetches one page on the io scheduler, passes non-empty results with their page
 * number to the adapter, and then tells the loader how the load ended.
 */
package com.belrilin.wang.ui.home.finance;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.FinanceApi;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.refresh.BaseRefreshListener;
import app.rx.ApiObservable;
import app.session.UserSession;

import com.cytalia.core.base.ui.BaseFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.FinancePlanBean;
import com.belrilin.wang.ui.Adapter.FinancePlanAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FinancePlanFragment extends BaseFragment {

    private RefreshLoader loader;
    private FinancePlanAdapter adapter;
    private int intentType;

    public static FinancePlanFragment newInstance(int type) {
        FinancePlanFragment fragment = new FinancePlanFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intentType is passed to the repayment-plan request; newInstance stores it and 0 is used
        // when the argument is missing.
        intentType = getArguments().getInt("INTENT_TYPE", 0);
        loader = new RefreshLoader(getActivity());
        adapter = new FinancePlanAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finance_plan, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes started again, so the plan list is reloaded
        // from the server on every return.
        if (loader != null) {
            loader.doRefresh();
        }
    }

    @Override
    public String getTitle() {
        return WasteApplication.getAppContext().getString(R.string.repay_plan);
    }

    private void initViews(View v) {
        // Only runs on the first onCreateView, since the root view is reused afterwards.
        loader.attachView(v.findViewById(R.id.layout_refresh));
        loader.setAdapter(adapter);
    }


    private void loadPlans(final int page, final int size) {
        // Runs before the new subscription is stored in disposable, so that field only refers to
        // the latest page request.
        disposeRequest();
        this.disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                int uid = UserSession.getUserIdInt(CacheProvider.getCache(getActivity()));
                // Without a cached user id (-1) nothing is emitted, so the loader is never told
                // the load finished.
                if (uid != -1) {
                    ApiResponse response = FinanceApi.getRepaymentPlanList(getActivity(), intentType, uid, page, size);
                    ApiObservable.emit(emitter, response);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(final ApiResponse apiResponse) throws Exception {
                if (apiResponse != null && apiResponse.isSuccess()) {
                    ArrayList<FinancePlanBean> list = (ArrayList<FinancePlanBean>) apiResponse.getData();
                    if (list != null && list.size() > 0) {
                        showPlans(list, page);

                        // A first-page load finishes the refresh with the number of items
                        // received; any later page finishes through the loader's default page
                        // size.
                        if (page == 1) {
                            loader.finishRefresh(list.size(), false);
                        } else {
                            loader.finishWithDefaultPageSize();
                        }

                    } else {
                        // An empty page and a failed response both end the load with the no-data
                        // message; a failed response also shows an error toast.
                        loader.finishWithMessage(getActivity().getString(R.string.nodata_error));
                    }
                } else {
                    loader.finishWithMessage(getActivity().getString(R.string.nodata_error));
                    RequestHelper.showErrorToast(getActivity(), apiResponse);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loader.finishWithMessage(getActivity().getString(R.string.nodata_error));
                AppUtils.showNetworkError(getActivity());
            }
        });
    }

    private void showPlans(ArrayList<FinancePlanBean> list, int page) {
        if (adapter != null) {
            adapter.updatePlans(list, page);
        }
    }


    private class RefreshLoader extends BaseRefreshListener {

        public RefreshLoader(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // without paging parameters the first page is loaded
            if (params == null) {
                loadPlans(1, 10);
            } else {
                // Other loads request the page number and page size supplied by the refresh
                // controller.
                loadPlans(params.getPage(), params.getPageSize());
            }
        }
    }
}
