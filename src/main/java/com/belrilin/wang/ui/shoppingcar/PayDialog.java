package com.belrilin.wang.ui.shoppingcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks how to pay the amount: the chosen way goes to PayListener.onPay, or the time of the
 * payment to PayDialogListener.onPayResult.
 */
public class PayDialog {

    public interface PayListener {
        void onPay(String paymentMethod);
    }

    public interface PayDialogListener {
        void onPayResult(String time);
    }

    static final String[] PAYMENT_METHODS = {"Balance", "Bank card", "Online banking"};

    private final Activity activity;
    private final String amount;
    private final int id;
    private PayListener payListener;
    private PayDialogListener resultListener;
    private AlertDialog dialog;

    public PayDialog(Activity activity, String amount, int id, PayListener listener) {
        this.activity = activity;
        this.amount = amount;
        this.id = id;
        this.payListener = listener;
    }

    public PayDialog(Activity activity, String amount, int id, PayDialogListener listener) {
        this.activity = activity;
        this.amount = amount;
        this.id = id;
        this.resultListener = listener;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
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
                            payListener.onPay(PAYMENT_METHODS[choice[0]]);
                        }
                        if (resultListener != null) {
                            resultListener.onPayResult(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
