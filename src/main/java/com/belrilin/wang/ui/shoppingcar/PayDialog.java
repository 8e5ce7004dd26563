/*
 * Builds a single-choice AlertDialog over PAYMENT_METHODS. On Pay, it runs the payment request on
 * the io scheduler and handles the response on the main thread. Index 0 calls mallReceiptPayment
 * with the order id and orderType; any other index calls unionPay with the whole PayInfo. Each
 * constructor sets only one of the two listeners, and the result listener can be added later
 * through setPayDialogListener.
 */
package com.belrilin.wang.ui.shoppingcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrilin.wang.model.PayInfo;

import app.api.OrderApi;
import app.api.OrderRequests;
import app.api.RequestHelper;
import app.nav.AppUtils;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.util.ToastUtil;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks how to pay the amount of the order and pays it: from the balance, else through the bank
 * payment service. The chosen way goes to PayListener.onPay before the payment, and the time of a
 * payment made to PayDialogListener.onPayResult; a payment refused shows the server's message.
 */
public class PayDialog {

    /**
     * Gets the label of the chosen method, such as "Bank card", before the request is sent.
     */
    public interface PayListener {
        void onPay(String paymentMethod);
    }

    /**
     * The time passed in is the device's local time when the successful response was handled,
     * formatted as yyyy-MM-dd HH:mm:ss.
     */
    public interface PayDialogListener {
        void onPayResult(String time);
    }

    /**
     * Order matters: index 0 is the balance path in pay, and both other entries go to unionPay.
     */
    static final String[] PAYMENT_METHODS = {"Balance", "Bank card", "Online banking"};

    private final Activity activity;
    private final String amount;
    private final int orderType;
    private final PayInfo order;
    private PayListener payListener;
    private PayDialogListener resultListener;
    /**
     * Null until show runs; kept so that dismiss can close it.
     */
    private AlertDialog dialog;

    public PayDialog(Activity activity, String amount, int orderType, PayInfo order, PayListener listener) {
        this.activity = activity;
        this.amount = amount;
        this.orderType = orderType;
        this.order = order;
        this.payListener = listener;
    }

    public PayDialog(Activity activity, String amount, int orderType, PayInfo order, PayDialogListener listener) {
        this.activity = activity;
        this.amount = amount;
        this.orderType = orderType;
        this.order = order;
        this.resultListener = listener;
    }

    public void setPayDialogListener(PayDialogListener listener) {
        this.resultListener = listener;
    }

    public void show() {
        // A dialog shown on a finishing activity can fail with a window error, so nothing is
        // shown.
        if (activity.isFinishing()) {
            return;
        }
        // A one-element array, because the anonymous listeners can only capture effectively final
        // locals. It starts at 0 to match the preselected item.
        final int[] choice = {0};
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Pay " + amount + " yuan")
                .setSingleChoiceItems(PAYMENT_METHODS, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        choice[0] = which;
                    }
                })
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (payListener != null) {
                            // For example, picking the second item gives onPay("Bank card") and
                            // then pay(false).
                            payListener.onPay(PAYMENT_METHODS[choice[0]]);
                        }
                        // Only index 0, "Balance", pays from the balance.
                        pay(choice[0] == 0);
                    }
                })
                .create();
        dialog.show();
    }

    /** Pays the order from the balance, else asks the bank payment service for its transaction. */
    private void pay(final boolean fromBalance) {
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                // The order id is sent as text, so an id of 42 goes as "42"; the bank path sends
                // the PayInfo itself.
                ApiObservable.emit(e, fromBalance ? OrderRequests.mallReceiptPayment(activity, String.valueOf(order.getOrderId()), orderType)
                        : OrderApi.unionPay(activity, order));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                // A null response also goes to showErrorToast, which shows the server's message
                // for a refused payment.
                if (response == null || !response.isSuccess()) {
                    RequestHelper.showErrorToast(activity, response);
                } else if (fromBalance) {
                    ToastUtil.showToast(activity, response.getMessage());
                    if (resultListener != null) {
                        resultListener.onPayResult(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Thrown errors, such as a failed connection, show the generic network error
                // instead of a server message.
                AppUtils.showNetworkError(activity);
            }
        });
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        // The isShowing check makes dismiss do nothing before show or after the dialog has closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
