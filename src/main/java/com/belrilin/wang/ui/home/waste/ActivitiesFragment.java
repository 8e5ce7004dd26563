/*
 * Shows a paged, pull-to-refresh list of promotion activities and opens a detail screen when a row
 * is tapped. The inner ActivitiesRefresher turns each page request from BaseRefreshListener into
 * loadActivities. That method fetches on an IO thread, then on the main thread appends rows
 * through the adapter and tells the refresher how the page ended. The host activity captured in
 * onAttach is shared by the refresher, the adapter, the request and every message lookup, so it
 * must be set before onCreate runs. Each time the fragment becomes visible it starts a fresh
 * refresh.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;

import app.api.ActivityApi;
import app.api.RequestHelper;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.ActivitiesListInfoV2;
import com.belrilin.wang.ui.Activities.PromotionDetailActivity;
import com.belrilin.wang.ui.Adapter.ActivitiesListAdapter;

import app.net.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ActivitiesFragment extends BaseSimpleLazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Android calls onAttach before onCreate, so this field is already set when the refresher and
     * adapter are built from it.
     */
    private Activity activity;
    private ActivitiesListAdapter activitiesAdapter;

    private ActivitiesRefresher refresher;

    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are created once per fragment instance and outlive view recreation, so the
        // list content is kept when onCreateView reuses rootView.
        refresher = new ActivitiesRefresher(activity);
        activitiesAdapter = new ActivitiesListAdapter(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, and later calls return that same view. It must
        // first be detached from its old parent, because Android throws when a view that already
        // has a parent is added to another.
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
        // The refresh layout is bound first, and then the adapter and click listener are handed to
        // the refresher that owns that layout.
        refresher.attachView(rootView.findViewById(R.id.layout_refresh));
        refresher.setAdapter(activitiesAdapter);
        refresher.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // This local name shadows the host field, which is why the host is reached as
        // this.activity below. A null item is ignored.
        ActivitiesListInfo activity = (ActivitiesListInfo) activitiesAdapter.getItem(i);
        if (activity != null) {
            PromotionDetailActivity.startById(this.activity,
                    activity.getActivityId(),
                    3);
        }
    }

    /**
     * Does nothing until onCreate has built the refresher; otherwise doRefresh asks the refresher
     * to start over, which ends up in loadPage.
     */
    public void reload() {
        if (refresher != null) {
            refresher.doRefresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Every switch to visible reloads, so returning to this tab always refetches the list.
        if (visible) {
            reload();
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.bid_adv);
    }

    /**
     * The subscription is stored in the inherited disposable field. A successful response with
     * rows appends them. A successful response with no data object or an empty list ends the
     * refresh with the no-data message. An unsuccessful or null response, or a thrown error, also
     * ends it with that message and additionally shows a toast.
     */
    private void loadActivities(final int pageNum, final int pageSize) {
        showLoading();
        disposable = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiResponse response = ActivityApi.getActivitiesListV2(
                        activity,
                        null,
                        -1,
                        3,
                        pageNum,
                        pageSize
                );
                ApiObservable.emit(emitter, response);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                           @Override
                           public void accept(ApiResponse response) throws Exception {
                               if (response != null && response.isSuccess()) {
                                   ActivitiesListInfoV2 activitiesListInfoV2 = (ActivitiesListInfoV2) response.getData();
                                   if (activitiesListInfoV2 == null) {
                                       refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                       return;
                                   }

                                   List<ActivitiesListInfo> activities = activitiesListInfoV2.getActivitiesList();
                                   if (activities != null && activities.size() > 0) {
                                       updateList(activities, pageNum);
                                       // Page 1 reports the real row count, so 7 rows gives
                                       // finishRefresh(7, false); later pages report the default
                                       // page size whatever number of rows came back.
                                       if (pageNum == 1) { //s首页加载
                                           refresher.finishRefresh(activities.size(), false);
                                       } else {
                                           refresher.finishWithDefaultPageSize();
                                       }
                                   } else {
                                       refresher.finishWithMessage(activity.getString(R.string.nodata_error));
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
                                // Errors thrown in the stream end the refresh and show the generic network error.
                                refresher.finishWithMessage(activity.getString(R.string.nodata_error));
                                AppUtils.showNetworkError(activity);
                            }
                        }
                );
    }

    private void updateList(List<ActivitiesListInfo> activities, int pageNum) {
        // Skipped silently while no adapter exists; otherwise the adapter gets the rows together
        // with their page number.
        if (activitiesAdapter != null) {
            activitiesAdapter.addActivities(activities, pageNum);
        }
    }

    private class ActivitiesRefresher extends BaseRefreshListener {

        public ActivitiesRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // A null params falls back to page 1 with 10 rows.
            if (params == null) {
                loadActivities(1, 10);
            } else {
                loadActivities(params.getPage(), params.getPageSize());
            }
        }
    }
}
