/*
 * Shows a paged, refreshable list of waste-store items under a classify and sort header, with
 * entry points for search and publishing. It runs either as a tab of the main tab host or, when
 * opened with the MALL_SHOW_VIEW argument, as a standalone screen with a back button. User actions
 * are sent to ShopActionCreator as sort, classify and page-load requests. Results come back
 * through the flux store WasteListPresenter2, whose WasteClassifyAction reaches setData, and
 * showWasteResult then finishes the WasteRefreshHelper's refresh. onCreate must run before
 * onCreateView and onActivityCreated, because it creates the presenter and the helper those two
 * use.
 */
package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PopupMenuHelper;
import app.waste.WasteListPresenter2;
import app.refresh.BaseRefreshListener;
import app.classify.ClassifyInfo2;
import com.cytalia.core.base.ui.BaseFluxFragment;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SearchOptions;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.ui.ClassifyActivty;
import com.belrilin.wang.ui.SearchPreviewActivity;
import com.belrilin.wang.ui.home.waste.PublishWasteActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import app.util.ToastUtil;

/**
 * 垃圾商城
 */
public class WasteStoreFragment extends BaseFluxFragment implements View.OnClickListener {

    /**
     * Requests go out through wasteModel without return values; their results arrive later via the
     * store and setData.
     */
    private ShopActionCreator wasteModel;
    private WasteListPresenter2 wastePresenter;
    private WasteItemClickListener itemClickListener = new WasteItemClickListener();
    private TextView sortText;
    private PopupMenuHelper sortMenu;
    private LinearLayout mainLayout;
    /**
     * Created in onCreate, bound to the refresh layout in onCreateView, and given its adapter in
     * onActivityCreated.
     */
    private WasteRefreshHelper listController;
    private View refreshLayout;
    private ImageView editButton;

    // 单独推出的模式
    private boolean showBackButton = false;
    /**
     * Looked up only in standalone mode, so it stays null in tab mode.
     */
    private ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wasteModel = new ShopActionCreator();
        wastePresenter = new WasteListPresenter2(this);
        listController = new WasteRefreshHelper(getActivity());

        Bundle datas = getArguments();
        if (datas != null) {
            // Missing arguments or a missing key leave the fragment in tab mode.
            showBackButton = datas.getBoolean("MALL_SHOW_VIEW", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView persists across view recreation: the first pass inflates it and wires the
        // listeners, and later passes reuse it as it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mall, null);
            rootView.findViewById(R.id.ib_search).setOnClickListener(this);

            editButton = (ImageView) rootView.findViewById(R.id.iv_edit);
            editButton.setOnClickListener(this);

            // The classify and sort header is inflated on its own and appended after ll_main's
            // existing children.
            View view = View.inflate(getActivity(), R.layout.header_classify_sort, null);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main);
            mainLayout.addView(view);
            view.findViewById(R.id.ll_classify).setOnClickListener(this);
            view.findViewById(R.id.ll_sort).setOnClickListener(this);
            sortText = (TextView) view.findViewById(R.id.tv_sort);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);

