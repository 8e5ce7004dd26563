/*
 * Binds order rows in a list to their data and to the actions a user may take on them, then runs
 * those actions as server requests. The bind methods fill an OrderItemViewHolder and give each
 * button the order as its plain tag. The confirm button also gets an action string keyed by
 * R.id.btn_confirm, and one OrderItemClickListener reads these tags back to decide what to open or
 * send. Cancel, receipt and balance payment go through a confirm prompt into executeOrderAction
 * and an OrderActionTask. Other payments go through startPayTask and a PayTask that fetches pay
 * info and opens a PayDialog. Both tasks are started here only when UserSession reports a login,
 * and both report success through OrderActionCallback with an ACTION_ code.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.OrderRequests;
import app.api.RequestHelper;

import app.geo.CacheProvider;

import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PhoneDialer;

import app.session.UserSession;

import app.task.DialogActivityTask;

import com.cytalia.util.NumberUtils;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.ui.AppealActivity;
import com.belrilin.wang.ui.order.OrderDetailActivity;
import com.belrilin.wang.ui.shoppingcar.PayDialog;

import app.net.ApiResponse;

import app.util.DateUtils;
import app.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单操作辅助类
 * 订单确认收货、支付等操作逻辑
 */
class OrderActionHelper {
    
    /**
     * Request code passed to MyOrderCommentActivity.start when the comment button is clicked; code
     * that handles activity results must match the same value.
     */
    static final int REQUEST_CODE_COMMENT = 8643;
    static final int REQUEST_CODE_RESERVED = 8644;
    
    // 订单操作类型
    static final int ACTION_APPEAL = 1;
    /**
     * These codes go to OrderActionTask and come back unchanged in
     * OrderActionCallback.onOrderAction. doAction maps codes 1 to 5 to requests; any other code
     * leaves the response null, so onResult treats it as a failure.
     */
    static final int ACTION_CANCEL_APPEAL = 2;
    static final int ACTION_CANCEL_ORDER = 3;
    static final int ACTION_CONFIRM_RECEIPT = 4;
    static final int ACTION_PAY = 5;
    static final int ACTION_SLOT_6 = 6;
    static final int ACTION_SLOT_7 = 7;
    static final int ACTION_SLOT_8 = 8;
    
    // 按钮标签
    private static final String TAG_PAY = "pay";
    /**
     * Values stored on the confirm button under the key R.id.btn_confirm. The click listener
     * compares against them to choose receipt, the handlePay route (TAG_PAY) or a direct pay task
     * (TAG_GO_PAY).
     */
    private static final String TAG_GO_PAY = "go_pay";
    private static final String TAG_RECEIPT = "receipt";
    private static final String TAG_SHOW_WARRANT = "show_warrant";
    
    // 价格格式化
    static final DecimalFormat PRICE_FORMAT = new DecimalFormat();
    static {
        // The pattern groups thousands and always prints exactly two decimals with at least one
        // integer digit: 1234567.891 formats as 1,234,567.89 and 0.5 as 0.50.
        PRICE_FORMAT.applyPattern("###,##0.00");
    }
    
