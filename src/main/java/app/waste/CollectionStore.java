/*
 * Backs a list of either collected products or collected stores, chosen by listType, and reports
 * each load as a TYPE_UPDATE_STORE CollectionAction that carries a SearchOptions describing the
 * outcome. ShopActions reach handleAction: TYPE_UPDATE_STORE loads a page, TYPE_UPDATE_CLASSIFY
 * stores a filter, and TYPE_CANCEL_STORE asks to delete the selected rows. Loading and deleting
 * each run their request on the io scheduler and handle the result on the main thread. The
 * CollectionAdapter is shared state: page loads replace or append its items and clear its
 * selection on a first page, and a batch delete sends that selection. The store is the adapter's
 * listener, so a long press starts a single-row delete and a click opens a detail screen.
 */
package app.waste;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import app.action.ShopAction;
import app.api.CollectionApi;
import app.classify.ClassifyInfo2;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.util.ToastUtil;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.flux.FragmentAdapterStore;
import com.cytalia.util.LoadingUtil;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.CollectionDetails;
import com.belrilin.wang.model.CollectionResult;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.ui.Adapter.CollectionAdapter;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.user.CollectionFragment;
import com.belrilin.wang.ui.user.MyCollectionActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import subscriptions.DisposableManager;

import java.util.ArrayList;