            listController.attachView(refreshLayout);
            if (showBackButton) {
                backButton = (ImageButton) rootView.findViewById(R.id.ib_back);
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            }
        } else {
            // The reused view must be detached from its old parent, because a view that still has
            // a parent cannot be added to the new container.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wastePresenter.initFromPreferences();
        // The presenter's adapter is installed each time, so the list always shows the store's
        // current entries.
        listController.setAdapter(wastePresenter.clearEntries());
        listController.setOnItemClickListener(itemClickListener);

        // The publish button is hidden in both modes.
        editButton.setVisibility(View.GONE);
        // 需要时重新加载列表
        if (listController.isRefreshing() || listController.isFailed() || listController.getPage() != 1) {
            listController.setAdapter((BaseAdapter) null);
            listController.doRefresh();
        }
    }

    @Override
    public void setData(Object data) {
        // Any other payload, or any key other than TYPE_MAIL_UPDATE, is ignored.
        if (data instanceof WasteListPresenter2.WasteClassifyAction) {
            WasteListPresenter2.WasteClassifyAction message = (WasteListPresenter2.WasteClassifyAction) data;
            if ("TYPE_MAIL_UPDATE".equals(message.getKey())) {
                showWasteResult(message.getInfo());
            }
        }
    }

    /**
     * getPage() picks the outcome. 0 finishes the refresh with a false flag, 3 finishes it with a
     * true flag, and 1 finishes with getKeyword() as the message; null options or any other value
     * do nothing. For example, page 0 with total 20 reinstalls the adapter if needed and then
     * calls finishRefresh(20, false).
     */
    public void showWasteResult(SearchOptions options) {
        if (options != null) {
            if (options.getPage() == 0) {
                // The adapter is reinstalled only when none is set or a refresh is running, as
                // after the null adapter set before each doRefresh.
                if (!listController.hasAdapter() || listController.isRefreshing()) {
                    listController.setAdapter(wastePresenter.clearEntries());
                }
                listController.finishRefresh(options.getTotal(), false);
            } else if (1 == options.getPage()) {
                listController.finishWithMessage(options.getKeyword());
            } else if (3 == options.getPage()) {
                if (!listController.hasAdapter() || listController.isRefreshing()) {
                    listController.setAdapter(wastePresenter.clearEntries());
                }
                listController.finishRefresh(options.getTotal(), true);
            }
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.wasteStore);
    }

    @Override
    public BaseStore getStore() {
        return wastePresenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_search) {
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_SALE_WAY", 0);
            bundle.putInt("SEARCH_TYPE", 1);
            // Request code 8 is matched in onActivityResult.
            Navigator.startForResult(getActivity(), this, SearchPreviewActivity.class, 8, bundle);
        } else if (v.getId() == R.id.ll_classify) {
            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_TYPE", 3);
            // The current classification is passed so the picker starts from it; the cast requires
            // getClassifyInfo to return a ClassifyInfo.
            bundle.putParcelable("INTENT_TYPE_PAR", (ClassifyInfo) wastePresenter.getClassifyInfo());
            Navigator.startForResult(getActivity(), this, ClassifyActivty.class, 3, bundle);
        } else if (v.getId() == R.id.ll_sort) {
            final String[] items = wastePresenter.getSortOptions();
            final String[] values = wastePresenter.getSortOptions();
            int sort = wastePresenter.getSortType();

            // A sort of -1 means none has been chosen, so the first entry gets the mark;
            // otherwise, for sort 2, items[2] becomes its label followed by " √".
            if (sort != -1) {
                items[sort] = items[sort].concat(" \u221a");
            } else {
                items[0] = items[0].concat(" \u221a");
            }
            if (sortMenu == null) {
                sortMenu = new PopupMenuHelper(getActivity());
            }
            sortMenu.show(v, items, new PopupMenuHelper.OnSortSelectedListener() {
                @Override
                public void onSortSelected(int pos) {
                    // Choosing the current sort, or a position equal to items.length, changes
                    // nothing; any other choice relabels the header from values and reloads the
                    // list.
                    if (pos != wastePresenter.getSortType() && items.length != pos) {
                        sortText.setText(values[pos]);
                        // The adapter is cleared first so that showWasteResult reinstalls it once
                        // the sorted results arrive.
                        listController.setAdapter((BaseAdapter) null);
                        wasteModel.sort(pos);
                        listController.doRefresh();
                    }
                }
            });
        } else if (v.getId() == R.id.ib_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.iv_edit) {
            // Network availability is checked before login, and publishing opens only if both
            // checks pass.
            if (ToastUtil.isNetworkAvailable(getActivity())) {
                if (LoginChecker.checkLogin(getActivity())) {
                    Navigator.open(getActivity(), PublishWasteActivity.class);
                }
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A confirmed search does not refresh this list; it restarts MainActivity with
            // INTENT_TYPE 2.
            if (requestCode == 8) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("INTENT_TYPE", 2);
                getActivity().startActivity(intent);
            } else if (requestCode == 3 && data != null) {
                ClassifyInfo2 info = data.getParcelableExtra("INTENT_TYPE_PAR");
                listController.setAdapter((BaseAdapter) null);
                wasteModel.updateClassify(info);
                listController.doRefresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        // Back is always consumed: it first closes an open sort popup, and otherwise switches the
        // host's tabs to home; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sortMenu != null && sortMenu.isShowing()) {
                sortMenu.dismiss();
                isIntercept = true;
            } else {
                // 重置选项卡
                ((MainActivity) getActivity()).getTabManager().selectTab(MainTabController.TAB_HOME);
                isIntercept = true;
            }
        }
        return isIntercept;
    }

    class WasteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The row position indexes into the presenter's adapter; a null item opens nothing.
            WasteDetails details = (WasteDetails) wastePresenter.clearEntries().getItem(pos);
            if (details != null) {
                AppUtils.openProductDetail(getActivity(), WasteProductDetailsActivity.class, details.getProductId());
            }
        }
    }

    private class WasteRefreshHelper extends BaseRefreshListener {

        public WasteRefreshHelper(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            if (params == null) {
                wasteModel.updateMail((RefreshParams) null);
            } else {
                wasteModel.updateMail(params);
            }
        }
    }
}
