/*
 * Shows one paged, pull-to-refresh list for a given center type and index, passed in through the
 * fragment arguments. newInstance stores both ints, onCreate reads them back and builds the
 * WasteListPresenter that supplies both the list items and the fragment's store. Page loads flow
 * from the inner RefreshHelper to ShopActionCreator.dispatch. Results come back through setData,
 * which closes the refresh for the matching index. Item taps open either a product detail screen
 * or an order detail screen, depending on the item's class.
 */
package com.belrilin.wang.ui;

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
import app.waste.WasteListPresenter;

import app.refresh.BaseRefreshListener;

import com.cytalia.core.base.ui.BaseLazyLoadFragment;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder2;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.order.OrderDetailActivity;

public class CenterFragment extends BaseLazyLoadFragment implements AdapterView.OnItemClickListener {

    /**
     * Keys written here must match the ones read in onCreate, since the fragment rebuilds its
     * state only from these arguments.
     */
    public static CenterFragment newInstance(int type, int centerIndex) {
        Bundle args = new Bundle();
        args.putInt("CENTER_TYPE", type);
        args.putInt("CENTER_INDEX", centerIndex);
        CenterFragment fragment = new CenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "FragmentCenter";
    }

    @Override
    protected int getCenterIndex() {
        // Returns the index read from the arguments, so it is 0 until onCreate has run.
        return centerIndex;
    }

    /**
     * Created once together with rootView and kept with it, so later calls reuse the same refresh
     * state.
     */
    private RefreshHelper refreshHelper;
    private ShopActionCreator presenter;
    private WasteListPresenter adapter;
    private int centerIndex;
    private int centerType;

    /**
     * Arguments must be set, as newInstance does; getArguments() is dereferenced directly here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShopActionCreator();
        centerIndex = getArguments().getInt("CENTER_INDEX");
        centerType = getArguments().getInt("CENTER_TYPE");
        adapter = new WasteListPresenter(getActivity(), getArguments().getInt("CENTER_TYPE"), centerIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so list state and the refresh helper
        // survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_refresh, null);
            refreshHelper = new RefreshHelper(getActivity());
            refreshHelper.attachView(rootView.findViewById(R.id.layout_refresh));
            refreshHelper.setAdapter(adapter.clearEntries());
            refreshHelper.setOnItemClickListener(this);
        } else {
            // A reused view may still be attached to its old container, and Android rejects adding
            // a view that already has a parent, so it is detached first.
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }
        return rootView;
    }


    /**
     * Loading is deferred until the fragment is shown and the helper reports that a refresh is
     * needed, so hidden tabs fetch nothing.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible && refreshHelper.needsRefresh()) {
            refreshHelper.doRefresh();
        }
    }

    /**
     * Only a RefreshAction whose region id equals this fragment's centerIndex is handled, so
     * fragments with other indexes ignore it. Page 0 ends the refresh with the reported total; any
     * later page uses the default page size.
     */
    @Override
    public void setData(Object data) {
        if (data != null && data instanceof WasteListPresenter.RefreshAction) {
            WasteListPresenter.RefreshAction action = (WasteListPresenter.RefreshAction) data;
            if (action.getRegionId() == centerIndex) {
                SearchOptions options = action.getListState();
                if (options != null) {
                    if (options.getPage() == 0) {
                        refreshHelper.finishRefresh(options.getTotal(), false);
                    } else {
                        refreshHelper.finishWithDefaultPageSize();
                    }
                }
            }
        }
    }

    /**
     * Position indexes the same item list that was handed to the refresh helper as its adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = adapter.clearEntries().getItems().get(position);
        if (object != null) {
            if (object instanceof WasteProductDetails) {
                WasteProductDetails details = (WasteProductDetails) object;
                if (details != null) {
                    AppUtils.openProductDetail(getActivity(), WasteProductDetailsActivity.class, details.getProductId());
                }
            } else {
                // Every item that is not a WasteProductDetails is an order of the list parsers.
                MallOrder2 order = (MallOrder2) adapter.clearEntries().getItems().get(position);
                if (order != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("INTENT_TYPE", order.getOrderId());
                    // Types 0 and 3 send false, every other type sends true; for example a
                    // centerType of 1 sets INTENT_TYPE_BOOLEAN to true.
                    if (centerType == 3 || centerType == 0) {
                        intent.putExtra("INTENT_TYPE_BOOLEAN", false);
                    } else {
                        intent.putExtra("INTENT_TYPE_BOOLEAN", true);
                    }
                    getActivity().startActivity(intent);
                }
            }
        }
    }


    /**
     * The list presenter doubles as the fragment's store, so the same object that holds the items
     * is the one returned here.
     */
    @Override
    public BaseStore getStore() {
        return adapter;
    }

    /**
     * Paging parameters from the refresh control are forwarded unchanged to the action creator;
     * results arrive later via setData.
     */
    private class RefreshHelper extends BaseRefreshListener {

        public RefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            presenter.dispatch(params);
        }
    }

}