public class CollectionStore extends FragmentAdapterStore implements
        CollectionAdapter.CollectionActionListener {

    public CollectionStore(Fragment fragment, int listType) {
        // The fragment is set before initAdapter because the adapter is built with it; listType is
        // set afterwards, which works because it is only read when a page loads.
        this.fragment = fragment;
        initAdapter();
        this.listType = listType;
    }

    public ClassifyInfo2 getClassifyFilter() {
        return classifyFilter;
    }

    @SuppressWarnings("unchecked")
    public BaseAdapter clearEntries() {
        return getAdapter();
    }

    /**
     * Creates the adapter only once, with an empty list, and registers this store for its
     * long-press and click callbacks.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new CollectionAdapter(fragment, new ArrayList<CollectionDetails>());
        }
        adapter.setListener(this);
    }

    public void requestPage(RefreshParams paging) {
        loadPage(paging);
    }

    @Override
    public void handleAction(Action action) {
        if (action instanceof ShopAction) {
            ShopAction.ShopActionBuilder factory = (ShopAction.ShopActionBuilder) action.getFactory();
            switch (action.getType()) {
                case "TYPE_UPDATE_STORE":
                    if (factory != null) {
                        // The builder's category is passed on as the paging parameters; a null
                        // value loads page 1 with 10 rows.
                        requestPage((RefreshParams) factory.getCategory());
                    }
                    break;
                case "TYPE_UPDATE_CLASSIFY":
                    classifyFilter = factory.getCategory();
                    break;
                case "TYPE_CANCEL_STORE":
                    // An empty selection gets a toast; otherwise -1 asks confirmDelete for a batch
                    // delete of every selected row instead of a single position.
                    if (getAdapter().getSelectedDetails().size() == 0) {
                        ToastUtil.showToast(fragment.getActivity(),
                                R.string.no_selected_collection_error);
                    } else {
                        confirmDelete(-1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public CollectionAdapter getAdapter() {
        return adapter;
    }

    //收藏适配器
    private CollectionAdapter adapter;

    private Fragment fragment;

    /**
     * Set by TYPE_UPDATE_CLASSIFY and read back only through getClassifyFilter; page loads here do
     * not use it.
     */
    private ClassifyInfo2 classifyFilter;

    //0 为商品收藏 1 为门店收藏
    private int listType = 0;

    /**
     * Whether the list takes further pages. It is set only when a first page (or a null paging)
     * comes back successfully, and later pages read it.
     */
    private boolean hasMore = true;

    private void loadPage(final RefreshParams paging) {
        // releaseLifecycle is called before the new request, whose disposable then replaces
        // subscription in onSubscribe.
        releaseLifecycle();
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                // A null paging means a first-page load of 10 rows starting at page 1.
                int page = paging == null ? 1 : paging.getPage();
                int size = paging == null ? 10 : paging.getPageSize();

                // 列表刷新的时候清空 已经选择的信息
                if (paging == null || paging.isFirstPage()) {
                    adapter.getSelectedDetails().clear();
                }
                // listType 0 asks for collected products; any other value asks for collected
                // stores.
                if (listType == 0) {
                    if (!ApiObservable.emitResponse(e,
                            CollectionApi.getCollectedProducts(fragment.getActivity(), page, size))) {
                        // When emitResponse returns false the emitter is completed, and onComplete
                        // then publishes an update whose options carry only page 1.
                        e.onComplete();
                    }
                } else {
                    if (!ApiObservable.emitResponse(e,
                            CollectionApi.getCollectedStores(fragment.getActivity(), page, size))) {
                        e.onComplete();
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d; // hold the disposable lifecycle
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onComplete() {
                        SearchOptions historyData = new SearchOptions();
                        historyData.setPage(1);
                        CollectionAction action = new CollectionAction
                                ("TYPE_UPDATE_STORE");
                        action.setData(historyData);
                        publish(action);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is handled like a null response, which publishes options with
                        // page 1 and no keyword.
                        handleResponse(null);
                    }

                    public void handleResponse(ApiResponse response) {
                        SearchOptions historyData = new SearchOptions();
                        // The published options use page as an outcome flag. It stays 0 only when
                        // a successful response brought at least one item, and 1 marks a failed,
                        // empty or skipped load. The keyword carries the server message or the
                        // no-data text.
                        historyData.setTimestamp(System.currentTimeMillis());
                        if (response != null && response.isSuccess()) {
                            historyData.setPage(0);
                            CollectionResult collectionResult = (CollectionResult) response.getData();
                            // On a first page, a non-empty server message turns hasMore off and an
                            // empty one turns it on; later pages keep whatever the first page set.
                            if (collectionResult != null && !collectionResult.getMessage().equals("") &&
                                    (paging == null || paging.isFirstPage())) {
                                hasMore = false;
                            } else if (collectionResult != null && collectionResult.getMessage().equals("")
                                    && (paging == null || paging.isFirstPage())) {
                                hasMore = true;
                            }
                            // Items are used when the message is empty, or when a first page has
                            // already turned hasMore off. For example, a first page with an empty
                            // message and 10 items sets the adapter to those 10, with total 10 and
                            // an empty keyword. A later page with a non-empty message while
                            // hasMore is true skips its items and reports the no-data text.
                            if (collectionResult != null && (!hasMore || collectionResult.getMessage().equals(""))) {
                                if (collectionResult.getItems().size() > 0) {
                                    //paging.isRefresh(),是否是刷新状态
                                    if (paging == null || paging.isFirstPage()) {
                                        getAdapter().setItems(collectionResult.getItems());
                                    } else {
                                        getAdapter().addItems(collectionResult.getItems());
                                    }
                                    historyData.setTotal(collectionResult.getItems().size());
                                    historyData.setKeyword(collectionResult.getMessage());
                                } else if (historyData.getPage() == 0) {
                                    historyData.setPage(1);
                                    historyData.setKeyword(fragment.getString(R.string.nodata_error));
                                    if (paging == null || paging.isFirstPage()) {
                                        getAdapter().clearData(); // nothing is left, as after a delete of every row
                                    }
                                }
                            } else if (historyData.getPage() == 0) {
                                historyData.setPage(1);
                                historyData.setKeyword(fragment.getString(R.string.nodata_error));
                            }
                        } else {
                            // A null or unsuccessful response publishes page 1 without a keyword
                            // and leaves both the adapter and hasMore unchanged.
                            historyData.setPage(1);
                        }
                        CollectionAction action = new CollectionAction
                                ("TYPE_UPDATE_STORE");
                        action.setData(historyData);
                        publish(action);
                    }
                });
    }

    /**
     * Kept apart from subscription, which page loads use; each new delete disposes the previous
     * one first.
     */
    Disposable deleteDisposable;

    /**
     * Wraps the delete in a LoginChecker confirmation, so deleteCollections runs only from
     * onConfirm. A negative position means a batch delete of the selection; any other value means
     * the row at that adapter position.
     */
    private void confirmDelete(final int position) {
        LoginChecker loginChecker = new LoginChecker(fragment.getActivity());
        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View view) {
                deleteCollections(position);
            }
        });
        loginChecker.setMessage(fragment.getString(R.string.confirm_delete_collection));
    }

    private void deleteCollections(final int position) {
        // The fragment's refresh indicator is shown before the request and dismissed in
        // handleResult; onComplete only dismisses the loading dialog.
        if (fragment instanceof CollectionFragment) {
            ((CollectionFragment) fragment).refreshListener().show(null);
        }
        DisposableManager.dispose(deleteDisposable);
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                if (position < 0) {
                    if (!ApiObservable.emitResponse(e, CollectionApi.batchDeleteCollected(fragment.getActivity(), getAdapter().getSelectedDetails()))) {
                        e.onComplete();
                    }
                } else {
                    CollectionDetails details = (CollectionDetails) adapter.getItem(position);
                    // A row with a product id goes to collectProduct with its id and type; any
                    // other row goes to collectStore with its store id.
                    if (details.getProductId() > 0) {
                        if (!ApiObservable.emitResponse(e, CollectionApi.collectProduct(fragment.getActivity(), details.getProductId(), details.getProductType(), 0))) {
                            e.onComplete();
                        }
                    } else {
                        if (!ApiObservable.emitResponse(e, CollectionApi.collectStore(fragment.getActivity(), details.getStoreId(), 0))) {
                            e.onComplete();
                        }
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d; // hold the disposable lifecycle
                        // Unlike the disposable for page loads, this one is also passed to
                        // bindLifecycle.
                        bindLifecycle(deleteDisposable);
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        handleResult(response);
                    }

                    @Override
                    public void onComplete() {
                        LoadingUtil.dismissLoading(fragment.getActivity());
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleResult(null);
                    }


                    public void handleResult(ApiResponse result) {
                        if (fragment instanceof CollectionFragment) {
                            ((CollectionFragment) fragment).refreshListener().dismiss();
                        }
                        // The server message is toasted whether the delete succeeded or not. Only
                        // success leaves edit mode and marks the fragment's store for a refresh. A
                        // null result, as from onError, shows the network error text.
                        if (result != null) {
                            if (result.isSuccess()) {
                                if (fragment.getActivity() instanceof MyCollectionActivity)
                                    ((MyCollectionActivity) fragment.getActivity()).setEditMode(false);
                                if (fragment instanceof CollectionFragment) {
                                    ((CollectionFragment) fragment).subscribeToStore().setNeedRefresh(true);
                                }
                            }
                            ToastUtil.showToast(fragment.getActivity(), result.getMessage());
                        } else {
                            ToastUtil.showToast(fragment.getActivity(), R.string.network_error);
                        }
                    }
                });
    }

    /*
      1. 显示选择框
     */
    @Override
    public void onLongPress(int position) {
        confirmDelete(position);
    }

    @Override
    public void onItemClick(int row, int column) {
        // The adapter index is row * 2 + column, a two-column layout: row 3, column 1 reads item
        // 7.
        CollectionDetails details = (CollectionDetails) getAdapter().getItem(row * 2 + column);
        // Product rows open a detail screen only when productType is 3, and other product types do
        // nothing on click. Rows with a product id of 0 or less are treated as stores.
        if (details.getProductId() > 0) {
            //商品收藏
            //跳转到商品详情页
            if (details.getProductType() == 3) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_PRODUCT_ID", details.getProductId());
                // theWay 2 or 4 opens PublishWasteDetailsActivity. Otherwise, saleWay "0" or "3",
                // or theWay 1, opens WasteProductDetailsActivity with only the product id. Every
                // other case opens it with INTENT_TYPE_BOOLEAN set to true and an empty
                // ActivitiesListInfo.
                if (details.getTheWay() == 2 || details.getTheWay() == 4) {
                    intent.setClass(fragment.getActivity(), PublishWasteDetailsActivity.class);
                    fragment.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(details.getSaleWay())
                            && (details.getSaleWay().equals(String.valueOf(0)) || details.getSaleWay().equals(String.valueOf(3)))) {
                        intent.setClass(fragment.getActivity(), WasteProductDetailsActivity.class);
                        fragment.startActivity(intent);
                    } else if (details.getTheWay() == 1) {
                        intent.setClass(fragment.getActivity(), WasteProductDetailsActivity.class);
                        fragment.startActivity(intent);
                    } else {
                        intent.setClass(fragment.getActivity(), WasteProductDetailsActivity.class)
                                .putExtra("INTENT_PRODUCT_ID", details.getProductId())
                                .putExtra("INTENT_TYPE_BOOLEAN", true)
                                .putExtra("INTENT_TYPE_PAR", new ActivitiesListInfo());
                        fragment.startActivity(intent);
                    }
                }
            }
        } else {
            // Opens the store detail with the store id cast to int and the row's store type.
            AppUtils.openStoreDetail(fragment.getActivity(), (int) details.getStoreId(), details.getStoreType(), 8);
        }
    }

    /**
     * 一个state数据
     */
    public class CollectionAction extends BaseStore.Key {
        /**
         * Filled by the load observer: always page, and for handled responses also a timestamp
         * and, when set, total and keyword.
         */
        private SearchOptions data;

        public SearchOptions getData() {
            return data;
        }

        public void setData(SearchOptions data) {
            this.data = data;
        }

        public CollectionAction(String type) {
            super(type);
        }
    }


}
