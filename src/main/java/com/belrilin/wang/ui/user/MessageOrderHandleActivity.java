/*
 * Shows one order-related message and the details of the order it points to. The message arrives
 * as a parcelable extra set by start. Its category decides which order request is sent and which
 * status-name array labels the result. Order details load in one background task tracked by
 * loadTask. That task starts on create, on pull-to-refresh and after a successful return from
 * either of two child requests, and a new load starts only while none is running. The task fills
 * the order panel from the order's first product on the main thread.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.MallOrder2;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.model.UserMessage;

import app.api.OrderRequests;
import app.api.RequestHelper;
import app.concurrent.ThreadPools;
import app.constants.MessageCategory;
import app.geo.CacheProvider;
import app.nav.ImageLoader;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.util.DateUtils;
import app.nav.AppUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MessageOrderHandleActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private SessionStore userSession;
	private UserMessage message;
	private OrderViewHolder orderHolder;
	private PtrClassicFrameLayout refreshLayout;
	private OrderLoadTask loadTask;
	private boolean isProductOrder;
	/**
	 * Status labels indexed by the order's status code; which array is used depends on the message
	 * category.
	 */
	private String[] statusNames;

	public static void start(Activity activity, UserMessage message) {
		Intent intent = new Intent(activity, MessageOrderHandleActivity.class);
		intent.putExtra("constant_data", message);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_order_handle);
		userSession = CacheProvider.getCache(this);
		message = getIntent().getParcelableExtra("constant_data");
		// Without a message there is no order id to load, so the screen closes before any view is
		// set up.
		if (message == null) {
			finish();
			return;
		}
		if (message.getCategory() == MessageCategory.CENTER_ORDER) {
			isProductOrder = false;
			statusNames = WasteApplication.appContext.getResources().getStringArray(
					R.array.center_real);
		} else {
			isProductOrder = true;
			statusNames = WasteApplication.appContext.getResources().getStringArray(
					R.array.order_status);
		}
		initViews();
		// The order is not kept in the saved state, so a recreated screen loads it again too.
		loadOrder(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A RESULT_OK from either of these two request codes reloads the order, under the same
		// single-task guard as every other load.
		if (requestCode == 8644
				|| requestCode == 8643) {
			loadOrder(true);
		}
	}

	private void initViews() {
		final TopTitleView title = (TopTitleView) findView(R.id.rl_title);
		title.setTopTitleViewClickListener(this);
		title.setTitle(R.string.order_handle);
		bindMessage(
				findView(R.id.rl_message_order_handler),
				message);
		orderHolder = new OrderViewHolder(
				findView(R.id.ll_center));
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pc_refresh);
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// If a load is already running, no new task starts and the indicator is closed
				// here; otherwise the running task closes it when it finishes.
				if (!loadOrder(false)) {
					refreshLayout.refreshComplete();
				}
			}
		});
	}

	private void verifySession(MallOrder2 order) {
		String uid = UserSession.getUserUid(userSession);
		if (uid == null) {
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			finish();
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private class OrderViewHolder {

		private TextView statusText, orderNumberText, titleText, priceText,
				quantityText, repertoryText, addressText;

		/**
		 * Resolves the panel's text views once; the price is tinted red here, not on every load.
		 */
		public OrderViewHolder(View container) {
			orderNumberText = (TextView) container.findViewById(R.id.tv_num);
			statusText = (TextView) container.findViewById(R.id.tv_status);
			titleText = (TextView) container.findViewById(R.id.tv_title);
			quantityText = (TextView) container.findViewById(R.id.tv_1);
			repertoryText = (TextView) container.findViewById(R.id.tv_2);
			addressText = (TextView) container.findViewById(R.id.tv_3);
			priceText = (TextView) container.findViewById(R.id.tv_4);
			priceText.setTextColor(container.getContext().getResources()
					.getColor(R.color.red));
		}
	}

	private class OrderLoadTask extends DialogActivityTask {

		public OrderLoadTask(boolean showDialog) {
			super(MessageOrderHandleActivity.this, showDialog);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The background step only sends the request; all view updates wait for onPostExecute
			// on the main thread.
			return requestOrder((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onOrderLoaded((ApiResponse) result);
		}

		protected ApiResponse requestOrder(Void... params) {
			// The message's order id must parse as a decimal int, since parseInt throws on
			// anything else.
			if (isProductOrder) {
				return OrderRequests.getExpressOrderDetail(
						WasteApplication.getAppContext(),
						Integer.parseInt(message
								.getOrderId()));
			} else {
				return OrderRequests.getOrderDetail(
						WasteApplication.getAppContext(),
						Integer.parseInt(message
								.getOrderId()));
			}
		}

		protected void onOrderLoaded(ApiResponse apiResponse) {
			super.onPostExecute(apiResponse);
			// Clearing loadTask first lets a later refresh start a new task, even when this reply
			// is an error.
			loadTask = null;
			refreshLayout.refreshComplete();
			// A null or unsuccessful reply shows the generic network error; a successful reply
			// without an order shows the server's error toast.
			if (apiResponse == null || !apiResponse.isSuccess()) {
				AppUtils
						.showNetworkError(activity);
				return;
			}
			MallOrder2 order = (MallOrder2) apiResponse.getData();
			if (order == null) {
				RequestHelper.showErrorToast(
						MessageOrderHandleActivity.this, apiResponse);
				return;
			}
			int status = order.getStatus();
			// Center orders index the array directly, so their status must lie within it. Product
			// orders use it only below 9: status 4 shows statusNames[4], 9 shows the
			// platform-payment label and 12 shows the done label.
			if (!isProductOrder) {
				orderHolder.statusText.setText(statusNames[status]);
			} else {
				if (status < 9) {
					orderHolder.statusText.setText(statusNames[status]);
				} else if (status == 9) {
					orderHolder.statusText.setText(WasteApplication.appContext
							.getString(R.string.order_status_platform_pay));
				} else {
					orderHolder.statusText.setText(WasteApplication.appContext
							.getString(R.string.order_status_done));
				}
			}
			List<MallOrderProduct> products = order.getProductList();
			// Only the first product is shown; with no products every field, including the order
			// number, keeps its earlier text.
			if (products != null && products.size() > 0) {
				MallOrderProduct product = products.get(0);
				orderHolder.titleText.setText(product
						.getTitle());
				orderHolder.quantityText.setText(NumberUtils
						.formatTrimmed(product
								.getNumber())
						.concat(WasteApplication.appContext
								.getString(R.string.unit_ton)));
				// The warehouse row is hidden when the product has no warehouse, so no empty label
				// appears.
				if (!TextUtils.isEmpty(product
						.getWarehouse())) {
					orderHolder.repertoryText.setVisibility(View.VISIBLE);
					orderHolder.repertoryText.setText(WasteApplication.appContext
							.getString(R.string.repertory, product
									.getWarehouse()));
				} else {
					orderHolder.repertoryText.setVisibility(View.GONE);
				}
				orderHolder.addressText.setText(WasteApplication.appContext.getString(
						R.string.addressText,
						product
								.getAddress()));
				orderHolder.priceText.setText(WasteApplication.appContext.getString(
						R.string.price_with_unit,
						NumberUtils
								.formatDecimalZeroPadded(product
										.getPrice())));
				orderHolder.orderNumberText.setText(WasteApplication.appContext
						.getString(R.string.order_Number)
						.concat(order.getOrderNo()));
			}
		}
	}

	private boolean loadOrder(boolean showDialog) {
		if (loadTask == null) {
			// The task is built with false whatever showDialog holds, so that argument has no
			// effect here.
			loadTask = new OrderLoadTask(false);
			// API 11 and later run the task on the shared thread pool; older releases use the
			// default execute.
			if (Build.VERSION.SDK_INT >= 11) {
				loadTask.executeOnExecutor(ThreadPools.getExecutor(), new Void[0]);
			} else {
				loadTask.execute(new Void[0]);
			}
			// True tells the caller that a task started and will end the refresh itself.
			return true;
		} else {
			return false;
		}
	}

	private void bindMessage(View container, UserMessage message) {
		ImageView icon = (ImageView) container.findViewById(R.id.iv_icon);
		ImageView right = (ImageView) container.findViewById(R.id.go);
		TextView key = (TextView) container.findViewById(R.id.tv_number);
		TextView time = (TextView) container.findViewById(R.id.tv_time);
		TextView content = (TextView) container.findViewById(R.id.tv_content);
		right.setVisibility(View.GONE);
		// System messages get a fixed icon and label; other messages show the sender name and load
		// the icon URL when one is present.
		if (message.getMessageType() == UserMessage.MESSAGE_TYPE_SYSTEM) {
			icon.setImageResource(R.drawable.system_news);
		} else {
			if (TextUtils.isEmpty(message
					.getIconUrl())) {
				icon.setImageResource(R.drawable.system_news_default);
			} else {
				// A transparent placeholder replaces any earlier image while the remote one loads.
				icon
						.setImageResource(R.color.trans);
				ImageLoader.loadImage(this, icon, message.getIconUrl());
			}
		}
		if (message.getMessageType() == UserMessage.MESSAGE_TYPE_SYSTEM) {
			key.setText(R.string.system_message);
		} else {
			key.setText(message.getSenderName());
		}
		time.setText(DateUtils.formatTime(message
				.getTime()));
		content.setText(message.getContent());
	}

	@Override
	public String getPageName() {
		// Returns the resource id number as text, not the localized title.
		return String.valueOf(R.string.activity_order);
	}
}
