/*
 * Shows one mall order's details and fills them in when the presenter reports a data refresh.
 * onCreate picks the status-name array for the current role and builds the presenter, then
 * registerListener binds the views and attaches a pull-to-refresh helper whose refresh asks the
 * action creator to reload. setData acts only on a refresh action keyed TYPE_DATA_REFRESH: store
 * users get the fee summary, other users get rows for advance payments and pickups, and both get
 * status, product, receiver and order number text. Clicks close the screen, copy the order number
 * or open the store page.
 */
package com.belrilin.wang.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;

import app.nav.Navigator;

import app.session.UserSession;

import app.waste.UserDataPresenter;

import com.cytalia.refresh.RefreshHelper;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.ClipboardUtils;
import app.util.DateUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.MallOrder2;
import com.belrilin.wang.model.MallOrderDetails;
import com.belrilin.wang.model.MallOrderFees;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.model.TimedAmount;
import com.belrilin.wang.ui.MyStoreActivity;
import com.belrilin.wang.ui.StoreDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseFluxActivity implements View.OnClickListener {
	private TextView statusView;
	private String[] statusNames;
	private TextView companyView;
	private TextView titleView, unitView, warehouseView, addressView, priceView;
	private TextView numberView;
	private TextView receiverNameView, receiverAccountView, receiverAddressView;
	private TextView takeGoodView, advanceView;
	private TextView productPriceView, poundagePriceView, totalPriceView;
	private UserDataPresenter orderStore;
	private ShopActionCreator dataLoader;

	private LinearLayout advanceLayout;
	private LinearLayout warehouseLayout, takeGoodLayout, realLayout;
	private OrderRefreshHelper refreshHelper;

	private boolean isStoreUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The role decides which status array is loaded and is passed to the presenter, so the
		// status codes read in setData index whichever array is chosen here.
		isStoreUser = Navigator.isStoreUser(activity);
		if (!isStoreUser) {
			statusNames = WasteApplication.appContext.getResources().getStringArray(R.array.center_real);
		} else {
			statusNames = getResources().getStringArray(R.array.order_status);
		}
		// The presenter is created before registerListener because that method calls isSeller() on
		// it to decide which layouts to show.
		orderStore = new UserDataPresenter(this, isStoreUser, Navigator.getRoleKey(activity));
		dataLoader = new ShopActionCreator();
		registerListener();
	}

	private void registerListener() {
		TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
		topTitleView.setTopTitleViewClickListener(this);
		statusView = (TextView) findView(R.id.tv_status);

		numberView = (TextView) findView(R.id.tv_number);
		companyView = (TextView) findView(R.id.tv_company);
		takeGoodView = (TextView) findView(R.id.tv_takeGood);
		advanceView = (TextView) findView(R.id.tv_advance);
		titleView = (TextView) findView(R.id.tv_order_title);
		unitView = (TextView) findView(R.id.tv_unit);
		warehouseView = (TextView) findView(R.id.tv_warehouse);
		addressView = (TextView) findView(R.id.tv_address);
		priceView = (TextView) findView(R.id.tv_price);
		receiverNameView = (TextView) findView(R.id.tv_receiverName);
		receiverAccountView = (TextView) findView(R.id.tv_receiverAccount);
		receiverAddressView = (TextView) findView(R.id.tv_receiverAddress);
		productPriceView = (TextView) findView(R.id.tv_price_product);
		poundagePriceView = (TextView) findView(R.id.tv_price_poundage);
		totalPriceView = (TextView) findView(R.id.tv_price_total);
		advanceLayout = (LinearLayout) findView(R.id.ll_advance);
		takeGoodLayout = (LinearLayout) findView(R.id.ll_takeGood);
		realLayout = (LinearLayout) findView(R.id.ll_real);
		warehouseLayout = (LinearLayout) findView(R.id.ll_wareHose);
		findView(R.id.rl_company).setOnClickListener(this);
		// Exactly one of the warehouse and real-order sections is visible, chosen by whether the
		// presenter reports the user as seller.
		warehouseLayout.setVisibility(orderStore.isSeller() ? View.VISIBLE : View.GONE);
		realLayout.setVisibility(!orderStore.isSeller() ? View.VISIBLE : View.GONE);
		findView(R.id.btn_copy).setOnClickListener(this);
		// The helper is attached only after the views are bound, since its isRefreshing reads the
		// receiver name view.
		refreshHelper = new OrderRefreshHelper(activity);
		refreshHelper.attachView(findView(R.id.ll_refresh));
	}

	@Override
	public void setData(Object event) {
		// Events of any other type, or refresh actions with a different key, are ignored.
		if (event != null && event instanceof UserDataPresenter.DataRefreshAction) {
			UserDataPresenter.DataRefreshAction action = (UserDataPresenter.DataRefreshAction) event;
			if ("TYPE_DATA_REFRESH".equals(action.getKey())) {
				MallOrder2 order = orderStore.getData();
				// With no order the refresh is ended with an empty message and nothing on screen
				// changes.
				if (order == null) {
					refreshHelper.finishWithMessage("");
					return;
				}
				if (isStoreUser) {
					MallOrderFees fees = orderStore.getShopInfo();
					if (fees != null) {
						productPriceView.setText(getString(R.string.store_balance, NumberUtils.formatDecimal(fees.getSubTotal())));
						// The fee uses the zero-padded formatter while subtotal and total use the
						// plain one; all three go through the same store_balance format string.
						poundagePriceView.setText(getString(R.string.store_balance, NumberUtils.formatDecimalZeroPadded(fees.getProcedureFee())));
						totalPriceView.setText(getString(R.string.store_balance, NumberUtils.formatDecimal(fees.getTotal())));
					}
				} else {
					MallOrderDetails details = orderStore.getUserInfo();
					if (details != null) {
						// Old rows are removed first so repeated refreshes do not stack duplicate
						// entries.
						advanceLayout.removeAllViews();
						takeGoodLayout.removeAllViews();
						ArrayList<TimedAmount> adyvanceList = details.getAdvanceList();
						ArrayList<TimedAmount> pickupList = details.getPickupList();
						if (adyvanceList == null || adyvanceList.isEmpty()) {
							advanceView.setVisibility(View.GONE);
						} else {
							advanceView.setVisibility(View.VISIBLE);
							int len = adyvanceList.size();
							// Example: three entries give last = 2, so only the third row hides
							// its separator line; if that final entry is null it is skipped and
							// every added row keeps its line.
							int last = len - 1;
							for (int i = 0; i < len; i++) {
								TimedAmount item = adyvanceList.get(i);
								if (item == null) {
									continue;
								}
								View view = View.inflate(activity, R.layout.item_order_detial, null);
								ItemViewHolder holder = new ItemViewHolder(view);
								holder.keyView.setText(DateUtils.formatDate(item.getAddTime()));
								// Advance rows show a date and a price; the pickup rows below show
								// a date and an amount followed by the ton unit.
								holder.valueView.setText(getString(R.string.store_balance, NumberUtils.formatDecimalZeroPadded(item.getPrice())));
								if (i == last) {
									holder.lineView.setVisibility(View.GONE);
								}
								advanceLayout.addView(view);
							}
						}
						// The pickup header is hidden for a null or empty list, in the same way as
						// the advance header above.
						if (pickupList == null || pickupList.isEmpty()) {
							takeGoodView.setVisibility(View.GONE);
						} else {
							takeGoodView.setVisibility(View.VISIBLE);
							int len = pickupList.size();
							int last = len - 1;
							for (int i = 0; i < len; i++) {
								TimedAmount item = pickupList.get(i);
								if (item == null) {
									continue;
								}
								View view = View.inflate(activity, R.layout.item_order_detial, null);
								ItemViewHolder holder = new ItemViewHolder(view);
								holder.keyView.setText(DateUtils.formatDate(item.getAddTime()));
								holder.valueView.setText(NumberUtils.formatDecimalZeroPadded(item.getAmount()).concat(getString(R.string.unit_ton)));
								if (i == last) {
									holder.lineView.setVisibility(View.GONE);
								}
								takeGoodLayout.addView(view);
							}
						}
					}
				}

				if (order != null) {
					int status = order.getStatus();
					if (!isStoreUser) {
						// A status beyond the array returns here, leaving the order text unset and
						// skipping finishWithDefaultPageSize at the end.
						if (status >= statusNames.length) {
							return;
						}
						statusView.setText(statusNames[status]);
					} else {
						// Store users: codes below 9 index the order_status array directly, 9 uses
						// the platform-pay string and anything larger uses the done string, so
						// status 12 shows done.
						if (status < 9) {
							statusView.setText(statusNames[status]);
						} else if (status == 9) {
							statusView.setText(WasteApplication.appContext.getString(R.string.order_status_platform_pay));
						} else {
							statusView.setText(WasteApplication.appContext.getString(R.string.order_status_done));
						}
					}
					companyView.setText(order.getStoreName());
					List<MallOrderProduct> products = order.getProductList();
					// Only the first product is shown; with a null or empty list the product,
					// receiver and order number views keep their earlier text.
					if (products != null && products.size() > 0) {
						MallOrderProduct product = products.get(0);
						titleView.setText(product.getTitle());
						unitView.setText(NumberUtils.formatDecimalZeroPadded(product.getNumber()).concat(getString(R.string.unit_ton)));
						// The warehouse line is hidden when the product has no warehouse text.
						if (!TextUtils.isEmpty(product.getWarehouse())) {
							warehouseView.setVisibility(View.VISIBLE);
							warehouseView.setText(product.getWarehouse());
						} else {
							warehouseView.setVisibility(View.GONE);
						}
						addressView.setText(getString(R.string.addressText, product.getAddress()));
						priceView.setText(getString(R.string.price_with_unit, NumberUtils.formatDecimalNullable(product.getPrice())));
						numberView.setText(getString(R.string.order_Number).concat(order.getOrderNo()));
						receiverNameView.setText(getString(R.string.receiverName, order.getBankAccountName()));
						receiverAccountView.setText(getString(R.string.receiverAccount, order.getBankAccount()));
						receiverAddressView.setText(getString(R.string.receiverAddress, order.getOpeningBank()));
					}
				}
				refreshHelper.finishWithDefaultPageSize();
			}
		}
	}

	@Override
	public BaseStore getStore() {
		// Hands the presenter to the base activity as this screen's store.
		return orderStore;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_copy) {
			// Copying needs a loaded order; before the first refresh the tap does nothing.
			if (orderStore.getData() != null) {
				ClipboardUtils.copyText(activity, orderStore.getData().getOrderNo());
			}
		} else if (v.getId() == R.id.rl_company) {
			MallOrder2 order = orderStore.getData();
			if (order != null) {
				// The order's seller uid is compared with the session uid parsed as an int: the
				// user's own store opens MyStoreActivity, any other store opens
				// StoreDetailActivity with the store id under INTENT_STOREID.
				if (order.getSellerUid() == Integer.parseInt(UserSession.getUserUid(activity))) {
					Navigator.startWithId(activity, MyStoreActivity.class, order.getStoreId());
				} else {
					Intent intent = new Intent(activity, StoreDetailActivity.class);
					intent.putExtra("INTENT_STOREID", order.getStoreId());
					startActivity(intent);
				}
			}
		}
	}

	private class OrderRefreshHelper extends RefreshHelper {

		public OrderRefreshHelper(Context context) {
			super(context);
		}

		@Override
		public void doRefresh() {
			dataLoader.refreshData();
		}

		@Override
		public boolean isRefreshing() {
			// Loading counts as in progress while the receiver name view is still empty, which
			// setData fills only once an order with at least one product arrives.
			return TextUtils.isEmpty(receiverNameView.getText().toString());
		}
	}

	/**
	 * Holds the key, value and separator views of one inflated item_order_detial row.
	 */
	private static class ItemViewHolder {
		private TextView keyView, valueView;
		private View lineView;

		public ItemViewHolder(View view) {
			this.keyView = (TextView) view.findViewById(R.id.tv_key);
			this.valueView = (TextView) view.findViewById(R.id.tv_value);
			this.lineView = view.findViewById(R.id.view_line);
		}
	}

}
