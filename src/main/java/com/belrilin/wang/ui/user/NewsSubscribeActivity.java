/*
 * Lets the user subscribe to, or cancel, six news categories. loadSubscribeList fetches the
 * current state once on create and marks each category TextView as selected, with a matching
 * label. A tap then sends a toggle that uses the view's selected flag as the current state. Index
 * i of categoryViews stands for category constant i + 1, both when the fetched list is applied and
 * when a toggle result is written back. A single non-cancelable progress dialog covers each
 * request, and each new request disposes the previous one.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.api.NewsApi;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.LoadingDialog;
import app.session.SessionStore;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import app.nav.AppUtils;
import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.model.SubscribeItem;

import app.rx.ApiObservable;
import com.google.gson.reflect.TypeToken;

import app.net.ApiResponse;

import io.reactivex.FlowableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class NewsSubscribeActivity extends BaseActivity implements View.OnClickListener
{
	private SessionStore userManager;

	private LoadingDialog progressDialog;
	/**
	 * Slot order is fixed by initViews: live, stock, futures, head, policy, analysis, matching the
	 * constants 1 to 6.
	 */
	private TextView[] categoryViews = new TextView[6];

	/**
	 * These values are sent to the server as the category id, and minus one they index
	 * categoryViews.
	 */
	private static final int CATEGORY_LIVE = 1;
	private static final int CATEGORY_STOCK = 2;
	private static final int CATEGORY_FUTURES = 3;
	private static final int CATEGORY_HEAD = 4;
	private static final int CATEGORY_POLICY = 5;
	private static final int CATEGORY_ANALYSIS = 6;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_subscribe);
		userManager = CacheProvider.getCache(this);

		progressDialog = new LoadingDialog(this);
		progressDialog.setCancelable(false);

		initViews();
		loadSubscribeList();
	}

	private void initViews()
	{
		TopTitleView titleView = (TopTitleView) findView(R.id.rl_title);
		titleView.setTopTitleViewClickListener(this);

		categoryViews[0] = (TextView) findClickableView(R.id.tv_live, this);
		categoryViews[1] = (TextView) findClickableView(R.id.tv_stock, this);
		categoryViews[2] = (TextView) findClickableView(R.id.tv_futures, this);
		categoryViews[3] = (TextView) findClickableView(R.id.tv_head, this);
		categoryViews[4] = (TextView) findClickableView(R.id.tv_policy, this);
		categoryViews[5] = (TextView) findClickableView(R.id.tv_analysis, this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_left)
		{
			finish();
		}
		else if (v.getId() == R.id.tv_live)
		{
			// isSelected holds the subscribed state last set by the load or by a successful
			// toggle.
			toggleSubscribe(CATEGORY_LIVE, v.isSelected());
		}
		else if (v.getId() == R.id.tv_stock)
		{
			toggleSubscribe(CATEGORY_STOCK, v.isSelected());
		}
		else if (v.getId() == R.id.tv_futures)
		{
			toggleSubscribe(CATEGORY_FUTURES, v.isSelected());
		}
		else if (v.getId() == R.id.tv_head)
		{
			toggleSubscribe(CATEGORY_HEAD, v.isSelected());
		}
		else if (v.getId() == R.id.tv_policy)
		{
			toggleSubscribe(CATEGORY_POLICY, v.isSelected());
		}
		else if (v.getId() == R.id.tv_analysis)
		{
			toggleSubscribe(CATEGORY_ANALYSIS, v.isSelected());
		}
	}

	@Override
	public String getPageName()
	{
		return String.valueOf(R.string.my_subscribe);
	}

	private void loadSubscribeList()
	{
		progressDialog.show(null);

		disposeSubscription();
		subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
			@Override
			public void subscribe(ObservableEmitter<ApiResponse> observableEmitter) throws Exception {
				ApiObservable.emit(observableEmitter,NewsApi.getSubscribeNews(NewsSubscribeActivity.this));
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse apiResponse) throws Exception {

						progressDialog.dismiss();
						if (apiResponse != null && apiResponse.isSuccess())
						{
							try {
								JSONObject jsonObject = new JSONObject(apiResponse.getData().toString());
								String result = jsonObject.optString("data");
								// The "data" field is itself a JSON string that holds
								// "subscrb_list". If the field is missing, optString returns an
								// empty string, new JSONObject throws, and the catch below handles
								// it.
								JSONObject innerObject = new JSONObject(result);
								String subItemStrings = innerObject.optString("subscrb_list");

								// The TypeToken supplies the generic List<SubscribeItem> type that
								// Gson cannot infer from a plain class.
								List<SubscribeItem> set = new Gson().fromJson(subItemStrings,
										new TypeToken<List<SubscribeItem>>() {}.getType());
								// List position i drives categoryViews[i], so the server's order
								// must follow the constants. A seventh entry would throw
								// ArrayIndexOutOfBoundsException after the first six views had
								// been updated.
								for (int i = 0; i < set.size(); i++)
								{
									int type = set.get(i).getTypeStatus();
									// A typeStatus above 0 means subscribed: the view is selected
									// and shows the cancel label. Otherwise it shows the subscribe
									// label.
									categoryViews[i].setSelected(type > 0);
									categoryViews[i].setText(type > 0 ? "-取消":"+订阅");
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						else
						{
							RequestHelper.showErrorToast(NewsSubscribeActivity.this, apiResponse);
						}

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						AppUtils.showNetworkError(activity);
						progressDialog.dismiss();
					}
				});
	}

	private void toggleSubscribe(final int category, final boolean subscribed)
	{
		progressDialog.show(null);
		disposeSubscription();
		subscription = ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
			@Override
			public void subscribe(FlowableEmitter<ApiResponse> observableEmitter) throws Exception {
				// The action flag is 0 to cancel an existing subscription and 1 to subscribe. For
				// example, tapping a selected stock view sends category 2 with 0.
				ApiObservable.emit(observableEmitter,NewsApi.setSubscribeNews(NewsSubscribeActivity.this, category, subscribed ? 0 : 1));
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse apiResponse) {
						progressDialog.dismiss();
						// An unsuccessful response only closes the dialog, and the view keeps its
						// current state and label.
						if(apiResponse.isSuccess()){
							Toast.makeText(NewsSubscribeActivity.this,subscribed?"取消成功":"订阅成功",Toast.LENGTH_SHORT).show();
							// category - 1 maps the constant back to its slot, and the selected
							// flag and label both flip to the new state.
							categoryViews[category-1].setSelected(!subscribed);
							categoryViews[category-1].setText(subscribed?"+订阅":"-取消");
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						AppUtils.showNetworkError(activity);
						progressDialog.dismiss();
					}
				});
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// The dialog is created once in onCreate and reused, so it is only dismissed here, not
		// released.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
}
