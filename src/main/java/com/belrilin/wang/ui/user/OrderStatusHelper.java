/*
 * Binds a merchant order row's state text and action buttons from the order's suspend status,
 * order status, cancel flag and pay type, and routes clicks on that row to the matching screen or
 * request. bindOrderItem and bindOrderItemWithCountdown walk the same status ladder. A suspend
 * state or a finished status only sets text, while other orders get the MallOrder stored as the
 * tag of each button along with the given listener. OrderClickListener reads those tags back, so
 * the bind methods and the listener must agree on the tag keys, above all the action string stored
 * under R.id.btn_confirm. Offline receipts are confirmed through a dialog and then confirmReceipt,
 * which reports success to the callback.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.api.OrderRequests;
import app.api.RequestHelper;
import app.nav.AppUtils;
import app.nav.LoginChecker;

import app.rx.ApiObservable;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.MallOrderProduct;
import com.belrilin.wang.ui.order.OrderDetailActivity;

import app.net.ApiResponse;

import app.util.DateUtils;
import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OrderStatusHelper {

	/**
	 * The two values the bind methods store under key R.id.btn_confirm on the confirm button.
	 * OrderClickListener compares that tag against them to choose between confirming an offline
	 * receipt and opening the price editor.
	 */
	private static final String RECEIPT_ACTION = "ACTION_RECEIPT_MONEY";
    private static final String CHANGE_PRICE_ACTION = "ACTION_CHANGE_PRICE";

	/**
	 * Hides every button first and then walks the status ladder, so a holder bound earlier for
	 * another order does not keep that order's buttons. Suspend status is checked before order
	 * status, so a Refund suspend wins even when the order status is NoPaid.
	 */
	static void bindOrderItem(Activity activity, OrderActionHelper.OrderItemViewHolder holder, MallOrder item, View.OnClickListener clickListener) {
        holder.buttonLayout.setVisibility(View.VISIBLE);
        holder.appealButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);

        holder.commentButton.setVisibility(View.GONE);
        if(item.getSuspendStatus() == MallOrder.SuspendStatus.Refund){//已退款
            holder.stateText.setText(R.string.order_status_suspend_refund);
        }
        else if(item.getSuspendStatus() == MallOrder.SuspendStatus.Canceled){//已撤销
            holder.stateText.setText(R.string.order_status_suspend_cancel);
        }
        else if(item.getSuspendStatus() == MallOrder.SuspendStatus.Appeal){//已申诉
            holder.stateText.setText(R.string.order_status_suspend_appeal);
        }
        else if(item.getStatus() == MallOrder.OrderStatus.Closed){
            holder.stateText.setText(R.string.order_status_closed);
        } else if(item.getStatus() == MallOrder.OrderStatus.DeliveredCar){
            holder.stateText.setText(R.string.order_status_deliverycar);
        } else if(item.getStatus() == MallOrder.OrderStatus.DeliveryCertificate){
            holder.stateText.setText(R.string.order_status_deliverycertificate);
        } else if(item.getStatus() == MallOrder.OrderStatus.Done && item.isComment()){
            holder.stateText.setText(R.string.order_status_done);
        } else {
        	holder.cancelButton.setTag(item);
            holder.confirmButton.setTag(item);
            holder.commentButton.setTag(item);
            holder.cancelButton.setOnClickListener(clickListener);
            holder.confirmButton.setOnClickListener(clickListener);
            holder.commentButton.setOnClickListener(clickListener);
            // A cancel-pending order hides cancel. Otherwise cancel shows only for NoPaid and
            // NoShipped, so a Shipped order gets no cancel button.
            if(item.isCanceled()){
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateText.setText(R.string.order_status_canceling);
            } else {
            	holder.cancelButton.setVisibility((item.getStatus() == MallOrder.OrderStatus.NoPaid ||
                        item.getStatus() == MallOrder.OrderStatus.NoShipped)?View.VISIBLE:View.GONE);
            }
            // A Done order without a comment lands here, since Done with a comment was handled
            // above. Done, Shipped and Delivered hide the whole button row.
            if(item.getStatus() == MallOrder.OrderStatus.Done){
                holder.stateText.setText(R.string.order_status_done);
                holder.buttonLayout.setVisibility(View.GONE);
            } else if(item.getStatus() == MallOrder.OrderStatus.NoPaid){
                holder.stateText.setText(R.string.order_status_nopaid);
                holder.confirmButton.setVisibility(View.VISIBLE);
                // Pay type "2" with isOfflineReceipt 0 turns the confirm button into a receipt
                // confirmation. Any other NoPaid order, for example pay type "1", gets the price
                // edit action instead. The action is stored under its own key so the plain tag can
                // still hold the order.
                if(item.getPayType().equals("2") && item.getIsOfflineReceipt() == 0){//线下收款
                	holder.confirmButton.setTag(R.id.btn_confirm,RECEIPT_ACTION);
                    holder.confirmButton.setText(R.string.order_confirm_receipt);
                }else{
                	holder.confirmButton.setTag(R.id.btn_confirm,CHANGE_PRICE_ACTION);
                    holder.confirmButton.setText(R.string.order_edit_price);
                }
            } else if(item.getStatus() == MallOrder.OrderStatus.NoShipped){
                holder.stateText.setText(R.string.order_status_noshipped);
                holder.confirmButton.setVisibility(View.GONE);
                // A NoShipped order uses the comment button as the ship button, and
                // OrderClickListener opens DeliverGoodsActivity for it.
                holder.commentButton.setVisibility(View.VISIBLE);
                holder.commentButton.setText("发货");
            } else if(item.getStatus() == MallOrder.OrderStatus.Shipped){
            	holder.stateText.setText(R.string.order_tab_shipped);
                holder.buttonLayout.setVisibility(View.GONE);
            }
            else if(item.getStatus() == MallOrder.OrderStatus.Refunding){
                holder.stateText.setText(R.string.order_status_refund);//退款中
            } else if(item.getStatus() == MallOrder.OrderStatus.Delivered){
                holder.stateText.setText(R.string.order_status_done);
                holder.buttonLayout.setVisibility(View.GONE);
            }
            else {
                holder.stateText.setText("");
            }
            // Runs last so the canceling text overrides whatever the status branch wrote. A
            // canceling NoPaid order shows canceling rather than the unpaid text, and its confirm
            // button stays visible.
            if(item.isCanceled()){
                holder.stateText.setText(R.string.order_status_canceling);
            }
        }
        // Only orders with a positive store id make the name area clickable. The tag and listener
        // are cleared otherwise, so a holder bound before cannot open a store for its previous
        // order.
        if(item.getStoreId() > 0){
            holder.nameLayout.setTag(item);
            holder.nameLayout.setOnClickListener(clickListener);
        } else {
            holder.nameLayout.setTag(null);
            holder.nameLayout.setOnClickListener(null);
        }
        // The title and product area get the listener only when the holder has a product layout,
        // and the listener opens the order detail for their ids.
        if(holder.productLayout != null) {
            holder.titleText.setOnClickListener(clickListener);//订单编号//下单时间
            holder.productLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Walks the same ladder as bindOrderItem with these differences. The bottom layout is shown,
     * then hidden again for Closed orders. The confirm action key is cleared before the status
     * branch. A Done order keeps its button row visible. An unpaid online order shows when it will
     * close. No listener is set on the name, title or product areas here.
     */
    public static void bindOrderItemWithCountdown(Activity activity, OrderActionHelper.OrderItemViewHolder holder, MallOrder item, View.OnClickListener clickListener) {
        holder.bottomLayout.setVisibility(View.VISIBLE);
        holder.buttonLayout.setVisibility(View.VISIBLE);
        holder.appealButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        if(item.getSuspendStatus() == MallOrder.SuspendStatus.Refund){
            holder.stateText.setText(R.string.order_status_suspend_refund);
        }
        else if(item.getSuspendStatus() == MallOrder.SuspendStatus.Canceled){
            holder.stateText.setText(R.string.order_status_suspend_cancel);
        }
        else if(item.getSuspendStatus() == MallOrder.SuspendStatus.Appeal){
            holder.stateText.setText(R.string.order_status_suspend_appeal);
        }
        else if(item.getStatus() == MallOrder.OrderStatus.Closed){
            holder.stateText.setText(R.string.order_status_closed);//已关闭
            holder.bottomLayout.setVisibility(View.GONE);
        }
        else if(item.getStatus() == MallOrder.OrderStatus.DeliveredCar){
            holder.stateText.setText(R.string.order_status_deliverycar);
        } else if(item.getStatus() == MallOrder.OrderStatus.DeliveryCertificate){
            holder.stateText.setText(R.string.order_status_deliverycertificate);
        } else if(item.getStatus() == MallOrder.OrderStatus.Done && item.isComment()){
            holder.stateText.setText(R.string.order_status_done);
        } else {
            holder.cancelButton.setTag(item);
            holder.confirmButton.setTag(item);
            holder.commentButton.setTag(item);
            holder.cancelButton.setOnClickListener(clickListener);
            holder.confirmButton.setOnClickListener(clickListener);
            holder.commentButton.setOnClickListener(clickListener);
            if(item.isCanceled()){
                holder.cancelButton.setVisibility(View.GONE);
                holder.stateText.setText(R.string.order_status_canceling);
            } else {
                holder.cancelButton.setVisibility((item.getStatus() == MallOrder.OrderStatus.NoPaid ||
                        item.getStatus() == MallOrder.OrderStatus.NoShipped)?View.VISIBLE:View.GONE);
            }
            holder.commentButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
            // Clearing the action key means any status other than NoPaid keeps no action left from
            // an earlier bind of this holder.
            holder.confirmButton.setTag(R.id.btn_confirm,null);
            if(item.getStatus() == MallOrder.OrderStatus.Done){
                holder.stateText.setText(R.string.order_status_done);
            } else if(item.getStatus() == MallOrder.OrderStatus.NoPaid){
                holder.stateText.setText(R.string.order_status_nopaid);//待支付
                holder.confirmButton.setVisibility(View.VISIBLE);
                if(item.getPayType().equals("2") && item.getIsOfflineReceipt() == 0){//线下收款
                	holder.confirmButton.setTag(R.id.btn_confirm,RECEIPT_ACTION);
                    holder.confirmButton.setText(R.string.order_confirm_receipt);
                }else{
                	holder.confirmButton.setTag(R.id.btn_confirm,CHANGE_PRICE_ACTION);
                    holder.confirmButton.setText(R.string.order_edit_price);
                }
                // The close time is the current time plus getRemindPaySeconds() converted to
                // milliseconds, formatted as HH:mm. With 1800 seconds left at 14:10, the text
                // becomes the unpaid label, two spaces and the autoClose text for 14:40. Pay type
                // "2" and a zero remaining time skip this suffix.
                if(!TextUtils.isEmpty(holder.stateText.getText().toString())){
                    // show auto close time
                    if(item.getRemindPaySeconds() != 0 && !item.getPayType().equals("2")){
                        String msg = DateUtils.format(System.currentTimeMillis() + item.getRemindPaySeconds() * 1000,"HH:mm");
                        if(!TextUtils.isEmpty(msg)){
                            holder.stateText.setText(activity.getString(R.string.order_status_nopaid)+"  "+
                                    activity.getString(R.string.autoClose,msg));
                        }
                    }
                }
            } else if(item.getStatus() == MallOrder.OrderStatus.NoShipped){
                holder.stateText.setText(R.string.order_status_noshipped);
                holder.confirmButton.setVisibility(View.GONE);
                holder.commentButton.setVisibility(View.VISIBLE);
                holder.commentButton.setText("发货");
            } else if(item.getStatus() == MallOrder.OrderStatus.Shipped){
            	holder.stateText.setText(R.string.order_tab_shipped);
                holder.buttonLayout.setVisibility(View.GONE);
            }
            else if(item.getStatus() == MallOrder.OrderStatus.Refunding){
                holder.stateText.setText(R.string.order_status_refund);// 退款中
            } else if(item.getStatus() == MallOrder.OrderStatus.Delivered){
                holder.stateText.setText(R.string.order_status_done);
                holder.buttonLayout.setVisibility(View.GONE);
            }
            else {
                holder.stateText.setText("");
            }
            if(item.isCanceled()){
                holder.stateText.setText(R.string.order_status_canceling);
            }
        }
    }

	/**
	 * Handles clicks for the views the bind methods register and dispatches on the view id. The
	 * clicked view's plain tag must be a MallOrder with at least one product, otherwise the click
	 * does nothing.
	 */
	static class OrderClickListener implements View.OnClickListener{
		
		/**
		 * Time of the last accepted click. It is shared by every view using this listener
		 * instance, so a tap on one order also blocks a tap on another for three seconds.
		 */
		private long lastClickTime;
		private final Activity activity;
		private final OrderActionHelper.OrderActionCallback callback;
		public OrderClickListener(Activity activity,OrderActionHelper.OrderActionCallback callback){
			super();
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			// ignore repeated clicks within 3 seconds
			long time = System.currentTimeMillis();
			// Ignored clicks do not move lastClickTime. With clicks at 1000, 3500 and 4100 ms, the
			// second is dropped (2500 < 3000) and the third is accepted (3100 after the first).
			// The time is stored before the tag checks, so even a click that returns early below
			// starts a new window.
			if(this.lastClickTime > 0){
	            if(time - this.lastClickTime < 3000){
	                return;
	            }
	        }
			this.lastClickTime = time;
			int id = v.getId();
	        final MallOrder item = (MallOrder) v.getTag();
	        if(item == null){
	            return;
	        }
	        // The store, ship and price-edit actions use the product type of the first product, so
	        // an order with no products is not handled at all.
	        List<MallOrderProduct> products = item.getProductList();
	        if(products == null || products.size() <= 0){
	            return;
	        }
	        if(id == R.id.rl_product || id == R.id.tv_title){
	            // 打开订单详情
	            Intent intent = new Intent(activity,OrderDetailActivity.class);
                intent.putExtra("INTENT_TYPE_PAR",item);
                // The seller uid is parsed as an int, and a non-numeric value makes parseInt
                // throw.
                intent.putExtra("INTENT_UID",Integer.parseInt(item.getSellUid()));//商户id
				activity.startActivity(intent);
	        } else if(id == R.id.ll_name){
	            // 打开店铺详情
	            if(item != null && item.getStoreId() > 0){
	            	AppUtils.openStoreDetail(this.activity,
	                        				 item.getStoreId(),
	                        				 products.get(0).getProductType(),
	                        				 8);
	            }
	        } else if(id == R.id.btn_comment){
	        	//发货
                Intent intent = new Intent(activity,DeliverGoodsActivity.class);
                intent.putExtra("contant_type",item.getId());
                intent.putExtra("INTENT_TYPE",products.get(0).getProductType());
                activity.startActivity(intent);
	        } else if(id == R.id.btn_appeal){
	            // 不做处理
	        } else if(id == R.id.btn_cancel){
	            // 取消订单
	        	OrderActionHelper.confirmCancel(activity,item,callback);
	        } else if(id == R.id.btn_confirm){
	        	// The action string was stored by a bind method under this id. RECEIPT_ACTION
	        	// first asks for confirmation in a dialog, and only its confirm button sends the
	        	// receipt request.
	        	String action  = (String) v.getTag(R.id.btn_confirm);
	        	if(action.equals(CHANGE_PRICE_ACTION)){
	        		//修改订单金额
	        		Intent intent = new Intent(activity,EditOrderInfoActivity.class);
                    intent.putExtra("contant_type",item.getId());
                    intent.putExtra("INTENT_TYPE",products.get(0).getProductType());
                    activity.startActivity(intent);
	        	} else if(action.equals(RECEIPT_ACTION)){
	        		//确认收款
	               LoginChecker loginChecker = new LoginChecker(activity);
                   loginChecker.setConfirmListener(new  LoginChecker.ConfirmDialogListener() {
                           @Override
                           public void onConfirm(Context context,View view) {
                           	confirmReceipt(activity,item,callback);
                           }
                       });
                       loginChecker.show(activity.getString(R.string.confirm_receipt_offline));
	        	}
	        }
		}
	}

    /**
     * Sends the offline receipt request on the io scheduler and handles the outcome on the main
     * thread. A successful response shows a toast and passes the order with 6 to the callback. An
     * unsuccessful or null response shows the server error, and a thrown error shows the network
     * error.
     */
    private static void confirmReceipt(final Activity activity,final MallOrder order,final OrderActionHelper.OrderActionCallback callback) {
        Observable
                .create(new ObservableOnSubscribe<ApiResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<ApiResponse> o) throws Exception {
                        ApiObservable.emit(o, OrderRequests.mallReceiptPayment(activity, order.getId(), order.getStoreType()));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse apiResponse) throws Exception {
                                   if (apiResponse != null && apiResponse.isSuccess()) {
                                       ToastUtil.showToast(activity, "收款成功");
                                       callback.onOrderAction(order, 6);
                                   } else {
                                       RequestHelper.showErrorToast(activity, apiResponse);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppUtils.showNetworkError(activity);
                            }
                        });
    }
}
