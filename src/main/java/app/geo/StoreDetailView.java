/*
 * Builds and fills the header view for a store page and handles taps on it. The constructor
 * inflates the layout, looks up the widgets and registers this object as their click listener.
 * bind then copies a StoreDetail into those widgets and records the store id, owner id and detail
 * that onClick uses later. Taps open search screens, the user's own publish list or a share sheet,
 * or start one of two background tasks: CollectTask toggles whether the store is collected, and
 * RecentSalesTask fetches a web address to show. storeType, passed to the constructor, decides
 * which StoreDetail subclass bind expects and which extras and values the taps send.
 */
package app.geo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.CollectionApi;
import app.api.RequestHelper;
import app.api.UserApi;
import app.area.AreaResolver;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;
import app.share.ShareHelper;
import app.task.ManagedActivityTask;
import app.task.SimpleActivityTask;

import com.cytalia.util.ToastUtils;

import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.ComponentStoreDetails;
import com.belrilin.wang.model.StoreDetail;
import com.belrilin.wang.model.StoreStats;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteStoreDetails;
import com.belrilin.wang.ui.SearchActivity;
import com.belrilin.wang.ui.WebActivity;

import app.net.ApiResponse;

import app.util.ToastUtil;

public class StoreDetailView implements View.OnClickListener {
    private Activity activity;

    private LayoutInflater inflater;
    private View view, personView, commonView;

    private TextView titleView, phoneView, contentView, evaluateCountView, goodRateCountView, areaView,
            goodRateView, bailView, collectView;
    private LinearLayout goodRateLayout;
    private TextView noDataTipView;
    private View lineView;
    private RelativeLayout storeTypeLayout, myStoreLayout;
    private TextView accessCountView, onlineCountView, orderCountView, onlineView;
    private RelativeLayout onlineLayout, orderLayout;
    private ImageView logoView;

    private RecentSalesTask recentSalesTask;
    private CollectTask collectTask;

    /**
     * Only storeOwnerId starts at -1; storeType and storeId start at 0. storeId and storeOwnerId
     * are set by bind and read by the click handlers and tasks.
     */
    private int storeType, storeId, storeOwnerId = -1;
    /**
     * Holds the StoreStats that onClick fills with share data before it hands it to ShareHelper.
     */
    private StoreStats shareHelper;
    private StoreDetail storeDetail;
    private View headerView;

    public View getView() {
        return view;
    }

    /**
     * With hasUserAction the personal section is inflated at once, and type 2 also shows the store
     * type and my-store rows. The share button is looked up in the activity's own layout, not in
     * the inflated view, so the activity's content must already contain ib_share or
     * setOnClickListener throws NullPointerException.
     */
    public StoreDetailView(Activity act, int type, boolean hasUserAction) {
        this.activity = act;
        storeType = type;
        shareHelper = new StoreStats();
        inflater = LayoutInflater.from(act);
        view = inflater.inflate(R.layout.view_store, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        logoView = (ImageView) view.findViewById(R.id.iv_logo);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        collectView = (TextView) view.findViewById(R.id.tv_collect);
        collectView.setOnClickListener(this);
        evaluateCountView = (TextView) view.findViewById(R.id.tv_evaluate_count);
        goodRateCountView = (TextView) view.findViewById(R.id.tv_goodrate_count);
        goodRateLayout = (LinearLayout) view.findViewById(R.id.ll_goodrate);
        noDataTipView = (TextView) view.findViewById(R.id.tv_nodata_tip);
        lineView = (View) view.findViewById(R.id.view_line);
        myStoreLayout = (RelativeLayout) view.findViewById(R.id.rl_mystore);
        accessCountView = (TextView) view.findViewById(R.id.tv_access_count);
        goodRateView = (TextView) view.findViewById(R.id.tv_good_rate);
        storeTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_store_type);
        act.findViewById(R.id.ib_share).setOnClickListener(this);
        // A ViewStub can be inflated only once and the returned view takes its place, so later
        // lookups go through commonView.
        commonView = ((ViewStub) view.findViewById(R.id.vs_store_common)).inflate();
        onlineCountView = (TextView) commonView.findViewById(R.id.tv_online_count);
        orderCountView = (TextView) commonView.findViewById(R.id.tv_order_count);
        onlineView = (TextView) commonView.findViewById(R.id.tv_online);
        commonView.findViewById(R.id.rl_online).setOnClickListener(this);
        commonView.findViewById(R.id.rl_order).setOnClickListener(this);
        onlineLayout = (RelativeLayout) commonView.findViewById(R.id.rl_online);
        orderLayout = (RelativeLayout) commonView.findViewById(R.id.rl_order);
        onlineLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);

