/*
 * Lists news search results for a query string, which comes from the fragment arguments and is
 * replaced whenever search(key) is called. Each page request from SearchRefresher calls loadNews,
 * which runs NewsApi.searchTopsNews on an io thread and parses data then news_list on the main
 * thread. A first page replaces the adapter's items and a later page appends to them. An empty
 * first page or a failure shows the empty state, while an empty later page shows a message.
 * Becoming visible with no results triggers a reload.
 */
package com.belrilin.wang.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.api.NewsApi;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.Adapter.NewsSearchAdapter;
import com.belrilin.wang.ui.WebActivity;

import app.net.ApiResponse;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import com.google.gson.reflect.TypeToken;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯搜索列表
 * @ClassName: SearchNewsFragment
 */
public class SearchNewsFragment extends BaseSimpleLazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key for the query; newInstance writes it and onCreateView reads it on first
     * inflation.
     */
    private static final String ARG_SEARCH_CONTENT = "ARGS_SEARCH_CONTENT";

    private SearchRefresher refreshHelper;

    private NewsSearchAdapter newsAdapter;

    /**
     * Starts as an empty string; a value set through search() before the first onCreateView is
     * overwritten by the argument read there.
     */
    private String searchContent = "";

    public static SearchNewsFragment newInstance(String searchContent) {
        SearchNewsFragment fragment = new SearchNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_CONTENT, searchContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshHelper = new SearchRefresher(getContext());
        newsAdapter = new NewsSearchAdapter(getActivity(), new ArrayList<News>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated rootView is cached and returned again on later calls; a reused view is
        // first detached from its old parent, because Android refuses to add a view that already
        // has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_bid, null);
            refreshHelper.attachView(rootView.findViewById(R.id.layout_refresh));
            refreshHelper.setAdapter(newsAdapter);
            refreshHelper.setOnItemClickListener(this);
            // The argument is read only when the view is first built, so a query set later by
            // search() survives view recreation.
            searchContent = getArguments().getString(ARG_SEARCH_CONTENT);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Stores the new query before refreshing, because each page request reads searchContent when
     * it runs.
     */
    public void search(String key){
        this.searchContent = key;
        reload();
    }

    public void reload() {
        // refreshHelper is only created in onCreate, so a refresh requested earlier does nothing.
        if (refreshHelper != null) {
            refreshHelper.doRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts list positions the way the list does; any row that does not
        // resolve to a News opens nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof News) {
            News newsBean = (News) item;
            WebActivity.startNews(getActivity(), getString(R.string.headline_news_detail), newsBean.getUrl(), newsBean.getId(), newsBean.getTypeId());
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void loadNews(final RefreshParams params) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {

                ApiResponse apiResponse;
                // The query is read on the io thread when the request runs, so it uses whatever
                // search() last stored.
                apiResponse = NewsApi.searchTopsNews(getActivity(), searchContent, params.getPage(), params.getPageSize());
                ApiObservable.emit(emitter, apiResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onSubscribe(Subscription subscription) {
                if(subscription != null) {
                    // An unbounded request lets the single emitted response reach onNext without
                    // waiting for further demand.
                    subscription.request(Long.MAX_VALUE);
                }
            }

            @Override
            public void onComplete() {
            }

            // Errors are handled like an empty response, so the refresh state finishes and the
            // empty state or a message is shown.
            @Override
            public void onError(Throwable e) {
                parseResponse(null);
            }

            @Override
            public void onNext(Object result) {
                parseResponse((ApiResponse) result);
            }

            public void parseResponse(ApiResponse apiResponse) {
                List<News> newsBeans = null;
                if (apiResponse != null && apiResponse.isSuccess()) {
                    try {
                        // optString returns an empty string for a missing key, and building a
                        // JSONObject from that throws JSONException; the exception is caught and
                        // newsBeans stays null, so the empty branch runs.
                        JSONObject response = new JSONObject(apiResponse.getData().toString());
                        String data = response.optString("data");
                        JSONObject dataJson = new JSONObject(data);
                        String newsList = dataJson.optString("news_list");
                        newsBeans = new Gson().fromJson(newsList, new TypeToken<List<News>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (newsBeans != null && newsBeans.size() > 0) {
                    // The adapter is detached after an empty first page, so it has to be attached
                    // again before new results can show.
                    if (!refreshHelper.hasAdapter()) {
                        refreshHelper.setAdapter(newsAdapter);
                    }
                    if (params != null && params.isFirstPage()) {
                        newsAdapter.setItems(newsBeans);
                    } else {
                        newsAdapter.addItems(newsBeans);
                    }
                    refreshHelper.finishRefresh(newsBeans.size(), false);

                } else {
                    // A null response from onError with params on page 1 shows the empty state; on
                    // a later page it shows the no-data message.
                    if (params != null && params.getPage() == 1) {
                        refreshHelper.setAdapter((BaseAdapter) null);
                        refreshHelper.showEmpty();
                    } else {
                        refreshHelper.finishWithMessage(WasteApplication.getAppContext().getString(R.string.nodata_error));
                    }
                }
            }
        });

    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            // Only an empty result list triggers a reload, so returning to loaded results keeps
            // them.
            if (newsAdapter != null && newsAdapter.isEmpty()) {
                reload();
            }
        }
    }

    /**
     * Connects the paging controller to this fragment: each page it requests is forwarded to
     * loadNews with its RefreshParams.
     */
    private class SearchRefresher extends BaseRefreshListener {

        SearchRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(final RefreshParams params) {
            loadNews(params);
        }
    }
}
