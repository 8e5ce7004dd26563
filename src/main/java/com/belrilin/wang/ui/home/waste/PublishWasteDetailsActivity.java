/*
 * Shows one waste buy or supply listing and lets the viewer act on it. onCreate creates the detail
 * store and binds the views. It then reads the launching intent, which carries either a
 * WasteDetails parcel or only a product id, and asks the store to load the details. The store's
 * actions come back through setData, which fills the screen via showDetails. When the logged-in
 * uid matches the listing's uid, the publish bar gives way to a message entry and an action
 * button, and the button's text decides whether a tap ends or republishes the listing. Back and
 * share work without login; every other tap needs login and a network connection.
 */
package com.belrilin.wang.ui.home.waste;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.PhoneDialer;
import app.session.SessionStore;
import app.session.UserSession;
import app.share.ShareHelper;
import app.util.ToastUtil;
import app.waste.WasteDetailStore;
import app.waste.WastePublishStore;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.kf.KFLoginActivity;
import com.belrilin.wang.model.StoreStats;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.user.MessageActivity;

import java.util.ArrayList;

public class PublishWasteDetailsActivity extends BaseFluxActivity implements View.OnClickListener {
    private TopTitleView titleView;
    private TextView typeText, addressText, titleText, priceText, bidText, dateText, describeText, telText;
    private TextView  photoText, messageCountText;
    private ImageButton shareButton;
    private RelativeLayout loadingLayout, messageLayout;
    private LinearLayout publishLayout;
    private Button actionButton;
    /**
     * Stays 0 when nobody is logged in, and every ownership check also requires userId != 0, so a
     * 0 uid on a listing never counts as a match.
     */
    private int userId;
    private WasteDetailStore wasteStore;
    public String[] callPermissions = {Manifest.permission.CALL_PHONE};
    private ShopActionCreator wasteActionHelper;
    private long productId;
    /**
     * wasteDetails is the copy delivered by the store and is used by all click handlers;
     * intentDetails is only the parcel passed in, used for the early owner check and the product
     * id.
     */
    private WasteDetails wasteDetails, intentDetails;
    private SessionStore user;
    private LinearLayout pictureLayout;
    /**
     * Built in getEventObserver with sold 3 and comments 1; onClick fills in the share url and
     * product id before each share.
     */
    private StoreStats shareParams;
    private TextView collectText, contactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_wast_details);
        wasteActionHelper = new ShopActionCreator();
        wasteStore = new WasteDetailStore(this);        // 获得对象
        user = CacheProvider.getCache(this);
        // The order matters: subscribeToStore binds publishLayout, messageLayout and actionButton,
        // and getEventObserver may change their visibility straight away, so it must run after the
        // views are bound.
        registerListener();
        subscribeToStore();
        getEventObserver();
    }

    /**
     * 没有网络时提示
     */
    private void registerListener() {
        if (!ToastUtil.isNetworkAvailable(this)) {
            LoginChecker.showNoNetwork(this);
        }
    }

    private void getEventObserver() {
        if (UserSession.isLoggedIn(user)) {
            // The cached uid string is parsed as a decimal int, so "57" gives userId 57.
            userId = Integer.valueOf(UserSession.getUserUid(CacheProvider.getCache(this)));
        }
        // With a WasteDetails parcel, the owner layout is applied at once from the parcel before
        // the network data arrives; otherwise the product id comes from a plain long extra that
        // defaults to 0.
        if (getIntent().getParcelableExtra("INTENT_TYPE_PAR") instanceof WasteDetails) {
            intentDetails = (WasteDetails) getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if (intentDetails == null) {
                return;
            }
            if (userId != 0 && userId == intentDetails.getUid()) {
                publishLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            }
            // A parcel whose product id is 0 triggers no load, so the loading layout stays
            // visible.
            productId = intentDetails.getProductId();
            if (productId != 0) {
                wasteStore.loadWasteDetails(productId);   // 获得数据
            }
        } else {
            wasteStore.loadWasteDetails(getIntent().getLongExtra("INTENT_PRODUCT_ID", 0));   // 获得数据
        }
        shareParams=new StoreStats();
        shareParams.setSold(3);
        shareParams.setComments(1);
    }

    private void subscribeToStore() {
        titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        findViewById(R.id.pwd_contact_tel).setOnClickListener(this);
        findViewById(R.id.pwd_offer_price).setOnClickListener(this);
        publishLayout = (LinearLayout) findViewById(R.id.rl_publish);
        pictureLayout = (LinearLayout) findViewById(R.id.ll_picture);
        typeText = (TextView) findViewById(R.id.pwd_type);
        addressText = (TextView) findViewById(R.id.pwd_address);
        titleText = (TextView) findView(R.id.tv_waste_title);
        dateText = (TextView) findViewById(R.id.pwd_date);
        describeText = (TextView) findViewById(R.id.pwd_describe);
        telText = (TextView) findViewById(R.id.pwd_telnum);
        photoText = (TextView) findViewById(R.id.tv_photo);
        messageLayout = (RelativeLayout) findClickableView(R.id.rl_msg, this);
        messageCountText = (TextView) findViewById(R.id.tv_msg_num);
        actionButton = (Button) findClickableView(R.id.btn_change, this);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loding);
        collectText = (TextView) findClickableView(R.id.tv_collect, this);
        contactText = (TextView) findClickableView(R.id.tv_contact, this);
        shareButton=(ImageButton)findClickableView(R.id.ib_share,this);
    }


    /**
     * 响应消息
     *
     * @param action 数据内容
     */
    @Override
    public void setData(Object action) {
        // Store actions are dispatched by their key string; keys not listed here are ignored.
        if (action instanceof WasteDetailStore.WasteDetailAction) {
            WasteDetailStore.WasteDetailAction detailAction = (WasteDetailStore.WasteDetailAction) action;
            if ("TYPE_PWASTE_UPATE".equals(detailAction.getKey())) {
                wasteDetails = detailAction.getDetails();
                if (wasteDetails != null) {
                    showDetails(wasteDetails, detailAction.getImageViews());
                }
            } else if ("TYPE_SUCCESS".equals(detailAction.getKey())) {
                // A TYPE_SUCCESS detail action opens the price screen with the current details,
                // and only once those details are loaded.
                if (wasteDetails != null)
                    Navigator.startWithData(this, WastePriceActivity.class, wasteDetails);
            } else if ("TYPE_END".equals(detailAction.getKey())) {
                // After the listing is ended, the button text switches to "publish again", which
                // changes what the next tap on btn_change does.
                actionButton.setText(getString(R.string.again_publish));
            } else if ("TYPE_STORE".equals(detailAction.getKey())) {       //已经被收藏
                collectText.setText(R.string.collected);
                collectText.setSelected(true);
            } else if ("TYPE_CANCEL_STORE".equals(detailAction.getKey())) {       //已经取消收藏
                collectText.setText(R.string.collect);
                collectText.setSelected(false);
            }
        } else if (action instanceof WastePublishStore.PublishAction) {
            WastePublishStore.PublishAction bAction = (WastePublishStore.PublishAction) action;
            // A successful publish action puts the button back to the stop-bid text, so the next
            // tap ends the listing again.
            if ("TYPE_SUCCESS".equals(bAction.getKey())) {
                actionButton.setText(getString(R.string.stop_bid));
            }
        }
    }

    /**
     * 设置货源求购的详情内容
     */
    public void showDetails(WasteDetails wasteDetails, ArrayList<ImageView> imageViews) {
        // The loading overlay is hidden first, so it goes away even when some fields below are
        // left empty.
        loadingLayout.setVisibility(View.GONE);
        //设置标题
        if (wasteDetails != null) {
            // supplyBid 4 gets the supply title; any other value gets the buy title.
            if (wasteDetails.getSupplyBid() == 4) {
                titleView.setTitle(getString(R.string.wast_buy_supply_details));
            } else {
                titleView.setTitle(getString(R.string.wast_buy_details));
            }
        }
        if (!TextUtils.isEmpty(wasteDetails.getCategoryName())) {   // 类型
            typeText.setText(wasteDetails.getCategoryName());
        }
        if (!TextUtils.isEmpty(wasteDetails.getTitle())) {    //标题
            titleText.setText(wasteDetails.getTitle());
        }
        if (!TextUtils.isEmpty(wasteDetails.getCity())) {    // 地址
            addressText.setText(wasteDetails.getCity());
        }
        if (wasteDetails.getDeadLine() != null) {     // 时间
            dateText.setText(AppUtils.formatDate(wasteDetails.getDeadLine()));
        }

        // An empty description hides its label, text and divider together rather than leaving an
        // empty row.
        if (!TextUtils.isEmpty(wasteDetails.getInfo())) {    //描述
            describeText.setText(wasteDetails.getInfo());
        } else {
            hideDescription();
        }

        if (!TextUtils.isEmpty(wasteDetails.getServiceTel())) {    // 电话
            telText.setText(wasteDetails.getServiceTel());
        }
        // Concatenating with "" turns the int count into text, for example 3 becomes "3"; calling
        // setText with a bare int would be read as a resource id.
        messageCountText.setText("" + wasteDetails.getMessageCount());
        // Owner view: status 0 leaves the button text unchanged. Status 1 shows "stop bid" when
        // supplyBid is 2 and "stop supply" otherwise. Any other status shows "publish again".
        if (wasteDetails.getUid() != 0 && wasteDetails.getUid() == userId) {
            publishLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            if (wasteDetails.getStatus() != 0) {
                if (wasteDetails.getStatus() == 1) {    // 已发布
                    if (wasteDetails.getSupplyBid() == 2)
                        actionButton.setText(getString(R.string.stop_bid));
                    else
                        actionButton.setText(getString(R.string.stop_supply));
                } else {
                    actionButton.setText(getString(R.string.again_publish));
                }
            }
        }


        // Existing children are removed before the store's image views are added in order. With no
        // images, the photo label and the strip are hidden.
        if (imageViews != null && imageViews.size() > 0) {
            pictureLayout.removeAllViews();
            //添加imageview
            for (int i = 0; i < imageViews.size(); i++) {
                pictureLayout.addView(imageViews.get(i), i);
            }
        } else {
            photoText.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
        }
        // The collect toggle state comes from isCollect == 1, and onClick reads that selected
        // state to decide whether to add or remove the favorite.
        collectText.setSelected(wasteDetails.getIsCollect() == 1);
        collectText.setText(wasteDetails.getIsCollect() == 1 ? R.string.collected : R.string.collect);
    }

    @Override
    public BaseStore getStore() {
        return wasteStore;
    }

    @Override
    public void onClick(View view) {
        // The back and share buttons are handled before the login check, so they work for guests.
        if (view.getId() == R.id.btn_left) {
            finish();
        } else if (view.getId()==R.id.ib_share){
            if(wasteDetails==null || shareParams==null){
                return;
            }
            // shareParams is updated in place with the share url as note and the product id cast
            // to int as favorites, then passed to ShareHelper.
            String text=wasteDetails.getShareInfo();
            String url=wasteDetails.getShareUrl();
            shareParams.setNote(url);
            shareParams.setFavorites((int)wasteDetails.getProductId());
            // A tap that comes too soon after the previous one is dropped. Sharing also needs both
            // share text and url; if either is empty, an error toast is shown.
            if(!AppUtils.isFastClick()){
                if(TextUtils.isEmpty(text) || TextUtils.isEmpty(url)){
                    ToastUtil.showToast(this,R.string.share_error);
                    return;
                }
                ShareHelper.showShare(this,wasteDetails.getShareTitle(),text,url,wasteDetails.getShareImgUrl(),shareParams);
            }
            return;
        } else if (UserSession.isLoggedIn(user)) {
            if (!ToastUtil.isNetworkAvailable(this)) {
                LoginChecker.showMessage(this, getString(R.string.network_error));
            } else if (view.getId() == R.id.pwd_contact_tel) {
                if (wasteDetails != null && !TextUtils.isEmpty(wasteDetails.getServiceTel()))
                    PhoneDialer.dial(this, wasteDetails.getServiceTel());
                else
                    ToastUtil.showToast(this, getString(R.string.none_phone_number));
            } else if (view.getId() == R.id.pwd_offer_price) {
                // The permission check is given type 2 and the product id; nothing happens until
                // the details are loaded.
                if (wasteDetails != null) {
                    //权限检查
                    wasteActionHelper.checkPermission(2, wasteDetails.getProductId());
                }
            } else if (view.getId() == R.id.rl_msg) {
                if (wasteDetails != null) {
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("constant_id", wasteDetails.getProductId());
                    // MessageActivity gets type 2 for a buy listing (supplyBid 2) and 4 for
                    // anything else.
                    if (wasteDetails.getSupplyBid() == 2)
                        intent.putExtra("contant_type", 2);        //求购
                    else
                        intent.putExtra("contant_type", 4);       //供应
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.btn_change) {
                // The action is chosen by comparing the button's current text with the string
                // resources. Example: a status-1 buy listing shows "stop bid", so a tap calls
                // end(uid, productId); a later TYPE_END then changes the text to "publish again".
                if (actionButton.getText().equals(getString(R.string.stop_bid)) || actionButton.getText().equals(getString(R.string.stop_supply))) {
                    if (wasteDetails != null) {
                        wasteActionHelper.end(wasteDetails.getUid(),
                                wasteDetails.getProductId());
                    }
                } else if (actionButton.getText().equals(getString(R.string.again_publish))) {
                    if (wasteDetails != null) {
                        Bundle bundle = new Bundle();
                        // Republishing reuses the edit screen and passes the loaded details under
                        // the same key this screen reads in getEventObserver.
                        bundle.putParcelable("INTENT_TYPE_PAR", wasteDetails);
                        Navigator.startWithBundle(this, PublishWasteActivity.class, bundle);
                    }
                }
            } else if (view.getId() == R.id.tv_collect) {   //收藏和取消收藏
                if (wasteDetails == null) {
                    return;
                }
                if (collectText.isSelected()) {   //已经收藏
                    // As in the other branches, nothing happens until the details are loaded.
                    wasteActionHelper.setStore(false, wasteDetails.getProductId());
                } else {
                    wasteActionHelper.setStore(true, wasteDetails.getProductId());     //添加收藏
                }
            } else if (view.getId() == R.id.tv_contact) {
                // Before the chat screen opens, the details get the store's cover url and a source
                // tag, and the same tag is passed to KFLoginActivity.
                if (wasteDetails != null && LoginChecker.checkLogin(this)) {
                    wasteDetails.setImageUrl(wasteStore.getCoverUrl());
                    wasteDetails.setSourceUi("FROM_PUBLISH_WASTE_DETAIL");
                    KFLoginActivity.start(this, "FROM_PUBLISH_WASTE_DETAIL", wasteDetails);
                }

            }


        } else {
            LoginChecker.showLoginDialog(this);
        }
    }

    /**
     * 如果没有描述，则隐藏描述说明
     */
    private void hideDescription() {
        findViewById(R.id.tv_des).setVisibility(View.GONE);
        findViewById(R.id.pwd_describe).setVisibility(View.GONE);
        findViewById(R.id.line_des).setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the owner layout and button text each time the screen starts, using the last
        // loaded details, so the button again matches the listing status when returning from
        // another screen.
        if (wasteDetails != null && wasteDetails.getUid() != 0 && wasteDetails.getUid() == userId) {
            publishLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            if (wasteDetails.getStatus() != 0) {
                if (wasteDetails.getStatus() == 1) {    // 已发布
                    if (wasteDetails.getSupplyBid() == 2)
                        actionButton.setText(getString(R.string.stop_bid));
                    else
                        actionButton.setText(getString(R.string.stop_supply));
                } else {
                    actionButton.setText(getString(R.string.again_publish));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_waste_detail);
    }

}
