/*
 * Shows a paged news list for one tab, chosen by the index passed to newInstance. The refresh
 * controller asks NewsRefresher for each page, and loadNews runs the request on an io thread. On
 * the main thread, the JSON path data then news_list is parsed into News items; a first page
 * replaces the adapter's items and a later page appends to them. For any index other than 0, the
 * first three items of a first page become a swipeable banner header instead of list rows.
 * Becoming visible with an empty list triggers a reload, and the banner's auto-scroll follows
 * visibility.
 */
package com.belrilin.wang.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.NewsApi;
import app.geo.BannerController;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.NewsImageInfo;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.Adapter.NewsCommonAdapter;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.widget.viewflow.ViewFlow;

import app.net.ApiResponse;

import app.util.ToastUtil;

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
 * 新闻列表
 * @ClassName: NewsListFragment2
 */
public class NewsListFragment2 extends BaseSimpleLazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key for the tab index; newInstance writes it and onCreate reads it back, falling back
     * to -1 when it is absent.
     */
    public static final String ARG_INDEX = "ARGS_INDEX";

    private NewsRefresher refreshHelper;

    private NewsCommonAdapter newsAdapter;

    /**
     * Stays -1 until onCreate reads the arguments; 0 selects the market list with no banner, and
     * any other value selects tops news with a banner header.
     */
    private int index = -1;

    //滚动到顶部
    private ImageView backToTopButton;
    //是否未滚动到置顶
    private boolean scrollToTopPending = false;

    /**
     * viewflow 头部切换
     */
    private View headerView;
    /**
     * These header fields stay null until setHeaderNews first calls initHeader, which is why
     * onVisibilityChanged checks headerController for null.
     */
    private TextView flowTitleView;
    private ViewFlow viewFlow;
    private BannerController headerController;

    public static NewsListFragment2 newInstance(int index) {
        NewsListFragment2 fragment = new NewsListFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt(ARG_INDEX, -1);
        refreshHelper = new NewsRefresher(getContext());
        // The adapter is created once per fragment with an empty list, so it outlives view
        // recreation together with the cached rootView.
        newsAdapter = new NewsCommonAdapter(getActivity(), index, new ArrayList<News>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated rootView is cached and returned again on later calls; a reused view is
        // first detached from its old parent, because Android refuses to add a view that already
        // has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stocknews, null);
            refreshHelper.attachView(rootView.findViewById(R.id.layout_refresh));
            refreshHelper.setAdapter(newsAdapter);
            refreshHelper.setOnItemClickListener(this);
            backToTopButton = (ImageView) rootView.findViewById(R.id.iv_back2top);
            backToTopButton.setOnClickListener(this);
            // A smooth scroll can stop before reaching the top of a long list. On each idle state,
            // if a back-to-top request is pending and row 0 is still not first, the scroll is
            // started again; otherwise the pending flag is cleared.
            refreshHelper.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (scrollToTopPending && absListView.getFirstVisiblePosition() != 0) {
                            absListView.smoothScrollToPosition(0);
                        }else{
                            scrollToTopPending = false;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int itemCount) {
                    // The button shows once the list is scrolled past roughly one screen; with 8
                    // rows visible, a first visible row of 9 shows it and a first visible row of 8
                    // hides it.
                    backToTopButton.setVisibility(firstVisibleItem > visibleItemCount?View.VISIBLE:View.GONE);
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void reload() {
        // refreshHelper is only created in onCreate, so a reload requested earlier does nothing.
        if (refreshHelper != null) {
            refreshHelper.doRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts list positions including header views, so a row that does not
        // resolve to a News, such as the banner header, opens nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof News) {
            News newsBean = (News) item;
            WebActivity.startNews(getActivity(), getString(R.string.headline_news_detail), newsBean.getUrl(), newsBean.getId(), newsBean.getTypeId());
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            // A refetch happens only when nothing is loaded, so returning to a tab that already
            // has items keeps its current list.
            if (newsAdapter != null && newsAdapter.isEmpty()) {
                reload();
            }
        }
        // The banner cycles only while the fragment is visible; there is no controller until the
        // first banner data arrives.
        if (headerController != null) {
            if (isVisible) {
                headerController.startAutoScroll();
            } else {
                headerController.stopAutoScroll();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back2top){
            // Setting the flag first lets the scroll listener restart the scroll if this one stops
            // short of row 0.
            scrollToTopPending = true;
            refreshHelper.getListView().smoothScrollToPosition(0);
        }
    }

    /**
     * Builds the banner lazily on first use. Each switch sets the title to the shown item's news
     * title, or clears it when the item is not a NewsImageInfo.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_news_viewflow, null);
        flowTitleView = (TextView) headerView.findViewById(R.id.tv_flowTitle);
        viewFlow = (ViewFlow) headerView.findViewById(R.id.viewflow);
        headerController = new BannerController(getActivity());
        headerController.bindDetailsView(headerView);
        viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                Object item = viewFlow.getAdapter().getItem(position);
                if (item instanceof NewsImageInfo) {
                    NewsImageInfo newsImg = (NewsImageInfo) item;
                    flowTitleView.setText(newsImg.getNewsTitle());
                } else {
                    flowTitleView.setText("");
                }
            }
        });
    }

    /**
     * params is final because both anonymous classes read it: the producer for page and size, and
     * the parser to tell a first page from a later one.
     */
    public void loadNews(final RefreshParams params) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {

                ApiResponse apiResponse;
                // Online, index 0 loads the market list and any other index loads the tops news.
                // Offline, only a refresh emits, with the same index check: index 0 loads the
                // market list and any other index calls getTopsNewsByType. Offline paging emits
                // nothing, so loading more stays unfinished.
                if (ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())) {
                    apiResponse = index == 0 ? NewsApi.getMarketList(getContext(), params.getPage(), params.getPageSize()) :
                            NewsApi.getTopsNews(getActivity(), index, "", params.getPage(), params.getPageSize());
                    ApiObservable.emit(emitter, apiResponse);
                } else {
                    if(params.isFirstPage()){
                        apiResponse = index == 0 ? NewsApi.getMarketList(getContext(), params.getPage(), params.getPageSize()) :
                                NewsApi.getTopsNewsByType(getActivity(), index);
                        ApiObservable.emit(emitter, apiResponse);
                    }
                }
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

            @Override
            public void onError(Throwable e) {
                // Any failure, on a first or later page, ends the refresh with the no-data message
                // and leaves the current items in place.
                refreshHelper.finishWithMessage(WasteApplication.getAppContext().getString(R.string.nodata_error));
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
                    // again before new items can show.
                    if (!refreshHelper.hasAdapter()) {
                        refreshHelper.setAdapter(newsAdapter);
                    }
                    if (params != null && params.isFirstPage()) {
                        if(index == 0){
                            newsAdapter.setItems(newsBeans);
                        }else {
                            //前三条作为头部轮播
                            newsAdapter.setItems(newsBeans.size()>3?newsBeans.subList(3,newsBeans.size()):newsBeans);
                            setHeaderNews(newsBeans.size()<3?newsBeans:newsBeans.subList(0,3));
                        }
                    } else {
                        newsAdapter.addItems(newsBeans);
                    }
                    // The count passed is the full number received, before any items are split off
                    // for the banner.
                    refreshHelper.finishRefresh(newsBeans.size(), true);

                } else {
                    // An empty or unparsable first page detaches the adapter and shows the empty
                    // state; an empty later page only ends loading with the no-data message.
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

    /**
     * 设置头部新闻
     *
     * @param headNews
     */
    private void setHeaderNews(List<News> headNews) {
        if(headerView == null){
            initHeader();
        }
        // The header is added only while the list has none, so repeated first-page loads reuse one
        // banner instead of stacking copies.
        if (refreshHelper.getListView().getHeaderViewsCount() == 0) {
            refreshHelper.addHeaderView(headerView);
        }
        if (headerController != null) {
            // Auto-scroll is stopped before the images are replaced. News with an id of 0 or less
            // are skipped, so the banner can hold fewer slides than headNews; each slide uses the
            // news id as its image id and the picture URL for both image sizes.
            headerController.stopAutoScroll();
            List<NewsImageInfo> flowInfos = new ArrayList<>();
            for (int i=0,size = headNews.size(); i<size; i++) {
                News headNew = headNews.get(i);
                if (headNew.getId() > 0) {
                    NewsImageInfo flowInfo = new NewsImageInfo();
                    flowInfo.setId(headNew.getId());
                    flowInfo.setImage_id(headNew.getId());
                    flowInfo.setHttpUrl(headNew.getUrl());
                    flowInfo.setImageUrl(headNew.getPicUrl());
                    flowInfo.setSmallUrl(headNew.getPicUrl());
                    flowInfo.setNewsTitle(headNew.getTitle());
                    flowInfos.add(flowInfo);
                }
            }
            headerController.setImages(flowInfos);
        }
    }

    /**
     * Connects the paging controller to this fragment: each page it requests is forwarded to
     * loadNews with its RefreshParams.
     */
    private class NewsRefresher extends BaseRefreshListener {

        NewsRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(final RefreshParams params) {
            loadNews(params);
        }
    }
}
