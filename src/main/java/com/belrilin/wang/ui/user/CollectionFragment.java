/*
 * Shows one tab of the user's collections, selected by index, through a store-and-action flow.
 * CollectionAdapter, a refresh listener, asks ShopActionCreator for a page. CollectionStore, built
 * with this fragment and the index, owns the list adapter and sends CollectionAction events back
 * through setData. handleResult then updates the refresh state, the load-more footer and a
 * no-collection header. The listener's isRefreshing is defined as the store's adapter being empty.
 * Edit mode, switched by MyCollectionActivity, is applied to the store's adapter and shows a
 * cancel button that calls cancelStore.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.refresh.BaseRefreshListener;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.LoadingDialog;
import app.waste.CollectionStore;

import com.cytalia.core.base.ui.BaseLazyLoadFragment;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.ui.tab.MainActivity;

/**
 * 类 说 明：我的收藏
 */
public class CollectionFragment extends BaseLazyLoadFragment implements View
        .OnClickListener, MyCollectionActivity.EditListener {

    /**
     * Issues the load and cancel actions; results come back through the store's events, not as
     * return values.
     */
    private ShopActionCreator presenter;
    /**
     * Store tied to this fragment and tab index; it owns the list adapter whose rows are shown.
     */
    private CollectionStore dataSource;

    /**
     * Header placed above the list when the store reports this tab's no-collection text.
     * headerAdded tracks whether it is attached, so it is added or removed only once per change.
     */
    private View emptyHeader;

    private CollectionAdapter adapter;

    private TextView cancelView;

    /**
     * Tab position from the arguments; 0 picks the goods title and message, 1 the shop ones.
     */
    private int index;

    private final int[] tabTitles = {R.string.fragment_collection_good, R.string.fragment_collection_shop};


    private static final String ARG_INDEX = "index";
    private boolean headerAdded;

    /**
     * Stays false until the first onStart, so the first start leaves the state set by
     * onActivityCreated alone.
     */
    private boolean resumed = false;

    private LoadingDialog refreshHelper;

    /**
     * Returns the refresh listener, the same CollectionAdapter instance created in onCreate.
     */
    public CollectionAdapter subscribeToStore() {
        return adapter;
    }

    public static CollectionFragment newInstance(int index) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        index = getArguments().getInt(ARG_INDEX);
        presenter = new ShopActionCreator();
        dataSource = new CollectionStore(this, index);
        adapter = new CollectionAdapter(getActivity(), true);
        refreshHelper = new LoadingDialog(getActivity());
        refreshHelper.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.view_header_refresh, container, false);
            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel_collect);
            cancelView.setOnClickListener(this);
            rootView = contentView.findViewById(R.id.layout_refresh);
            adapter.attachView(rootView);
            // Pull-to-refresh is turned off; loads are started from code in onActivityCreated and
            // onStart.
            adapter.setRefreshEnabled(false);
            emptyHeader = View.inflate(getActivity(), R.layout.view_header_no_collection, null);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The store's list adapter is attached before the first load, so results have a place to
        // appear.
        adapter.setAdapter(dataSource.getAdapter());

        // Because isRefreshing means the store has no items, an empty store detaches the list
        // adapter, reloads and shows the refreshing indicator. A store that already has items
        // simply refreshes.
        if (adapter.isRefreshing()) {
            adapter.setAdapter((BaseAdapter) null);
            adapter.reload();
            adapter.setRefreshing(true);
        } else {
            adapter.doRefresh();
        }
    }

    /**
     * 此方法只有在执行过onCreateView后才会被调用
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null && resumed) {
            // On every start after the first, the listener is put back into the refreshing state.
            adapter.setRefreshing(true);
        }

        resumed = true;
    }

    @Override
    public void setData(Object event) {
        if (event instanceof CollectionStore.CollectionAction) {
            CollectionStore.CollectionAction action = (CollectionStore.CollectionAction) event;
            // Only update actions are handled; other keys and other event types are ignored.
            if ("TYPE_UPDATE_STORE".equals(action.getKey())) {
                handleResult(action.getData());
            }
        }
    }

    public void handleResult(SearchOptions data) {
        if (data != null) {
            // The page field of SearchOptions is read as a status code. 0 finishes the refresh
            // with the total and timestamp, and reattaches the store adapter on the last page. 1
            // sets the empty text from the keyword. 3 calls showEmpty only while isRefreshing is
            // false, that is while the store adapter still has rows.
            if (data.getPage() == 0) {
                adapter.finishRefresh(data.getTotal(), false, data.getTimestamp());
                if (adapter.isLastPage()) {
                    adapter.setAdapter(dataSource.getAdapter());
                }
            } else if (1 == data.getPage()) {
                adapter.setEmptyText(data.getKeyword());
            } else if (3 == data.getPage()) {
                if (!adapter.isRefreshing()) {
                    adapter.showEmpty();
                }
            }
            // The footer shows only when more pages remain and at least 5 rows are listed; for
            // example, 4 rows on a non-final page hide it.
            if (!adapter.isLastPage() && adapter.getAdapter().getCount() >= 5) {
                adapter.setShowFooter(true);
            } else {
                adapter.setShowFooter(false);
            }
            // An empty keyword removes the header if it is attached. A keyword equal to this tab's
            // own no-collection string adds it. Since && binds before ||, the product text counts
            // only on tab 0 and the shop text only on tab 1.
            if (TextUtils.isEmpty(data.getKeyword())) {
                if (headerAdded) {
                    adapter.getListView().removeHeaderView(emptyHeader);
                    headerAdded = false;
                }
            } else if ((data.getKeyword().equals(getActivity().getString(R.string.no_collection_product))
                    && index == 0)
                    || data.getKeyword().equals(getActivity().getString(R.string.no_collection_store))
                    && index == 1) {
                TextView textView = (TextView) emptyHeader.findViewById(R.id.tv_no_collection_header);
                textView.setText(index == 0 ? R.string.no_collection_product : R.string.no_collection_store);
                if (!headerAdded) {
                    adapter.addHeaderView(emptyHeader);
                    headerAdded = true;
                }
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return dataSource;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destroy();
        }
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

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Until the store has created its list adapter, nothing changes, including the cancel
        // button's visibility.
        if (dataSource.getAdapter() != null) {
            dataSource.getAdapter().setEditMode(editMode);
            dataSource.getAdapter().notifyDataSetChanged();
            cancelView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_collect) {
            presenter.cancelStore();
        }

    }

    public LoadingDialog refreshListener() {
        return refreshHelper;
    }

    public class CollectionAdapter extends BaseRefreshListener {

        public CollectionAdapter(Activity context, boolean isLoadMore) {
            super(context, isLoadMore);
        }

        @Override
        public void loadPage(RefreshParams item) {
            // Page requests are dropped while the store's adapter is in edit mode, so the rows
            // being selected are not reloaded.
            if (!dataSource.getAdapter().isEditMode()) {
                presenter.updateStoreCompany(item);
            }
            return;
        }

        /**
         * The listener reports refreshing whenever the store's adapter is empty; onActivityCreated
         * and handleResult both branch on this.
         */
        @Override
        public boolean isRefreshing() {
            return dataSource.getAdapter().getCount() == 0;
        }
    }

    @Override
    public String getTitle() {
        // The tab's title; index must be 0 or 1.
        return WasteApplication.getAppContext().getString(tabTitles[index]);
    }
}
