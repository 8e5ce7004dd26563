/*
 * Loads the current user's finance messages through MessageApi and shows them in a MessageAdapter
 * behind a refresh controller. The controller asks for pages through loadPage, which calls
 * loadMessages. Each result goes to the adapter with its page number and back to the controller,
 * to end the refresh or show the empty state. Only one request is live at a time: a new load
 * disposes the previous one, and onStop disposes it too.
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
import app.nav.AppUtils;
import app.net.ApiResponse;
import app.refresh.BaseRefreshListener;
import app.rx.ApiObservable;
import app.session.UserSession;

import com.belrilin.wang.R;
import com.belrilin.wang.model.SystemMessage;
import com.belrilin.wang.ui.Adapter.MessageAdapter;
import com.cytalia.core.base.ui.BaseFragment;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * The finance messages of the user, a page at a time.
 */
public class FinanceMessageFragment extends BaseFragment {

    /**
     * The refresh controller, which drives the loading state and calls back into loadPage.
     */
    private MessageLoadCallback loader;
    private MessageAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreate, so the controller, the adapter and the requests
     * all get a non-null context.
     */
    private Activity activity;
    /**
     * The running request, kept so that a newer load or onStop can cancel it before its callbacks
     * touch the list.
     */
    private Disposable subscription;

    public static FinanceMessageFragment newInstance() {
        return new FinanceMessageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loader = new MessageLoadCallback(activity);
        adapter = new MessageAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // contentView outlives a destroyed view. When it is reused, it is first removed from its
        // old parent, since a view that has a parent cannot be added to another container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_chop_message, container, false);
            // The controller is bound to the refresh layout and the adapter only on the first
            // inflate, never again for a reused view.
            loader.attachView(contentView.findViewById(R.id.layout_refresh));
            loader.setAdapter(adapter);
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
        // Every start asks for a refresh, so the messages reload each time the fragment becomes
        // visible again.
        loader.doRefresh();
    }

    @Override
    public String getTitle() {
        return "Finance messages";
    }

    private void loadMessages(final int page, final int pageSize) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                // The uid is read on the io thread when the request starts, so it matches the
                // session at that moment.
                String uid = UserSession.getUserUid(CacheProvider.getCache(activity));
                ApiObservable.emit(emitter, MessageApi.getFinanceMessages(activity, uid, page, pageSize));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            ArrayList<SystemMessage> messages = (ArrayList<SystemMessage>) response.getData();
                            // A null or empty list shows the empty state, whatever the page
                            // number.
                            if (messages == null || messages.isEmpty()) {
                                loader.showEmpty();
                            } else {
                                adapter.updateMessages(messages, page);
                                // The number of rows received goes to the controller so it can end
                                // the refresh.
                                loader.finishRefresh(messages.size(), false);
                            }
                        } else {
                            // A refused request empties the view and shows the server's error.
                            loader.showEmpty();
                            RequestHelper.showErrorToast(activity, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error, such as a network failure, empties the view and shows
                        // the generic network message.
                        loader.showEmpty();
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops a late response from updating the list after the fragment has
        // stopped.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private class MessageLoadCallback extends BaseRefreshListener {

        MessageLoadCallback(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Without params, the first page is asked for with 10 rows.
            if (params == null) {
                loadMessages(1, 10);
            } else {
                loadMessages(params.getPage(), params.getPageSize());
            }
        }
    }
}
