/*
 * Shows one scrap-steel listing, either an auction or a fixed-price sale, and drives its buttons
 * for bidding, ordering, saving, calling and sharing. onCreate builds the store and finds the
 * views, and each onStart reads the launching Intent and asks the store to load the details. The
 * store answers through setData, which calls showDetails to fill the views, pick the order
 * button's state and start a countdown from server time. Clicks send work back to the store or to
 * ShopActionCreator, and the store reports results again through setData.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.CountdownHelper;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PhoneDialer;
import app.nav.SpanUtils;
import io.reactivex.Observer;
import app.session.SessionStore;
import app.session.UserSession;
import io.reactivex.disposables.Disposable;
import app.util.DateUtils;
import app.util.ToastUtil;
import app.waste.WasteDetailsStore;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.kf.KFLoginActivity;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.widget.scrollview.ObservableScrollView;
import com.belrilin.wang.ui.widget.scrollview.ScrollTitleHelper;

import java.util.Date;

/**
 * 描 述：竞拍产品详情
 */

public class WasteBidDetailsActivity extends BaseFluxActivity implements View.OnClickListener {

    /**
     * 竞拍类型
     */
    public static final int BID_TYPE = 2;

    /**
     * Boxed flag that is set only from the Intent when launched with an ActivitiesListInfo. It
     * switches the time label, the time checks and the countdown wording in showDetails.
     */
    private Boolean isActivityMode = false;//是否是活动区界面
    /**
     * Stays null until the store delivers TYPE_WASTE_DETAILS, so every click branch that uses it
     * checks for null first.
     */
    private WasteDetails wasteDetails; //废钢竞拍详情信息
    private SessionStore loginManager;
    private ShopActionCreator tradeManager;
    /**
     * Assigned only when the Intent carries a WasteDetails; the other launch paths pass local ids
     * straight to loadDetails.
     */
    private long productId;

