/*
 * Loads the signed-in user's messages for one constantId and contentType, page by page, into a
 * refreshable list. The refresh listener MessageLoadCallback turns each page request into
 * loadMessages. That method runs MessageApi.getUserMessages on the io scheduler, handles the
 * result on the main thread, appends items through MessageListAdapter and reports counts or the
 * empty state back to the listener. One subscription field holds the current load, and each new
 * load and onStop dispose the previous one. Every onStart begins a full refresh.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.MessageApi;
import app.api.RequestHelper;

import app.geo.CacheProvider;

import app.net.ApiResponse;

import app.refresh.BaseRefreshListener;

import app.rx.ApiObservable;

import app.session.UserSession;

import com.cytalia.core.base.ui.BaseFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import com.cytalia.util.ToastUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.UserMessage;
import com.belrilin.wang.ui.Adapter.MessageListAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 类 说 明：砍价消息列表
 */

public class ChopMessageFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate and sent with every message request; it is 0 when the
     * argument is missing.
     */
    private long constantId;

    private int contentType;

    /**
     * Refresh listener bound to the list view in initViews; its loadPage callbacks are what start
     * loadMessages.
     */
    private MessageLoadCallback loader;

    private MessageListAdapter adapter;

    /**
     * Captured in onAttach and used as the Context for the adapter, the cache lookup, the API call
     * and the toasts, so onCreate relies on onAttach having run first.
     */
    private Activity activity;

    /**
     * Holds the current load so cancelRequest can dispose it; every loadMessages call replaces it.
     */
    private Disposable subscription;

    public static ChopMessageFragment newInstance(long constantId, int contentType) {
        ChopMessageFragment fragment = new ChopMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("constant_id", constantId);
        // The keys written here must match the ones read back in onCreate, including this
        // spelling.
        bundle.putInt("contant_type", contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        constantId = getArguments().getLong("constant_id", 0);
        contentType = getArguments().getInt("contant_type", 0);
        loader = new MessageLoadCallback(activity);
        // The loader and adapter are created once per fragment instance, so they outlive a
        // recreated view.
        adapter = new MessageListAdapter(activity, contentType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // The inflated view is kept in contentView and reused. When the view is requested again,
        // the cached view is first detached from its old parent, because a View can have only one
        // parent and adding it a second time would throw.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_chop_message, container, false);
            initViews(contentView);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loader != null) {
            // Each start triggers a full refresh, so coming back to the screen reloads the list
            // from the first page.
            loader.doRefresh();
        }
    }

    private void initViews(View view) {
        View refreshView = view.findViewById(R.id.layout_refresh);
        loader.attachView(refreshView);
        loader.setAdapter(adapter);
    }

    @Override
    public String getTitle() {
        return WasteApplication.getAppContext().getString(R.string.fragment_chop_message);
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void loadMessages(final int page, final int pageSize) {
        // Disposing the pending load first stops an earlier, slower page from arriving after a
        // newer request and being appended.
        cancelRequest();
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                // The uid is read from the cached session inside subscribe, so both this lookup
                // and the blocking API call run on the io thread.
                String uid = UserSession.getUserUid(CacheProvider.getCache(activity));
                ApiObservable.emitOrError(emitter, MessageApi.getUserMessages(activity, uid, constantId, contentType, page, pageSize));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            // Unchecked cast; the response data is taken to be a List of
                            // UserMessage.
                            List<UserMessage> messages = (List<UserMessage>) response.getData();
                            // A missing or empty list shows the empty state, and on pages after
                            // the first it also toasts no_more_data. For example, page 3 returning
                            // [] shows the toast, while page 1 returning [] does not.
                            if (messages == null || messages.size() <= 0) {
                                loader.showEmpty();
                                if (page != 1) {
                                    ToastUtils.showToastReusing(activity, activity.getString(R.string.no_more_data));
                                }
                            } else {
                                appendMessages(messages, page);
                                // Only the first page passes its item count to finishRefresh;
                                // other pages go through showEmpty after their items are appended.
                                if (page == 1) {
                                    loader.finishRefresh(messages.size(), false);
                                } else {
                                    loader.showEmpty();
                                }
                            }
                        } else {
                            // A null or unsuccessful response ends the loading state, and
                            // RequestHelper is handed the response as is, even when it is null.
                            loader.showEmpty();
                            RequestHelper.showErrorToast(activity, response);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error raised in the chain ends the loading state and shows the
                        // network error message.
                        loader.showEmpty();
                        AppUtils.showNetworkError(activity);

                    }
                });
    }

    private void appendMessages(List<UserMessage> messages, int page) {
        if (adapter != null) {
            adapter.addMessages(messages, page);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping disposes any in-flight request, so its result is not delivered after the
        // fragment has stopped.
        cancelRequest();
    }

    private class MessageLoadCallback extends BaseRefreshListener {

        public MessageLoadCallback(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Without paging parameters, the first page is loaded with a page size of 10.
            if (params == null) {
                loadMessages(1, 10);
            } else {
                loadMessages(params.getPage(), params.getPageSize());
            }
        }

    }
}
