/*
 * Shows paged search results for one listing type, backed by a WasteListController that owns the
 * adapter and acts as this fragment's store. Arguments set the type, store id and sale way; a
 * store id of -1 or 0 builds the controller without a store. SearchRefreshHelper.loadPage sends
 * each page request to a ShopActionCreator search method chosen by type. Results return through
 * setData as ListAction objects, and only actions whose result count equals this fragment's type
 * are handled. The root view is inflated once and reused across onCreateView calls.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.action.ShopActionCreator;
import app.nav.AppUtils;
import app.nav.Navigator;
import app.waste.WasteListController;

import app.refresh.BaseRefreshListener;

import com.cytalia.core.base.ui.BaseLazyLoadFragment;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;

public class SearchResultFragment extends BaseLazyLoadFragment implements AdapterView.OnItemClickListener {
    private String TAG = SearchResultFragment.class.getSimpleName();
    private WasteListController store;

    public static SearchResultFragment newInstance(Bundle bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private int type = -1;
    private int storeId = -1;
    private int saleWay = -1;

    private ShopActionCreator actionCreator;
    private SearchRefreshHelper refreshHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionCreator = new ShopActionCreator();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a missing store id counts as no store,
            // just like -1; only the sale way has an explicit -1 default.
            type = bundle.getInt("INTENT_TYPE");

            storeId = bundle.getInt("INTENT_STOREID");

            saleWay = bundle.getInt("INTENT_SALE_WAY", -1);
        }
        if (storeId == -1 || storeId == 0) {

            store = new WasteListController(getActivity(), type, saleWay);

        } else {

            store = new WasteListController(getActivity(), type, saleWay, storeId);
        }

        refreshHelper = new SearchRefreshHelper(getActivity());

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        //更新刷新数据用
        if (visible) {
            // On becoming visible it reloads if the first load is still pending, the last load
            // failed, or paging has moved past page 1.
            if (refreshHelper.isRefreshing() || refreshHelper.isFailed() || refreshHelper.getPage() != 1) {
                refreshHelper.doRefresh();
            }
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view; it is first detached from its old parent, because Android
        // refuses to add a view that already has a parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_search_content, null);
            refreshHelper.attachView(rootView.findViewById(R.id.layout_refresh));
            refreshHelper.setOnItemClickListener(this);
            refreshHelper.setRefreshEnabled(false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here, after the view exists, and the item listener is set again.
        refreshHelper.setAdapter(store.getAdapter());
        refreshHelper.setOnItemClickListener(this);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // The argument key is read as it is spelled; search is then called with isRefresh
            // false, so it only rechecks the content without reloading.
            contentType = arguments.getString("contant_type");
        }
        search(contentType, false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 1 opens product details by product id, types 3 and 4 open the publish page with the
        // whole item, and any other type opens the store page with getPosition as the store id and
        // type 3. Positions are used without any header offset.
        if (type == 1) {
            WasteDetails data = (WasteDetails) store.getAdapter().getItem(position);
            if (data != null) {
                AppUtils.openProductDetail(getActivity(), WasteProductDetailsActivity.class, data.getProductId());
            }

        } else if (type == 3 || type == 4) {
            WasteDetails data = (WasteDetails) store.getAdapter().getItem(position);
            if (data != null) {
                Navigator.startWithData(getActivity(), PublishWasteDetailsActivity.class, data);
            }

        } else {

            WasteStoreDetails data = (WasteStoreDetails) store.getAdapter().getItem(position);
            if (data != null) {
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                intent.putExtra("INTENT_STOREID", data.getPosition());
                intent.putExtra("INTENT_TYPE", 3);
                startActivity(intent);
            }

        }


    }

    @Override
    public String getPageName() {
        // Returns the string resource's numeric id as text.
        return String.valueOf(R.string.fragment_search_list);
    }

    @Override
    public void setData(Object data) {
        if (data instanceof WasteListController.ListAction) {
            WasteListController.ListAction action = (WasteListController.ListAction) data;
            // onActionType runs for every ListAction, before the type check below.
            ShopActionCreator.onActionType(action.getKey());
            // The result count carries the listing type, so each fragment reacts only to results
            // meant for it.
            if (null != action && action.getResultCount() == type) {
                if ("TYPE_SEARCH_COMPLETE".equals(action.getKey())) {
                    SearchOptions options = action.getPageInfo();
                    if (options != null) {

                        // Page 0 finishes the refresh with the total count; any other page only
                        // sets the keyword as the empty text. TYPE_DATA_REFRESH actions are
                        // accepted but change nothing.
                        if (options.getPage() == 0) {
                            refreshHelper.finishRefresh(options.getTotal(), false);

                        } else {
                            refreshHelper.setEmptyText(options.getKeyword());
                        }

                    }
                } else if ("TYPE_DATA_REFRESH".equals(action.getKey())) {


                }
            }
        }
    }


    @Override
    public BaseStore getStore() {

        return store;
    }


    private class SearchRefreshHelper extends BaseRefreshListener {

        public SearchRefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            // Type 2 uses the second search call, type 1 also passes the sale way, and every other
            // type uses the plain search.
            if (type == 2) {
                actionCreator.searchWantBuy2(params);

            } else if (type == 1) {
                actionCreator.searchWantBuy(params, saleWay);

            } else {

                actionCreator.searchWantBuy(params);
            }

        }
    }


    /**
     * Does nothing until onCreate has made the action creator; the new content is always
     * registered, but a reload starts only when isRefresh is true.
     */
    public void search(String content, boolean isRefresh) {

        if (actionCreator != null) {

            actionCreator.recheckSearch(content);
            if (isRefresh) {
                refreshHelper.doRefresh();
            }
        }

    }

    private String contentType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a detail page started with request code 8 returns OK, the host activity is finished
        // through setResultAndFinish with null data and true.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            Navigator.setResultAndFinish(getActivity(), null, true);

        }

    }


}
