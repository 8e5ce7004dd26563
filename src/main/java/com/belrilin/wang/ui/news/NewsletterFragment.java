/*
 * Shows a paged, pull-to-refresh list of newsletter items, which can be limited to one day chosen
 * in a date picker. NewsletterRefresher sends each page request to loadNews, which fetches on an
 * IO thread. On the main thread, loadNews parses the nested JSON reply into News items, stamps
 * each item with its day, and replaces or extends the adapter. The date and dateChanged fields are
 * shared by the picker, loadNews and the adapter, and a picked date survives only the first-page
 * load that the picker itself starts. A back-to-top button appears once the list has scrolled past
 * a screenful and scrolls back to the first row.
 */
package com.belrilin.wang.ui.news;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;

import app.api.NewsApi;

import app.rx.ApiObservable;
import app.refresh.BaseRefreshListener;
import com.google.gson.reflect.TypeToken;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.Adapter.NewsletterAdapter;
import com.belrilin.wang.ui.WebActivity;


import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsletterFragment extends BaseSimpleLazyFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private NewsletterRefresher refresher;
    private NewsletterAdapter adapter;
    /**
     * Selected day as yyyy-MM-dd, or empty for no filter; the picker reads it back by fixed
     * character positions, so it must keep that exact layout.
     */
    private String date = "";
    private ImageView dateView;
    private ImageView backToTopView;
    /**
     * Set by the picker so that the next first-page load keeps date instead of clearing it;
     * loadNews resets it during that load.
     */
    private boolean dateChanged = false;
    /**
     * True while a back-to-top scroll is in progress; the scroll listener keeps restarting the
     * scroll until the first row is visible.
     */
    private boolean backToTop = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresher = new NewsletterRefresher(getContext());
        adapter = new NewsletterAdapter(getActivity(), new ArrayList());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            // Inflated without a parent, so the layout-params attributes on the layout's root are
            // not applied.
            rootView = inflater.inflate(R.layout.fragment_newsletter, null);
            dateView = (ImageView) rootView.findViewById(R.id.iv_date);
            dateView.setOnClickListener(this);
            backToTopView = (ImageView) rootView.findViewById(R.id.iv_back2top);
            backToTopView.setOnClickListener(this);
            refresher.attachView(rootView.findViewById(R.id.layout_refresh));
            refresher.setAdapter(adapter);
            refresher.setOnItemClickListener(this);
            refresher.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // A smooth scroll may stop before reaching the top on a long list, so each
                    // time scrolling settles while backToTop is set, the scroll is started again,
                    // until row 0 is the first visible row.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        if (backToTop) {
                            if (absListView.getFirstVisiblePosition() != 0){
                                absListView.smoothScrollToPosition(0);
                            }else {
                                backToTop = false;
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // i is the index of the first visible row and i1 is the number of visible
                    // rows: with 8 rows on screen, the button appears once the first visible index
                    // reaches 9.
                    backToTopView.setVisibility(i > i1 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            // A calendar tap inside a list row opens the same picker as the date button.
            adapter.setCalendarListener(new NewsletterAdapter.OnCalendarClickListener() {
                @Override
                public void onCalendarClick() {
                    NewsletterFragment.this.onClick(dateView);
                }
            });
        }else {
            // On later calls, the kept rootView is detached from its old parent so that it can be
            // returned again.
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null){
                group.removeView(rootView);
            }
        }
        return rootView;
    }

    public void refresh(){
        // A refresh requested before onCreate is skipped.
        if (refresher != null) {
            refresher.startRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof News){
            News news = (News) object;
            WebActivity.startNews(getActivity(), getString(R.string.headline_news_detail),
                    news.getUrl(), news.getId(), news.getTypeId());
        }
    }

    /**
     * Every page the paging control asks for is passed straight to loadNews.
     */
    private class NewsletterRefresher extends BaseRefreshListener {

        NewsletterRefresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            loadNews(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_date:// 日历
                Calendar calendar = java.util.Calendar.getInstance();
                // When a date is set, the picker opens on it by parsing fixed positions of
                // yyyy-MM-dd. DatePickerDialog and Calendar count months from 0, hence the -1:
                // characters 5 to 6 holding 03 give month index 2.
                int year = TextUtils.isEmpty(date) ? calendar.get(java.util.Calendar.YEAR) : Integer.parseInt(date.substring(0, 4));
                int monthOfYear = TextUtils.isEmpty(date) ? calendar.get(java.util.Calendar.MONTH) : Integer.parseInt(date.substring(5, 7)) - 1;
                int dayOfMonth = TextUtils.isEmpty(date) ? calendar.get(java.util.Calendar.DAY_OF_MONTH) : Integer.parseInt(date.substring(8, 10));
                DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Converts back to a 1-based month and zero-pads month and day, so month
                        // index 2 and day 7 become -03-07 after the year.
                        monthOfYear += 1;
                        date = year + "-" +
                                (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) +
                                "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                        // Marks the date as freshly picked, so the first-page load started by
                        // refresh keeps it.
                        dateChanged = true;
                        refresh();
                    }
                }, year, monthOfYear, dayOfMonth);
                // The neutral button removes the filter and reloads without a date.
                dateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        date = "";
                        refresh();
                    }
                });
                dateDialog.show();
                break;
            case R.id.iv_back2top:// 回到顶部
                // The flag is set before scrolling, so the scroll listener can finish a scroll
                // that stops short.
                backToTop = true;
                refresher.getListView().smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request off the main thread. With network, it fetches the requested page for the
     * current date, where an empty date means all days. Without network, it answers only a first
     * page with no date, through getTopsNewsByType, and emits nothing in any other case.
     */
    public void loadNews(RefreshParams params){
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiResponse response;
                if (ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())) {
                    // A first-page load clears the date unless the picker has just set it, so a
                    // plain pull-to-refresh returns to all days while the picker's own refresh
                    // keeps its filter.
                    if (params.isFirstPage()) {// 非下拉加载更多
                        if (dateChanged) {
                            dateChanged = false;
                        }else {
                            date = "";
                        }
                    }
                    response = NewsApi.getTopsNews(
                            getActivity(),
                            0,
                            TextUtils.isEmpty(date) ? "" : date,
                            params.getPage(),
                            params.getPageSize());
                    ApiObservable.emit(emitter, response);
                }else {
                    if (params.isFirstPage() && TextUtils.isEmpty(date)) {
                        response = NewsApi.getTopsNewsByType(getActivity(), 0);
                        ApiObservable.emit(emitter, response);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        ApiResponse response = (ApiResponse) o;
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        refresher.finishWithMessage(WasteApplication.getAppContext().getString(R.string.nodata_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        if (subscription != null){
                            // Asks for every item at once; each subscription emits through a
                            // single emit call.
                            subscription.request(Long.MAX_VALUE);
                        }
                    }

                    // The reply's data is parsed twice: its string form is a JSON object whose
                    // data field is itself JSON text holding news_list, which Gson turns into News
                    // items. A JSON error leaves list null, and the response is then handled as
                    // empty.
                    public void handleResponse(ApiResponse response) {
                        ArrayList<News> list = null;
                        String dataStr = "";
                        String newsStr;
                        if(response != null && response.isSuccess()) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response.getData().toString());
                                dataStr = object.optString("data");
                                object = new JSONObject(dataStr);
                                newsStr = object.optString("news_list");
                                Gson gson = new Gson();
                                list = gson.fromJson(newsStr, new TypeToken<List<News>>(){}.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (list != null && list.size() > 0){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            for (News item: list){
                                // getTime is in seconds, so it is multiplied by 1000 to give
                                // milliseconds; the first 10 characters of the formatted text are
                                // the yyyy-MM-dd day.
                                item.setDate(format.format(item.getTime() * 1000L).substring(0, 10));
                            }
                            // An empty page 1 detaches the adapter (see below), so it is attached
                            // again before new items are shown.
                            if (!refresher.hasAdapter())
                                refresher.setAdapter(adapter);
                            // A first page replaces the items and later pages are appended.
                            if (params != null && params.isFirstPage()) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                            // The current date goes to the adapter before it re-sorts and redraws.
                            adapter.setSelectedDate(date);
                            adapter.sortAndRefresh();
                            refresher.finishRefresh(list.size(), true);
                        } else {
                            // An empty or failed page 1 detaches the adapter and shows the empty
                            // view; on later pages the loaded items stay and only the no-data
                            // message appears.
                            if (params != null && params.getPage() == 1) {
                                refresher.setAdapter((BaseAdapter) null);
                                refresher.showEmpty();
                            } else {
                                refresher.finishWithMessage(WasteApplication.getAppContext().getString(R.string.nodata_error));
                            }
                        }
                    }
                });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Reloads on becoming visible only while the adapter has no items, so returning to the
            // tab keeps the loaded pages.
            if (adapter != null && adapter.isEmpty()) {
                refresh();
            }
        }
    }
}
