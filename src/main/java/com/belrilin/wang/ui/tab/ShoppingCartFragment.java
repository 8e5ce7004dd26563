/*
 * Shows the shopping cart as an expandable list whose groups stay open, using a flux-style loop.
 * Clicks call ProductActionCreator methods, CartController (built from this fragment and the same
 * action creator) handles them, and the results come back through setData as CartAction keys.
 * onStart shows the loading overlay, then checks login. When logged in, it installs the
 * pull-to-refresh handler and the adapter and requests a refresh. It then clears the selection and
 * restores the category tab, whose simulated click calls changeIndex. Mode 0 is checkout and mode
 * 1 is deletion; the pay button's text, colour and action follow the mode. The chosen category (1,
 * 2 or 3) is saved in the session store.
 */
package com.belrilin.wang.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.ProductActionCreator;

import app.waste.CartController;
import app.waste.CartController.CartAction;

import com.cytalia.core.base.ui.BaseFluxFragment;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.ui.LoginActivity;

import app.geo.CacheProvider;

import app.nav.LoginChecker;

import app.session.SessionStore;

import app.session.UserSession;

import app.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class ShoppingCartFragment extends BaseFluxFragment implements View.OnClickListener {


    private LinearLayout deleteLayout,doneLayout;
    private RelativeLayout totalLayout,loadingLayout;
    private ExpandableListView listView;
    private TextView payButton, totalMoneyView,emptyView;
    private CheckBox selectAllBox;

    /**
     * Last count and price texts received with a TYPE_UPDATE action.
     */
    private String payLabel, totalMoney;
    private CartController cartStore;
    private ProductActionCreator cartActions;
    private SessionStore userSession;
    /**
     * Kept across onStart calls: a later check dismisses this dialog and reuses it instead of
     * creating a new one.
     */
    private LoginChecker loginDialog;

    private PtrClassicFrameLayout refreshLayout;

    private RadioButton chopRadio, componentRadio, wasteRadio;
    /**
     * selectedType is 1 for chop, 2 for component and 3 for waste; the session returns -1 when no
     * cart category was saved.
     */
    private int defaultType, selectedType;
    /**
     * Stays false until restoreTabSelection has run once, so the first onStart after onCreate uses
     * the home tab's index even if a cart category was saved.
     */
    private boolean initialized;

    // 刷新相关
    private PtrDefaultHandler pullHandler = new PtrDefaultHandler() {

        // Installed by checkLogin only when the user is logged in; the pull animation is ended
        // later by the TYPE_REFRESH branch of setData.
        @Override
        public void onRefreshBegin(PtrFrameLayout t) {
            // 下拉刷新时，刷新购物车
            cartActions.refresh();
        }
    };

    /**
     * 消费分组点击事件，分组不会被折叠
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Returning true consumes the click, so ExpandableListView never collapses a group;
            // groups are opened explicitly in setData.
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action creator must exist first, because the store is built around it and this
        // fragment.
        cartActions = new ProductActionCreator();
        cartStore = new CartController(this, cartActions);
        userSession = CacheProvider.getCache(getActivity());
        // A freshly created fragment always starts from the home tab's category (see
        // restoreTabSelection).
        initialized = false;
    }

    @Override
    public String getTitle() {
        return WasteApplication.getAppContext().getString(R.string.tab_shopping);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and reused when the fragment's view is recreated; the else
        // branch detaches it from its old parent, since a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shopping_cart, null);

            /** Init Views **/
            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete);
            doneLayout = (LinearLayout) rootView.findViewById(R.id.ll_done);
            doneLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);

            payButton = (TextView) rootView.findViewById(R.id.btn_pay);
            totalMoneyView = (TextView) rootView.findViewById(R.id.tvtotal_money);
            selectAllBox = (CheckBox) rootView.findViewById(R.id.cball_choose);
            listView = (ExpandableListView) rootView
                    .findViewById(R.id.expandablelistview);
            // Hides the default expand/collapse arrow, which is useless because groups cannot be
            // collapsed.
            listView.setGroupIndicator(null);
            listView.setOnGroupClickListener(groupClickListener);

            payButton.setOnClickListener(this);
            selectAllBox.setOnClickListener(this);

            totalLayout = (RelativeLayout) rootView.findViewById(R.id.rl_total);

            chopRadio = (RadioButton) rootView.findViewById(R.id.rbtn_chop);
            componentRadio = (RadioButton) rootView.findViewById(R.id.rbtn_component);
            wasteRadio = (RadioButton)rootView.findViewById(R.id.rbtn_waste);
            chopRadio.setOnClickListener(this);
            componentRadio.setOnClickListener(this);
            wasteRadio.setOnClickListener(this);

            refreshLayout = (PtrClassicFrameLayout) rootView
                    .findViewById(R.id.common_pulltorefresh_layout);
            emptyView = (TextView) rootView.findViewById(R.id.tv_bg_shoppingcar);
            loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
            // The header stays visible during a refresh. The refresh is ended by refreshComplete()
            // when TYPE_REFRESH arrives.
            refreshLayout.setKeepHeaderWhenRefresh(true);
            refreshLayout.autoRefresh(true);

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The overlay is hidden only when a TYPE_REFRESH action arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        // Order matters: checkLogin sets the adapter and requests a refresh before the selection
        // is cleared and the tab click triggers changeIndex.
        checkLogin();
        clearSelection();
        restoreTabSelection();
    }

    @Override
    public void setData(Object data) {
        // Anything other than a CartAction is ignored; instanceof is already false for null.
        if (data == null || !(data instanceof CartAction)) {
            return;
        }
        if (((CartAction) data).getKey().equals("TYPE_CHANGE_MODEL")) {
            // Mode 1 is deletion: pulling is disabled, the "done" control replaces "delete", the
            // totals row is hidden and the button shows a delete count. A negative count is shown
            // as 0, for example -1 is formatted as shopping_del with 0.
            if (cartStore.getMode() == 1) {
                setRefreshEnabled(false);
                doneLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
                payButton.setBackgroundResource(R.color.test_test);
                if (cartStore.getTotalCount() < 0) {
                    payButton.setText(getString(R.string.shopping_del, 0));
                } else {
                    payButton.setText(getString(R.string.shopping_del, cartStore.getTotalCount()));
                }
            } else {
                setRefreshEnabled(true);
                deleteLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                payButton.setBackgroundResource(R.color.main_title_bg);
                if (cartStore.getTotalCount() < 0) {
                    payButton.setText(getString(R.string.shopping_count, 0));
                } else {
                    payButton.setText(getString(R.string.shopping_count, cartStore.getTotalCount()));
                }
            }
        } else if (((CartAction) data).getKey().equals("TYPE_UPDATE")) {
            // The select-all box takes its checked state from cartStore.isEditing(), not from its
            // own last click.
            CartAction action = (CartAction) data;
            if (action != null) {
                payLabel = action.getCountText();
                totalMoney = action.getPriceText();
                payButton.setText(payLabel);
                totalMoneyView.setText(totalMoney);
                selectAllBox.setChecked(cartStore.isEditing());
            }
        } else if ("TYPE_CHANGE_INDEX".equals((((CartAction) data).getKey()))) {//门类选择变动
            // Zero groups swaps the list for the empty view; otherwise every group is expanded,
            // because user clicks cannot expand them.
            int groupCount = cartStore.getAdapter().getGroupCount();
            if (groupCount == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }
            }
        } else if ("TYPE_REFRESH".equals((((CartAction) data).getKey()))) {
            // Same handling as a category change, except the loading overlay is also hidden here.
            int groupCount = cartStore.getAdapter().getGroupCount();
            loadingLayout.setVisibility(View.GONE);
            if (groupCount == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }

            }
            // Selection is reset after each refresh so stale checks do not carry into the reloaded
            // data. refreshComplete() then ends the pull-to-refresh animation.
            clearSelection();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public BaseStore getStore() {
        return cartStore;
    }

    private void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            refreshLayout.setEnabled(true);
        } else {
           refreshLayout.setEnabled(false);
        }
    }

    /**
     * Not logged in: confirming opens LoginActivity and cancelling switches MainActivity to tab 0.
     * Logged in: installs the pull handler and the store's adapter, then asks for a refresh.
     */
    private void checkLogin() {
        if (!UserSession.isLoggedIn(userSession)) {
            if (null != loginDialog) {
                // An existing dialog is dismissed before it is configured again with new listeners
                // and message.
                loginDialog.dismiss();
            } else {
                loginDialog = new LoginChecker(getActivity());
            }

            loginDialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                @Override
                public void onConfirm(Context context, View view) {
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                }
            });
            loginDialog.setCancelListener(new LoginChecker.ConfirmDialogListener() {
                @Override
                public void onConfirm(Context context, View view) {
                    ((MainActivity) getActivity()).getTabManager().selectTab(0);
                }
            });
            loginDialog.setMessage(getActivity().getString(R.string.pls_login));
        } else {
            refreshLayout.setPtrHandler(pullHandler);
            listView.setAdapter(cartStore.getAdapter());
            cartActions.refresh();
        }

    }

    private void clearSelection() {
        // Clearing is sent as an action, so the store updates the item checks and the totals.
        cartActions.selectAll(false);
    }

    @Override
    public void onClick(View v) {

        // Both controls toggle the mode; the store replies with TYPE_CHANGE_MODEL, which swaps
        // which control is visible.
        if (v.getId() == R.id.ll_delete || v.getId() == R.id.ll_done) {
            // 切换编辑模式
            cartActions.changeModel();
        } else if (v.getId() == R.id.btn_pay) {
            // A count of 0 or less only shows a toast. Otherwise mode 0 starts checkout and mode 1
            // asks for confirmation before deleting the selected items.
            if (cartStore.getTotalCount() <= 0) {
                ToastUtil.showToast(getActivity(), R.string.pls_select_product);
            } else {
                if (cartStore.getMode() == 0) {
                    cartActions.goOrderPay();
                } else if (cartStore.getMode() == 1) {
                    // 删除选中产品

                    LoginChecker deleteDialog = new LoginChecker(getActivity());
                    deleteDialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Context context, View view) {
                            cartActions.delete();
                        }
                    });
                    deleteDialog.setMessage(getActivity().getString(R.string.is_del));
                }
            }
        } else if (v.getId() == R.id.cball_choose) {
            // 全选
            cartActions.selectAll(selectAllBox.isChecked());
        } else if (v.getId() == R.id.rbtn_chop) {
            // Each category radio saves its number in the session store and asks the store to
            // switch; the reply arrives as TYPE_CHANGE_INDEX.
            selectedType = 1;
            userSession.setShoppingCarIndex(getActivity(), selectedType);
            cartActions.changeIndex(selectedType);
        } else if (v.getId() == R.id.rbtn_component) {
            selectedType = 2;
            userSession.setShoppingCarIndex(getActivity(), selectedType);
            cartActions.changeIndex(selectedType);
        } else if (v.getId() == R.id.rbtn_waste) {
            selectedType = 3;
            userSession.setShoppingCarIndex(getActivity(), selectedType);
            cartActions.changeIndex(selectedType);
        }

    }

    /**
     * Example: saved category 3 with initialized true checks and clicks the waste radio, which
     * saves 3 again and calls changeIndex(3). On the first run, a home index of 2 selects
     * component whatever was saved. Values outside 1 to 3 select nothing.
     */
    private void restoreTabSelection() {
        defaultType = userSession.getCurrentIndex();
        selectedType = userSession.getShoppingCarIndex(getActivity());

        if (selectedType == -1 || !initialized) {//首次进入显示，首页选中的tab
            selectedType = defaultType;

        }
        if (selectedType == 2) {
            componentRadio.setChecked(true);
            componentRadio.callOnClick();
        } else if (selectedType == 1) {
            chopRadio.setChecked(true);
            chopRadio.callOnClick();
        } else if (selectedType == 3) {
            wasteRadio.setChecked(true);
            wasteRadio.callOnClick();
        }
        initialized = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to tab 0 and consumes the key instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((MainActivity) getActivity()).getTabManager().selectTab(0);
            return true;
        }

        return false;
    }
}