    //控件属性
    private RelativeLayout highPriceLayout;
    private ImageView rightImage;
    private LinearLayout mainLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout orderLayout;
    /**
     * The store loads the details, supplies the content view and image gallery, and sends results
     * back through setData.
     */
    WasteDetailsStore presenter;
    private TextView titleView;
    private TextView priceView; //价格
    private TextView bidInfoView; //竞拍信息
    private TextView detailsView; //货物说明
    private TextView addressView; //货物地址
    private RelativeLayout loadingLayout; //loading页面
    private TextView storeNumView; //货物库存数
    private TextView updateTimeView; //货物更新时间
    private TextView shopNameView; //店铺名称
    private TextView telPersonView; //联系人
    private TextView contactView; //联系客服
    private TextView originView; //产地信息
    private TextView specificationsView; //规格信息
    private TextView underShelfView; //下架按钮
    private TextView collectView;
    private TextView makeOrderView;
    private TextView deliveryMethodView;
    private TextView leastNumView;
    private TextView telPhoneView; //联系电话
    private TextView highPriceView; //最高价
    private TextView bidTimeView; //是否竞拍时间区间
    private TextView lookTimeView; //看货时间区间
    private RelativeLayout deliveryMethodLayout;
    private TextView timeTypeView;
    private RelativeLayout leastNumLayout;
    private RelativeLayout bidTimeLayout;
    private RelativeLayout lookTimeLayout;
    private TextView deliveryView; //送货方式
    /**
     * Stays 0 when no user is logged in; the own-product check in showDetails treats 0 as unknown.
     */
    private int currentUserId;
    private String contentType;
    private ObservableScrollView scrollView;
    private ScrollTitleHelper scrollHelper;
    /**
     * Non-null only when opened from the activity area. The order click also uses it to skip the
     * trading-day check.
     */
    private ActivitiesListInfo activityInfo;
    /**
     * Becomes true once showDetails receives non-null details. Until then the bid button only
     * shows a busy toast.
     */
    private boolean isLoaded = false;
    private TextView countDownView; //倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wast_details_avtivity);
        loginManager = CacheProvider.getCache(this);
        setStatusBarTinted(true);
        tradeManager = new ShopActionCreator();
        // The store must exist before initViews, which adds presenter.getContentView() to the main
        // layout.
        presenter = new WasteDetailsStore(this);
        // Only checks connectivity and shows a notice; loading does not start until onStart.
        getEventObserver();
        initViews();
    }

    /**
     * Shows the no-network prompt when offline and does nothing else.
     */
    private void getEventObserver() {
        if (!ToastUtil.isNetworkAvailable(this)) {
            LoginChecker.showNoNetwork(this);
        }
    }

    /**
     * Chooses the product id and extra argument from the Intent, then asks the store to load.
     * Every path passes BID_TYPE as the second argument. onStart calls this, so details reload
     * each time the screen becomes visible.
     */
    private void subscribeToStore() {
        if (UserSession.isLoggedIn(loginManager)) {
            // The uid string is parsed to an int for the later comparison with the listing's uid.
            currentUserId = Integer.valueOf(UserSession.getUserUid(CacheProvider.getCache(this)));
        }
        // The parcelable under INTENT_TYPE_PAR is tested by type. A WasteDetails gives its own
        // product id, and an ActivitiesListInfo means entry from the activity area.
        if (getIntent().getParcelableExtra("INTENT_TYPE_PAR") instanceof WasteDetails) {
            WasteDetails asteCommodity = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if (asteCommodity != null) {
                productId = asteCommodity.getProductId();
                presenter.loadDetails(productId, BID_TYPE, 0);
                // Presets the collect button from the passed object so it looks right before the
                // reload; showDetails overwrites it from server data.
                collectView.setSelected(asteCommodity.getIsCollect() == 1 ? true : false);
                collectView.setText(asteCommodity.getIsCollect() == 1 ? R.string.collected : R.string.collect);
            }
        } else if (getIntent().getParcelableExtra("INTENT_TYPE_PAR") instanceof ActivitiesListInfo) { //从活动区跳转过来
            activityInfo = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if (activityInfo != null) {
                // Activity mode is only switched on when this extra is present; otherwise it keeps
                // its false default.
                if (getIntent().hasExtra("INTENT_TYPE_BOOLEAN"))
                    isActivityMode = getIntent().getBooleanExtra("INTENT_TYPE_BOOLEAN", false);
                //从跳转页面得到value值
                long id = getIntent().getLongExtra("INTENT_PRODUCT_ID", 0);
                // The product id defaults to 0 when the extra is missing.
                presenter.loadDetails(id, BID_TYPE, 0);
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("contant_type"))) {
            // The contant_type string is parsed as a long and becomes the third argument. For
            // example, "5" with product id 12 gives loadDetails(12, BID_TYPE, 5).
            contentType = getIntent().getStringExtra("contant_type");
            long productId = getIntent().getLongExtra("INTENT_PRODUCT_ID", 0);
            presenter.loadDetails(productId, BID_TYPE, Long.valueOf(contentType));
        } else {
            //从跳转页面得到value值
            long id = getIntent().getLongExtra("INTENT_PRODUCT_ID", 0);
            // Fallback when nothing else matched: the id from INTENT_PRODUCT_ID and 0 as the third
            // argument.
            presenter.loadDetails(id, BID_TYPE, 0);
        }
    }

    /**
     * Only finds views and sets listeners; no data is shown until showDetails runs.
     */
    private void initViews() {
        scrollView = findViewById(R.id.sll_scrollview);
        scrollHelper = new ScrollTitleHelper(this, scrollView);
        findViewById(R.id.wd_trade_ask).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.wd_make_order).setOnClickListener(this);
        // The order button gets this activity as its click listener above and is kept here so
        // showDetails can relabel, enable or grey it.
        makeOrderView = findView(R.id.wd_make_order);
        highPriceLayout = findClickableView(R.id.rl_highprice, this);
        rightImage = findClickableView(R.id.wd_right, this);
        mainLayout = findViewById(R.id.ll_main);
        // The store's content view is appended to the main layout, so this activity never builds
        // that section itself.
        mainLayout.addView(presenter.getContentView());
        bottomLayout = findView(R.id.rl_bottom);
        orderLayout = findViewById(R.id.rl_order);
        titleView = findViewById(R.id.tv_title);
        priceView = findViewById(R.id.wd_price);
        bidInfoView = findViewById(R.id.wd_bidinfo);
        detailsView = findViewById(R.id.wd_details);
        addressView = findViewById(R.id.wd_address);
        storeNumView = findViewById(R.id.wd_store_num);
        updateTimeView = findViewById(R.id.wd_update_time);
        shopNameView = findViewById(R.id.wd_shop_name);
        telPersonView = findViewById(R.id.wd_telperson);
        telPhoneView = findViewById(R.id.wd_tel_phonenum);
        highPriceView = findViewById(R.id.high_price);
        loadingLayout = findViewById(R.id.rl_loding);
        leastNumView = findViewById(R.id.tv_least_num);
        collectView = findClickableView(R.id.tv_collect, this);
        contactView = findClickableView(R.id.tv_contact, this);
        originView = findView(R.id.tv_origin);
        specificationsView = findView(R.id.tv_specifications);
        underShelfView = findViewById(R.id.tv_under_shelf);
        deliveryMethodView = findView(R.id.tv_delivery_method);
        deliveryMethodLayout = findView(R.id.rl_delivery_method);
        leastNumLayout = findView(R.id.rl_least_num);
        bidTimeView = findView(R.id.tv_time_bid);
        lookTimeView = findView(R.id.tv_look_goods);
        timeTypeView = findView(R.id.tv_time_type);
        bidTimeLayout = findView(R.id.rl_bid_time);
        lookTimeLayout = findView(R.id.rl_look_time);
        deliveryView = findView(R.id.tv_delivery);
        // Share, both cart icons and the white more icon are routed to onClick.
        findViewById(R.id.ib_share).setOnClickListener(this);
        findViewById(R.id.iv_buycar_gray).setOnClickListener(this);
        findViewById(R.id.iv_buycar_white).setOnClickListener(this);
        findViewById(R.id.iv_more_white).setOnClickListener(this);
        countDownView = findView(R.id.tv_countDownTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6 pairs with the startForResult call from the high-price row in onClick.
        // The returned text is shown after the price sign.
        if (resultCode == Activity.RESULT_OK && requestCode == 6 && data != null) {
            String result = data.getStringExtra("RESULT_CONTENT");
            priceView.setText(getString(R.string.price_sign) + result);
        }
    }

    @Override
    public void setData(Object data) {
        // Store results arrive here and are told apart by the action key.
        if (data instanceof WasteDetailsStore.DetailsAction) { //详情页面的数据
            WasteDetailsStore.DetailsAction detailsAction = (WasteDetailsStore.DetailsAction) data;
            if ("TYPE_WASTE_DETAILS" == detailsAction.getKey()) {
                wasteDetails = detailsAction.getDetails();
                // The loaded details are kept for the click handlers and then drawn.
                showDetails(wasteDetails);
            } else if ("TYPE_SUCCESS".equals(detailsAction.getKey())) {
                if (wasteDetails != null) {
                    String wasteType = wasteDetails.getSaleWay();
                    if (wasteType != null) {
                        if (wasteType.equals("2")) { //竞拍
                            if (activityInfo != null) {

                            }
                            Navigator.startWithId(this, WasteBidPriceActivity.class, (int) wasteDetails.getProductId());

                        } else if (wasteType.equals("0")) {
                            Navigator.startWithData(this, WasteMakeOrderActivity.class, wasteDetails);
                        }
                    }
                }
            } else if ("TYPE_STORE".equals(detailsAction.getKey())) { //收藏成功
                collectView.setText(R.string.collected);
                collectView.setSelected(true);
            } else if ("TYPE_CANCEL_STORE".equals(detailsAction.getKey())) { //取消收藏
                collectView.setText(R.string.collect);
                collectView.setSelected(false);
            }

        }
    }

    /**
     * Does nothing for null. Otherwise it hides the loading layer, sets isLoaded, fills the text
     * rows, chooses the order button state and may start the countdown. The sale way decides
     * between the auction layout ("2") and the buy-now layout.
     */
    public void showDetails(WasteDetails wasteDetails) {
        if (wasteDetails != null) {
            isLoaded = true;
            loadingLayout.setVisibility(View.GONE);
            scrollHelper.setTitle(getString(R.string.waste_detail));
            String wasteType = wasteDetails.getSaleWay(); //产品销售类型
            //------------------------展示页面----------------------
            if (!TextUtils.isEmpty(wasteDetails.getTitle()))
                titleView.setText(wasteDetails.getTitle());
            // Auction layout: no minimum-quantity row, an offer-price button and the bid time row.
            if (wasteType.equals(String.valueOf(2))) { //竞拍
                leastNumLayout.setVisibility(View.GONE);
                makeOrderView.setText(R.string.offer_price);
                bidTimeLayout.setVisibility(View.VISIBLE);
                // Activity mode shows a start~end range formatted from the second-based bid times,
                // multiplied by 1000 for Date.
                if (isActivityMode) {
                    timeTypeView.setText(R.string.time_activity);
                    if (activityInfo != null) {
                        String beginTime = null;
                        String endTime = null;
                        // A zero start or end counts as absent. With a start but no end the text
                        // reads "start~--", and with no start the row keeps its previous text.
                        if (wasteDetails.getBidTimeStart() != 0)
                            beginTime = AppUtils.formatDateTime(new Date(wasteDetails.getBidTimeStart() * 1000L));
                        if (wasteDetails.getBidTimeEnd() != 0)
                            endTime = AppUtils.formatDateTime(new Date(wasteDetails.getBidTimeEnd() * 1000L));
                        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                            bidTimeView.setText(beginTime + "~" + endTime);
                        } else if (!TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime)) {
                            bidTimeView.setText(beginTime + "~" + "--");
                        }
                        // Times are compared with the server's current time in seconds, not the
                        // device clock.
                        int serviceCurrentTime = wasteDetails.getServiceCurrentTime();
                        // Not started yet, so the button is disabled and greyed.
                        if (wasteDetails.getBidTimeStart() > serviceCurrentTime) { //活动未开始
                            registerListener();
                        } else if (wasteDetails.getBidTimeEnd() > wasteDetails.getBidTimeStart()) {
                            if (wasteDetails.getBidTimeEnd() < serviceCurrentTime) { //活动已经过期
                                makeOrderView.setText(R.string.activity_end);
                                registerListener();
                            } else {
                                // While running, a sold-out or off-shelf listing swaps the order
                                // bar for a disabled notice.
                                if (wasteDetails.getSoldOut() == 1) { //一口价售完
                                    orderLayout.setVisibility(View.GONE);
                                    underShelfView.setVisibility(View.VISIBLE);
                                    underShelfView.setText(getString(R.string.details_sold_out));
                                    underShelfView.setEnabled(false);
                                } else {
                                    if (wasteDetails.getBidStatus() != 1) { //下架状态
                                        orderLayout.setVisibility(View.GONE);
                                        underShelfView.setVisibility(View.VISIBLE);
                                        underShelfView.setText(getString(R.string.under_shelf));
                                        underShelfView.setEnabled(false);
                                    }
                                }
                                // Enabled on every running path, but when the order bar was hidden
                                // above the button is not visible anyway.
                                makeOrderView.setEnabled(true);
                                makeOrderView.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
                            }
                        } else {
                            makeOrderView.setEnabled(true);
                            makeOrderView.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
                        }
                    }
                } else {
                    // Outside activity mode the server's isBidding value decides: 2 shows the
                    // bid-ended label and disables, 1 disables, and any other value enables.
                    if (wasteDetails.getIsBidding() != 0 && wasteDetails.getIsBidding() == 2) { //竞拍结束
                        makeOrderView.setText(R.string.bid_end);
                        registerListener();
                    } else if (wasteDetails.getIsBidding() != 0 && wasteDetails.getIsBidding() == 1) {
                        registerListener();
                    } else {
                        makeOrderView.setEnabled(true);
                        makeOrderView.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
                    }
                }

                // Delivery way 2 reveals the viewing-time row; nothing hides it again.
                if (wasteDetails.getDeliveryWay() == 2) {
                    lookTimeLayout.setVisibility(View.VISIBLE);
                }
                // Without a price, a placeholder is shown and the highest-price text is hidden.
                if (!TextUtils.isEmpty(wasteDetails.getPrice())) { //如果价格不为空
                    priceView.setText(getString(R.string.price_sign) + wasteDetails.getPrice() + getString(R.string.weight));
                } else {
                    priceView.setText(getString(R.string.none_price));
                    highPriceView.setVisibility(View.GONE);
                }
            } else {//非竞拍
                // Buy-now layout: the high-price row is disabled and its views are hidden, and the
                // minimum quantity is shown in tons without trailing zeros.
                makeOrderView.setText(R.string.buy_now);
                highPriceLayout.setEnabled(false);
                highPriceView.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                leastNumLayout.setVisibility(View.VISIBLE);
                leastNumView.setText(NumberUtils.stripTrailingZeros(wasteDetails.getBuyerQuota()) + "吨");
                // Sale way "0" shows the unit price. Way "3" shows the contract price plus the
                // premium or discount, and only when both are present.
                if (wasteType.equals(String.valueOf(0))) {
                    if (!TextUtils.isEmpty(wasteDetails.getPrice()))
                        priceView.setText(getString(R.string.price_sign) + wasteDetails.getPrice() + getString(R.string.weight));
                } else if (wasteType.equals(String.valueOf(3))) {
                    if (!TextUtils.isEmpty(wasteDetails.getContractPrice()) && !TextUtils.isEmpty(wasteDetails.getPremiumDiscount())) {
                        priceView.setText(wasteDetails.getContractPrice() + "+升贴水￥" + wasteDetails.getPremiumDiscount() + "元/吨");
                    }
                }
            }

            // In activity mode the bid time row was already filled with the start~end range, so
            // only the non-activity case uses the server text here.
            if (!isActivityMode) {//非活动情况下
                if (!TextUtils.isEmpty(wasteDetails.getBiddingTime()))
                    bidTimeView.setText(wasteDetails.getBiddingTime());
                else
                    bidTimeView.setText(R.string.time_null);
            }

            if (!TextUtils.isEmpty(wasteDetails.getLookingTime()))
                lookTimeView.setText(wasteDetails.getLookingTime());
            else
                lookTimeView.setText(R.string.time_null);

            if (!TextUtils.isEmpty(wasteDetails.getInfo()))
                detailsView.setText(wasteDetails.getInfo());

            if (!TextUtils.isEmpty(wasteDetails.getAddress()))
                addressView.setText(wasteDetails.getAddress());

            // Delivery way 2 and 1 each get a label; any other value leaves the text unchanged.
            if (wasteDetails.getDeliveryWay() == 2) {
                deliveryView.setText(R.string.waste_physical_delivery);
            } else if (wasteDetails.getDeliveryWay() == 1) {
                deliveryView.setText(R.string.waste_warehouse_delivery);
            }

            // Stock quantity is shown in tons without trailing zeros.
            storeNumView.setText(NumberUtils.stripTrailingZeros(wasteDetails.getQuantity()) + "吨");

            if (wasteDetails.getDeadLine() != null) {
                // If the formatted deadline equals the all_start_time string, a no-deadline text
                // is shown instead.
                if (DateUtils.formatDeadline(wasteDetails.getDeadLine()).equals(getString(R.string.all_start_time))) {
                    updateTimeView.setText(getString(R.string.dealLimitTime_details_null));
                } else {
                    updateTimeView.setText(DateUtils.formatDeadline(wasteDetails.getDeadLine()));
                }
            }
            if (!TextUtils.isEmpty(wasteDetails.getStoreName()))
                shopNameView.setText(wasteDetails.getStoreName());

            if (!TextUtils.isEmpty(wasteDetails.getLinkman()))
                telPersonView.setText(wasteDetails.getLinkman());

            if (!TextUtils.isEmpty(wasteDetails.getServiceTel()))
                telPhoneView.setText(wasteDetails.getServiceTel());

            //自己不能购买和竞拍自己的产品。
            if (currentUserId != 0 && wasteDetails.getUid() != 0 && wasteDetails.getUid() == currentUserId) {
                // For the seller's own listing that is still on sale, the order bar and bottom bar
                // are hidden, so they cannot buy or bid on it.
                if (wasteDetails.getSoldOut() != 1 && wasteDetails.getBidStatus() == 1) {
                    orderLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
            // These optional rows are revealed only when their value is present and are never
            // hidden again by this method.
            if (!TextUtils.isEmpty(wasteDetails.getOrigin())) {
                findViewById(R.id.rl_origin).setVisibility(View.VISIBLE);
                originView.setText(wasteDetails.getOrigin());
            }
            if (!TextUtils.isEmpty(wasteDetails.getSpecifications())) {
                findViewById(R.id.rl_specifications).setVisibility(View.VISIBLE);
                specificationsView.setText(wasteDetails.getSpecifications());
            }
            if (!TextUtils.isEmpty(wasteDetails.getDeliveryMethod())) {
                deliveryMethodLayout.setVisibility(View.VISIBLE);
                deliveryMethodView.setText(wasteDetails.getDeliveryMethod());
            }

            // Outside activity mode this runs after the auction checks above, so bid-ended,
            // sold-out or off-shelf states decide the final look of the order area.
            if (!isActivityMode) {
                if (wasteDetails.getIsBidding() != 0 && wasteDetails.getIsBidding() == 2) { //竞拍结束
                    makeOrderView.setText(R.string.bid_end);
                    registerListener();
                } else if (wasteDetails.getSoldOut() == 1) { //一口价售完
                    orderLayout.setVisibility(View.GONE);
                    underShelfView.setVisibility(View.VISIBLE);
                    underShelfView.setText(getString(R.string.details_sold_out));
                    underShelfView.setEnabled(false);
                } else {
                    if (wasteDetails.getBidStatus() != 1) { //下架状态
                        orderLayout.setVisibility(View.GONE);
                        underShelfView.setVisibility(View.VISIBLE);
                        underShelfView.setText(getString(R.string.under_shelf));
                        underShelfView.setEnabled(false);
                    }
                }
            }
            // The collect state from the server replaces the state preset from the Intent.
            collectView.setSelected(wasteDetails.getIsCollect() == 1 ? true : false);
            collectView.setText(wasteDetails.getIsCollect() == 1 ? R.string.collected : R.string.collect);

            //处理时间显示
            if (isActivityMode || wasteDetails.getSaleWay().equals("2")) { //竞拍，活动区,非活动区
                countDownView.setVisibility(View.VISIBLE);
                // Seconds left, from server values. For example, end 5000 and server time 4400
                // give 600.
                final int remainSeconds = wasteDetails.getBidTimeEnd() - wasteDetails.getServiceCurrentTime();
                // Not started: no countdown, and the button stays disabled.
                if (wasteDetails.getBidTimeStart() > wasteDetails.getServiceCurrentTime()) {
                    countDownView.setVisibility(View.GONE);
                    registerListener();
                } else if (remainSeconds > 0) {
                    // Called before each new countdown; onStart reloads on every visit, so
                    // showDetails can run more than once.
                    disposeSubscription();
                    // The display takes each onNext as one second passed: elapsedTicks is
                    // subtracted from remainSeconds.
                    CountdownHelper.start(remainSeconds, new Observer() {
                        // The count belongs to this observer, so each new countdown starts from
                        // the full remainSeconds.
                        private int elapsedTicks = 0;

                        @Override
                        public void onComplete() {
                            //结束
                            countDownView.setText(getString(R.string.activity_already_end));
                            countDownView.setVisibility(View.GONE);
                            makeOrderView.setText(isActivityMode ? R.string.activity_end : R.string.bid_end);
                            registerListener();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Errors are only printed; the last shown time stays on screen.
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The breakdown uses remainSeconds less the ticks seen so far.
                            // Example: 90061 gives 1 day, 01 hours, 01 minutes, 01
                            // seconds. The day part is left out when it is zero.
                            long leftSeconds = remainSeconds - elapsedTicks++;
                            long remainDay = leftSeconds / 86400; //相差天数
                            long remainHour = (leftSeconds / 3600) % 24;
                            long remainMin = (leftSeconds / 60) % 60;
                            long remainSec = (leftSeconds % 60);
                            // The prefix text depends on activity mode.
                            StringBuilder groupPartTimer = new StringBuilder(getString(isActivityMode ? R.string.activity_count_down_time : R.string.bid_count_down_time));
                            // Hours, minutes and seconds are padded to two digits, so 5 shows as
                            // "05".
                            groupPartTimer
                                    .append(remainDay > 0 ? remainDay + getString(R.string.day) : "")
                                    .append(remainHour < 10 ? "0" + remainHour : String.valueOf(remainHour))
                                    .append(getString(R.string.hours))
                                    .append(remainMin < 10 ? "0" + remainMin : String.valueOf(remainMin))
                                    .append(getString(R.string.minutes))
                                    .append(remainSec < 10 ? "0" + remainSec : String.valueOf(remainSec))
                                    .append(getString(R.string.seconds));
                            //改变倒计时部分的颜色
                            CharSequence span = SpanUtils.foregroundSpanFlagged(groupPartTimer.toString(), getResources().getColor(R.color.main_title_bg),
                                    9, groupPartTimer.length());
                            // The colour span covers characters from index 9 to the end of the
                            // built text.
                            countDownView.setText(span);
                        }

                        @Override
                        public void onSubscribe(Disposable subscriber) {
                            // The Disposable is kept in subscription so onDestroy can dispose of
                            // it.
                            subscription = subscriber;
                        }
                    });
                } else { //活动已经结束
                    // No time left at load: same end state as onComplete, but without starting a
                    // timer.
                    countDownView.setText(getString(R.string.activity_already_end));
                    countDownView.setVisibility(View.GONE);
                    makeOrderView.setText(isActivityMode ? R.string.activity_end : R.string.bid_end);
                    registerListener();
                }
            } else {
                countDownView.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Disables the order button and greys it. Every closed state calls this: not started, ended,
     * or still bidding.
     */
    public void registerListener() {
        makeOrderView.setEnabled(false);
        makeOrderView.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    public BaseStore getStore() {
        // The base Flux activity gets the store from here.
        return presenter;
    }

    /**
     * Back, store, high-price, share and more work without the session check; every other button
     * requires a login and a network.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) { //返回
            finish();
        } else if (view.getId() == R.id.tv_more) { //进入店铺
            if (wasteDetails != null && !TextUtils.isEmpty(wasteDetails.getStoreId())) {
                // The store id string is parsed to an int before opening the store page.
                AppUtils.openStoreDetail(this, Integer.parseInt(wasteDetails.getStoreId()), 3, -1);
            } else {
                ToastUtil.showToast(this, getString(R.string.store_none_info));
            }
        } else if (view.getId() == R.id.wd_right || view.getId() == R.id.rl_highprice) { //最高价
            // The bid list needs a network and a passing login check. It opens with request code
            // 6, and onActivityResult takes the price it returns.
            if (!ToastUtil.isNetworkAvailable(this)) {
                LoginChecker.showMessage(this, getString(R.string.network_error));
            } else {
                if (wasteDetails != null && LoginChecker.checkLogin(this))
                    Navigator.startForResult(this, WasteBidListActivity.class, wasteDetails, 6);
            }
        } else if (view.getId() == R.id.ib_share) {
            // The share button and the white more icon both call bindDetails, with 1 and 2
            // respectively.
            if (wasteDetails != null)
                presenter.bindDetails(wasteDetails, 1);
        } else if (view.getId() == R.id.iv_more_white) {
            if (wasteDetails != null)
                presenter.bindDetails(wasteDetails, 2);
        } else {
            // Not logged in always leads to the login screen, whichever button was pressed.
            if (UserSession.isLoggedIn(loginManager)) { //判断登录状态。
                if (!ToastUtil.isNetworkAvailable(this)) {
                    LoginChecker.showMessage(this, getString(R.string.network_error));
                } else {
                    if (view.getId() == R.id.wd_trade_ask) { //联系商家
                        if (wasteDetails != null && !TextUtils.isEmpty(wasteDetails.getServiceTel())) {
                            // Any failure while dialing is caught and printed, so the screen stays
                            // open.
                            try {
                                PhoneDialer.dial(this, wasteDetails.getServiceTel());
                            } catch (Throwable ev) {
                                ev.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(this, getString(R.string.none_phone_number));
                        }

                    } else if (view.getId() == R.id.wd_make_order) { //立即下单,出价
                        if (wasteDetails != null) {
                            String saleWay = wasteDetails.getSaleWay();
                            if (saleWay != null) {
                                // Sale way "3" cannot be ordered here; only a message is shown.
                                if (saleWay.equals(String.valueOf(3)))
                                    LoginChecker.showMessage(this, getString(R.string.waste_goto));
                                else if (wasteDetails.isTradingDay() == 0 && activityInfo == null) { //不是交易日，不能下单
                                    new LoginChecker(this).show(getString(R.string.remind_not_trade_day));
                                } else {
                                    // A fixed-price listing with delivery way 2 only shows a
                                    // message. Otherwise a store id is needed before the
                                    // permission check for this product.
                                    if (saleWay.equals(String.valueOf(0))) {
                                        if (wasteDetails.getDeliveryWay() == 2) { //实体交割
                                            LoginChecker.showMessage(this, getString(R.string.waste_goto));
                                        } else {
                                            if (TextUtils.isEmpty(wasteDetails.getStoreId()))
                                                ToastUtil.showToast(this, R.string.no_store_id);
                                            else
                                                tradeManager.checkPermission(1, wasteDetails.getProductId());
                                        }
                                    } else if (saleWay.equals(String.valueOf(2))) {
                                        // Bidding is refused until showDetails has run, which
                                        // guards against taps before the first load.
                                        if (!isLoaded){
                                            ToastUtil.showToast(this, R.string.system_is_busy);
                                        }else
                                            tradeManager.checkPermission(1, wasteDetails.getProductId());
                                    }
                                }
                            }
                        }
                    } else if (view.getId() == R.id.tv_collect) { //收藏
                        if (wasteDetails != null) {
                            // The selected state picks remove or add. The label changes only when
                            // the store returns TYPE_STORE or TYPE_CANCEL_STORE.
                            if (collectView.isSelected()) {
                                tradeManager.setStore(false, wasteDetails.getProductId()); //取消收藏
                            } else {
                                tradeManager.setStore(true, wasteDetails.getProductId()); //添加收藏
                            }
                        }
                    } else if (view.getId() == R.id.tv_contact) { //联系客服
                        if (wasteDetails != null) {
                            if (LoginChecker.checkLogin(this)) {
                                // Without an image URL the store's cover URL is used, and the
                                // source tag is set before the details go to the chat login
                                // screen.
                                if (TextUtils.isEmpty(wasteDetails.getImageUrl()))
                                    wasteDetails.setImageUrl(presenter.getCoverUrl());
                                wasteDetails.setSourceUi("FROM_WASTE_DETAIL");
                                KFLoginActivity.start(this, "FROM_WASTE_DETAIL", wasteDetails);
                            }
                        }
                    } else if (view.getId() == R.id.iv_buycar_gray || view.getId() == R.id.iv_buycar_white) {
                        // Sets shopping-cart index 3, then opens the main screen with argument 2.
                        loginManager.setShoppingCarIndex(this, 3);
                        AppUtils.openMain(this, 2);
                    }
                }
            } else {
                LoginChecker.goLogin(this);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Auto-scroll stops while hidden; onStart starts it again.
        if (presenter != null)
            presenter.getImageGallery().stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the gallery and disposes any running countdown.
        if (presenter != null)
            presenter.getImageGallery().release();
        if (subscription != null)
            subscription.dispose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start. Auto-scroll restarts only when details from an earlier load have
        // more than one image, so it does not run on the first start.
        subscribeToStore();
        if (presenter != null && wasteDetails != null && wasteDetails.getImageInfoArrayList() != null && wasteDetails.getImageInfoArrayList().size() > 1)
            presenter.getImageGallery().startAutoScroll();
    }

    @Override
    public String getPageName() {
        // The page name is the decimal form of the resource id, since String.valueOf receives the
        // int itself.
        return String.valueOf(R.string.activity_waste_detail);
    }
}
