/*
 * Shows a modal notice that the user's balance is too low. It also shows the collecting company's
 * name, account and account address taken from the given details, so the user knows where to pay.
 * show() builds and fills the dialog, and the OK button closes it through onClick. If an exception
 * is thrown while building, it is printed and swallowed, and no dialog appears.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;

public class BalanceNotEnoughDialog implements View.OnClickListener {

    private Context context;
    private String balance;
    private WasteDetails details;
    private Dialog dialog;

    public BalanceNotEnoughDialog(Context context, String balance, WasteDetails details) {

        this.context = context;
        this.balance = balance;
        this.details = details;
    }

    public void show() {

        try {
            // dialog is only assigned here, so onClick depends on show() having run first.
            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_balance_not_enough);

            TextView tvBalanceNotEnough = (TextView) dialog.findViewById(R.id.tv_balance_not_enough);
            TextView tv_company_name = (TextView) dialog.findViewById(R.id.tv_company_name);
            TextView tv_collect_account = (TextView) dialog.findViewById(R.id.tv_collect_account);
            TextView tv_account_address = (TextView) dialog.findViewById(R.id.tv_account_address);
            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(this);
            // The balance string is passed as the format argument of the balance_not_enough
            // resource.
            tvBalanceNotEnough.setText(context.getString(R.string.balance_not_enough, balance));
            tv_company_name.setText(details.getCollectCompanyName());
            tv_collect_account.setText(details.getCollectAccount());
            tv_account_address.setText(details.getAccountAddress());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dialog.dismiss();
        }
    }
}
