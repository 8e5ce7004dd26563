/*
 * Shows the wallet balance and the payee bank details, reloading them from BalanceApi each time
 * the activity starts. loadBalance runs the request on an io thread and parses the nested "data"
 * JSON into balanceBean on the main thread. It enables withdrawal only for a positive balance.
 * balanceBean stays null until a load succeeds, and both the details handler and the withdraw
 * handler check for that before they navigate. The charge button shows a tip layout and OK hides
 * it again. Withdraw clicks reach onClick through an RxView throttle, not through this listener.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api.BalanceApi;
import app.api.RequestHelper;
import app.nav.LoadingDialog;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import app.nav.AppUtils;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceBean;

import com.jakewharton.rxbinding2.view.RxView;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.rx.ApiObservable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener
{
	private TextView balanceText;
	private Button withdrawButton;
	/**
	 * Holds the last successfully parsed balance response. It is replaced on each successful load
	 * and is never cleared.
	 */
	private MyBalanceBean balanceBean;

	private View tipLayout;
	private TextView companyNameText;
	private TextView receiverAccountText;
	private TextView openBankText;

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);

		initViews();
	}

	private void initViews()
	{
		TopTitleView titleView = (TopTitleView) findViewById(R.id.title);
		titleView.setRightText(0, R.string.details);
		titleView.setTopTitleViewClickListener(this);

		findView(R.id.btn_charge).setOnClickListener(this);

		balanceText = (TextView) findViewById(R.id.tv_balance);
		withdrawButton = (Button) findView(R.id.btn_withdraw_cash);
		tipLayout = findView(R.id.rl_tip);
		tipLayout.setOnClickListener(this);
		findClickableView(R.id.btn_ok, this);

		companyNameText = (TextView) findView(R.id.tv_company);
		receiverAccountText = (TextView) findView(R.id.tv_receiverAccount);
		openBankText = (TextView) findView(R.id.tv_receiverAddress);


		// Only the first click in any 2-second window passes, and it is forwarded to onClick with
		// the button, so the btn_withdraw_cash branch handles it.
		RxView.clicks(withdrawButton)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						onClick(withdrawButton);
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.btn_left)
		{
			finish();
		}
		else if (viewId == R.id.tv_right)
		{
			//查看账户余额
			if (this.balanceBean != null)
			{
				// Opens the balance details for the store id from the last loaded bean.
				MyAccountBalanceActivity.start(this, balanceBean.getStore_id());
			}
			else
			{
				ToastUtil.showToast(this, R.string.network_error);
			}
		}
		else if (viewId == R.id.btn_withdraw_cash)
		{
			if (this.balanceBean == null)
			{
				ToastUtil.showToast(this, getString(R.string.network_error));
			}
			else
			{
				// When pay_type is 0, the user first chooses a receipt method and the bean is
				// passed along. Any other value goes straight to the withdrawal screen.
				if (balanceBean.getPay_type() == 0)
				{
					SelectReceiptWayActivity.start(this, "INTENT_BALANCE_BEAN", this.balanceBean);
				}
				else
				{
					WithdrawCashActivity.start(this, balanceBean);
				}
			}
		}
		else if (viewId == R.id.btn_charge)
		{
			tipLayout.setVisibility(View.VISIBLE);
		}
		else if (viewId == R.id.btn_ok)
		{
			tipLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Loading in onStart refreshes the balance whenever the user returns, for example from the
		// withdrawal screen.
		loadBalance();
	}

	private void loadBalance()
	{
		// onStop nulls the dialog, so it is created again here when needed.
		if (progressDialog == null)
		{
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.show(null);

		// Any earlier request held in subscription is disposed before the field is given the new
		// one.
		disposeSubscription();
		subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
			@Override
			public void subscribe(ObservableEmitter<ApiResponse> observableEmitter) throws Exception {
				ApiObservable.emitOrError(observableEmitter,BalanceApi.getAccountBalance(MyWalletActivity.this));
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse apiResponse) throws Exception {

						// The dialog may already have been dismissed and nulled by onStop before
						// the response arrives.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (apiResponse != null && apiResponse.isSuccess()) {

							try {
								// The response data's string form is JSON whose "data" field holds
								// the bean JSON. If that field is missing or empty, the balance
								// shows "0.00" and withdrawal is disabled.
								JSONObject jsonObject = new JSONObject(apiResponse.getData().toString());
								String result = jsonObject.optString("data");
								if (!TextUtils.isEmpty(result)) {
									balanceBean = new Gson().fromJson(result, MyBalanceBean.class);
									setBalance(balanceBean.getBalance());
									// The three payee lines are filled in only when all three
									// values are present. Otherwise the TextViews keep whatever
									// text they had.
									if (!TextUtils.isEmpty(balanceBean.getCompany_name())
											&&!TextUtils.isEmpty(balanceBean.getBank_account())
											&&!TextUtils.isEmpty(balanceBean.getCompany_opening_bank())) {
										companyNameText.setText(activity.getString(R.string.payee_CompanyName, balanceBean.getCompany_name()));
										receiverAccountText.setText(activity.getString(R.string.receiverAccount, balanceBean.getBank_account()));
										openBankText.setText(activity.getString(R.string.open_bankText, balanceBean.getCompany_opening_bank()));
									}
									// For example, "12.50" enables withdrawal and "0.00" disables
									// it. A null or non-numeric balance throws, the catch below
									// handles it, and the button keeps its previous state.
									if (Double.parseDouble(balanceBean.getBalance()) > 0) {
										withdrawButton.setEnabled(true);
									} else {
										withdrawButton.setEnabled(false);
									}
								} else {
									setBalance("0.00");
									withdrawButton.setEnabled(false);
								}
							}catch (Exception e){
								e.printStackTrace();
							}

						} else {
							// This branch runs for a null response as well as for an unsuccessful
							// one.
							setBalance("0.00");
							withdrawButton.setEnabled(false);
							RequestHelper.showErrorToast(MyWalletActivity.this, apiResponse);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						AppUtils.showNetworkError(activity);
					}
				});
	}

	private void setBalance(String balance)
	{
		// Prefixes the yuan sign, so "12.50" is shown as "￥12.50".
		balanceText.setText("￥"+balance);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The dialog is dismissed so it does not outlive the visible page, and nulled so the next
		// loadBalance builds a fresh one.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public String getPageName() {
		return String.valueOf(R.string.my_wallet);
	}
}
