/*
 * Shows the detail page for one waste-material bidding item. It reads a product id from the
 * launching intent, asks ActionCreator to fetch data, and renders the results that come back
 * through setData from the presenter, which getStore returns as the store. showDetails fills the
 * fixed fields, then picks one of three bid phases by comparing the bid start and end seconds with
 * the server's current time. The ongoing phase runs a countdown that refetches the item when it
 * ends. Clicks lead to bid rules, the store page, the bid list, sharing, follow and remind
 * toggles, dialing and customer service, most of them gated on loaded details, network and login.
 * Scroll callbacks fade in the title bar and move the activity tag strip between a scrolling and a
 * pinned container.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.ActionCreator;

import app.waste.WasteDetailPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.kf.KFLoginActivity;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.widget.scrollview.ObservableScrollView;
import com.belrilin.wang.ui.widget.scrollview.ScrollViewListener;

import app.session.UserSession;
import app.geo.CacheProvider;

import app.nav.AppUtils;
import app.nav.CountdownHelper;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PhoneDialer;
import app.nav.SpanUtils;

import app.util.ToastUtil;
import app.nav.DensityUtil;
import app.util.DateUtils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;

/**
 * The activity is its own click listener for every registered view and its own scroll listener for
 * the observable scroll view.
 */
public class WasteDetailsActivity extends BaseFluxActivity implements View.OnClickListener,ScrollViewListener{
    public PtrClassicFrameLayout ptrLayout;
    /**
     * Starts as the intent extra, or 0 when the extra is absent. Each TYPE_DATA result replaces it
     * with the server's id. onStart, pull-to-refresh and countdown completion use it to request
     * data.
     */
    private long productId;
    private ActionCreator dataManager;
    private WasteDetailPresenter presenter;

    private TextView nameText;
    private TextView storeNumText;
    private TextView addressText;
    private TextView updateTimeText;

    private TextView shopNameText;
    private TextView telPersonText;
    private TextView telPhoneText;
    /**收藏**/
    private TextView collectText;
    /**提醒**/
    private TextView remindText;

    /**倒计时**/
    private TextView timeText;
    /**交货方式**/
    private TextView deliveryText;
    /**简介**/
    private TextView infoText;
    /**图片**/
    private ImageView tagImage;

    /**底部我的出价**/
    private TextView myPriceText;
    /**底部最高出价**/
    private TextView highestPriceText;
    /**已下架显示**/
    private TextView underShelfText;
    /**底部layout**/
    private LinearLayout orderLayout;
    private RelativeLayout bottomLayout;

    /**产地**/
    private TextView originText;
    /**规格**/
    private TextView specificationsText;
    /**交货方式**/
    private TextView deliveryMethodText;
    /**竞标时间**/
    private TextView timeBidText;
    /**查看时间**/
    private TextView lookGoodsText;
    private TextView timeTypeText;
    private TextView activityText;
    /**下单按钮**/
    private TextView makeOrderText;

    /**加载进层**/
    private RelativeLayout loadingLayout;

    /**交货方式**/
    private RelativeLayout deliveryMethodLayout;
    /**竞标时间**/
    private RelativeLayout bidTimeLayout;
    /**查看时间**/
    private RelativeLayout lookTimeLayout;
    /**产地**/
    private RelativeLayout originLayout;
    /**规格**/
    private RelativeLayout specificationsLayout;

    private RelativeLayout spareLayout1;
    private RelativeLayout spareLayout2;
    private RelativeLayout spareLayout3;
    private LinearLayout mainLayout;

    /**是否加载完成**/
    private boolean loaded = false;

    /**
     * The last details received. It stays null until the first TYPE_DATA result, and many click
     * branches do nothing while it is null.
     */
    private WasteDetails details;
    private ActivitiesListInfo activitiesInfo;

    /**
     * Stays 0 when the user was not logged in at creation. It is compared with the item's uid to
     * hide controls on the user's own listing.
     */
    private int userId;

