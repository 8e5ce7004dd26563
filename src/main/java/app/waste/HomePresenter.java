/*
 * Loads the home screen's data for a fragment and hands each result to one HomeWastePresenter.
 * loadProductLists starts four RxJava chains: home info, news, exponents and trade figures. Each
 * chain is subscribed on the io scheduler and observed on the main thread. Home info and trade
 * figures pass through a map step that post-processes them before binding. Network availability
 * picks between a live request and a cached one, except for trade figures, which have no cached
 * path. The updating flag is shared by loadProductLists, the home-info subscriber and onStop, and
 * keeps a second load from starting while home info is in flight.
 */
package app.waste;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.LazyStore;
import com.google.gson.Gson;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.HomePageData;
import com.belrilin.wang.model.IntroProduct;
import com.belrilin.wang.model.TradeContentInfo;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.model.home.Exponents;
import com.belrilin.wang.model.home.VolumeAmountInfo;
import com.belrilin.wang.model.news.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.area.AreaResolver;
import app.geo.AreaCache;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import app.rx.ApiObservable;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import app.finance.HomeWastePresenter;
import com.google.gson.reflect.TypeToken;
import app.api.HomeApi;
import app.net.ApiResponse;
import io.reactivex.schedulers.Schedulers;
import app.util.ToastUtil;

/**
 * LazyStore lifecycle callbacks drive the work: onStart loads and resumes the banner, onStop
 * pauses it, and onDestroy releases the presenter.
 */
public class HomePresenter extends LazyStore {

    Subscription ownSubscription;

    private Fragment fragment;
    /**
     * True from the home-info subscriber's onSubscribe until its onNext, onError or onComplete, or
     * until onStop. While it is true, loadProductLists returns at once.
     */
    private boolean updating = false;
    /**
     * Built once in the constructor from the same fragment. Every subscriber below writes its
     * results into it, and onDestroy releases it.
     */
    private HomeWastePresenter adapter;

    public HomePresenter(Fragment fragment) {
        this.fragment = fragment;
        adapter = new HomeWastePresenter(fragment);
    }

    /**
     * Returns the same HomeWastePresenter instance on every call; no entries are removed.
     */
    public HomeWastePresenter clearEntries() {
        return adapter;
    }

