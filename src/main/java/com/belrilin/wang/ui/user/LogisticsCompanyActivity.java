/*
 * Lets the user pick a logistics company from a server-backed list and hands the chosen entry back
 * to the calling screen. Loading is a chain of Rx requests that run on the io scheduler and
 * deliver results on the main thread. The chain asks for the latest data version, then for the
 * express list, and makes a second list request when that list is empty, missing or tagged with
 * another version. Every request is stored in the shared subscription field, so only the most
 * recent step stays live. Tapping a row returns that item as the result and closes the screen.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ExpressListBean;

import app.api.OrderRequests;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogisticsCompanyActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private CompanyAdapter adapter;
	private RelativeLayout loadingLayout;
	private List<ExpressListBean> expressList;
	/**
	 * Server data version; it stays -1 until the version request succeeds, and optInt sets it to 0
	 * when the reply lacks the key.
	 */
	private int version = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_company);
		initViews();
		setupAdapter();
	}

	private void setupAdapter() {
		adapter = new CompanyAdapter(this);
		listView.setAdapter(adapter);
		// The load chain starts only after the adapter exists, because a successful list reply
		// adds its items straight to it.
		checkVersion();
	}

	private void initViews() {
		TopTitleView title = (TopTitleView) findViewById(R.id.title);
		title.setTopTitleViewClickListener(this);
		listView = (ListView) findViewById(R.id.lv_logistics_company);
		listView.setOnItemClickListener(this);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		// The overlay is hidden only when a list reaches the adapter, so any failed or dropped
		// step leaves it showing.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			finish();
		}
	}

	private void checkVersion() {
		// Disposes any earlier request before the new one takes the shared subscription field.
		disposeSubscription();
		subscription = Observable
				.create(new ObservableOnSubscribe<ApiResponse>() {
					@Override
					public void subscribe(
							ObservableEmitter<ApiResponse> emitter)
							throws Exception {
						ApiObservable.emit(emitter, OrderRequests
								.getLastExpressDataVersion(LogisticsCompanyActivity.this));
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse t) throws Exception {
						// An unsuccessful reply or unparsable data ends the chain here with no
						// message, while a null reply shows the network error toast.
						if (t != null) {
							if (t.isSuccess()) {
								try {
									JSONObject jsonObject = new JSONObject(t.getData()
											.toString());
									version = jsonObject.optInt("version");
									loadExpressList(true);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							ToastUtil.showToast(LogisticsCompanyActivity.this, R.string.network_error);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable)
							throws Exception {
						AppUtils.showNetworkError(activity);
					}
				});
	}

	/**
	 * With isList true it asks getExpressDataList and checks the version; with false it asks
	 * getExpressData and shows the reply unchecked, so the chain falls back at most once.
	 */
	private void loadExpressList(final boolean isList) {
		// This also runs when the method is called from inside a reply handler, and then it
		// disposes the request that delivered that reply.
		disposeSubscription();
		subscription = Observable
				.create(new ObservableOnSubscribe<ApiResponse>() {
					@Override
					public void subscribe(
							ObservableEmitter<ApiResponse> emitter)
							throws Exception {
						if (isList) {
							ApiObservable.emit(emitter, OrderRequests
									.getExpressDataList(LogisticsCompanyActivity.this));
						} else {
							ApiObservable.emit(emitter, OrderRequests
									.getExpressData(LogisticsCompanyActivity.this));
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse t) throws Exception {
						if (t != null) {
							if (t.isSuccess()) {
								expressList = (List<ExpressListBean>) t
										.getData();
								// An empty local copy has no version to compare, so the list is
								// asked of the server. Only the first item's version is compared.
								if(isList && (expressList.isEmpty() || expressList.get(0).getVersion() != version)){
									loadExpressList(false);
								}else{
									loadingLayout.setVisibility(View.GONE);
									adapter.addItems(expressList);
								}
							}
						} else {
							// A null reply to the first request also falls back to the second one;
							// a null reply to the second only shows a toast.
							if(isList){
								loadExpressList(false);
							}else{
								ToastUtil.showToast(LogisticsCompanyActivity.this, R.string.network_error);
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable)
							throws Exception {
						AppUtils.showNetworkError(activity);
					}
				}, new Action() {
					@Override
					public void run() throws Exception {
						// No local copy gives no reply at all, and then the list is asked of the server.
						if (isList && expressList == null) {
							loadExpressList(false);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ExpressListBean bean = (ExpressListBean) adapter
				.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("RESULT_CONTENT", bean);
		// The chosen bean goes back under the key RESULT_CONTENT, so it must be storable as an
		// Intent extra.
		Navigator.setResultAndFinish(this, intent, true);
	}

	private class CompanyAdapter extends BaseAdapter {

		private List<ExpressListBean> items = new ArrayList<ExpressListBean>();
		private Activity activity;

		public CompanyAdapter(Activity activity) {
			this.activity = activity;
		}

		public void addItems(List<ExpressListBean> datas) {
			// Appends rather than replaces, so every successful call grows the list.
			items.addAll(datas);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; the company name is bound
			// again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.lv_logistics_company_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_company)).setText(items.get(position).getName());
			return convertView;
		}
	}

	@Override
	public String getPageName() {
		// Returns the resource id number as text, not the localized title.
		return String.valueOf(R.string.order_logistics_company);
	}
}
