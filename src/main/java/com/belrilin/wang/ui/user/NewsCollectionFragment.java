/*
 * Shows the user's collected news articles in a paged, refreshable list and lets the user open or
 * remove them. NewsLoadCallback forwards each page request to loadNews. loadNews fetches one page
 * on the io scheduler, unwraps the nested JSON into News items and fills NewsCollectAdapter on the
 * main thread. The list reloads whenever the fragment becomes visible and after a successful
 * removal. Removal passes through confirmDelete to deleteCollections, either for one long-pressed
 * item or for the collect ids picked in edit mode, which MyCollectionActivity turns on and off.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.api.NewsApi;
import app.nav.LoginChecker;
import app.net.ApiResponse;
import app.refresh.BaseRefreshListener;
import com.google.gson.reflect.TypeToken;
import app.rx.ApiObservable;

import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.Adapter.NewsCollectAdapter;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.tab.MainActivity;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 类 说 明：收藏——新闻
 */

public class NewsCollectionFragment extends BaseSimpleLazyFragment implements View
        .OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        MyCollectionActivity.EditListener {

    private static final String ARG_INDEX = "index";

    /**
     * Refresh listener bound to the list in onCreateView; it owns paging state and calls back into
     * loadNews.
     */
    private NewsLoadCallback loader;

    /**
     * Starts with an empty list, and also holds the set of collect ids selected in edit mode.
     */
    private NewsCollectAdapter adapter;

    private int index;

    /**
     * Mirrors the last onEditModeChanged value and decides whether a tap selects an item or opens
     * it.
     */
    private boolean editMode;

    /**
     * Cancel-collection button; it is visible only in edit mode and starts a batch removal of the
     * selection.
     */
    private TextView cancelView;

    public static NewsCollectionFragment newInstance(int index) {
        NewsCollectionFragment fragment = new NewsCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        index = getArguments().getInt(ARG_INDEX);
        loader = new NewsLoadCallback(getContext());
        adapter = new NewsCollectAdapter(getActivity(), new ArrayList<News>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired once. On later calls, the cached view is detached from
        // its previous parent so it can be returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.view_header_refresh, container, false);
            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel_collect);
            cancelView.setOnClickListener(this);
            loader.attachView(contentView.findViewById(R.id.layout_refresh));
            loader.setAdapter(adapter);
            loader.setOnItemClickListener(this);
            loader.getListView().setOnItemLongClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    /**
     * Does nothing until onCreate has created the loader; otherwise it starts a full refresh.
     */
    public void reloadList() {
        if (loader != null) {
            loader.doRefresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Every time the tab becomes visible, the list is refreshed from its first page.
        if (visible) {
            reloadList();
        }
    }

    @Override
    public String getTitle() {
        return WasteApplication.getAppContext().getString(R.string.fragment_collection_news);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_collect) {
            // Batch removal passes -1 as the news id, so deleteCollections takes the id-set
            // branch.
            if (adapter.getSelectedIds().size() > 0) {
                confirmDelete(-1, adapter.getSelectedIds());
            } else {
                Toast.makeText(getContext(), "请先选择要取消收藏的资讯", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        adapter.setEditMode(editMode);
        cancelView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        this.editMode = editMode;
        // Leaving edit mode clears the selection, so the next edit session starts with nothing
        // selected.
        if (!editMode) {
            adapter.getSelectedIds().clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (editMode) {
            if (item instanceof News) {
                News news = (News) item;
                Set<Integer> ids = adapter.getSelectedIds();
                // Taps toggle membership by collect id; tapping the same item twice selects and
                // then unselects it. The adapter is redrawn after each toggle to show the change.
                if (ids.contains(news.getCollectId())) {
                    ids.remove(news.getCollectId());
                } else {
                    ids.add(news.getCollectId());
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            if (item instanceof News) {
                News news = (News) item;
                WebActivity.startNews(getActivity(),
                        getString(R.string.headline_news_detail),
                        news.getUrl(), news.getId(), news.getTypeId());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof News) {
            News news = (News) item;
            // A long press asks to remove just that item by its news id, with no id set. Returning
            // false reports the long press as not consumed.
            confirmDelete(news.getId(), null);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("INTENT_TYPE", 2);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Builds a LoginChecker whose confirm action runs the removal; the message is set after the
     * listener is in place.
     */
    private void confirmDelete(final int newsId, final Set<Integer> ids) {
        LoginChecker checker = new LoginChecker(getActivity());
        checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                deleteCollections(newsId, ids);
            }
        });
        checker.setMessage(getString(R.string.confirm_delete_collection));
    }

    private void deleteCollections(final int newsId, final Set<Integer> ids) {

        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // A positive newsId removes that single item by setting its collected flag to 0.
                // Otherwise a non-empty id set is removed in one batch call. With neither, nothing
                // is emitted and no request is made.
                if (newsId > 0) {
                    ApiObservable.emit(emitter, NewsApi.setCollected(getContext(), newsId, 0));
                } else if (ids != null && ids.size() > 0) {
                    ApiObservable.emit(emitter, NewsApi.batchDelCollected(getContext(), ids));
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object response) {
                        handleResponse((ApiResponse) response);
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        if (s != null) {
                            // A raw Reactive Streams Subscriber receives nothing until it requests
                            // items; asking for Long.MAX_VALUE lets the response through.
                            s.request(Long.MAX_VALUE);
                        }
                    }

                    public void handleResponse(ApiResponse response) {
                        // Success shows the server's message and reloads the list; any other
                        // response, including null, shows a generic failure toast.
                        if (response != null && response.isSuccess()) {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            reloadList();
                        } else {
                            Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadNews(final RefreshParams params) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {

            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // params is dereferenced here without a null check, so every caller must pass a
                // RefreshParams.
                int pageSize = params.getPageSize();
                int page = params.getPage();
                ApiObservable.emitOrError(emitter, NewsApi.getCollectionNews(getActivity(), page, pageSize));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object response) {
                        handleList((ApiResponse) response);
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        if (s != null) {
                            s.request(Long.MAX_VALUE);
                        }
                    }

                    public void handleList(ApiResponse response) {
                        ArrayList<News> list = null;
                        if (response != null && response.isSuccess()) {
                            try {
                                // The payload is nested twice. The text of getData is parsed, its
                                // data member is read as a string and parsed again, and news_list
                                // is handed to Gson. For example, {"data":{"news_list":[...]}}
                                // yields the array; optString also accepts data sent as an object,
                                // because it returns the object's text.
                                JSONObject jsonobj = new JSONObject(response.getData().toString());
                                String data = jsonobj.optString("data");
                                JSONObject object = new JSONObject(data);
                                data = object.optString("news_list");
                                Gson gson = new Gson();
                                list = gson.fromJson(data, new TypeToken<List<News>>() {
                                }.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (list != null && list.size() > 0) {
                            // An earlier empty first page may have detached the adapter, so it is
                            // reattached before the new items go in.
                            if (!loader.hasAdapter()) {
                                loader.setAdapter(adapter);
                            }
                            // The first page replaces the items and later pages append them;
                            // finishRefresh then receives the number of items just loaded.
                            if (params != null && (params.isFirstPage())) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                            loader.finishRefresh(list.size(), false);
                        } else if (params != null && params.getPage() == 1) {
                            loader.setAdapter((BaseAdapter) null);
                            loader.showEmpty();
                        } else {
                            loader.finishWithMessage(getActivity().getString(R.string.nodata_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the request also ends loading with the no-data message.
                        loader.finishWithMessage(getActivity().getString(R.string.nodata_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private class NewsLoadCallback extends BaseRefreshListener {

        NewsLoadCallback(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Passes params through unchanged, so a null here reaches the unchecked read inside
            // loadNews.
            loadNews(params);
        }

    }
}
