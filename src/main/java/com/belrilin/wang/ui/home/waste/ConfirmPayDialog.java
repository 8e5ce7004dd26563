/*
 * Asks the user to confirm a payment before it is made. It shows the amount to pay, the balance
 * from the details, and a label that depends on whether the user already has a bid price. show()
 * creates the dialog, and bindViews fills it and wires both buttons. Confirm calls the listener
 * and then dismisses; cancel only dismisses.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;

/**
 * 投标确认弹窗
 */
public class ConfirmPayDialog implements View.OnClickListener {
    private Context context;
    private WasteDetails details;
    private String amount;
    private Dialog dialog;
    private TextView tvBailText;
    private TextView tvBail;
    private TextView tvBalance;
    private Button btnConfirm;
    private Button btnCancel;
    private OnConfirmListener listener;

    public ConfirmPayDialog(Context context, WasteDetails details, String amount, OnConfirmListener listener) {

        this.context = context;
        this.details = details;
        this.amount = amount;
        this.listener = listener;
    }

    public void show() {

        // With null details or an empty amount nothing is shown and dialog stays null, so
        // bindViews never runs against missing data.
        if (details == null || TextUtils.isEmpty(amount))
            return;

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_confirm_pay);
        dialog.setCanceledOnTouchOutside(false);
        bindViews();

        dialog.show();

    }

    private void bindViews() {

        tvBailText = (TextView) dialog.findViewById(R.id.tv_bail_text);
        tvBail = (TextView) dialog.findViewById(R.id.tv_bail);
        tvBalance = (TextView) dialog.findViewById(R.id.tv_balance);
        btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A positive existing bid price, for example 50, selects the supplementary-payment label;
        // zero or below selects the frozen-bail label.
        tvBailText.setText(details.getMyBiddingPrice() > 0 ? R.string.make_a_supplementary_payment : R.string.will_frozen_bail);
        tvBail.setText(context.getString(R.string.price_format, amount));
        tvBalance.setText(context.getString(R.string.price_format, details.getBalance()));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // The listener may be null; the dialog still closes after confirm.
            if (listener != null)
                listener.onConfirm();
            dialog.dismiss();
        } else if (id == R.id.btn_cancel) {
            dialog.dismiss();
        }
    }

    /**
     * Called on confirm, before the dialog is dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
