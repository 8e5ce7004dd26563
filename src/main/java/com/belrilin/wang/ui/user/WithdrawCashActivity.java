/*
 * Shows the store's balance and account from the MyBalanceBean passed to start(), reads an amount
 * and sends it with WithdrawTask. On submit the text is first checked by checkAmount, which needs
 * no activity and returns either the message to show or null. Only then is the trimmed amount sent
 * together with the bean. A successful answer shows a toast and closes the screen through
 * Navigator.setResultAndFinish; any other answer shows the error and keeps the screen open for
 * another try.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceBean;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.BalanceApi;
import app.api.RequestHelper;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.task.DialogActivityTask;
import app.util.ToastUtil;

import java.math.BigDecimal;

/**
 * Withdraws an amount of the store's balance (the MyBalanceBean under INTENT_TYPE_PAR) to its
 * account.
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate; onClick and WithdrawTask rely on it being non-null, which the early
     * finish in onCreate ensures.
     */
    private MyBalanceBean balance;
    private EditText amountEdit;

    public static void start(Activity activity, MyBalanceBean balance) {
        activity.startActivity(new Intent(activity, WithdrawCashActivity.class).putExtra("INTENT_TYPE_PAR", balance));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balance = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        // Without the bean the screen closes before any view is set up, and the return keeps the
        // rest of onCreate from running.
        if (balance == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_withdraw_cash);
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Withdraw");
        titleView.setTopTitleViewClickListener(this);
        ((TextView) findView(R.id.tv_balance)).setText("Balance: " + balance.getBalance());
        ((TextView) findView(R.id.tv_account)).setText("To: " + (TextUtils.isEmpty(balance.getBank_card()) ? "" : balance.getBank_card())
                + (TextUtils.isEmpty(balance.getBank_card_user()) ? "" : "  " + balance.getBank_card_user()));
        amountEdit = findView(R.id.et_amount);
        findClickableView(R.id.btn_submit, this);
    }

    /** Null when the text is an amount above 0 and not above the balance, else the reason. */
    static String checkAmount(String amount, String balance) {
        // The comparison uses BigDecimal, so "20.00" and "20" count as equal and an amount equal
        // to the balance passes. For example, " 12.5 " with balance "20" gives null, "30" gives
        // the balance message, and "0" or "-1" give the first message.
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            // An empty text, or one such as "abc", ends here.
            return "Enter the amount";
        }
        if (value.signum() <= 0) {
            return "Enter the amount";
        }
        try {
            // A null balance skips this check.
            if (balance != null && value.compareTo(new BigDecimal(balance.trim())) > 0) {
                return "The amount is more than the balance";
            }
        } catch (NumberFormatException ignored) {
            // an unreadable balance is left to the server
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            String amount = amountEdit.getText().toString();
            // Checked against the balance as it was when the screen opened, not a fresh one.
            String error = checkAmount(amount, balance.getBalance());
            if (error != null) {
                ToastUtil.showToast(this, error);
                return;
            }
            // The trimmed text is what gets sent, so spaces typed around the number never reach
            // the request.
            new WithdrawTask(amount.trim()).execute();
        }
    }

    private class WithdrawTask extends DialogActivityTask<Void, Void, ApiResponse> {

        private final String amount;

        WithdrawTask(String amount) {
            super(WithdrawCashActivity.this);
            this.amount = amount;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Sends the whole bean along with the amount; runs off the main thread.
            return BalanceApi.withdrawBalance(WithdrawCashActivity.this, balance, amount);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            // A null response counts as a failure and goes to the error toast.
            if (response != null && response.isSuccess()) {
                ToastUtil.showToast(WithdrawCashActivity.this, "Withdrawal submitted");
                Navigator.setResultAndFinish(WithdrawCashActivity.this, null, true);
            } else {
                RequestHelper.showErrorToast(WithdrawCashActivity.this, response);
            }
        }
    }
}