    /**
     * 确认申诉操作
     */
    static void confirmAppeal(final Activity activity, final MallOrder order, 
            final OrderActionCallback callback) {
        // The order action is sent only from onConfirm, so nothing reaches the server unless
        // LoginChecker calls it; the listener is registered before setMessage is given the prompt
        // text.
        LoginChecker loginChecker = new LoginChecker(activity);
        String message = activity.getString(R.string.order_appeal_confirm);
        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View customView) {
                executeOrderAction(activity, order, ACTION_APPEAL, callback);
            }
        });
        loginChecker.setMessage(message);
    }
    
    /**
     * 确认取消订单操作
     */
    public static void confirmCancel(final Activity activity, final MallOrder order,
            final OrderActionCallback callback) {
        // Same confirm flow as confirmAppeal, with ACTION_CANCEL_ORDER. The click listener reaches
        // it only after ruling out shipped orders.
        LoginChecker loginChecker = new LoginChecker(activity);
        String message = activity.getString(R.string.order_cancel_confirm);
        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View customView) {
                executeOrderAction(activity, order, ACTION_CANCEL_ORDER, callback);
            }
        });
        loginChecker.setMessage(message);
    }
    
    /**
     * 确认收货操作
     */
    static void confirmReceipt(final Activity activity, final MallOrder order,
            final OrderActionCallback callback, boolean needConfirm) {
        // With needConfirm true the receipt prompt comes first; with false the confirm-delivery
        // request is sent at once. The click listener always passes true.
        if (needConfirm) {
            LoginChecker loginChecker = new LoginChecker(activity);
            String message = activity.getString(R.string.orde_receipt_confirm);
            loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                @Override
                public void onConfirm(Context context, View customView) {
                    executeOrderAction(activity, order, ACTION_CONFIRM_RECEIPT, callback);
                }
            });
            loginChecker.setMessage(message);
        } else {
            executeOrderAction(activity, order, ACTION_CONFIRM_RECEIPT, callback);
        }
    }
    
    /**
     * 确认支付操作
     */
    static void confirmPay(final Activity activity, final MallOrder order,
            final OrderActionCallback callback) {
        // Reached only from handlePay, for orders whose first product has type 3, on a trading day
        // with enough balance. On confirm it sends mallReceiptPayment through OrderActionTask
        // instead of opening the pay dialog.
        LoginChecker loginChecker = new LoginChecker(activity);
        String message = activity.getString(R.string.orde_pay_confirm);
        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
            @Override
            public void onConfirm(Context context, View customView) {
                executeOrderAction(activity, order, ACTION_PAY, callback);
            }
        });
        loginChecker.setMessage(message);
    }
    
    /**
     * 执行订单操作
     */
    static void executeOrderAction(Activity activity, MallOrder order, int actionType,
            OrderActionCallback callback) {
        // Without a logged-in session the call does nothing and the callback never fires; each
        // call builds a new task with its progress dialog flag set.
        if (UserSession.isLoggedIn(activity)) {
            new OrderActionTask(activity, order, actionType, callback, true).execute(new Void[0]);
        }
    }
    
    /**
     * 启动支付任务
     */
    public static void startPayTask(Activity activity, MallOrder order, String orderDesc,
            OrderActionCallback callback) {
        // Same login gate as executeOrderAction; orderDesc becomes PayTask's shopTag. The click
        // listener passes either the order number (TAG_GO_PAY) or the product title that handlePay
        // builds.
        if (UserSession.isLoggedIn(activity)) {
            new PayTask(activity, order, true, orderDesc, callback).execute(new Void[0]);
        }
    }
    
    /**
     * 绑定订单项数据
     */
    static void bindOrderItem(Activity activity, OrderItemViewHolder holder, MallOrder order) {
        // Fills the row header, the product summary and the total, and needs idText, shopNameText
        // and amountText, which a bottomOnly holder leaves null. Only the first product is shown,
        // even when the order holds several.
        holder.idText.setText(activity.getString(R.string.order_id_format, order.getOrderNo()));
        holder.shopNameText.setText(order.getSeller());
        
        // productLayout is null for holders built from separate header and bottom views, so the
        // product section is skipped for them.
        if (holder.productLayout != null) {
            // The order is stored as the plain tag of the product area and the title so
            // OrderItemClickListener can open its detail screen.
            holder.productLayout.setTag(order);
            holder.titleText.setTag(order);
            
            if (order.getProductList() != null && !order.getProductList().isEmpty()) {
                holder.productLayout.setVisibility(View.VISIBLE);
                
                MallOrderProduct product = (MallOrderProduct) order.getProductList().get(0);
                holder.titleText.setText(product.getTitle());
                
                // Origin and spec lines appear only when the first product has a deadline;
                // otherwise both are hidden so a reused row drops them.
                if (product.getDeadLine() != null) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.subtitle2Text.setVisibility(View.VISIBLE);
                    holder.subtitleText.setText(product.getOrigin());
                    holder.subtitle2Text.setText(product.getSpec());
                } else {
                    holder.subtitleText.setVisibility(View.GONE);
                    holder.subtitle2Text.setVisibility(View.GONE);
                }
                
                // Only type 3 sets the price and per-item count text. For other types these views
                // are cleared, so a reused row shows nothing of a previous bind.
                if (product.getProductType() == 3) {
                    holder.priceText.setText(
                        PRICE_FORMAT.format(product.getPrice()) + activity.getString(R.string.price_weight));
                } else {
                    holder.priceText.setText("");
                }
                
                // A single type-3 product shows "X", its number with trailing zeros stripped, and
                // the ton unit. A single product of another type shows nothing. Several products
                // show the order's total product number through product_amount_format.
                if (order.getProductList().size() == 1) {
                    if (product.getProductType() == 3) {
                        holder.countText.setText("X" + NumberUtils.stripTrailingZeros(product.getNumber()) + "吨");
                    } else {
                        holder.countText.setText("");
                    }
                } else {
                    holder.countText.setText(activity.getString(R.string.product_amount_format,
                        NumberUtils.stripTrailingZeros(order.getProductNumber())));
                }
                
                ImageLoader.loadImage(activity, holder.productImage, product.getImage());
            } else {
                // With no products the whole section is hidden, its click listeners are dropped
                // and the image view is loaded with null.
                holder.productLayout.setVisibility(View.GONE);
                holder.productLayout.setOnClickListener(null);
                holder.titleText.setOnClickListener(null);
                ImageLoader.loadImage(activity, holder.productImage, null);
            }
        }
        
        // The total is formatted with PRICE_FORMAT inside order_waste_total, so 1500 appears as
        // 1,500.00 in that string.
        holder.amountText.setText(activity.getString(R.string.order_waste_total,
            PRICE_FORMAT.format(order.getTotal())));
    }
    
    /**
     * 绑定订单按钮（带商店信息版本）
     */
    static void bindOrderButtonsWithShop(Activity activity, OrderItemViewHolder holder, 
            MallOrder order, View.OnClickListener clickListener) {
        
        if (order != null && order.getProductList() != null && order.getProductList().size() > 0) {
            order.getProductList();
        }
        
        // isBidOrder 2 hides the whole button bar. The appeal check below also requires isBidOrder
        // 1, so only value 1 can show the appeal button.
        if (order.getIsBidOrder() == 2) {
            holder.buttonLayout.setVisibility(View.GONE);
        } else {
            holder.buttonLayout.setVisibility(View.VISIBLE);
        }
        
        // Appeal is offered only when the order is not yet appealed, its suspend status is Normal,
        // isBidOrder is 1 and payType is not "2"; the order goes on the button's tag for the click
        // listener.
        if (order.isAppealed() || order.getSuspendStatus() != MallOrder.SuspendStatus.Normal
                || order.getIsBidOrder() != 1 || order.getPayType().equals("2")) {
            holder.appealButton.setVisibility(View.GONE);
        } else {
            holder.appealButton.setVisibility(View.VISIBLE);
            holder.appealButton.setOnClickListener(clickListener);
            holder.appealButton.setTag(order);
        }
        
        // All three action buttons start hidden so a recycled row never keeps buttons from a
        // previous order. The suspended and final-state branches below leave them hidden.
        holder.cancelButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        
        // Suspend status is checked before order status, so a suspended order shows its suspend
        // text whatever its status. Closed, DeliveredCar, DeliveryCertificate and commented Done
        // orders likewise get only a status text.
        if (order.getSuspendStatus() == MallOrder.SuspendStatus.Refund) {
            holder.stateText.setText(R.string.order_status_suspend_refund);
        } else if (order.getSuspendStatus() == MallOrder.SuspendStatus.Canceled) {
            holder.stateText.setText(R.string.order_status_suspend_cancel);
        } else if (order.getSuspendStatus() == MallOrder.SuspendStatus.Appeal) {
            holder.stateText.setText(R.string.order_status_suspend_appeal);
        } else if (order.getStatus() == MallOrder.OrderStatus.Closed) {
            holder.stateText.setText(R.string.order_status_closed);
        } else if (order.getStatus() == MallOrder.OrderStatus.DeliveredCar) {
            holder.stateText.setText(R.string.order_status_deliverycar);
        } else if (order.getStatus() == MallOrder.OrderStatus.DeliveryCertificate) {
            holder.stateText.setText(R.string.order_status_deliverycertificate);
        } else if (order.getStatus() == MallOrder.OrderStatus.Done && order.isComment()) {
            holder.stateText.setText(R.string.order_status_done);
        } else {
            // The remaining orders get buttons. Each button holds the order as its plain tag and
            // shares the one click listener, which tells them apart by view id.
            holder.cancelButton.setTag(order);
            holder.confirmButton.setTag(order);
            holder.commentButton.setTag(order);
            holder.cancelButton.setOnClickListener(clickListener);
            holder.confirmButton.setOnClickListener(clickListener);
            holder.commentButton.setOnClickListener(clickListener);
            
            // A cancellation in progress hides cancel; otherwise cancel shows for NoPaid and
            // NoShipped. Shipped turns it back on below, and the click listener answers it with
            // the order_cancel_no toast instead of cancelling.
            if (order.isCanceled()) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateText.setText(R.string.order_status_canceling);
            } else {
                holder.cancelButton.setVisibility(
                    order.getStatus() == MallOrder.OrderStatus.NoPaid ||
                    order.getStatus() == MallOrder.OrderStatus.NoShipped ? View.VISIBLE : View.GONE);
            }
            
            holder.commentButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
            // The keyed action tag is cleared and the button re-enabled before the status branch,
            // so a recycled button carries no stale action. Only NoPaid and Shipped set a new tag.
            holder.confirmButton.setTag(R.id.btn_confirm, null);
            holder.confirmButton.setEnabled(true);
            
            // A Done order reaching this branch has no comment yet, because commented Done orders
            // were handled above, so the comment button shows.
            if (order.getStatus() == MallOrder.OrderStatus.Done) {
                holder.stateText.setText(R.string.order_status_done);
                if (!order.isComment()) {
                    holder.commentButton.setVisibility(View.VISIBLE);
                }
            } else if (order.getStatus() == MallOrder.OrderStatus.NoPaid) {
                holder.stateText.setText(R.string.order_status_nopaid);
                holder.confirmButton.setVisibility(View.VISIBLE);
                // This variant tags NoPaid orders with TAG_GO_PAY. A click then goes straight to
                // startPayTask with the order number and skips handlePay's type-3 balance route.
                holder.confirmButton.setTag(R.id.btn_confirm, TAG_GO_PAY);
                holder.confirmButton.setText(R.string.order_confirm_gopay);
            } else if (order.getStatus() == MallOrder.OrderStatus.NoShipped) {
                holder.stateText.setText(R.string.order_status_noshipped);
                holder.confirmButton.setVisibility(View.GONE);
            } else if (order.getStatus() == MallOrder.OrderStatus.Shipped) {
                holder.stateText.setText(R.string.order_tab_shipped);
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setText(R.string.order_confirm_receive);
                holder.confirmButton.setTag(R.id.btn_confirm, TAG_RECEIPT);
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == MallOrder.OrderStatus.Refunding) {
                holder.stateText.setText(R.string.order_status_refund);
            } else if (order.getStatus() == MallOrder.OrderStatus.Delivered) {
                holder.stateText.setText(R.string.order_status_done);
            } else {
                holder.stateText.setText("");
            }
            // This runs after the status branch, so a cancellation in progress overrides whatever
            // status text was set.
            if (order.isCanceled()) {
                holder.stateText.setText(R.string.order_status_canceling);
            }
        }
        
        // The store name opens the store page only when storeId is positive; otherwise the tag and
        // listener are cleared so a recycled row is not clickable.
        if (order.getStoreId() > 0) {
            holder.nameLayout.setTag(order);
            holder.nameLayout.setOnClickListener(clickListener);
        } else {
            holder.nameLayout.setTag(null);
            holder.nameLayout.setOnClickListener(null);
        }
        
        // Product area clicks open order detail. These listeners are set whenever productLayout
        // exists, so if this runs after bindOrderItem it re-attaches the listeners that
        // bindOrderItem removes for an order with no products.
        if (holder.productLayout != null) {
            holder.titleText.setOnClickListener(clickListener);
            holder.productLayout.setOnClickListener(clickListener);
        }
    }
    
    /**
     * 绑定订单按钮（不带商店信息版本）
     */
    static void bindOrderButtons(Activity activity, OrderItemViewHolder holder,
            MallOrder order, View.OnClickListener clickListener) {
        
        if (order != null && order.getProductList() != null && order.getProductList().size() > 0) {
            order.getProductList();
        }
        
        // Mirrors bindOrderButtonsWithShop but drives bottomLayout, which only a bottomOnly holder
        // fills. It adds offline-payment and deadline handling and wires no store or product
        // clicks.
        if (order.getIsBidOrder() == 2) {
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }
        
        if (order.isAppealed() || order.getSuspendStatus() != MallOrder.SuspendStatus.Normal
                || order.getIsBidOrder() != 1 || order.getPayType().equals("2")) {
            holder.appealButton.setVisibility(View.GONE);
        } else {
            holder.appealButton.setVisibility(View.VISIBLE);
            holder.appealButton.setOnClickListener(clickListener);
            holder.appealButton.setTag(order);
        }
        
        holder.cancelButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        
        if (order.getSuspendStatus() == MallOrder.SuspendStatus.Refund) {
            holder.stateText.setText(R.string.order_status_suspend_refund);
        } else if (order.getSuspendStatus() == MallOrder.SuspendStatus.Canceled) {
            holder.stateText.setText(R.string.order_status_suspend_cancel);
        } else if (order.getSuspendStatus() == MallOrder.SuspendStatus.Appeal) {
            holder.stateText.setText(R.string.order_status_suspend_appeal);
        } else if (order.getStatus() == MallOrder.OrderStatus.Closed) {
            holder.stateText.setText(R.string.order_status_closed);
            // Closed orders here hide the whole bottom bar, not only the buttons.
            holder.bottomLayout.setVisibility(View.GONE);
        } else if (order.getStatus() == MallOrder.OrderStatus.DeliveredCar) {
            holder.stateText.setText(R.string.order_status_deliverycar);
        } else if (order.getStatus() == MallOrder.OrderStatus.DeliveryCertificate) {
            holder.stateText.setText(R.string.order_status_deliverycertificate);
        } else if (order.getStatus() == MallOrder.OrderStatus.Done && order.isComment()) {
            holder.stateText.setText(R.string.order_status_done);
        } else {
            holder.cancelButton.setTag(order);
            holder.confirmButton.setTag(order);
            holder.commentButton.setTag(order);
            holder.cancelButton.setOnClickListener(clickListener);
            holder.confirmButton.setOnClickListener(clickListener);
            holder.commentButton.setOnClickListener(clickListener);
            
            if (order.isCanceled()) {
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateText.setText(R.string.order_status_canceling);
            } else {
                holder.cancelButton.setVisibility(
                    order.getStatus() == MallOrder.OrderStatus.NoPaid ||
                    order.getStatus() == MallOrder.OrderStatus.NoShipped ? View.VISIBLE : View.GONE);
            }
            
            holder.commentButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
            holder.confirmButton.setTag(R.id.btn_confirm, null);
            holder.confirmButton.setEnabled(true);
            
            if (order.getStatus() == MallOrder.OrderStatus.Done) {
                holder.stateText.setText(R.string.order_status_done);
                if (!order.isComment()) {
                    holder.commentButton.setVisibility(View.VISIBLE);
                }
            } else if (order.getStatus() == MallOrder.OrderStatus.NoPaid) {
                holder.stateText.setText(R.string.order_status_nopaid);
                holder.confirmButton.setVisibility(View.VISIBLE);
                
                // payType "2" with isOfflineReceipt 0 shows a disabled waiting button whose keyed
                // tag stays null from the reset above, so the listener would match no action.
                // Otherwise the tag is TAG_PAY, which routes the click through handlePay.
                if (order.getPayType().equals("2") && order.getIsOfflineReceipt() == 0) {
                    holder.confirmButton.setText(R.string.order_wait_confirm);
                    holder.confirmButton.setEnabled(false);
                } else {
                    holder.confirmButton.setEnabled(true);
                    holder.confirmButton.setTag(R.id.btn_confirm, TAG_PAY);
                    holder.confirmButton.setText(R.string.order_confirm_pay);
                }
                
                // For bid orders with a deadline, the auto-close time is appended to the status
                // text. The deadline counts seconds and is cast to long before the multiply, so
                // the millisecond value is computed in long; for example, 90 becomes 90000.
                if (order.getIsBidOrder() == 1 && order.getNextTradingDeadline() != 0) {
                    String orderDeadline = DateUtils.format(
                        (long) (order.getNextTradingDeadline()) * 1000, "yyyy-MM-dd HH:mm");
                    // If DateUtils returns an empty string, the plain nopaid text set above stays.
                    if (!TextUtils.isEmpty(orderDeadline)) {
                        holder.stateText.setText(activity.getString(R.string.order_status_nopaid)
                            .concat(activity.getString(R.string.autoClose, orderDeadline)));
                    }
                }
            } else if (order.getStatus() == MallOrder.OrderStatus.NoShipped) {
                holder.stateText.setText(R.string.order_status_noshipped);
                holder.confirmButton.setVisibility(View.GONE);
            } else if (order.getStatus() == MallOrder.OrderStatus.Shipped) {
                holder.stateText.setText(R.string.order_tab_shipped);
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setText(R.string.order_confirm_receive);
                holder.confirmButton.setTag(R.id.btn_confirm, TAG_RECEIPT);
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == MallOrder.OrderStatus.Refunding) {
                holder.stateText.setText(R.string.order_status_refund);
            } else if (order.getStatus() == MallOrder.OrderStatus.Delivered) {
                holder.stateText.setText(R.string.order_status_done);
            } else {
                holder.stateText.setText("");
            }
            if (order.isCanceled()) {
                holder.stateText.setText(R.string.order_status_canceling);
            }
        }
    }
    
    /**
     * 订单操作任务
     */
    static class OrderActionTask extends DialogActivityTask {
        /**
         * Fixed at construction: one task sends one request for one order and action.
         */
        private final Activity activity;
        private final MallOrder order;
        private final int actionType;
        private final OrderActionCallback callback;
        
        public OrderActionTask(Activity activity, MallOrder order, int actionType,
                OrderActionCallback callback, boolean showDialog) {
            super(activity, showDialog);
            this.activity = activity;
            this.order = order;
            this.actionType = actionType;
            this.callback = callback;
        }
        
        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            return doAction((Void[]) params);
        }
        
        /**
         * Reads the user uid from the cache, then picks the request by actionType. Appeal and
         * cancel-appeal share submitAppeal with true or false. Cancel and receipt send the order
         * id and store type, and receipt adds storeId. Pay calls mallReceiptPayment without the
         * uid.
         */
        protected ApiResponse doAction(Void... params) {
            String userUid = UserSession.getUserUid(CacheProvider.getCache(activity));
            ApiResponse apiResponse = null;
            
            if (actionType == ACTION_APPEAL) {
                apiResponse = OrderRequests.submitAppeal(activity, userUid, order, true);
            } else if (actionType == ACTION_CANCEL_APPEAL) {
                apiResponse = OrderRequests.submitAppeal(activity, userUid, order, false);
            } else if (actionType == ACTION_CANCEL_ORDER) {
                apiResponse = OrderRequests.cancelOrder(activity, userUid, 
                    order.getId(), order.getStoreType());
            } else if (actionType == ACTION_CONFIRM_RECEIPT) {
                apiResponse = OrderRequests.confirmDelivery(activity, userUid, 
                    order.getStoreId(), order.getId(), order.getStoreType());
            } else if (actionType == ACTION_PAY) {
                apiResponse = OrderRequests.mallReceiptPayment(activity, order.getId(), order.getStoreType());
            }
            
            return apiResponse;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            // The generic result is cast back to ApiResponse; doInBackground returns only what
            // doAction produced.
            onResult((ApiResponse) result);
        }
        
        protected void onResult(ApiResponse apiResponse) {
            // The base task's post-execute step runs first, before any callback or toast.
            super.onPostExecute(apiResponse);
            
            // On success the callback fires before the server message is toasted, and the toast is
            // skipped when the message is empty.
            if (apiResponse != null && apiResponse.isSuccess()) {
                if (callback != null) {
                    callback.onOrderAction(order, actionType);
                }
                
                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    ToastUtil.showToast(activity, apiResponse.getMessage());
                }
            } else {
                // A failed pay action shows nothing unless errno is -415, which opens the contact
                // dialog with the server message. Other actions, even with a null response, go to
                // RequestHelper.showErrorToast.
                if (actionType == ACTION_PAY) {
                    if (apiResponse != null && apiResponse.getErrno() == -415) {
                        showContactDialog(apiResponse);
                    }
                } else {
                    RequestHelper.showErrorToast(activity, apiResponse);
                }
            }
        }
        
        private void showContactDialog(ApiResponse apiResponse) {
            LoginChecker loginChecker = new LoginChecker(activity);
            String message = apiResponse.getMessage();
            String cancelText = activity.getString(R.string.cancel);
            String contactText = activity.getString(R.string.contact_trader);
            
            loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                @Override
                public void onConfirm(Context context, View view) {
                    // Confirm dials the service_number string. Any Throwable from dialing is
                    // caught and printed, so it does not propagate out of the dialog callback.
                    try {
                        PhoneDialer.dial(activity, 
                            activity.getResources().getString(R.string.service_number));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
            loginChecker.show(message, cancelText, contactText);
        }
    }
    
    /**
     * 支付任务
     */
    static class PayTask extends DialogActivityTask {
        private final Activity activity;
        private final String orderNo;
        private final int orderId;
        private final double amount;
        private final String shopTag;
        private MallOrder order;
        private OrderActionCallback callback;
        
        public PayTask(Activity activity, MallOrder order, boolean showDialog, 
                String shopTag, OrderActionCallback callback) {
            super(activity, showDialog);
            this.activity = activity;
            // Values are copied from the order at construction. orderId holds the order's store
            // type and is passed as the second argument to getPeerpayNo and to PayDialog; amount
            // holds getTotal.
            this.orderNo = order.getId();
            this.orderId = order.getStoreType();
            this.amount = order.getTotal();
            this.order = order;
            this.shopTag = shopTag;
            this.callback = callback;
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            return doRequest((Void[]) params);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        /**
         * Requests pay info using the order id, the stored store type and the user uid read from
         * the cache.
         */
        protected ApiResponse doRequest(Void... params) {
            String userUid = UserSession.getUserUid(CacheProvider.getCache(activity));
            return OrderRequests.getPeerpayNo(activity, orderNo, orderId, userUid);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            onResult((ApiResponse) result);
        }
        
        protected void onResult(ApiResponse result) {
            super.onPostExecute(result);
            
            // Success with a PayInfo body opens PayDialog, which shows the amount through
            // NumberUtils.formatAmount. Success without data shows nothing, and a failure shows
            // the error toast.
            if (result != null && result.isSuccess()) {
                final PayInfo payInfo = (PayInfo) result.getData();
                if (payInfo != null) {
                    PayDialog payDialog = new PayDialog(activity, 
                        NumberUtils.formatAmount(amount), orderId, payInfo, new PayDialog.PayListener() {
                        @Override
                        public void onPay(String paymentMethod) {
                            // The order total is written onto payInfo once the user picks a
                            // payment method.
                            payInfo.setPrice(amount);
                            new ArrayList<>().add(shopTag);
                        }
                    });
                    // A payment made goes to the callback, as the other order actions do.
                    payDialog.setPayDialogListener(new PayDialog.PayDialogListener() {
                        @Override
                        public void onPayResult(String time) {
                            callback.onOrderAction(order, ACTION_PAY);
                        }
                    });
                    payDialog.show();
                }
            } else {
                RequestHelper.showErrorToast(activity, result);
            }
        }
    }
    
    /**
     * 订单操作点击监听器
     */
    static class OrderItemClickListener implements View.OnClickListener {
        private final Activity activity;
        private final OrderActionCallback callback;
        /**
         * Time of the last accepted click, shared by every view that uses this listener instance;
         * 0 means no click yet.
         */
        private long lastClickTime;
        
        public OrderItemClickListener(Activity activity, OrderActionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }
        
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            
            // 3秒内的重复点击忽略
            long currentTime = System.currentTimeMillis();
            // Example: a click at 10000 ms is accepted. One at 12500 ms is dropped (2500 < 3000)
            // and leaves lastClickTime unchanged. One at 13100 ms is accepted. Because the field
            // is per listener, one click blocks every row that shares the listener for three
            // seconds.
            if (lastClickTime > 0L && currentTime - lastClickTime < 3000L) {
                return;
            }
            lastClickTime = currentTime;
            
            // Each branch reads the order from the view's plain tag, which the bind methods set;
            // the product area and the title open order detail.
            if (viewId == R.id.rl_product || viewId == R.id.tv_title) {
                MallOrder order = (MallOrder) v.getTag();
                Navigator.open(activity, OrderDetailActivity.class, 
                    order, 25);
            } else if (viewId == R.id.ll_name) {
                MallOrder order = (MallOrder) v.getTag();
                // The store page opens only when the tag holds an order with a positive storeId,
                // the same rule the bind method uses to set or clear the tag.
                if (order != null && order.getStoreId() > 0) {
                    AppUtils.openStoreDetail(activity, order.getStoreId(), 
                        order.getStoreType(), 8);
                }
            } else if (viewId == R.id.btn_comment) {
                MallOrder order = (MallOrder) v.getTag();
                MyOrderCommentActivity.start(activity, order, REQUEST_CODE_COMMENT);
            } else if (viewId == R.id.btn_appeal) {
                MallOrder order = (MallOrder) v.getTag();
                Navigator.startWithData(activity, AppealActivity.class, order);
            } else if (viewId == R.id.btn_cancel) {
                MallOrder order = (MallOrder) v.getTag();
                // Shipped orders cannot be cancelled here: the button is visible for them but only
                // shows a toast.
                if (order.getStatus() == MallOrder.OrderStatus.Shipped) {
                    ToastUtil.showToast(activity, R.string.order_cancel_no);
                } else {
                    confirmCancel(activity, order, callback);
                }
            } else if (viewId == R.id.btn_confirm) {
                MallOrder order = (MallOrder) v.getTag();
                // Nothing happens for an order without products, and this check means handlePay's
                // get(0) has an element. The action comes from the keyed tag, and a null tag
                // matches none of the three.
                if (order.getProductList() != null && order.getProductList().size() > 0) {
                    String tag = (String) v.getTag(R.id.btn_confirm);
                    
                    if (OrderActionHelper.TAG_RECEIPT.equals(tag)) {
                        confirmReceipt(activity, order, callback, true);
                    } else if (OrderActionHelper.TAG_PAY.equals(tag)) {
                        handlePay(order);
                    } else if (OrderActionHelper.TAG_GO_PAY.equals(tag)) {
                        startPayTask(activity, order, order.getOrderNo(), callback);
                    }
                }
            }
        }
        
        private void handlePay(MallOrder order) {
            // The first product's type decides the route: type 3 pays from balance through
            // confirmPay, and other types go through the pay-dialog flow.
            if (((MallOrderProduct) order.getProductList().get(0)).getProductType() == 3) {
                // isTradingDay must be 1; otherwise a not-trade-day message is shown and nothing
                // is sent.
                if (order.getIsTradingDay() == 1) {
                    // The balance must strictly exceed the total: a balance of 100 against a total
                    // of 100 shows the not-enough-balance message.
                    if (order.getBalance() > order.getTotal()) {
                        confirmPay(activity, order, callback);
                    } else {
                        LoginChecker.showMessage(activity, 
                            activity.getString(R.string.remind_not_enough_balance));
                    }
                } else {
                    new LoginChecker(activity).setMessage(
                        activity.getString(R.string.remind_not_trade_day));
                }
            } else {
                StringBuilder orderDesc = new StringBuilder();
                // Builds the pay description. Three products with first title Steel give
                // "Steel等3件商品"; a single product gives its title alone.
                if (order.getProductList().size() > 1) {
                    orderDesc.append(((MallOrderProduct) order.getProductList().get(0)).getTitle())
                        .append("等").append(order.getProductList().size()).append("件商品");
                } else if (order.getProductList().size() == 1) {
                    orderDesc.append(((MallOrderProduct) order.getProductList().get(0)).getTitle());
                }
                
                String title = orderDesc.toString();
                // Titles longer than 15 characters keep their first 16 and gain "...". A
                // 20-character title becomes 19 characters, and a 16-character title is kept whole
                // with "..." added.
                if (title.length() > 15) {
                    title = title.substring(0, 16) + "...";
                }
                startPayTask(activity, order, title, callback);
            }
        }
    }
    
    /**
     * 订单操作回调接口
     */
    public interface OrderActionCallback {
        /**
         * Called after an action succeeds, with the same order object and the ACTION_ code;
         * PayTask calls it with ACTION_PAY once PayDialog reports a result.
         */
        void onOrderAction(MallOrder order, int actionType);
    }
    
    /**
     * 订单项ViewHolder
     */
    static class OrderItemViewHolder {
        /**
         * Which fields are filled depends on the constructor. Unfilled ones stay null, and each
         * bind method expects the set its layout provides.
         */
        TextView idText;
        TextView stateText;
        TextView shopNameText;
        View nameLayout;
        View productLayout;
        TextView titleText;
        TextView subtitleText;
        TextView subtitle2Text;
        TextView priceText;
        TextView countText;
        TextView amountText;
        ImageView productImage;
        View buttonLayout;
        View bottomLayout;
        Button cancelButton;
        Button confirmButton;
        Button appealButton;
        Button commentButton;
        
        /**
         * Full row: header, product area and buttons all come from one view.
         */
        OrderItemViewHolder(View view) {
            initViews(view, false);
        }
        
        /**
         * A bottomOnly holder fills only the state text, the buttons, buttonLayout and
         * bottomLayout, which is what bindOrderButtons uses.
         */
        OrderItemViewHolder(View view, boolean bottomOnly) {
            initViews(view, bottomOnly);
        }
        
        /**
         * Split row: id, state, shop name, name area and title come from the header view, and the
         * total and buttons from the bottom view. productLayout stays null, so bindOrderItem skips
         * the product section.
         */
        OrderItemViewHolder(View headerView, View bottomView) {
            idText = (TextView) headerView.findViewById(R.id.tv_id);
            stateText = (TextView) headerView.findViewById(R.id.tv_state);
            shopNameText = (TextView) headerView.findViewById(R.id.tv_shopname);
            nameLayout = headerView.findViewById(R.id.ll_name);
            titleText = (TextView) headerView.findViewById(R.id.tv_title);
            
            amountText = (TextView) bottomView.findViewById(R.id.amount);
            buttonLayout = bottomView.findViewById(R.id.ll_button);
            cancelButton = (Button) bottomView.findViewById(R.id.btn_cancel);
            confirmButton = (Button) bottomView.findViewById(R.id.btn_confirm);
            appealButton = (Button) bottomView.findViewById(R.id.btn_appeal);
            commentButton = (Button) bottomView.findViewById(R.id.btn_comment);
        }
        
        private void initViews(View view, boolean bottomOnly) {
            stateText = (TextView) view.findViewById(R.id.tv_state);
            buttonLayout = view.findViewById(R.id.ll_button);
            cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            confirmButton = (Button) view.findViewById(R.id.btn_confirm);
            appealButton = (Button) view.findViewById(R.id.btn_appeal);
            commentButton = (Button) view.findViewById(R.id.btn_comment);
            
            // bottomLayout is filled only on the bottomOnly path, so a full holder leaves it null
            // and suits bindOrderItem and bindOrderButtonsWithShop instead.
            if (!bottomOnly) {
                idText = (TextView) view.findViewById(R.id.tv_id);
                shopNameText = (TextView) view.findViewById(R.id.tv_shopname);
                productLayout = view.findViewById(R.id.rl_product);
                titleText = (TextView) view.findViewById(R.id.tv_title);
                subtitleText = (TextView) view.findViewById(R.id.tv_subtitle);
                subtitle2Text = (TextView) view.findViewById(R.id.tv_subtitle2);
                priceText = (TextView) view.findViewById(R.id.tv_price);
                countText = (TextView) view.findViewById(R.id.tv_count);
                amountText = (TextView) view.findViewById(R.id.amount);
                productImage = (ImageView) view.findViewById(R.id.image);
                nameLayout = view.findViewById(R.id.ll_name);
            } else {
                bottomLayout = view.findViewById(R.id.ll_bottom);
            }
        }
    }
}
