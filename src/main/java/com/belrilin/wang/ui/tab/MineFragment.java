/*
 * Drives the "mine" tab of the main screen. It shows the signed-in user's name, photo, store label
 * and per-entry unread badges, and routes each tapped row to another activity, most of them only
 * after LoginChecker.checkLogin passes. The view tree is inflated once and reused across
 * onCreateView calls. onStart decides whether to ask the hosting MainActivity to refresh user
 * info. Page data arrives through onUserPageInfoChanged, which fills the views via bindUserInfo;
 * the fragment gets it as a listener added to UserPageNotifier in onCreate and removed in
 * onDestroy. Pull-to-refresh starts the same refresh and ends when new page data arrives.
 */
package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.geo.CacheProvider;
import app.geo.UserPageListener;
import app.geo.UserPageNotifier;
import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.GuideState;
import app.session.SessionStore;
import app.session.UserSession;
import app.share.ShareHelper;

import com.cytalia.core.base.ui.BaseFluxFragment;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.StoreDetail;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.UserPageInfo;
import com.belrilin.wang.ui.CenterActivity;
import com.belrilin.wang.ui.DebugPushActivity;
import com.belrilin.wang.ui.LoginActivity;
import com.belrilin.wang.ui.MyStoreActivity;
import com.belrilin.wang.ui.SettingsActivity;
import com.belrilin.wang.ui.StoreCreateActivity;
import com.belrilin.wang.ui.home.waste.WasteBidZoneActivity;
import com.belrilin.wang.ui.user.AddressManagerActivity;
import com.belrilin.wang.ui.user.MessageActivity;
import com.belrilin.wang.ui.user.MyCollectionActivity;
import com.belrilin.wang.ui.user.MyPublishListActivity;
import com.belrilin.wang.ui.user.MyStoreListActivity;
import com.belrilin.wang.ui.user.MyWalletActivity;
import com.belrilin.wang.ui.user.NewsSubscribeActivity;
import com.belrilin.wang.ui.user.PersonalInfoActivity;
import com.belrilin.wang.ui.widget.CircularImage;

import app.util.DateUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.Random;

/**
 * 首页 - 我的
 */
public class MineFragment extends BaseFluxFragment implements View.OnClickListener, UserPageListener.UserPageInfoListener {

    // 用户数据
    private SessionStore userStore;
    /**
     * Last page data received or bound; it is null until the first delivery and is reset to null
     * when the logged-out state is bound, and the store row tap does nothing while it is null.
     */
    private UserPageInfo userPageInfo;

    /**
     * Request code passed to MessageActivity.start when the message icon is tapped.
     */
    public final static int REQUEST_MESSAGE = 88; //intent请求码

    // 相关控件
    private RelativeLayout balanceLayout;
    private CircularImage userPhoto;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Time of the last refresh requested from onStart; null until then, and checked with
     * DateUtils.isExpired to throttle refreshes.
     */
    private Date lastRefreshDate;

    private TextView nameText, myStoreText, storeStatusText;
    private ImageView settingsButton;
    private View messageView;
    private View orderRealView;
    private View orderWarehouseView;
    private View orderBidView;
    private View supplyRealView;
    private View supplyWarehouseView;
    private View supplyBidView;
    private View messageCountView;

    // 不变量
    private final int columnCount = 3;

    private String pendingValue;

    // 徽标
    private final TextView[] countTexts = new TextView[5];

    private String contactType;
    private String userName;

    // 检查需要刷新的标记
    private boolean needRefresh = false;

