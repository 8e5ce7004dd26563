/*
 * Drives an eight-tile shortcut grid inside a fragment: initViews fills the tiles from category
 * group 3 of a CategoryStore and registers this controller as their click listener, and onClick
 * routes each tap by comparing the tapped item's name with string resources. The finance tile goes
 * through openFinance, which loads a finance config on an IO thread and then, on the main thread,
 * opens either a web page or the native finance home. The config comes from the network on a day
 * not yet recorded in the session cache and from the cached copy otherwise. The loading dialog and
 * the current subscription are kept as fields, so repeated taps reuse one dialog and cancel the
 * earlier request. supplyChainUrl is set from outside and must be set before the supply-chain tile
 * can open anything.
 */
package app.finance;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ChopApi;
import app.api.FinanceApi;
import app.api.ProductApi;
import app.api.RequestHelper;
import app.api.WasteRequests;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoadingDialog;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import com.cytalia.util.ToastUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.StoreDetail;
import com.belrilin.wang.ui.BrowserActivity;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.home.finance.FinanceHomeActivity;
import com.belrilin.wang.ui.home.waste.MyAlarmDataActivity;
import com.belrilin.wang.ui.home.waste.WasteBidZoneActivity;
import com.belrilin.wang.ui.news.MarketAnalysisActivity;
import com.belrilin.wang.ui.user.MyCollectionActivity;

import app.rx.ApiObservable;
import app.category.CategoryItem;
import app.category.CategoryStore;
import app.net.ApiResponse;
import app.util.ToastUtil;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.Calendar;

import org.json.JSONObject;

public class FinanceEntryController implements View.OnClickListener {
    private Fragment fragment;
    private String[] selectedKeys = new String[3];
    private TextView[] priceViews;
    private ImageView[] logoViews;
    private CategoryStore categoryStore;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the running finance-config request. It is set in onSubscribe and cancelled at the
     * start of the next openFinance call, so only the newest request delivers its result.
     */
    private Subscription subscription;
    private String title;
    private String supplyChainUrl;
    /**
     * Session-cache key that holds the day of the month on which the config was last fetched from
     * the network with a non-null result.
     */
    private final String financeUpdateKey = "FINACE_UPDATE";

