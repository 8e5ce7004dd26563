/*
 * Shows one mall order: an order header and footer with action buttons, bound through
 * OrderActionHelper, and a list of the order's products. The screen first shows whatever order
 * came in the intent or the saved state. On a fresh start it then fetches the order detail from
 * the server in an OrderLoadTask. Pull-to-refresh and an OK result for request codes 8644 or 8643
 * start the same load. The loadTask field allows one load at a time. The products list is shared
 * by reference with the adapter, so every update changes it in place and then notifies the
 * adapter.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.OrderRequests;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderProduct;

import app.concurrent.ThreadPools;

import app.net.ApiResponse;

import app.util.DateUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单详情
 * <p/>
 */
public class MyOrderDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private SessionStore session;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private DetailProductAdapter adapter;
    private String orderId;
    private OrderLoadTask loadTask;
    private View headerView, footerView;
    private OrderActionHelper.OrderItemViewHolder headerFooterHolder;
    private OrderActionHelper.OrderItemClickListener actionHelper;
    private MallOrder order;
    /**
     * Shared with DetailProductAdapter and cast to ArrayList when saving state, so it must stay
     * this ArrayList instance and only be cleared and refilled, never reassigned.
     */
    private final List<MallOrderProduct> products = new ArrayList<MallOrderProduct>();

    /**
     * Read from the "contant_type" extra with a default of 0; onCreate treats 0 as missing and
     * closes the screen.
     */
    private int contentType;

    /**
     * Passes the whole order as well as its id and store type, so the header and products can show
     * before the server answers.
     */
    public static void start(Activity activity, MallOrder order) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        intent.putExtra("constant_data", order);
        intent.putExtra("constant_id", order.getId());
        intent.putExtra("contant_type", order.getStoreType());
        activity.startActivity(intent);
    }

    /**
     * Passes no order data, so the screen stays empty until the first load in onCreate returns.
     */
    public static void start(Activity activity, int orderId, int contentType) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        // onCreate reads the id as a String extra
        intent.putExtra("constant_id", String.valueOf(orderId));
        intent.putExtra("contant_type", contentType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlist_normal);
        session = CacheProvider.getCache(this);
        orderId = getIntent().getStringExtra("constant_id");
        contentType = getIntent().getIntExtra("contant_type", 0);
        // Both an id and a nonzero type are required; otherwise the activity finishes without
        // building any views.
        if (orderId == null || contentType == 0) {
            finish();
        } else {
            // After recreation the order and products come from the bundle written by
            // onSaveInstanceState, and the server load further down is skipped.
            if (savedInstanceState != null) {
                order = savedInstanceState.getParcelable("state_data");
                ArrayList<MallOrderProduct> productList = savedInstanceState.getParcelableArrayList("state_listdata");
                if (productList != null && !productList.isEmpty()) {
                    products.addAll(productList);
                }
            } else {
                order = getIntent().getParcelableExtra("constant_data");
                // With no order extra, products stays empty and the header stays unbound until the
                // load returns.
                if (order != null)
                    products.addAll(order.getProductList());
            }
            // Must exist before initViews, because initViews may call showOrder, which binds the
            // buttons with actionHelper.
            actionHelper = new OrderActionHelper.OrderItemClickListener(this, actionListener);
            initViews();
            // Created after initViews, so a showOrder call made inside initViews skips
            // notifyDataSetChanged; the adapter is then built over the already filled list.
            adapter = new DetailProductAdapter(products);
            listView.setAdapter(adapter);
            // Only a fresh start asks the server; a restored screen keeps its saved data until the
            // user refreshes.
            if (savedInstanceState == null) {
                loadOrder(true);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the order as it is.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 8644 || requestCode == 8643)) {
            loadOrder(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (order != null) {
            outState.putParcelable("state_data", order);
        }
        if (!products.isEmpty()) {
            // The cast works only because products is declared as an ArrayList.
            outState.putParcelableArrayList("state_listdata", (ArrayList<MallOrderProduct>) products);
        }
    }

    private void initViews() {
        TopTitleView topTitle = (TopTitleView) findView(R.id.rl_title);
        topTitle.setTopTitleViewClickListener(this);
        topTitle.setTitle(R.string.myOrder);
        listView = (ListView) findView(R.id.listview);
        // Header and footer are added here, before onCreate calls setAdapter; older ListView
        // versions reject addHeaderView after an adapter is set.
        headerView = View.inflate(this, R.layout.list_order_item_header, null);
        listView.addHeaderView(headerView);
        footerView = View.inflate(this, R.layout.list_order_item_footer, null);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.common_pulltorefresh_layout);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // If a load is already running, loadOrder returns false and the indicator is
                // stopped here; otherwise handleResult stops it.
                if (!loadOrder(false)) {
                    refreshLayout.refreshComplete();
                }
            }
        });
        // The holder must exist before showOrder binds into it just below.
        headerFooterHolder = new OrderActionHelper.OrderItemViewHolder(headerView, footerView);
        if (order != null) {
            showOrder(order);
        }
    }

    /**
     * Replaces the current order and its product list, and notifies the adapter once it exists.
     */
    private void showOrder(MallOrder order) {
        this.order = order;
        OrderActionHelper.bindOrderItem(this, headerFooterHolder, this.order);
        OrderActionHelper.bindOrderButtonsWithShop(this, headerFooterHolder, this.order, actionHelper);
        // Cleared and refilled in place because the adapter keeps a reference to this same list.
        products.clear();
        products.addAll(order.getProductList());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows were added without data, so their positions return null and are
        // skipped by the null check.
        MallOrderProduct product = (MallOrderProduct) parent.getItemAtPosition(position);
        if (product != null && product.getId() > 0L) {
            // Type 1 passes the product's sale way; every other type passes 0. All calls pass 8 as
            // the last argument.
            if(product.getProductType()==1){
                AppUtils.openWasteProductDetail(this,product.getId(),product.getProductType(),product.getSaleWay(),8);
            }else{
                AppUtils.openWasteProductDetail(this,product.getId(),product.getProductType(),0,8);
            }
        }
    }

    /**
     * Returns true only when it starts a new task. While loadTask is non-null no second task is
     * created, so at most one request is running.
     */
    private boolean loadOrder(boolean showDialog) {
        boolean started = false;
        if (loadTask == null) {
            loadTask = new OrderLoadTask(false);
            // On API 11 and later the task runs on the shared pool from ThreadPools; older
            // versions use the default execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadTask.executeOnExecutor(ThreadPools.getExecutor(), new Void[0]);
            } else {
                loadTask.execute(new Void[0]);
            }
            started = true;
        }
        return started;
    }


    /**
     * Fetches the order detail in the background with the session's user uid, orderId and
     * contentType. The generic AsyncTask hooks cast their values and delegate to loadInBackground
     * and handleResult.
     */
    private class OrderLoadTask extends DialogActivityTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

        public OrderLoadTask(boolean showDialog) {
            super(MyOrderDetailActivity.this, showDialog);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        protected ApiResponse loadInBackground(Void... params) {
            String uid = UserSession.getUserUid(session);
            return OrderRequests.getMallOrderDetail(
                    MyOrderDetailActivity.this, uid, orderId,contentType);
        }

        protected void handleResult(ApiResponse response) {
            // Runs the base DialogActivityTask post-execute step before the result is handled.
            super.onPostExecute(response);
            // Cleared first so the next refresh can start a new task, and the refresh indicator is
            // stopped whatever the outcome.
            loadTask = null;
            refreshLayout.refreshComplete();
            if (response == null || !response.isSuccess()) {
                // The error toast appears only when nothing is shown yet; a failed refresh over an
                // order already on screen stays silent.
                if (order == null) {
                    RequestHelper.showErrorToast(MyOrderDetailActivity.this, response);
                }
            } else {
                MallOrder mallOrder = (MallOrder) response.getData();
                // A successful response without data leaves the current display unchanged.
                if (mallOrder != null) {
                    showOrder(mallOrder);
                }
            }
        }
    }

    /**
     * Renders rows straight from the activity's shared products list; item ids are just positions.
     */
    class DetailProductAdapter extends BaseAdapter {
        private final DecimalFormat priceFormat = new DecimalFormat();

        private final List<MallOrderProduct> products;

        public DetailProductAdapter(List<MallOrderProduct> orders) {
            this.products = orders;
            // Grouped thousands and two decimals; for example 1234.5 becomes "1,234.50" and 0
            // becomes "0.00".
            priceFormat.applyPattern("###,##0.00");
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailProductViewHolder holder = null;
            // Recycled rows reuse the holder stored in the view tag, so inflation and findViewById
            // run once per row view.
            if (convertView == null) {
                convertView = View.inflate(MyOrderDetailActivity.this, R.layout.list_order_product_item, null);
                holder = new DetailProductViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DetailProductViewHolder) convertView.getTag();
            }
            MallOrderProduct product = products.get(position);
            holder.titleView.setText(product.getTitle());
            // Visibility is set in both branches because a recycled row may still show the
            // previous product's deadline.
            if (product.getDeadLine() != null) {
                holder.subtitleView.setText(getString(R.string.order_deline, DateUtils.formatDeadline(product.getDeadLine())));
                holder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
            holder.priceView.setText(priceFormat.format(product.getPrice()));
            // A quantity of 3 is shown as "X3".
            holder.countView.setText("X" + String.valueOf(product.getNumber()));
            ImageLoader.loadImage(MyOrderDetailActivity.this, holder.imageView, product.getImage());
            return convertView;
        }


    }

    private static class DetailProductViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;
        private TextView countView;
        private ImageView imageView;

        DetailProductViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            countView = (TextView) view.findViewById(R.id.tv_count);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Action 1 marks the order appealed with status Appeal, and action 3 sets status Canceled.
     * Other actions change nothing and only rebind. The rebind uses the activity's order field,
     * not the order passed in.
     */
    private final OrderActionHelper.OrderActionCallback actionListener = new OrderActionHelper.OrderActionCallback() {

        @Override
        public void onOrderAction(MallOrder order, int action) {
            if (action == 1) {
                order.setAppealed(true);
                order.setSuspendStatus(MallOrder.SuspendStatus.Appeal);
            } else if (action == 3) {
                order.setSuspendStatus(MallOrder.SuspendStatus.Canceled);
            }
            OrderActionHelper.bindOrderItem(MyOrderDetailActivity.this, headerFooterHolder, MyOrderDetailActivity.this.order);
            OrderActionHelper.bindOrderButtonsWithShop(MyOrderDetailActivity.this, headerFooterHolder, MyOrderDetailActivity.this.order, actionHelper);
        }
    };

    @Override
    public String getPageName() {
        // The page name is the decimal text of the R.string.order_detail resource id.
        return String.valueOf(R.string.order_detail);
    }

}
