/*
 * Shows an AlertDialog with a numeric EditText filled with the current quantity and, on OK, hands
 * the text to submit. submit checks the value before calling the callback; Cancel or any rejected
 * input leaves the quantity unchanged and calls nothing.
 */
package com.belrilin.wang.ui.shoppingcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.belrilin.wang.R;

import app.util.ToastUtil;

/**
 * Lets the user type the quantity of a cart item: at least 1 and up to the stock limit, as the
 * cart's + button allows. The change goes to the callback as "TYPE_ADD" or "TYPE_REMOVE".
 */
public class QuantityDialog {

    public interface QuantityDialogCallback {
        void onQuantityChanged(String note, int quantity);
    }

    private final Context context;
    private final int quantity;
    private final int limit;
    private final QuantityDialogCallback callback;

    public QuantityDialog(Context context, int quantity, int limit, QuantityDialogCallback callback) {
        this.context = context;
        this.quantity = quantity;
        this.limit = limit;
        this.callback = callback;
    }

    public void show() {
        final EditText input = new EditText(context);
        // The number keyboard allows digits only, but an empty field or a value beyond int range
        // still reaches parseInt and is caught there.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(quantity));
        // The cursor goes to the end, so typing appends to the current number.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(context)
                .setTitle("Quantity")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit(input.getText().toString());
                    }
                })
                .show();
    }

    /**
     * With quantity 3 and limit 10: "5" gives TYPE_ADD with 5, "2" gives TYPE_REMOVE with 2, "12"
     * shows the stock toast, and "0", "3" or "" do nothing.
     */
    void submit(String text) {
        int value;
        try {
            value = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return;
        }
        // Values below 1 and an unchanged value are dropped without a message.
        if (value < 1 || value == quantity) {
            return;
        }
        if (value > limit) {
            ToastUtil.showToast(context, R.string.num_more_than_quantity);
            return;
        }
        callback.onQuantityChanged(value > quantity ? "TYPE_ADD" : "TYPE_REMOVE", value);
    }
}
