/*
 * Shows one promotional entry, with a title, text and banner image, for the channel stored in the
 * session cache. The data is fetched in the background and the entry is shown only when a positive
 * activity id comes back. The constructor builds and sizes the views and starts the first load,
 * and refresh hides the entry and loads again for another channel. The channelId field is shared
 * state: the background step and the main-thread observer both compare their captured id with it
 * and drop results for a channel that has since been replaced.
 */
package app.finance;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belrilin.wang.R;
import com.belrilin.wang.model.home.HomeActivityEntranceInfo;
import com.belrilin.wang.ui.Activities.PromotionListActivity;
import com.belrilin.wang.ui.WebActivity;

import app.api.ActivityApi;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.net.ApiResponse;
import app.session.PrefsSessionStore;
import app.util.ToastUtil;
import app.nav.DensityUtil;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActivitiesEntryView implements View.OnClickListener {
	private Fragment fragment;
	private View rootView;
	private TextView titleView;
	private TextView infoView;
	private ImageView imageView;
	private View container;
	private int channelId;
	private Disposable subscription;

	public ActivitiesEntryView(Fragment fragment) {
		this.fragment = fragment;
		rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.home_activities_entrance, null);
		titleView = (TextView) rootView.findViewById(R.id.tv_activities_title);
		infoView = (TextView) rootView.findViewById(R.id.tv_activities_info);
		imageView = (ImageView) rootView.findViewById(R.id.iv_activities_img);
		container = rootView.findViewById(R.id.ll_container);
		// The image spans the screen width minus 20dp and keeps a 173:45 ratio; a 1060 px width
		// gives a height of 45 * 1060 / 173 = 275 px after integer division.
		int width = ToastUtil.getScreenWidth(fragment.getActivity())- DensityUtil.dpToPx(fragment.getActivity(), 20);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,45 * width/173 );
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(layoutParams);
		container.setOnClickListener(this);
		// The cache is cast to PrefsSessionStore, so the provider must return that type or this
		// throws ClassCastException.
		channelId = ((PrefsSessionStore) CacheProvider.getCache(fragment.getActivity())).getCurrentIndex();
		refresh(channelId);
	}

	public View getView() {
		return rootView;
	}

	public void refresh(int channelId) {
		// The entry is hidden first so the previous channel's entry does not stay visible while
		// the new request runs.
		container.setVisibility(View.GONE);
		this.channelId = channelId;
		loadActivities(channelId);
	}

	private void loadActivities(final int channelId) {
		// The request runs on an io thread and results arrive on the main thread; the subscription
		// handle is kept in the subscription field.
		Observable.create(new ObservableOnSubscribe<ApiResponse>() {

					@Override
					public void subscribe(ObservableEmitter<ApiResponse> emitter) {
						boolean isNetworkAvailable = ToastUtil.isNetworkAvailable(AppUtils.getAppContext(fragment.getActivity()));
						// Without a network connection no request is made.
						if (isNetworkAvailable) {
							ApiResponse response = ActivityApi.getActivityEntrance(fragment.getActivity(),channelId,null);
							emitter.onNext( response);
						} else {
							emitter.onNext( (ApiResponse) null);
						}

					}
				})
				.map(new Function<ApiResponse, HomeActivityEntranceInfo>() {
					@Override
					public HomeActivityEntranceInfo apply(ApiResponse response) throws Exception {
						HomeActivityEntranceInfo info = new HomeActivityEntranceInfo();
						if (response != null && response.isSuccess()) {
							try {
								JSONObject json = new JSONObject(response.getData().toString());
								// This check runs after the blocking request, so if refresh
								// switched channel in the meantime the result is dropped and an
								// empty info is returned.
								if (channelId != ActivitiesEntryView.this.channelId) {
									return info;
								}
								// The payload is nested: the response data holds a "data" string
								// that is itself JSON, and its "activity_info" string is what Gson
								// parses.
								if(TextUtils.isEmpty(json.optString("data"))){
									return info;
								}
								json = new JSONObject(json.optString("data"));
								String activeInfo = json.optString("activity_info");
								if(!TextUtils.isEmpty(activeInfo)) {
									Gson gson = new Gson();
									info = gson.fromJson(activeInfo, HomeActivityEntranceInfo.class);
								}
							} catch (JSONException e) {
								// A parse failure is only logged, and the empty info that is
								// returned hides the entry.
								e.printStackTrace();
							}
						}
						return info;
					}
				})
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<HomeActivityEntranceInfo>() {
					@Override
					public void onSubscribe(Disposable d) {
						subscription = d;
					}

					@Override
					public void onNext(HomeActivityEntranceInfo Info) {
						// The channel is checked again here because refresh may run between the
						// background step and delivery on the main thread.
						if (channelId != ActivitiesEntryView.this.channelId) {
							return;
						}
						showActivity(Info);
					}

					@Override
					public void onError(Throwable e) {
						// Any stream error hides the entry rather than leaving it as it was.
						container.setVisibility(View.GONE);
					}

					@Override
					public void onComplete() {

					}


					public void showActivity(HomeActivityEntranceInfo info) {

						if (info != null && info.getActivityId() > 0) {

							container.setVisibility(View.VISIBLE);
							titleView.setText(info.getTitle());
							infoView.setText(info.getInfo());
							ImageLoader.loadImage(fragment.getContext(), imageView, info.getImageUrl());
							// The info is stored as the container's tag so onClick can read it
							// back.
							container.setTag(info);
						} else {
							container.setVisibility(View.GONE);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_container:
				Object obj = v.getTag();
				if (obj instanceof HomeActivityEntranceInfo) {
					HomeActivityEntranceInfo info = (HomeActivityEntranceInfo) obj;
					// A non-empty address opens the web page only if it is http or https, and any
					// other scheme does nothing. An empty address opens the promotion list by
					// activity key for the view's current channel.
					String url = info.getHttpUrl();
					if (!TextUtils.isEmpty(url)) {
						if (URLUtil.isHttpUrl(info.getHttpUrl())
								|| URLUtil.isHttpsUrl(info.getHttpUrl())) {
							WebActivity.startWeb(fragment.getActivity(),
									info.getTitle(), info.getHttpUrl());
						}
					} else {
						PromotionListActivity.start(fragment.getActivity(), info.getActivityKey(),channelId);
					}

				}

				break;
		}
	}


}
