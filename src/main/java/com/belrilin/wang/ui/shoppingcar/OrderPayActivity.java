/*
 * Shows the order confirmation for the cart ids in the intent, using a flux setup.
 * AddressActionCreator issues actions, OrderPayStore holds the order and the list adapter, and
 * setData receives each OrderPayAction the store sends back. The first refresh is issued once,
 * from onStart. Picking an address goes to AddressManagerActivity and returns through
 * onActivityResult as an updateAddress action. Submitting needs a loaded order that has an address
 * before saveOrder is asked for.
 */
package com.belrilin.wang.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.OrderPayInfo;
import com.belrilin.wang.model.UserAddress;
import com.belrilin.wang.ui.user.AddressManagerActivity;
import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;

import app.action.AddressActionCreator;
import app.util.ToastUtil;
import app.waste.OrderPayStore;

import java.util.ArrayList;

/**
 * Confirms the order of the cart items under INTENT_ID_LIST: the delivery address, the items by
 * shop and the total; submitting saves the order and asks how to pay.
 */
public class OrderPayActivity extends BaseFluxActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult tell the address picker's result apart from any
     * other.
     */
    private static final int REQUEST_ADDRESS = 111;

    private AddressActionCreator actions;
    private OrderPayStore store;
    private ArrayList<Integer> ids;
    /**
     * Set on the first onStart, so coming back from AddressManagerActivity or from the background
     * does not reload the order.
     */
    private boolean requested;
    private TextView addressText;
    private TextView totalText;
    private ExpandableListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // getIntegerArrayListExtra gives null when the extra is absent, and the list goes to
        // refresh as it is.
        ids = getIntent().getIntegerArrayListExtra("INTENT_ID_LIST");
        actions = new AddressActionCreator();
        // The store is built with the same action creator that refresh, updateAddress and
        // saveOrder go through.
        store = new OrderPayStore(this, actions);
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Confirm order");
        titleView.setTopTitleViewClickListener(this);
        addressText = findClickableView(R.id.tv_address, this);
        totalText = findView(R.id.tv_total);
        findClickableView(R.id.btn_submit, this);
        listView = findView(R.id.elv_order);
        listView.setAdapter(store.getStoreAdapter());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The store listens from onStart on, so the first load is asked for here.
        if (!requested) {
            requested = true;
            actions.refresh(ids);
        }
    }

    @Override
    public void setData(Object data) {
        // Any other kind of data from the store is ignored.
        if (data instanceof OrderPayStore.OrderPayAction) {
            OrderPayStore.OrderPayAction action = (OrderPayStore.OrderPayAction) data;
            // The address line is redrawn for every action, so an updateAddress result shows
            // without a full refresh.
            showAddress(action.getOrderPayInfo());
            if ("TYPE_REFRESH".equals(action.getKey())) {
                totalText.setText("Total: " + action.getToken());
                // ExpandableListView starts with its groups collapsed, so every shop group is
                // opened after a refresh to show all items at once.
                for (int i = 0; i < store.getStoreAdapter().getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
            }
        }
    }

    private void showAddress(OrderPayInfo info) {
        // A null info or an empty address string shows the prompt instead of the name, phone and
        // address.
        if (info != null && !TextUtils.isEmpty(info.getAddress())) {
            addressText.setText(info.getAddressUser() + "  " + info.getAddressTel() + "\n" + info.getAddress());
        } else {
            addressText.setText("Choose a delivery address");
        }
    }

    @Override
    public BaseStore getStore() {
        return store;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.tv_address) {
            Intent intent = new Intent(this, AddressManagerActivity.class);
            intent.putExtra("INTENT_TYPE", AddressManagerActivity.MODE_SELECT);
            startActivityForResult(intent, REQUEST_ADDRESS);
        } else if (v.getId() == R.id.btn_submit) {
            OrderPayInfo info = store.getOrderPayInfo();
            // Nothing has loaded yet, so the tap does nothing.
            if (info == null) {
                return;
            }
            if (TextUtils.isEmpty(info.getAddress())) {
                ToastUtil.showToast(this, "Choose a delivery address");
                return;
            }
            actions.saveOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the current address as it is.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            // The picked UserAddress is read under INTENT_TYPE_PAR, the key the picker has to use
            // when it sets its result.
            UserAddress address = data.getParcelableExtra("INTENT_TYPE_PAR");
            actions.updateAddress(address);
        }
    }
}