    private RelativeLayout activityTagLayout;
    private LinearLayout notScrollLayout;
    private LinearLayout scrollLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waste_details);
        dataManager = new ActionCreator();
        presenter = new WasteDetailPresenter(this);
        getEventObserver();
        // Must run after the presenter is created, because it adds presenter.clearEntries() to the
        // main layout. It must also run before registerListener, which uses the ptrLayout found
        // here.
        subscribeToStore();
        registerListener();

    }

    private void registerListener() {
        // A missing extra gives 0, which onStart treats as a missing item and closes the page.
        productId = getIntent().getLongExtra("INTENT_PRODUCT_ID",0);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Sends a new fetch request and ends the refresh indicator at once, without
                // waiting for the reply, which arrives later in setData.
                if(productId != -1) {
                    dataManager.sendData(productId);
                    ptrLayout.refreshComplete();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches every time the activity becomes visible. A zero id shows a toast and finishes
        // instead.
        if(productId != 0){
            dataManager.sendData(productId);
        }else{
            ToastUtil.showToast(this,"该商品不存在");
            finish();
        }
        // Banner auto-scroll resumes only when there is more than one image. onStop pauses it
        // again.
        if(presenter != null && details != null
                && details.getImageInfoArrayList() != null
                && details.getImageInfoArrayList().size() > 1 )
                presenter.getHeader().startAutoScroll();
    }

    private void getEventObserver() {
        if (!ToastUtil.isNetworkAvailable(this)) LoginChecker.showNoNetwork(this);
        // The cached uid string goes through Integer.valueOf, so a non-numeric value would throw
        // NumberFormatException here.
        if (UserSession.isLoggedIn(this)) userId = Integer.valueOf(UserSession.getUserUid(CacheProvider.getCache(this)));
    }

    private void subscribeToStore(){
        // Binds every view used later. The findClickableView calls and the setOnClickListener
        // calls send clicks to onClick.
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.common_pulltorefresh_layout);
        tagImage = (ImageView) findView(R.id.iv_tag);
        timeText = (TextView) findView(R.id.tv_time);
        nameText = (TextView) findView(R.id.tv_name);
        highestPriceText = (TextView)findView(R.id.tv_highest_price);
        myPriceText = (TextView) findView(R.id.tv_my_price);
        infoText = (TextView) findView(R.id.tv_info);
        storeNumText = (TextView) findView(R.id.wd_store_num);

        addressText = (TextView) findView(R.id.wd_address);
        deliveryText = (TextView) findView(R.id.tv_delivery);
        updateTimeText = (TextView) findView(R.id.wd_update_time);
        originText = (TextView) findView(R.id.tv_origin);
        specificationsText = (TextView) findView(R.id.tv_specifications);

        shopNameText = (TextView) findView(R.id.wd_shop_name);
        telPersonText = (TextView) findView(R.id.wd_telperson);
        telPhoneText = (TextView) findView(R.id.wd_tel_phone_num);

        activityText = (TextView) findView(R.id.tv_activity);
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);
        bottomLayout = (RelativeLayout) findView(R.id.rl_bottom);
        orderLayout = (LinearLayout) findView(R.id.ll_order);
        deliveryMethodText = (TextView) findView(R.id.tv_delivery_method);
        deliveryMethodLayout = (RelativeLayout) findView(R.id.rl_delivery_method);
        timeBidText = (TextView) findView(R.id.tv_time_bid);
        lookGoodsText = (TextView) findView(R.id.tv_look_goods);
        timeTypeText = (TextView) findView(R.id.tv_time_type);

        bidTimeLayout = (RelativeLayout) findView(R.id.rl_bid_time);
        lookTimeLayout = (RelativeLayout) findView(R.id.rl_look_time);
        originLayout = (RelativeLayout) findView(R.id.rl_origin);

        specificationsLayout = (RelativeLayout) findView(R.id.rl_specifications);

        makeOrderText = (TextView) findClickableView(R.id.wd_make_order,this);
        underShelfText = (TextView) findViewById(R.id.tv_under_shelf);
        collectText = (TextView) findClickableView(R.id.tv_collect,this);
        remindText = (TextView) findClickableView(R.id.tv_remind,this);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        // Inserts the view built by the presenter into the main layout.
        mainLayout.addView(presenter.clearEntries());

        findViewById(R.id.rl_right).setOnClickListener(this);
        findViewById(R.id.rl_bid_rule).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.rl_right).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.wd_trade_ask).setOnClickListener(this);
        findViewById(R.id.tv_contact).setOnClickListener(this);
        findViewById(R.id.tv_bid_list).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_left_top).setOnClickListener(this);
        findViewById(R.id.ib_share).setOnClickListener(this);
        findViewById(R.id.iv_more_white).setOnClickListener(this);
        ((ObservableScrollView)findView(R.id.sll_scrollview)).setScrollViewListener(this);

        // These two containers and the tag layout are the ones onScrollYChanged moves between.
        notScrollLayout = (LinearLayout) findViewById(R.id.ll_not_scroll);
        scrollLayout = (LinearLayout) findViewById(R.id.ll_scroll);
        activityTagLayout = (RelativeLayout) findViewById(R.id.rl_activity_tag);
    }

    @Override
    public void setData(Object result) {
        // Dispatches on the action's key string. Results that are not DetailAction, and unknown
        // keys, are ignored.
        if (result instanceof WasteDetailPresenter.DetailAction) {
            WasteDetailPresenter.DetailAction action = (WasteDetailPresenter.DetailAction) result;
            if("TYPE_DATA".equals(action.getKey())) {
                details = action.getDetails();
                if(details != null){
                    // Adopts the server's id so later refreshes and the countdown refetch request
                    // the same item.
                    productId = details.getProductId();
                    showDetails(details);
                }
            }else if("TYPE_CHECK_PERMISSION".equals(action.getKey())){
                // Opens the bid price screen only when details exist; the long id is narrowed to
                // int.
                if(details != null)
                    Navigator.startWithId(this, WasteBidPriceActivity.class, (int) details.getProductId());

            }else if("TYPE_ACTIVITY_INFO".equals(action.getKey())){
                ActivitiesListInfo info = action.getActivityInfo();
                if(info != null) {
                    activitiesInfo = info;
                    showActivityTime();
                }
            }else if("TYPE_FOLLOW_YES".equals(action.getKey())){
                // Follow and remind replies set both the label and the selected state. onClick
                // reads the selected state to decide which way the next toggle goes.
                collectText.setText(R.string.followed);
                collectText.setSelected(true);
            }else if("TYPE_FOLLOW_NO".equals(action.getKey())){
                collectText.setText(R.string.follow);
                collectText.setSelected(false);
            }else if("TYPE_REMIND_YES".equals(action.getKey())){
                remindText.setText(R.string.already_remind);
                remindText.setSelected(true);
            }else if("TYPE_REMIND_NO".equals(action.getKey())){
                remindText.setText(R.string.remind);
                remindText.setSelected(false);
            }
        }
    }

    private void showActivityTime(){
        timeTypeText.setText(R.string.time_activity);
    }

    public void showDetails(WasteDetails details){
        // Hides the loading overlay the first time any details arrive.
        loaded = true;
        loadingLayout.setVisibility(View.GONE);
        nameText.setText(details.getTitle());
        storeNumText.setText(NumberUtils.stripTrailingZeros(details.getQuantity())+"吨");

        infoText.setText(details.getInfo());
        addressText.setText(details.getAddress());
        // Delivery way 2 selects the physical text and 1 the warehouse text. Any other value
        // leaves the previous text.
        if(details.getDeliveryWay() == 2) deliveryText.setText(R.string.waste_physical_delivery);
        else if(details.getDeliveryWay() == 1) deliveryText.setText(R.string.waste_warehouse_delivery);
        if(details.getDeadLine() != null){
            // When the formatted deadline equals the all_start_time string, the "no deadline" text
            // is shown instead.
            if(DateUtils.formatDeadline(details.getDeadLine()).equals(getString(R.string.all_start_time))){
                updateTimeText.setText(getString(R.string.dealLimitTime_details_null));
            }else{
                updateTimeText.setText(DateUtils.formatDeadline(details.getDeadLine()));
            }
        }


        shopNameText.setText(details.getStoreName());
        telPersonText.setText(details.getLinkman());
        telPhoneText.setText(details.getServiceTel());

        //判断是否是自己的商品
        if (userId != 0 && details.getUid() != 0) {
            // Bars are hidden only when the viewer owns the item, it is not sold out and bid
            // status is 1. A logged-out viewer (userId 0) or a uid of 0 skips the check entirely.
            if(details.getUid() == userId){
                if(details.getSoldOut() == 1 ||  details.getBidStatus() != 1){

                }else{
                    orderLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }


        //产地是否显示
        if(!TextUtils.isEmpty(details.getOrigin()) ){
            // The origin row is made visible only for non-empty origin; this method never hides it
            // again.
            findViewById(R.id.rl_origin).setVisibility(View.VISIBLE);
            originText.setText(details.getOrigin());
        }
        //规格是否显示
        if(!TextUtils.isEmpty(details.getSpecifications()) ){
            findViewById(R.id.rl_specifications).setVisibility(View.VISIBLE);
            specificationsText.setText(details.getSpecifications());
        }

        //交货方式是否显示
        if(TextUtils.isEmpty(details.getDeliveryMethod())){

        }else{
            deliveryMethodLayout.setVisibility(View.VISIBLE);
            deliveryMethodText.setText(details.getDeliveryMethod());
        }

        //收藏(1：已设置)
        collectText.setSelected(details.getFocus() == 1);
        // A focus value of 1 means followed. Any other value shows the unfollowed state.
        collectText.setText(details.getFocus() == 1 ? R.string.followed : R.string.follow);

        //提醒(1：已设置)
        remindText.setSelected(details.getAlert() ==1 );
        remindText.setText(details.getAlert() ==1 ? R.string.already_remind: R.string.remind);

        //看货时间是否显示
        if(details.getDeliveryWay() == 1){
        }
        else if (details.getDeliveryWay() == 2){
            // The look-goods row appears only for delivery way 2. An empty looking time falls back
            // to the time_null text.
            lookTimeLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(details.getLookingTime())){
                lookGoodsText.setText(details.getLookingTime());
            }
            else{
                lookGoodsText.setText(R.string.time_null);
            }
        }


        // Status 5 sets the pass-in text here. The phase methods called below may still overwrite
        // highestPriceText and timeText.
        if(details.getBidStatus() == 5){
            highestPriceText.setText(R.string.activity_pass_in);
            highestPriceText.setTextColor(Color.GRAY);
            timeText.setText(R.string.activity_pass_in);
        }


        String time1= null,time2 = null;

        if(details.getBidTimeStart() != 0){
            // Bid times are epoch seconds. Multiplying by 1000L keeps the product in long:
            // 1,700,000,000 × 1000 would overflow an int.
            time1 = AppUtils.formatDateTime(new Date(details.getBidTimeStart() * 1000L));
        }
        if(details.getBidTimeEnd() != 0){
            time2 = AppUtils.formatDateTime(new Date(details.getBidTimeEnd() * 1000L));
        }

        // Both times give "start~end", and only a start time gives "start~--". A missing start
        // leaves the text unchanged.
        if(!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)){
            timeBidText.setText(time1+"~"+time2);
        }else if(!TextUtils.isEmpty(time1) && TextUtils.isEmpty(time2)){
            timeBidText.setText(time1+"~"+"--");
        }


        // Uses the server's clock, not the device's. With start 100, end 200 and now 200, the item
        // is ongoing because equal bounds fall to the else branch. With now 201 it is over; with
        // now 99 it has not started.
        final int currentTime = details.getServiceCurrentTime();
        if(details.getBidTimeStart() > currentTime){
            showBeforeActivity(details);
        }else if(details.getBidTimeEnd() < currentTime){
            showAfterActivity(details);
        }else{
            showOngoingActivity(details);
        }

    }
    /**
     * Disables the order button, shows the start time, and shows a reference price only when the
     * open-price flag is 1.
     */
    public void showBeforeActivity(WasteDetails details){
        if(details == null){
            return;
        }
        //未开始
        makeOrderText.setText(R.string.before_activity);
        makeOrderText.setEnabled(false);
        tagImage.setImageResource(R.drawable.icon_activity_not_started);
        Date startTime = new Date(details.getBidTimeStart()*1000L);
        timeText.setText(getString(R.string.bid_start_time,DateUtils.formatStartTime(startTime)));

        if(details.getIsOpenPrice() == 1){
            String bidding_price = NumberUtils.formatDecimalNullable(details.getReferencePrice());
            // A null or "0.00" formatted reference price shows the no-price text instead of a
            // price.
            if(null == bidding_price || bidding_price.equals("0.00")){
                highestPriceText.setText(R.string.none_price);
                highestPriceText.setTextColor(getResources().getColor(R.color.green_3db110));
            }else {
                String str = getString(R.string.price_start, bidding_price);
                CharSequence text = SpanUtils.absoluteSizeSpan(str, 18, 5, str.length() - 2, this);
                highestPriceText.setText(text);
                highestPriceText.setTextColor(getResources().getColor(R.color.green_3db110));
            }
        }else{
            highestPriceText.setText(R.string.none_price);
            highestPriceText.setTextColor(getResources().getColor(R.color.green_3db110));
        }
    }

    /**
     * Disables ordering and hides the viewer's own price. Status 5 shows pass-in. Otherwise it
     * shows the winning bidder, when present, and the final price; a null final price leaves the
     * earlier price text.
     */
    public void showAfterActivity(WasteDetails details){
        if(details == null){
            return;
        }
        //已结束
        makeOrderText.setText(R.string.after_activity);
        makeOrderText.setEnabled(false);
        myPriceText.setVisibility(View.GONE);
        tagImage.setImageResource(R.drawable.icon_activity_is_over);

        if(details.getBidStatus() == 5){
            highestPriceText.setText(R.string.activity_pass_in);
            highestPriceText.setTextColor(Color.GRAY);
            timeText.setText(R.string.activity_pass_in);
        }else{
            if(!TextUtils.isEmpty(details.getBidder())){
                timeText.setText(getString(R.string.bidder,details.getBidder()));
            }
            String str1 = NumberUtils.formatDecimalNullable(details.getFinalBiddingPrice());

            if(str1 != null) {
                String  text1 =getString(R.string.price_final,str1);
                highestPriceText.setText(SpanUtils.absoluteSizeSpan(text1,18,5,text1.length()-2,this));
                highestPriceText.setTextColor(Color.GRAY);
            }

        }

    }

    /**
     * Sold-out takes precedence over bid status when choosing the label that replaces the order
     * layout. The price labels, order button and countdown are updated in both cases.
     */
    public void showOngoingActivity(WasteDetails details){
        if(details == null){
            return;
        }
        //已开始
        if(details.getSoldOut() == 1){
            orderLayout.setVisibility(View.GONE);
            underShelfText.setVisibility(View.VISIBLE);
            underShelfText.setText(getString(R.string.details_sold_out));
            underShelfText.setEnabled(false);
        }else{
            if(details.getBidStatus() != 1){
                orderLayout.setVisibility(View.GONE);
                underShelfText.setVisibility(View.VISIBLE);
                underShelfText.setText(getString(R.string.under_shelf));
                underShelfText.setEnabled(false);
            }
        }
        // A null formatted value means the viewer has no bid, and the my-price label is left as it
        // was.
        String myBidStr = NumberUtils.formatDecimalNullable(details.getMyBiddingPrice());

        if(myBidStr != null) {
            String str2 = getString(R.string.price_mine,myBidStr);
            CharSequence text2 = SpanUtils.absoluteSizeSpan(str2,18,5,str2.length()-2,this);
            myPriceText.setText(text2);
            myPriceText.setTextColor(getResources().getColor(R.color.green_3db110));

            // The seller never sees a "my price" line on their own item.
            if(userId != 0 && userId == details.getUid()){
                myPriceText.setVisibility(View.GONE);
            }
            else{
                myPriceText.setVisibility(View.VISIBLE);
            }
        }

        String str3 = details.getPrice();
        // An empty price string is shown as 0.00. A null price shows the no-price text and also
        // hides the viewer's price.
        if("".equals(str3)){
            str3 = "0.00";
        }
        if(str3 != null) {
            String str = getString(R.string.price_highest,str3);
            CharSequence text = SpanUtils.absoluteSizeSpan(str,18,5,str.length()-2,this);
            highestPriceText.setText(text);
        }else{
            highestPriceText.setText(R.string.none_price);
            myPriceText.setVisibility(View.GONE);
        }

        highestPriceText.setTextColor(getResources().getColor(R.color.main_title_bg));
        makeOrderText.setText(R.string.offer_price);
        makeOrderText.setEnabled(true);
        tagImage.setImageResource(R.drawable.icon_activities_in_progress);

        // When the viewer's bid string equals the highest price string, the viewer's price takes
        // the same highlight color as the highest price.
        if(myBidStr != null && str3 != null){
            if(myBidStr.equals(str3)) myPriceText.setTextColor(getResources().getColor(R.color.main_title_bg));
        }

        final int currentTime = details.getServiceCurrentTime();
        // Remaining seconds come from server times. For example, an end of 10,000 and a current
        // time of 6,400 give a 3,600-second countdown.
        int countdownTime = details.getBidTimeEnd() - currentTime;

        // Runs before each new countdown, since every refetch calls showDetails again. onSubscribe
        // below stores the new Disposable in subscription, which onDestroy disposes.
        disposeSubscription();
        CountdownHelper.start(countdownTime, new Observer() {
            @Override
            public void onNext(Object object) {
                // Each emitted value is cast to Long and treated as the remaining seconds.
                onCountdownTick((Long)object);
            }

            @Override
            public void onSubscribe(Disposable s) {
                subscription = s;
            }

            public void onCountdownTick(Long countdown) {
                // For 93,784 seconds: days = 1, hours = 26 % 24 = 2, minutes = 1563 % 60 = 3,
                // seconds = 4. That renders as 1 plus the day label, then 02, 03 and 04 with their
                // unit labels.
                long days = countdown / (24 * 3600);
                long hours = countdown / 3600 % 24;
                long minutes = countdown / 60 % 60;
                long seconds = countdown % 60;
                StringBuilder builder = new StringBuilder();
                // Days are omitted when zero. Hours, minutes and seconds are zero-padded to two
                // digits.
                builder.append(days > 0 ? days + getString(R.string.day) : "")
                        .append(hours < 10 ? "0" + hours : String.valueOf(hours))
                        .append(getString(R.string.hours))
                        .append(minutes < 10 ? "0" + minutes : String.valueOf(minutes))
                        .append(getString(R.string.minutes))
                        .append(seconds < 10 ? "0" + seconds : String.valueOf(seconds))
                        .append(getString(R.string.seconds));
                timeText.setText(builder);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // When time runs out it refetches so the server's state chooses the next phase.
                // Meanwhile the order button shows the ended text and is disabled.
                if (productId != 0) {
                    dataManager.sendData(productId);
                }

                makeOrderText.setText(R.string.after_activity);
                makeOrderText.setEnabled(false);
            }
        });
    }

    @Override
    public BaseStore getStore() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Closing, bid rules, store, bid list, share and more are handled before the login check.
        // Every other registered view reaches the final branch, which requires login and otherwise
        // calls goLogin.
        if (v.getId() == R.id.btn_left || v.getId() == R.id.btn_left_top) {
            finish();
        }else if (v.getId() == R.id.rl_bid_rule) {
            if(details != null)
            AppUtils.openBidRule(this,(int)details.getProductId());
        }else if (v.getId() == R.id.tv_more){
            if(details != null && !TextUtils.isEmpty(details.getStoreId())){
                // The store id string is parsed with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException.
                AppUtils.openStoreDetail(this, Integer.parseInt(details.getStoreId()), 3, -1);
            }
            else{
                ToastUtil.showToast(this,getString(R.string.store_none_info));
            }
        }else if (v.getId() == R.id.iv_right || v.getId() == R.id.rl_right || v.getId() == R.id.tv_bid_list ) {
            // The bid list needs network first, then a login check, and opens with request code 6.
            if(!ToastUtil.isNetworkAvailable(this)) {
                LoginChecker.showMessage(this, getString(R.string.network_error));
                return;
            }

            if(details != null && LoginChecker.checkLogin(this)){
                Navigator.startForResult(this,WasteBidListActivity.class,details,6);
            }

        }else if (v.getId() == R.id.ib_share) {
            // Share and more both delegate to presenter.showDetails, with mode 1 and mode 2
            // respectively.
            if(details != null)
            presenter.showDetails(details, 1);
        }
        else if(v.getId() == R.id.iv_more_white){
            if(details != null)
                presenter.showDetails(details,2);
        }
        else if (UserSession.isLoggedIn(this)) {
            // Logged-in actions check network again and stop with an error message when it is
            // unavailable.
            if (!ToastUtil.isNetworkAvailable(this)) {
                LoginChecker.showMessage(this, getString(R.string.network_error));
                return;
            }

            if (v.getId() == R.id.wd_trade_ask){
                if(details != null && !TextUtils.isEmpty(details.getServiceTel())){
                    // Any failure while dialing is caught and logged, so the click never crashes
                    // the page.
                    try{
                        PhoneDialer.dial(this,details.getServiceTel());
                    }catch(Throwable e){
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showToast(this,getString(R.string.none_phone_number));
                }
            }
            else if (v.getId() == R.id.wd_make_order) {
                if(details == null) return;
                if(!loaded){
                    ToastUtil.showToast(this,R.string.system_is_busy);
                }
            }
            else if (v.getId() == R.id.tv_collect){
                if(details == null) return;
                // Sends the opposite of the current selected state. The label changes only when
                // the TYPE_FOLLOW_YES or TYPE_FOLLOW_NO reply reaches setData.
                if(collectText.isSelected())
                    dataManager.sendFollow(false,details.getProductId());
                else
                    dataManager.sendFollow(true,details.getProductId());
            }
            else if(v.getId() == R.id.tv_remind){
                if(details == null) return;
                if(remindText.isSelected())
                    dataManager.sendRemind(false,details.getProductId());
                else
                    dataManager.sendRemind(true,details.getProductId());

            }else if (v.getId() == R.id.tv_contact) {
                if(details != null && LoginChecker.checkLogin(this)){
                    // Fills a missing image URL from the presenter's current image and tags the
                    // source before handing the details to the customer service login screen.
                    if(TextUtils.isEmpty(details.getImageUrl()))
                        details.setImageUrl(presenter.getCurrentImageUrl());
                    details.setSourceUi("FROM_WASTE_DETAIL");
                    KFLoginActivity.start(this,"FROM_WASTE_DETAIL",details);
                }
            }

        } else LoginChecker.goLogin(this);

    }

    @Override
    protected void onDestroy() {
        // Releases the header and disposes of any running countdown so its callbacks stop touching
        // views.
        super.onDestroy();

        if(presenter != null) presenter.getHeader().release();
        if(subscription != null)
            subscription.dispose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses banner auto-scroll, paired with the resume in onStart.
        if(presenter != null) presenter.getHeader().stopAutoScroll();
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_waste_detail);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if(y > 0){
            findView(R.id.rl_title).setVisibility(View.VISIBLE);
            findView(R.id.ib_share).setVisibility(View.INVISIBLE);
            findView(R.id.btn_left_top).setVisibility(View.INVISIBLE);
            if(y <255 ){
                Drawable d = findView(R.id.rl_title).getBackground();
                // Without mutate, the alpha change would apply to the drawable's shared constant
                // state and could also affect other views using the same resource.
                d = d.mutate();//先 mutate，再设置透明度
                d.setAlpha(y);
            }else if (y >= 255){
                findView(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.main_title_bg));
            }
        }else{
            findView(R.id.rl_title).setVisibility(View.GONE);
            findView(R.id.ib_share).setVisibility(View.VISIBLE);
            findView(R.id.btn_left_top).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScrollYChanged(int scrollY) {
        int offset = DensityUtil.dpToPx(this,50);
        if(scrollY >= scrollLayout.getTop() - offset){
            if(activityTagLayout.getParent() != notScrollLayout){
                scrollLayout.removeView(activityTagLayout);
                notScrollLayout.addView(activityTagLayout);
            }
        }
        else{
            if(activityTagLayout.getParent() != scrollLayout){
                notScrollLayout.removeView(activityTagLayout);
                scrollLayout.addView(activityTagLayout);
            }
        }
    }
}
