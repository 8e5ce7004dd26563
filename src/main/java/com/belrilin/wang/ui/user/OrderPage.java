/*
 * Runs one order list page for MyOrderActivity. It owns an inflated view with a ListView, an
 * OrderAdapter that reads the data field, and a Disposable for the running request. loadData loads
 * only once, while refresh asks getMallOrders for page 1 and replaces data on success. The
 * constructor and saveState carry the list through saved instance state. The click listener and
 * the row binding both switch on userId, using OrderActionHelper for 0 and OrderStatusHelper
 * otherwise.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;

import app.api.OrderRequests;
import app.api.RequestHelper;
import app.nav.AppUtils;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.session.SessionStore;
import app.session.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of MyOrderActivity: the orders of one status (all of them for a null status), of the
 * buyer, or of the seller userId when it is not 0. The orders load the first time the page is
 * shown and stay until a refresh.
 */
class OrderPage implements OrderActionHelper.OrderActionCallback {

    /**
     * Only page 1 is ever requested, so a list with more than 50 orders shows the first 50.
     */
    private static final int PAGE_SIZE = 50;

    private final MyOrderActivity activity;
    private final SessionStore session;
    private final MallOrder.OrderStatus status;
    private final int userId;
    private final int orderType;
    /**
     * A null status gives "state_orders_all", and a status named X gives "state_orders_X", which
     * keeps each tab's saved list apart in the same Bundle.
     */
    private final String stateKey;
    private final View view;
    private final TextView emptyView;
    private final OrderAdapter adapter = new OrderAdapter();
    private final View.OnClickListener clickListener;
    /**
     * Null means not loaded yet, while an empty list means loaded with no orders; the adapter
     * reads this field directly.
     */
    private ArrayList<MallOrder> data;
    /**
     * Non-null only while a request runs, because both callbacks set it back to null.
     */
    private Disposable loading;

    OrderPage(MyOrderActivity activity, SessionStore session, Bundle savedInstanceState,
              MallOrder.OrderStatus status, int userId, int orderType) {
        this.activity = activity;
        this.session = session;
        this.status = status;
        this.userId = userId;
        this.orderType = orderType;
        this.stateKey = "state_orders_" + (status == null ? "all" : status.name());
        // a seller's rows take the seller's actions (OrderStatusHelper): ship, change the price, confirm a receipt
        clickListener = userId == 0 ? new OrderActionHelper.OrderItemClickListener(activity, this)
                : new OrderStatusHelper.OrderClickListener(activity, this);
        view = View.inflate(activity, R.layout.view_order_page, null);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // A restored list makes loadData skip the request after recreation.
        if (savedInstanceState != null) {
            data = savedInstanceState.getParcelableArrayList(stateKey);
        }
    }

    View getView() {
        return view;
    }

    List<MallOrder> getData() {
        return data;
    }

    /** Loads the orders unless they are loaded or loading. */
    void loadData() {
        // A page with a restored list, or with a request still running, is left alone; after a
        // failed first load both are null, so the next call tries again.
        if (data == null && loading == null) {
            refresh(true);
        }
    }

    void saveState(Bundle outState) {
        // A page that never loaded saves nothing, so it loads again after recreation.
        if (data != null) {
            outState.putParcelableArrayList(stateKey, data);
        }
    }

    void onPageDeselected() {
    }

    /** Loads the orders again; the list is emptied first when clear is true. */
    void refresh(boolean clear) {
        if (clear) {
            // With clear set to false, the old rows stay on screen until the new list arrives.
            data = null;
            adapter.notifyDataSetChanged();
            emptyView.setText("Loading...");
        }
        // The older request is cancelled so that its late response cannot overwrite the newer one.
        if (loading != null) {
            loading.dispose();
        }
        // The signed-in user's uid is used when userId is 0, and the given userId as text
        // otherwise. userType is 0 and 1 in those two cases.
        final String uid = userId == 0 ? UserSession.getUserUid(session) : String.valueOf(userId);
        final int userType = userId == 0 ? 0 : 1;
        loading = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, OrderRequests.getMallOrders(activity, uid, status, 1, PAGE_SIZE, userType, orderType));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Cleared first, so that loadData or refresh can start again after this
                        // response.
                        loading = null;
                        if (response != null && response.isSuccess()) {
                            // A fresh list each time; data that is not a List leaves it empty, so
                            // "No orders" shows.
                            data = new ArrayList<>();
                            if (response.getData() instanceof List) {
                                data.addAll((List<MallOrder>) response.getData());
                            }
                            emptyView.setText("No orders");
                            adapter.notifyDataSetChanged();
                        } else {
                            // On failure, data keeps its old value, which is null after a clearing
                            // refresh, and the empty text is blanked.
                            emptyView.setText("");
                            RequestHelper.showErrorToast(activity, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading = null;
                        emptyView.setText("");
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    @Override
    public void onOrderAction(MallOrder order, int actionType) {
        // The action type is not used; any action reloads the list and keeps the current rows
        // until the new ones arrive.
        refresh(false);
    }

    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A count of 0 while data is null lets the ListView show emptyView.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // Only called for positions below getCount, so data is non-null here.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderActionHelper.OrderItemViewHolder holder;
            // Rows are recycled, and the view holder is kept in the tag so it is created once per
            // row view.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_my_order, null);
                holder = new OrderActionHelper.OrderItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderActionHelper.OrderItemViewHolder) convertView.getTag();
            }
            MallOrder order = data.get(position);
            OrderActionHelper.bindOrderItem(activity, holder, order);
            // The same userId split as clickListener, so each row's buttons match the listener
            // that handles them.
            if (userId == 0) {
                OrderActionHelper.bindOrderButtonsWithShop(activity, holder, order, clickListener);
            } else {
                OrderStatusHelper.bindOrderItem(activity, holder, order, clickListener);
            }
            return convertView;
        }
    }
}
