/*
 * Shows a paged list of alert news for the logged-in user and opens each item in a web screen when
 * tapped. NewsRefresher forwards every page request to loadNews. That method calls the news API on
 * an IO thread only when a user id is cached, unpacks the nested JSON payload into News objects
 * and hands the list to the main thread. There the first page replaces the adapter's items, later
 * pages append, and the refresher is told how the load ended. The fragment reloads whenever it
 * becomes visible.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import com.google.gson.reflect.TypeToken;
import app.session.UserSession;

import app.geo.CacheProvider;

import app.api.NewsApi;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.Adapter.NewsAlarmAdapter;
import com.belrilin.wang.ui.WebActivity;

import app.net.ApiResponse;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsFragment extends BaseSimpleLazyFragment implements AdapterView.OnItemClickListener {

    private NewsRefresher newsRefresher;
    private NewsAlarmAdapter newsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresher and adapter are built once per fragment instance, starting from an empty
        // list, and are reused when the view is recreated.
        newsRefresher = new NewsRefresher(getContext());
        newsAdapter = new NewsAlarmAdapter(getActivity(), new ArrayList<News>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The cached rootView is returned on later calls after being removed from its previous
        // parent, since Android will not add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hot_bid, null);
            newsRefresher.attachView(rootView.findViewById(R.id.layout_refresh));
            newsRefresher.setAdapter(newsAdapter);
            newsRefresher.setOnItemClickListener(this);
        } else {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }
        return rootView;
    }

    public void reload() {
        if (newsRefresher != null) {
            newsRefresher.doRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read through the AdapterView rather than the adapter, and anything that is
        // not a News is ignored.
        Object object = adapterView.getItemAtPosition(i);
        if (object instanceof News) {
            News news = (News) object;
            WebActivity.startNews(getActivity(),
                    getString(R.string.headline_news_detail),
                    news.getUrl(),
                    news.getId(),
                    news.getTypeId());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Reloads only once onCreate has built the adapter, so an early visibility change does not
        // refresh.
        if (visible && newsAdapter != null) {
            reload();
        }
    }

    private class NewsRefresher extends BaseRefreshListener {

        NewsRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(final RefreshParams params) {
            loadNews(params);
        }
    }

    /**
     * params must be non-null, since its page, page size and first-page flag are all read. The
     * request and the result handler capture the same params, so the replace-or-append choice
     * matches the page that was requested.
     */
    public void loadNews(final RefreshParams params) {
        showLoading();
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // With no cached user id (-1), no request is made and nothing is emitted from
                // here.
                if (UserSession.getUserIdInt(CacheProvider.getCache(getContext())) != -1) { //用户已经登陆
                    ApiResponse newsApiResponse = NewsApi.getAlertNews(
                            getContext(),
                            params.getPage(),
                            params.getPageSize());
                    ApiObservable.emit(emitter, newsApiResponse);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<ApiResponse, List<News>>() {
                    @Override
                    public List<News> apply(ApiResponse response) throws Exception {
                        // The expected shape is response data whose text is a JSON object with a
                        // "data" string. That string is itself a JSON object holding a "news_list"
                        // array, which Gson maps to List<News>. A failed response or malformed
                        // JSON becomes an empty list, which the handler treats as no data.
                        if (response != null && response.isSuccess()) {
                            try {
                                JSONObject apiResponseJsonObj = new JSONObject(response.getData().toString());
                                String dataViewJson = apiResponseJsonObj.optString("data");

                                JSONObject dataViewJsonObj = new JSONObject(dataViewJson);
                                String newsJson = dataViewJsonObj.optString("news_list");
                                Gson gson = new Gson();
                                return gson.fromJson(newsJson, new TypeToken<List<News>>(){}.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return new ArrayList<News>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        if (s != null) {
                            // Requests unbounded demand, so the Flowable delivers its result
                            // without waiting for further request calls.
                            s.request(Long.MAX_VALUE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        newsRefresher.finishWithMessage(getString(R.string.nodata_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleNews((List<News>) o);
                    }

                    public void handleNews(List<News> newsList) {
                        if (newsList != null && newsList.size() > 0) {
                            // Any non-empty page reports its actual size, so 8 items gives
                            // finishRefresh(8, false).
                            if (params.isFirstPage()) {
                                newsAdapter.setItems(newsList);
                            } else {
                                newsAdapter.addItems(newsList);
                            }
                            newsRefresher.finishRefresh(newsList.size(), false);
                        } else {
                            // An empty first page shows the empty state; an empty later page ends
                            // loading with the no-data message.
                            if (params.isFirstPage()) {
                                newsRefresher.showEmpty();
                            } else {
                                newsRefresher.finishWithMessage(getString(R.string.nodata_error));
                            }
                        }
                    }
                });
    }
}