    @Override
    public void handleAction(Action action) {
        // Only "TYPE_UPDATE" is handled, as a reload request; other types are ignored. The reload
        // is still dropped while a home-info load is running.
        if ("TYPE_UPDATE".equals(action.getType())) {
            loadProductLists();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads all home data, so coming back to the screen refreshes it. The banner
        // resumes after the requests have been started.
        loadProductLists();
        adapter.resumeBanner();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the flag lets the next onStart load again, even if the earlier home-info
        // subscriber has not reported back yet.
        updating = false;
        adapter.pauseBanner();

    }

    private void loadProductLists() {

        // The guard covers the whole method. While home info is loading, news, exponents and trade
        // figures are skipped as well.
        if (updating) {
            return;
        }

        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> s) throws Exception {
                // With a network the live home info is fetched; without one, getCachedHomeInfo
                // supplies the response instead, so the screen can still be filled.
                if (ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())) {
                    ApiObservable.emit(s, HomeApi.getHomeInfo(WasteApplication.getAppContext()));
                }else{
                    ApiObservable.emit(s, HomeApi.getCachedHomeInfo(WasteApplication.getAppContext()));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<ApiResponse, HomePageData>() {

                    @Override
                    public HomePageData apply(ApiResponse apiResponse) throws Exception {
                        // This step runs on the io thread, ahead of observeOn, so the area lookups
                        // below stay off the main thread. Only a successful response with non-null
                        // HomePageData is post-processed. The three loops fill display names for
                        // city codes in place.
                        if (apiResponse != null && apiResponse.isSuccess()) {
                            HomePageData data = (HomePageData) apiResponse.getData();
                            if (data != null) {

                                List<WasteProductDetails> products = data.getBiddingProducts();
                                if (products != null && !products.isEmpty()) {
                                    for (WasteProductDetails product : products) {
                                        // Each bidding product with a non-empty city code gets an
                                        // area text: the AreaCache entry if non-empty, otherwise
                                        // the name from AreaResolver. Products with an empty code
                                        // keep their current area text.
                                        String city = product.getCity();
                                        if (!TextUtils.isEmpty(city)) {
                                            String username = AreaCache.getValue(city);
                                            if (TextUtils.isEmpty(username)) {
                                                String areaName = AreaResolver.getAreaName(WasteApplication.appContext, city);
                                                product.setAreaText(areaName);
                                            } else {
                                                product.setAreaText(username);
                                            }
                                        }
                                    }
                                }


                                // Intro products use their address as the code. A resolver result
                                // is also stored in AreaCache, so a repeated code is read from the
                                // cache whenever the stored name is non-empty.
                                List<IntroProduct> dataList = data.getIntroProducts();
                                if (dataList != null && !dataList.isEmpty()) {
                                    for (IntroProduct result : dataList) {
                                        String city = result.getAddress();
                                        if (!TextUtils.isEmpty(city)) {
                                            String value = AreaCache.getValue(city);
                                            if (TextUtils.isEmpty(value)) {
                                                String name = AreaResolver.getAreaName(WasteApplication.appContext, city);
                                                result.setAreaText(name);
                                                AreaCache.putValue(city, name);
                                            } else {
                                                result.setAreaText(value);
                                            }
                                        }

                                    }
                                }


                                // Transactions receive the name in cityName rather than area text.
                                // Example: two transactions share a code; the first resolves it
                                // through AreaResolver and caches the name, and the second reads
                                // it from AreaCache.
                                List<TradeContentInfo> list = data.getTransactionList();
                                if (list != null && !list.isEmpty()) {
                                    for (TradeContentInfo city : list) {
                                        String code = city.getCityCode();
                                        if (!TextUtils.isEmpty(code)) {
                                            String name = AreaCache.getValue(code);
                                            if (TextUtils.isEmpty(name)) {
                                                String areaName = AreaResolver.getAreaName(WasteApplication.appContext, code);
                                                city.setCityName(areaName);
                                                AreaCache.putValue(code, areaName);
                                            } else {
                                                city.setCityName(name);
                                            }
                                        }
                                    }
                                }
                                return data;
                            }
                        }
                        // A failed or empty response becomes an empty HomePageData, so onNext
                        // still runs and the adapter is rebound with no content.
                        return new HomePageData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomePageData>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load still clears the flag and dispatches
                        // "TYPE_UPDATE_SUCCESS", so the next load is allowed, but bindHomeData is
                        // not called. Failures include an exception thrown inside the map step.
                        updating = false;
                        publish(new Key("TYPE_UPDATE_SUCCESS"));
                    }

                    @Override
                    public void onNext(HomePageData homePageData) {
                        // observeOn(mainThread) places this call on the main thread.
                        adapter.bindHomeData(homePageData);
                        // Both onNext and onComplete clear the flag and dispatch
                        // "TYPE_UPDATE_SUCCESS", so a normal run dispatches it twice.
                        updating = false;
                        publish(new Key("TYPE_UPDATE_SUCCESS"));
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // The flag turns true only once the chain is subscribed. The Subscription
                        // is passed to the inherited setSubscription.
                        updating = true;
                        setSubscription(subscription);
                    }

                    @Override
                    public void onComplete() {
                        updating = false;
                        publish(new Key("TYPE_UPDATE_SUCCESS"));
                    }
                });

        // News and exponents start right after the home-info chain is subscribed. None of the four
        // chains waits for another, so their results can arrive in any order.
        loadNews();
        loadExponents();

        // Trade figures have no cached path. Offline, subscribe emits nothing and setAds is not
        // called.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> s) throws Exception {

                if(ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())){
                    ApiObservable.emit(s, HomeApi.getTradeInfo(WasteApplication.getAppContext()));
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<ApiResponse, VolumeAmountInfo>() {

                    @Override
                    public VolumeAmountInfo apply(ApiResponse apiResponse) throws Exception {
                        // Scans all four series for their extremes. The volume maximum and minimum
                        // go to nowRate and lastRate; the amount maximum and minimum go to
                        // highRate and lowRate. Every element is parsed with Float.valueOf, so a
                        // non-numeric string throws, the chain ends in the empty onError, and
                        // nothing is bound.
                        if (apiResponse != null && apiResponse.isSuccess()) {
                            VolumeAmountInfo data = (VolumeAmountInfo) apiResponse.getData();
                            if(data!=null) {
                                List<String> list = data.getNowVolumeList();

                                List<String> listLast = data.getLastVolumeList();
                                List<String> amountList = data.getNowAmountList();
                                List<String> amountListLast = data.getLastAmountList();
                                // The extremes start at 0, and only element 0 of a current-period
                                // list reseeds them. If a current list is null or empty, 0 stays
                                // in the comparison: current volumes empty and last volumes [5, 8]
                                // give high 8 and low 0.
                                float highVolume = 0;
                                float lowVolume = 0;
                                float highRate = 0;
                                float lowRate = 0;
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i == 0) {
                                            highVolume = Float.valueOf(list.get(i));
                                            lowVolume = Float.valueOf(list.get(i));
                                        }
                                        if (Float.valueOf(list.get(i)) > highVolume) {
                                            highVolume = Float.valueOf(list.get(i));
                                        }
                                        if (Float.valueOf(list.get(i)) < lowVolume) {
                                            lowVolume = Float.valueOf(list.get(i));
                                        }
                                    }
                                }
                                if (listLast != null && listLast.size() > 0) {
                                    for (int i = 0; i < listLast.size(); i++) {


                                        if (Float.valueOf(listLast.get(i)) > highVolume) {
                                            highVolume = Float.valueOf(listLast.get(i));
                                        }
                                        if (Float.valueOf(listLast.get(i)) < lowVolume) {
                                            lowVolume = Float.valueOf(listLast.get(i));
                                        }
                                    }
                                }
                                if (amountList != null && amountList.size() > 0) {

                                    for (int i = 0; i < amountList.size(); i++) {
                                        if (i == 0) {
                                            highRate = Float.valueOf(amountList.get(i));
                                            lowRate = Float.valueOf(amountList.get(i));
                                        }
                                        if (Float.valueOf(amountList.get(i)) > highRate) {
                                            highRate = Float.valueOf(amountList.get(i));
                                        }
                                        if (Float.valueOf(amountList.get(i)) < lowRate) {
                                            lowRate = Float.valueOf(amountList.get(i));
                                        }
                                    }
                                }
                                if (amountListLast != null && amountListLast.size() > 0) {
                                    for (int i = 0; i < amountListLast.size(); i++) {


                                        if (Float.valueOf(amountListLast.get(i)) > highRate) {
                                            highRate = Float.valueOf(amountListLast.get(i));
                                        }
                                        lowRate = Float.valueOf(amountListLast.get(i)) < lowRate ? Float.valueOf(amountListLast.get(i)) : lowRate;
                                    }
                                }
                                // Example: current volumes [3, 7, 5] and last [9, 2] set nowRate 9
                                // and lastRate 2. Current amounts [1.5, 4] and last [6] set
                                // highRate 6 and lowRate 1.5.
                                data.setNowRate(highVolume);
                                data.setLastRate(lowVolume);
                                data.setHighRate(highRate);
                                data.setLowRate(lowRate);
                                return data;
                            }
                        }
                        // A failed or empty response yields a fresh, non-null VolumeAmountInfo,
                        // which is still passed to setAds.
                        return new VolumeAmountInfo();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VolumeAmountInfo>() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(VolumeAmountInfo modules) {

                        if (modules != null) {
                            adapter.setAds(modules);
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        setSubscription(subscription);
                    }

                    @Override
                    public void onComplete() {


                    }
                });
    }

    /**
     * Public, so it can also be called on its own. It has no updating guard, so calls can overlap.
     * The raw ApiResponse reaches the main thread without a map step.
     */
    public void loadExponents() {


        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> it) throws Exception {

                if(ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())){
                    ApiObservable.emit(it, HomeApi.getExponents(WasteApplication.getAppContext()));
                }else{
                    ApiObservable.emit(it, HomeApi.getCachedExponents(WasteApplication.getAppContext()));
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse data) {

                        // The payload may be a single Exponents or a list. A single object is
                        // wrapped in a one-element list, so setExponents always receives a list. A
                        // null payload or an empty list leaves the adapter untouched. Any
                        // exception here is printed and ignored, for example a ClassCastException
                        // when the payload is neither type.
                        if (data != null && data.isSuccess()) {
                            try {
                                List<Exponents> list = null;
                                Object object = data.getData();

                                if (object != null) {
                                    if (object instanceof Exponents) {
                                        list = new ArrayList<Exponents>();
                                        list.add((Exponents) object);
                                    } else {
                                        list = (List<Exponents>) data.getData();
                                    }
                                }

                                if (list != null && list.size() > 0) {
                                    adapter.setExponents(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        setSubscription(subscription);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The payload's string form is parsed as JSON, and its "data" field is parsed again as a
     * nested JSON string. The three lists under news_list1, news_list2 and news_list3 are decoded
     * with Gson and go to adapter slots 0, 1 and 2.
     */
    public void loadNews() {


        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> it) throws Exception {

                if(ToastUtil.isNetworkAvailable(WasteApplication.getAppContext())){
                    ApiObservable.emit(it,HomeApi.getNewsList(WasteApplication.getAppContext()));
                }else{
                    ApiObservable.emit(it,HomeApi.getCachedNewsList(WasteApplication.getAppContext()));
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse data) {

                        if (data != null && data.isSuccess()) {
                            try {
                                // optString returns an empty string for a missing "data" key, and
                                // new JSONObject("") then throws a JSONException, which is caught,
                                // so no slot is updated.
                                JSONObject object = new JSONObject(data.getData().toString());
                                String string = object.optString("data");
                                JSONObject object1 = new JSONObject(string);

                                // The anonymous TypeToken subclass keeps List<News> as the target
                                // type, which a plain List.class would lose.
                                List<News> list = new Gson().fromJson(object1.optString("news_list1"), new TypeToken<List<News>>() {
                                }.getType());
                                List<News> list2 = new Gson().fromJson(object1.optString("news_list2"), new TypeToken<List<News>>() {
                                }.getType());
                                List<News> list3 = new Gson().fromJson(object1.optString("news_list3"), new TypeToken<List<News>>() {
                                }.getType());

                                // setNews is only reached after all three lists are decoded, so
                                // slot 0 is never updated without slots 1 and 2.
                                adapter.setNews(0, list);
                                adapter.setNews(1, list2);
                                adapter.setNews(2, list3);
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        setSubscription(subscription);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
      // Only ownSubscription is cancelled here. The subscriptions handed to setSubscription are left
      // to LazyStore.
      if(ownSubscription!=null){
          ownSubscription.cancel();
      }
        adapter.release();
    }
}