    /**
     * The CategoryStore is built from the fragment's activity as it is at construction time.
     */
    public FinanceEntryController(Fragment fragment) {
        this.fragment = fragment;
        categoryStore = new CategoryStore(fragment.getActivity());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * URL opened by the supply-chain tile; while it is null, tapping that tile only shows an error
     * toast.
     */
    public void setSupplyChainUrl(String supplyChainUrl) {
        this.supplyChainUrl = supplyChainUrl;
    }

    /**
     * Label tv_i and logo iv_logoi are stored at the same index i, so both always describe the
     * same category item in the loop below.
     */
    public void initViews(View view){
        priceViews = new TextView[8];
        priceViews[0] = (TextView)view.findViewById(R.id.tv_0);
        priceViews[1] = (TextView)view.findViewById(R.id.tv_1);
        priceViews[2] = (TextView)view.findViewById(R.id.tv_2);
        priceViews[3] = (TextView)view.findViewById(R.id.tv_3);
        priceViews[4] = (TextView)view.findViewById(R.id.tv_4);
        priceViews[5] = (TextView)view.findViewById(R.id.tv_5);
        priceViews[6] = (TextView)view.findViewById(R.id.tv_6);
        priceViews[7] = (TextView)view.findViewById(R.id.tv_7);

        logoViews = new ImageView[8];
        logoViews[0] = (ImageView)view.findViewById(R.id.iv_logo0);
        logoViews[1] = (ImageView)view.findViewById(R.id.iv_logo1);
        logoViews[2] = (ImageView)view.findViewById(R.id.iv_logo2);
        logoViews[3] = (ImageView)view.findViewById(R.id.iv_logo3);
        logoViews[4] = (ImageView)view.findViewById(R.id.iv_logo4);
        logoViews[5] = (ImageView)view.findViewById(R.id.iv_logo5);
        logoViews[6] = (ImageView)view.findViewById(R.id.iv_logo6);
        logoViews[7] = (ImageView)view.findViewById(R.id.iv_logo7);

        // Group 3 must hold at least eight items, because the loop reads items[0] through
        // items[7]. Each logo keeps its CategoryItem as its tag, which onClick reads back.
        CategoryItem[] items = categoryStore.getGroup(3).getItems();
        for(int i=0;i<priceViews.length;i++){
            priceViews[i].setText(items[i].getName());
            logoViews[i].setImageResource(items[i].getImageRes());
            logoViews[i].setTag(items[i]);
            logoViews[i].setOnClickListener(this);
        }
    }



    /**
     * Dispatches on the tag set by initViews and ignores views without a CategoryItem tag. Tiles
     * are matched by display name against waste_selection_0 to _7. The reminder, bid-zone and
     * collection tiles open only when LoginChecker.checkLogin returns true, and any unmatched name
     * falls through to opening the item's own URL.
     */
    @Override
    public void onClick(View v) {
        CategoryItem categoryItem = (CategoryItem) v.getTag();
        if (categoryItem != null) {
            if (fragment.getActivity().getResources().getString(R.string.waste_selection_3).equals(categoryItem.getName())) {
                //---供应链服务---
                if (supplyChainUrl != null)
                    WebActivity.startWeb(fragment.getActivity(), "供应链服务", supplyChainUrl);
                else
                    ToastUtils.showToastReusing(fragment.getActivity(), "供应链服务链接有误!");
            } else if (fragment.getString(R.string.waste_selection_5).equals(categoryItem.getName())) {
                // Opens the url_home_info page in WebActivity, titled with the same tile name it
                // was matched on.
                WebActivity.startWaste(fragment.getActivity(), fragment.getString(R.string.waste_selection_5), fragment.getString(R.string.url_home_info), true, 6);
            } else if (fragment.getString(R.string.waste_selection_6).equals(categoryItem.getName())) {
                //---市场分析---
                Navigator.open(fragment.getActivity(), MarketAnalysisActivity.class);
            } else if (fragment.getString(R.string.waste_selection_1).equals(categoryItem.getName())) {
                //---我的提醒---
                if (LoginChecker.checkLogin(fragment.getActivity())) {
                    Navigator.open(fragment.getActivity(), MyAlarmDataActivity.class);
                }
            } else if (fragment.getString(R.string.waste_selection_0).equals(categoryItem.getName())) {
                //---我的竞拍区---
                if (LoginChecker.checkLogin(fragment.getActivity())) {
                    Navigator.open(fragment.getActivity(), WasteBidZoneActivity.class);
                }
            } else if (fragment.getString(R.string.waste_selection_4).equals(categoryItem.getName())) {
                //---金融---
                openFinance();
            } else if (fragment.getString(R.string.waste_selection_7).equals(categoryItem.getName())) {
                //---我的收藏---
                if (LoginChecker.checkLogin(fragment.getActivity())) {
                    Navigator.open(fragment.getActivity(), MyCollectionActivity.class);
                }
            } else {
                // Fallback for tiles with no special handling: the item's own URL decides where to
                // go.
                Navigator.open(fragment.getActivity(), categoryItem.getUrl());
            }
        }
    }

    /**
     * The dialog is created on first use and reused afterwards. A request still in flight is
     * cancelled before a new one starts, so its result cannot arrive after the new one's.
     */
    public void openFinance(){
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(fragment.getActivity());
        }

        if (subscription != null) {
            subscription.cancel();
        }


        // Every branch of the source ends in exactly one call: onNext with a config, or onComplete
        // when none is available, never both. The subscriber therefore sees either one
        // handleResponse or the native-screen fallback in onComplete.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>(){

            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                // the finance config is fetched from the network at most once per day
                int appVersionCode = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                // Without a session cache the source completes at once, and that opens the native
                // finance home.
                SessionStore sessionStore = CacheProvider.getCache(WasteApplication.appContext);
                if (sessionStore != null) {
                    int oldVerCode = sessionStore.getCustomInt(financeUpdateKey);
                    // The stored day is compared with today's day of the month. For example, a
                    // stored 14 with today being 15 goes to the network, while a stored 15 with
                    // today being 15 reads the cache.
                    if (oldVerCode != appVersionCode) {
                        if (ToastUtil.isNetworkAvailable(fragment.getActivity())) {
                            ApiResponse apiResponse = FinanceApi.getFinanceConfig(WasteApplication.appContext) ;
                            // A null network result falls back to the cached config and leaves the
                            // stored day unchanged, so the next call tries the network again. Only
                            // a non-null result records today's day.
                            if(apiResponse == null){
                                apiResponse = FinanceApi.getCachedFinanceConfig(WasteApplication.appContext);
                            }else{
                                sessionStore.setCustomInt(financeUpdateKey, appVersionCode);
                            }
                            if(apiResponse != null){
                                emitter.onNext(apiResponse);
                            }else{
                                emitter.onComplete();
                            }
                        } else {
                            //寄存的数据，如果无网络，也尝试抓取上次缓存的configbean
                            ApiResponse apiResponse = FinanceApi.getCachedFinanceConfig(WasteApplication.appContext);
                            if(apiResponse != null){
                                emitter.onNext(apiResponse);
                            }else{
                                emitter.onComplete();
                            }
                        }
                    } else {
                        // already updated today: use the cached config
                        ApiResponse apiResponse = FinanceApi.getCachedFinanceConfig(WasteApplication.appContext);
                        if(apiResponse != null){
                            emitter.onNext(apiResponse);
                        }else{
                            emitter.onComplete();
                        }
                    }
                }else{
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber(){

            // Errors dismiss the loading dialog and fall back to the native finance home.
            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                loadingDialog.dismiss();
                Navigator.open(fragment.getActivity(), FinanceHomeActivity.class);
            }

            // Reached only when the source found no config, so the native finance home is the
            // default screen.
            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                Navigator.open(fragment.getActivity(), FinanceHomeActivity.class);
            }

            @Override
            public void onNext(Object o) {
                // The subscriber is raw, so the item arrives as Object and is cast back to the
                // ApiResponse type the source emits.
                ApiResponse apiResponse = (ApiResponse)o;
                handleResponse(apiResponse);
            }

            // Stores the subscription first so that a later openFinance can cancel it. It then
            // shows the dialog while the IO work runs, and requests an unbounded count because the
            // source emits at most one item.
            @Override
            public void onSubscribe(Subscription s) {
                subscription = s;
                loadingDialog.show("");
                subscription.request(Long.MAX_VALUE);
            }

            // Reads native from the inner data object. native == 1 with a non-empty app_web_url
            // opens that URL in BrowserActivity, and every other case opens FinanceHomeActivity,
            // including any exception. For example, {native:1, app_web_url:""} goes to the native
            // screen. When the response is null or not a success, only the dialog is dismissed and
            // no screen opens.
            public void handleResponse(ApiResponse apiResponse){
                loadingDialog.dismiss();
                if ((apiResponse != null && apiResponse.isSuccess())) {
                    try {
                        // A payload that is not a JSONObject, or that has no data key, throws
                        // here; the catch below turns that into the native screen.
                        JSONObject dataObj = ((JSONObject) apiResponse.getData()).getJSONObject("data");
                        if (dataObj != null) {
                            // optInt gives 0 when native is absent, and 0 selects the native
                            // screen.
                            int isDefaultView = dataObj.optInt("native");
                            if (isDefaultView == 1) {
                                String webUrl = dataObj.optString("app_web_url");
                                if (!TextUtils.isEmpty(webUrl)) {
                                    //web通道
                                    BrowserActivity.start(fragment.getActivity(), webUrl);
                                } else {
                                    //原生
                                    Navigator.open(fragment.getActivity(), FinanceHomeActivity.class);
                                }
                            } else {
                                //原生
                                Navigator.open(fragment.getActivity(), FinanceHomeActivity.class);
                            }
                        } else {
                            //原生
                            Navigator.open(fragment.getActivity(), FinanceHomeActivity.class);
                        }
                    } catch (Exception e) {
                        //原生
                        e.printStackTrace();
                        Navigator.open(fragment.getActivity(), FinanceHomeActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Linear scan of selectedKeys that stops at the first slot equal to key.
     */
    private boolean containsKey(String key) {
        boolean result = false;
        for (String s : selectedKeys) {
            if (s.equals(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Loads a store detail for the logged-in user in the background and then opens it or reports
     * why it could not. doInBackground delegates to fetchDetail, and onPostExecute delegates to
     * showDetail.
     */
    private class StoreDetailTask extends DialogActivityTask {

        public StoreDetailTask(Activity context) {
            super(context);
        }

        /**
         * Calls the superclass onPostExecute first, then does nothing if the fragment is no longer
         * attached. A successful detail with a non-zero position opens the store page. A null
         * detail or position 0 shows the server message only when there is one. A failed or null
         * response goes to RequestHelper.showErrorToast.
         */
        protected void showDetail(ApiResponse response) {
            super.onPostExecute(response);
            if (fragment.getActivity() != null) {
                if ((response != null && response.isSuccess())) {
                    StoreDetail detail = (StoreDetail) response.getData();
                    if (detail != null && detail.getPosition() != 0) {
                        AppUtils.openStoreDetailWithUid(fragment.getActivity(), detail);
                    } else {
                        if (!TextUtils.isEmpty(response.getMessage()))
                            ToastUtil.showToast(fragment.getActivity(), response.getMessage());
                    }
                } else {
                    RequestHelper.showErrorToast(fragment.getActivity(), response);
                }
            }
        }

        /**
         * Returns null when there is no activity, no logged-in uid, or the request throws.
         * Otherwise the cache's current index picks the endpoint: 2 uses ProductApi.getStoreInfo,
         * 3 uses WasteRequests.getDefaultStoreInfo, and any other value uses
         * ChopApi.getHomeCarList.
         */
        protected ApiResponse fetchDetail(Void... params) {
            ApiResponse response = null;
            if (this.activity != null) {
                String uid = UserSession.getUserUid(CacheProvider.getCache(activity));
                if (uid != null) {
                    try {
                        int currentIndex = CacheProvider.getCache(activity).getCurrentIndex();
                        if (currentIndex == 2) {
                            response = ProductApi.getStoreInfo(activity);
                        } else if (currentIndex == 3) {
                            response = WasteRequests.getDefaultStoreInfo(activity);
                        } else {
                            response = ChopApi.getHomeCarList(activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw Object[] params are cast to Void[] to reach the typed helper.
            return fetchDetail((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDetail((ApiResponse) o);
        }
    }
}