    //设置是否需要刷新的标识
    public void setNeedRefresh(boolean needRefresh) {
        // Setting true forces the next onStart to request a refresh even if the time check has not
        // expired; subscribeToStore clears it again once the refresh is requested.
        this.needRefresh = needRefresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Session cache used by the login checks and user lookups in this fragment; read here so
        // it is ready before onStart calls subscribeToStore.
        userStore = CacheProvider.getCache(getActivity());

        // Registered for the whole fragment lifetime, with the matching removal in onDestroy, so
        // updates can arrive before onCreateView has run; that is why onUserPageInfoChanged checks
        // its views for null.
        UserPageNotifier.getInstance().addListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        pendingValue = null;

        UserPageNotifier.getInstance().removeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
            // setStatusBarColor exists only from API 21, hence the version check; this tab's own
            // colour is applied while it is resumed.
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.mine_title));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
            // Restores the main title colour once this tab stops, so other screens are not left
            // with this tab's status bar colour.
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_title_bg));
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept across view recreations, so all lookups and listeners below run only on
        // the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, null);

            userPhoto = (CircularImage) rootView.findViewById(R.id.cover_user_photo);
            userPhoto.setOnClickListener(this);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);

            settingsButton = (ImageView) rootView.findViewById(R.id.iv_settings);
            settingsButton.setOnClickListener(this);

            // The six entry rows share one item layout; bindEntryItem fills each icon and title by
            // position and stores the badge views that bindUserInfo later updates.
            orderRealView = rootView.findViewById(R.id.rl_order_real);
            orderRealView.setOnClickListener(this);
            bindEntryItem(orderRealView, 0);
            orderWarehouseView = rootView.findViewById(R.id.rl_order_warehouse);
            orderWarehouseView.setOnClickListener(this);
            bindEntryItem(orderWarehouseView, 1);
            orderBidView = rootView.findViewById(R.id.rl_order_bid);
            orderBidView.setOnClickListener(this);
            bindEntryItem(orderBidView, 2);
            supplyRealView = rootView.findViewById(R.id.rl_supply_real);
            supplyRealView.setOnClickListener(this);
            bindEntryItem(supplyRealView, 3);
            supplyWarehouseView = rootView.findViewById(R.id.rl_supply_warehouse);
            supplyWarehouseView.setOnClickListener(this);
            bindEntryItem(supplyWarehouseView, 4);
            supplyBidView = rootView.findViewById(R.id.rl_supply_bid);
            supplyBidView.setOnClickListener(this);
            bindEntryItem(supplyBidView, 5);

            rootView.findViewById(R.id.rl_share).setOnClickListener(this);

            rootView.findViewById(R.id.rl_publish).setOnClickListener(this);
            rootView.findViewById(R.id.rl_addressmanager).setOnClickListener(this);
            rootView.findViewById(R.id.rl_enterpriseinfo).setOnClickListener(this);
            rootView.findViewById(R.id.rl_collections).setOnClickListener(this);
            myStoreText = (TextView) rootView.findViewById(R.id.tv_myStore);
            rootView.findViewById(R.id.rl_subscribe).setOnClickListener(this);
            rootView.findViewById(R.id.rl_debug_push).setOnClickListener(this);
            balanceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_balance);
            balanceLayout.setOnClickListener(this);
            messageCountView = rootView.findViewById(R.id.iv_messagecount);
            messageView = rootView.findViewById(R.id.iv_message);
            messageView.setOnClickListener(this);
            storeStatusText = (TextView) rootView.findViewById(R.id.tv_storeStatus);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pc_refresh);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Only a logged-in user triggers MainActivity.refreshUserInfo, and the spinner
                    // then stays until onUserPageInfoChanged calls refreshComplete; a logged-out
                    // pull ends at once.
                    if (LoginChecker.checkLogin(getActivity())) {
                        ((MainActivity) getActivity()).refreshUserInfo();
                    } else {
                        refreshLayout.refreshComplete();
                    }
                }
            });

        } else {
            // A view can have only one parent, so detaching the cached tree from its old container
            // lets the framework attach it again without an IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Fills one entry row by index 0 to 5 and records its badge in countTexts: index 0 goes to
     * slot 0, 1 to 1, 3 to 2, 4 to 3 and 5 to 4, while index 2 stores no badge. bindUserInfo
     * relies on this slot order, so all six calls must run before any badge is set.
     */
    private void bindEntryItem(View root, int index) {
        ImageView icon = (ImageView) root.findViewById(R.id.image);
        TextView title = (TextView) root.findViewById(R.id.text);
        TextView badge = (TextView) root.findViewById(R.id.tv_count);

        if (index == 0) {
            icon.setImageResource(R.drawable.icon_center_real);
            title.setText(R.string.center_real);
            countTexts[0] = badge;
        } else if (index == 1) {
            icon.setImageResource(R.drawable.icon_center_warehouse);
            title.setText(R.string.center_warehouse);
            countTexts[1] = badge;
        } else if (index == 2) {
            icon.setImageResource(R.drawable.icon_order_bid);
            title.setText(R.string.center_bid);
        } else if (index == 3) {
            icon.setImageResource(R.drawable.icon_center_real);
            title.setText(R.string.center_real);
            countTexts[2] = badge;
        } else if (index == 4) {
            icon.setImageResource(R.drawable.icon_center_warehouse);
            title.setText(R.string.center_warehouse);
            countTexts[3] = badge;
        } else if (index == 5) {
            icon.setImageResource(R.drawable.icon_supply_bid);
            title.setText(R.string.center_bid_publish);
            countTexts[4] = badge;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the tab can trigger a refresh.
        subscribeToStore();
    }

    /**
     * With no cached user, it clears the badges and shows the logged-out name, default portrait
     * and an empty store status. With a cached user, it refreshes only if the name still shows the
     * no_login text, DateUtils.isExpired reports lastRefreshDate expired for the value 3, or
     * needRefresh was set.
     */
    private void subscribeToStore() {
        if (UserSession.getCachedUser(userStore) == null) {
            bindUserInfo(null);
            nameText.setText(R.string.no_login);
            nameText.setTag(null);
            userPhoto.setTag(null);
            userPhoto.setImageResource(R.drawable.usercenter_mine_top_portrait2);
            storeStatusText.setText("");

        } else {
            if (getString(R.string.no_login).equals(nameText.getText())
                    || DateUtils.isExpired(lastRefreshDate, 3)
                    || needRefresh) {

                // Stamping the time and clearing the flag before the call keeps repeated starts
                // within the window from refreshing again.
                lastRefreshDate = new Date(System.currentTimeMillis());
                needRefresh = false;

                FragmentActivity activity = getActivity();
                // refreshUserInfo exists only on MainActivity, so any other host skips the
                // refresh.
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).refreshUserInfo();
                }
            }
        }
    }


    @Override
    public void setData(Object data) {

    }

    @Override
    public BaseStore getStore() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Rows with their own case handle login themselves; the six entry rows fall through to the
        // default branch, which requires login first.
        switch (v.getId()) {
            case R.id.cover_user_photo:
                // Logged in, it opens PersonalInfoActivity for request code 26 with the user id
                // and, when set, the contact type and name; logged out, it opens LoginActivity
                // with contant_from set.
                if (UserSession.isLoggedIn(userStore)) {
                    User user = UserSession.getCachedUser(userStore);
                    user.getWxIconUrl();

                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    intent.putExtra("INTENT_UID", user.getUserId());

                    if (!TextUtils.isEmpty(contactType)) {
                        intent.putExtra("contant_type", contactType);
                    }
                    if (!TextUtils.isEmpty(userName)) {
                        intent.putExtra("NAME", userName);
                    }
                    startActivityForResult(intent, 26);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("contant_from", true);
                    startActivity(intent);
                }

                break;

            case R.id.iv_settings:
                Intent intent = new Intent(this.getActivity(), SettingsActivity.class);
                // Settings opens for logged-out users too; the uid extra is added only when logged
                // in.
                if (UserSession.isLoggedIn(userStore)) {
                    intent.putExtra("INTENT_UID", UserSession.getUserUid(userStore));
                }
                if (!TextUtils.isEmpty(contactType)) {
                    intent.putExtra("contant_type", contactType);
                }
                if (!TextUtils.isEmpty(userName)) {
                    intent.putExtra("NAME", userName);
                }
                startActivity(intent);
                break;

            case R.id.rl_share:
                if (!AppUtils.isFastClick()) {
                    String[] shareTitles = getActivity().getResources().getStringArray(R.array.share_titles);
                    Random random = new Random();
                    // nextInt(5) yields 0 to 4, so share_titles must hold at least five entries;
                    // the share link is passed as both URL arguments.
                    int index = random.nextInt(5);
                    final String title = shareTitles[index];
                    final String shareUrl = getString(R.string.share_url);
                    ShareHelper.showShare(getActivity(), title, shareUrl, shareUrl, null, null);
                }
                break;

            case R.id.rl_publish:
                if (LoginChecker.checkLogin(getActivity())) {
                    Intent aIntent = new Intent(getActivity(), MyPublishListActivity.class);
                    aIntent.putExtra("contant_type", "waste");
                    aIntent.putExtra("constant_key", "FORM_MINE");
                    startActivity(aIntent);
                }
                break;

            case R.id.rl_addressmanager:
                if (LoginChecker.checkLogin(getActivity())) {
                    Navigator.startWithId(getActivity(), AddressManagerActivity.class, 110);
                }
                break;

            case R.id.rl_enterpriseinfo:
                // Needs page data for the store id and status, so the tap does nothing before the
                // first delivery.
                if (LoginChecker.checkLogin(getActivity()) && userPageInfo != null) {

                    int storeStatus;
                    storeStatus = userPageInfo.getStoreStatus();

                    // Store id 0 or status -1 opens StoreCreateActivity with request code 35,
                    // whose OK result opens MyStoreListActivity in onActivityResult. Statuses 1, 3
                    // and 5 open MyStoreActivity with the store id, and any other status goes to
                    // LoginChecker.showStoreStatus; for example, status 2 shows the status message
                    // instead of the store.
                    if (userPageInfo.getStoreId() == 0 || storeStatus == -1) {
                        Navigator.startForResult(getActivity(), this, StoreCreateActivity.class, 35, null);
                    } else {
                        if (storeStatus != 1 &&
                                storeStatus != 3 &&
                                storeStatus != 5) {
                            LoginChecker.showStoreStatus(getActivity(), storeStatus);
                        } else {
                            Navigator.startWithId(getActivity(), MyStoreActivity.class, userPageInfo.getStoreId());
                        }
                    }

                    // The store may change in the opened screen, so the next onStart refreshes
                    // regardless of the time check.
                    needRefresh = true; // 下次进入个人中心的时候，需要刷新信息
                }
                break;

            case R.id.iv_message: //消息
                if (LoginChecker.checkLogin(getActivity())) {
                    MessageActivity.start(this, REQUEST_MESSAGE);
                }

                break;

            case R.id.rl_subscribe:
                if (LoginChecker.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), NewsSubscribeActivity.class));
                }
                break;

            case R.id.rl_collections:
                if (LoginChecker.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }

                break;

            case R.id.rl_balance:
                // Unlike the rows using checkLogin, this checks the session directly and sends
                // logged-out users to LoginChecker.goLogin.
                if (UserSession.isLoggedIn(CacheProvider.getCache(getActivity()))) {
                    Navigator.open(getActivity(), MyWalletActivity.class);
                } else {
                    LoginChecker.goLogin(getActivity());
                }
                break;

            case R.id.rl_debug_push:
                // Opens without any login check.
                startActivity(new Intent(getActivity(), DebugPushActivity.class));
                break;

            default:
                // rl_order_bid opens WasteBidZoneActivity directly; the other five rows pass their
                // entry index to selectTab.
                if (LoginChecker.checkLogin(getActivity())) {
                    switch (v.getId()) {
                        case R.id.rl_order_real: // 买卖-我的订单-现货
                            selectTab(0);
                            break;
                        case R.id.rl_order_warehouse: // 买卖-我的订单-仓单
                            selectTab(1);
                            break;
                        case R.id.rl_order_bid: // 买卖-我的订单-招标
                            Navigator.open(getActivity(), WasteBidZoneActivity.class);
                            break;
                        case R.id.rl_supply_real: // 买卖-我的卖货-现货
                            selectTab(3);
                            break;
                        case R.id.rl_supply_warehouse: // 买卖-我的卖货-仓单
                            selectTab(4);
                            break;
                        case R.id.rl_supply_bid: // 买卖-我的卖货-招标
                            selectTab(5);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Indexes 0 to 2 set GuideState user type 1 and higher ones type 2, then CenterActivity starts
     * with the index as its id; supply warehouse, for example, passes 4, giving type 2 and id 4.
     */
    private void selectTab(int selectTab) {
        if(selectTab==0 || selectTab==1 ||selectTab==2){
            GuideState.setUserType(getActivity(),1);
        }else{
            GuideState.setUserType(getActivity(),2);
        }
        Navigator.startWithId(getActivity(), CenterActivity.class, selectTab);
    }


    private void openStore(StoreDetail store) {
        if (store == null) {
            return;
        }

        AppUtils.openStoreDetailWithUid(getActivity(), store);
    }


    /**
     * Zero or negative hides the badge, 1 to 99 shows the number at 12sp, and above 99 shows "99+"
     * at the smaller 8sp, so 150 appears as 99+ and 42 as 42.
     */
    private void setBadgeCount(TextView textView, int count) {
        if (count <= 0) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else if (count > 99) {
            textView.setText("99+");
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        } else {
            textView.setText(String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    // app.geo.UserPageListener.UserPageInfoListener
    @Override
    public void onUserPageInfoChanged(UserPageInfo userPageInfo) {
        this.userPageInfo = userPageInfo;
        // messageView is set only in onCreateView, so it serves as the check that the views exist;
        // data arriving earlier is stored but not bound here.
        if (messageView != null) {
            bindUserInfo(userPageInfo);
        }

        // Ends a pull-to-refresh started in onRefreshBegin.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * A null info shows the logged-out badge state; otherwise it fills the name, photo, five
     * badges, message dot, store label and status text. Any exception inside is printed and
     * swallowed, leaving whatever views were already set.
     */
    private void bindUserInfo(UserPageInfo info) {
        this.userPageInfo = info;
        try {
            if (info == null) {

                // A count of zero hides every badge through setBadgeCount.
                for (int i = 0; i < countTexts.length; i++) {
                    setBadgeCount(countTexts[i], 0);
                }
                messageCountView.setVisibility(View.GONE);

            } else {

                // 昵称显示
                String name = info.getNickName();
                // The nickname from info wins; an empty nickname falls back to the userName field,
                // and when both are empty the no_name string is shown.
                if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(userName)) {
                    if (userName.length() <= 7) {
                        nameText.setText(userName);
                    } else {
                        nameText.setText(userName.substring(0, 8) + "...");
                    }
                    nameText.setText(userName);
                } else if (!TextUtils.isEmpty(name)) {
                    if (name.length() <= 7) {
                        nameText.setText(name);
                    } else {
                        nameText.setText(name.substring(0, 8) + "...");
                    }
                    nameText.setText(name);
                } else {
                    nameText.setText(getString(R.string.no_name));
                }

                ImageLoader.loadImage(getActivity(), userPhoto, info.getHeadUrl());

                // Slots follow the mapping in bindEntryItem, so slot 2 is the supply real row, not
                // the order bid row.
                setBadgeCount(countTexts[0], info.getOrderRealUnread());
                setBadgeCount(countTexts[1], info.getOrderWareHouseUnread());
                setBadgeCount(countTexts[2], info.getSupplyRealUnread());
                setBadgeCount(countTexts[3], info.getSupplyWarehouseUnread());
                setBadgeCount(countTexts[4], info.getSupplyBidUnread());

                if (info.getMessageAmount() > 0) {
                    messageCountView.setVisibility(View.VISIBLE);
                } else {
                    messageCountView.setVisibility(View.GONE);
                }

                // Store id 0 shows the create-store label, the same case onClick sends to
                // StoreCreateActivity.
                if (info.getStoreId() == 0) {
                    myStoreText.setText(R.string.want_create_store);
                } else {
                    myStoreText.setText(R.string.storeInfo);
                }

                // 店铺状态查询
                int storeStatus = info.getStoreStatus();
                // Only statuses 2 and 3 get a status label; every other value clears it.
                if (storeStatus == 2) {
                    storeStatusText.setText("审核中");
                } else if (storeStatus == 3) {
                    storeStatusText.setText("审核失败");
                } else {
                    storeStatusText.setText("");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.fragment_mine);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are acted on; code 8 switches the host to tab 2, and code 35, returned
        // by StoreCreateActivity, opens MyStoreListActivity.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 8) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.getTabManager().selectTab(2);
            }

        } else if (requestCode == 35) {
            Navigator.open(getActivity(), MyStoreListActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back on this tab returns the host MainActivity to tab 0 and reports the key as consumed;
        // other keys stay unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击手机的返回键
            ((MainActivity) getActivity()).getTabManager().selectTab(0);
            handled = true;
        }
        return handled;

    }
}