        // Every branch in this class only hides the phone row; bind still writes the address into
        // it.
        phoneView.setVisibility(View.GONE);
        if (hasUserAction) {
            personView = ((ViewStub) view.findViewById(R.id.vs_store_person)).inflate();
            personView.findViewById(R.id.rl_recent_sales).setOnClickListener(this);

            if (type == 2) {
                storeTypeLayout.setVisibility(View.VISIBLE);
                myStoreLayout.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.GONE);
            }
        }
    }

    public StoreDetailView(Activity act, int type) {
        // Delegates with no personal section, then replaces the StoreStats made by the other
        // constructor with a fresh one.
        this(act, type, false);
        shareHelper = new StoreStats();
    }

    /**
     * A null detail leaves every widget and field unchanged. Taps that need storeId or
     * storeOwnerId depend on this having run, because only this method sets them.
     */
    public void bind(StoreDetail storeDetail) {
        if (storeDetail != null) {
            storeId = storeDetail.getPosition();
            // The owner id is read from getStoreType. It is compared with the logged-in user id
            // below and sent with the recent sales request.
            storeOwnerId = storeDetail.getStoreType();
            this.storeDetail = storeDetail;
            SessionStore session = CacheProvider.getCache(activity);
            if (session != null) {
                // The owner of the store also gets the personal section
                if (storeOwnerId != -1 && storeOwnerId == UserSession.getUserIdInt(session) && personView == null) {
                    personView = ((ViewStub) view.findViewById(R.id.vs_store_person)).inflate();
                    personView.findViewById(R.id.rl_recent_sales).setOnClickListener(this);
                    if (storeDetail.getKind() == 2) {
                        storeTypeLayout.setVisibility(View.VISIBLE);
                        myStoreLayout.setVisibility(View.VISIBLE);
                        phoneView.setVisibility(View.GONE);
                    }
                }
            }
            ImageLoader.loadImage(activity, logoView, storeDetail.getLogo(), R.drawable.default_portrait);
            titleView.setText(storeDetail.getTitle());
            phoneView.setText(storeDetail.getAddress());
            contentView.setText(storeDetail.getStoreName());
            // getStatus is shown as a percentage, so 98 becomes "98%".
            goodRateCountView.setText(String.valueOf(storeDetail.getStatus()).concat("%"));
            // A level of 0 hides the rate block and the divider and shows the no-data tip; any
            // other value, negatives included, shows the block.
            if (storeDetail.getLevel() == 0) {
                goodRateLayout.setVisibility(View.GONE);
                noDataTipView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
            } else {
                goodRateLayout.setVisibility(View.VISIBLE);
                noDataTipView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }
            evaluateCountView.setText(String.valueOf(storeDetail.getLevel()));
            // A licence type of 1 marks the button as collected. onClick reads this selected state
            // to decide whether the next tap collects or uncollects.
            collectView.setSelected(storeDetail.getLicenceType() == 1);
            collectView.setText(storeDetail.getLicenceType() == 1 ? R.string.collected : R.string.collect);
            User user = CacheProvider.getCache(activity).getLoginUser();
            if (user != null) {
                // Hides the collect button when the logged-in user id string equals the owner id,
                // for example user "15" and getStoreType 15. With no logged-in user, the
                // visibility is left as it was.
                collectView.setVisibility(user.getUserId().equals("" + storeDetail.getStoreType()) ? View.GONE : View.VISIBLE);
            }
            // Type 2 expects a ComponentStoreDetails and every other type expects a
            // WasteStoreDetails; a detail of the other subclass throws ClassCastException at the
            // cast.
            if (storeType == 2) {
                ComponentStoreDetails compStore = (ComponentStoreDetails) storeDetail;
                if (compStore != null) {
                    onlineCountView.setText(activity.getString(R.string.kuohao_count, compStore.getOnSaleSum()));
                    orderCountView.setText(activity.getString(R.string.kuohao_count, compStore.getBuySum()));
                    accessCountView.setText("" + compStore.getAccessCount());
                    goodRateView.setText(String.valueOf(compStore.getStatus()).concat("%"));
                }
            } else {
                phoneView.setVisibility(View.GONE);
                // Stores of other types relabel the online row as supply and show supply and buy
                // counts instead of on-sale counts.
                onlineView.setText(activity.getString(R.string.supply_online));
                WasteStoreDetails wasteStore = (WasteStoreDetails) storeDetail;
                if (wasteStore != null) {
                    onlineCountView.setText(activity.getString(R.string.kuohao_count, wasteStore.getSupplySum()));
                    orderCountView.setText(activity.getString(R.string.kuohao_count, wasteStore.getBuySum()));
                }
            }
        }
    }


    /**
     * Looks up a place name in the background and writes it to areaView when one is found;
     * executeTask passes provinceCode as params[0] and areaCode as params[1].
     */
    private void loadArea(String provinceCode, String areaCode) {
        new SimpleActivityTask<String, Void, String>(activity) {
            @Override
            protected String doInBackground(String... params) {
                return loadAreaName(params);
            }

            @Override
            protected void onPostExecute(String value) {
                showAreaName(value);
            }

            // Tries the area code first, then the province code; cache before lookup
            protected String loadAreaName(String... params) {
                String name = AreaCache.getValue(params[1]);
                if (TextUtils.isEmpty(name)) {
                    // The first non-empty result ends the search, so a province lookup happens
                    // only when both lookups by area code come back empty.
                    name = AreaResolver.getAreaName(activity, params[1]);
                    if (TextUtils.isEmpty(name)) {
                        name = AreaCache.getValue(params[0]);
                        if (TextUtils.isEmpty(name)) {
                            Area province = AreaResolver.getAreaById(activity, params[0]);
                            if (province != null) {
                                // A province name from the resolver is returned without being
                                // cached.
                                name = province.getName();
                            }
                        } else {
                            if (!TextUtils.isEmpty(name)) {
                                // This branch runs only after a cache hit, so it stores the same
                                // value again under the province code.
                                AreaCache.putValue(params[0], name);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(name)) {
                            // An area name found by the resolver is cached under the area code, so
                            // the next call stops at the first cache lookup.
                            AreaCache.putValue(params[1], name);
                        }
                    }
                }
                return name;
            }

            protected void showAreaName(String name) {
                super.onPostExecute(name);
                // An empty or null name leaves the previous area text in place.
                if (!TextUtils.isEmpty(name)) {
                    areaView.setText(name);
                }
            }
        }.executeTask(provinceCode, areaCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_recent_sales) {
            // RecentSalesTask raises its flag while its request runs, so taps during a request do
            // not start a second one.
            if (recentSalesTask == null || !recentSalesTask.getFlag()) {
                recentSalesTask = new RecentSalesTask(activity);
                recentSalesTask.executeTask();
            }
        } else if (v.getId() == R.id.rl_bail) {
            // no action for the bail entry
        } else if (v.getId() == R.id.rl_online) {
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("INTENT_TYPE_BOOLEAN", true);
            intent.putExtra("INTENT_TYPE", 1);
            intent.putExtra("INTENT_STOREID", storeId);
            intent.putExtra("INTENT_FROM", 0);
            // Opens the store's search list with INTENT_TYPE fixed at 1, whatever storeType is,
            // and with request code 8.
            Navigator.startForResult(activity, intent, 8);
        } else if (v.getId() == R.id.rl_order) {
            SessionStore session = CacheProvider.getCache(activity);
            // The store's owner goes to their own publish list; anyone else gets this store's
            // search list at index 1 for this store type.
            if (UserSession.getUserIdInt(session) == storeOwnerId) {
                AppUtils.openMyPublishList(activity, storeType);
            } else {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("INTENT_TYPE_BOOLEAN", true);
                intent.putExtra("INTENT_TYPE", storeType);
                intent.putExtra("INTENT_STOREID", storeId);
                intent.putExtra("INTENT_CURRENT_INDEX", 1);
                Navigator.startForResult(activity, intent, 8);
            }
        } else if (v.getId() == R.id.tv_collect) {
            if (LoginChecker.checkLogin(activity)) {
                // The button's selected state is set by bind and by a successful CollectTask, and
                // it decides the direction: a selected button uncollects.
                if (v.isSelected()) {
                    toggleCollect(false);
                } else {
                    toggleCollect(true);
                }
            }
        } else if (v.getId() == R.id.ib_share) {
            if (storeDetail != null && shareHelper != null) {
                String province = storeDetail.getShareText();
                String city = storeDetail.getShareUrl();
                // The share data is 2 in comments, the store position as favorites and the share
                // URL as note, with sold set to storeType for types 1 to 3; other types keep the
                // sold value from an earlier share.
                shareHelper.setComments(2);
                shareHelper.setFavorites(storeDetail.getPosition());
                shareHelper.setNote(city);
                if (storeType == 1) {
                    shareHelper.setSold(1);
                } else if (storeType == 2) {
                    shareHelper.setSold(2);
                } else if (storeType == 3) {
                    shareHelper.setSold(3);
                }
                // isFastClick drops rapid repeat taps. Sharing needs both the share text and the
                // share URL, held in the locals province and city; if either is empty, only an
                // error toast appears.
                if (!AppUtils.isFastClick()) {
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                        ShareHelper.showShare(activity, storeDetail.getIntro(), province, city, storeDetail.getShareImage(), shareHelper);
                    } else {
                        ToastUtil.showToast(activity, R.string.share_error);
                    }
                }
            }
        }
    }

    /**
     * Asks any earlier collect task to cancel before starting the new one, so a fresh tap replaces
     * a pending request; the caller chooses the direction.
     */
    private void toggleCollect(boolean collect) {
        if (collectTask != null) {
            collectTask.cancel(true);
            collectTask = null;
        }
        collectTask = new CollectTask(activity, collect);
        collectTask.executeTask();
    }

    /**
     * Sends a collect or uncollect request for storeId and updates the button from the reply.
     */
    private class CollectTask extends SimpleActivityTask<Void, Void, ApiResponse<Object>> {
        boolean collect;

        public CollectTask(Activity activity, boolean collect) {
            super(activity);
            this.collect = collect;
        }

        @Override
        protected ApiResponse<Object> doInBackground(Void... params) {
            return requestCollect(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<Object> info) {
            showCollectResult(info);
        }

        protected ApiResponse<Object> requestCollect(Void... params) {
            // The flag is sent as 1 to collect and 0 to uncollect; with no activity the task
            // yields null.
            return activity == null ? null : CollectionApi.collectStore(activity, storeId,
                    collect ? 1 : 0);
        }

        protected void showCollectResult(ApiResponse<Object> info) {
            super.onPostExecute(info);
            // Only a successful reply changes the button. A failed reply shows the server message,
            // and a null reply goes to RequestHelper's error toast; in both cases the old state
            // stays on screen.
            if (info != null) {
                if (info.isSuccess()) {
                    collectView.setSelected(collect);
                    collectView.setText(collect ? R.string.collected : R.string.collect);
                    if (collect) {
                        ToastUtils.showToastReusing(activity, activity.getString(R.string.collected));
                    } else {
                        ToastUtils.showToastReusing(activity, activity.getString(R.string.collected_cancel));
                    }
                } else {
                    ToastUtil.showToast(activity, info.getMessage());
                }
            } else {
                RequestHelper.showErrorToast(activity, info);
            }
        }

    }

    /**
     * Fetches the web address of the store's recent sales page, using the owner id, store id and
     * store type, and opens it in WebActivity.
     */
    private class RecentSalesTask extends ManagedActivityTask<String, Void, ApiResponse<String>> {

        public RecentSalesTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ApiResponse<String> doInBackground(String... params) {
            return requestRecentSales(params);
        }

        @Override
        protected void onPostExecute(ApiResponse<String> info) {
            showRecentSales(info);
        }

        protected ApiResponse<String> requestRecentSales(String... params) {
            // The flag is raised when the background work starts and lowered in showRecentSales;
            // onClick checks it before starting another task.
            setFlag(true);
            ApiResponse<String> info = null;
            try {
                info = UserApi.getUserStoreWebUrl(activity, storeOwnerId, storeId, storeType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        protected void showRecentSales(ApiResponse<String> info) {
            super.onPostExecute(info);
            if (info != null) {
                // A reply needs both success and a non-empty address to open the page; anything
                // else shows an error toast.
                if (info.isSuccess() && !TextUtils.isEmpty(info.getData())) {
                    WebActivity.startWeb(activity, activity.getString(R.string.recent_sales), info.getData());
                } else {
                    RequestHelper.showErrorToast(activity, info);
                }
            }
            // The flag is cleared on every result, null included, so the next tap can start a new
            // request.
            setFlag(false);
        }
    }

}
