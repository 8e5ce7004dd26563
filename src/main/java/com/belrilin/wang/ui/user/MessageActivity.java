package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import app.api.MessageApi;
import app.classify.CountTabs;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.rx.ApiObservable;
import app.session.SessionStore;
import app.session.UserSession;
import app.util.ToastUtil;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;
import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.UserMessage;
import com.belrilin.wang.ui.tab.MainActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息中心
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The values 2 and 4 both hide the tab bar and retitle the screen as the bid list. Any other
     * value keeps both tabs.
     */
    public static final int TYPE_BID_LIST = 2;
    public static final int TYPE_ORDER_LIST = 4;
    public static final int TYPE_OTHER = 3;
    static final int TYPE_ALL = 0;
    /**
     * These are tab ids passed to CountTabs and used as the index sent to the unread-count
     * request.
     */
    private static final int TAB_LEFT = 211;
    private static final int TAB_RIGHT = 212;
    /**
     * Matches link-like text ending in one of the listed domain suffixes. The bracket classes stop
     * a match at CJK punctuation, CJK ideographs, fullwidth forms and whitespace.
     */
    public static final String LINK_PATTERN = "(http://|ftp://|https://|www){0,1}[^\u3000-\u303F\u3200-\u32FF\u4E00-\u9FA5\uFF00-\uFF1A\\s]*?\\.(com|net|cn|me|tw|fr)[^\u3000-\u303F\u3200-\u32FF\u4E00-\u9FA5\uFF00-\uFF1A\\s]*";
    private final List<UserMessage> messages = new ArrayList<UserMessage>();
    private TopTitleView titleView;
    private CountTabs classifyView;
    private ChopMessageFragment bidFragment;
    private FinanceMessageFragment orderFragment;
    private SessionStore sessionStore;
    private TextView classifyLeftText, classifyRightText;
    private View classifyLayout;
    private long constantId;
    private int contentType;
    private boolean fromMain;
    private int currentTab = TAB_LEFT;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MessageActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MessageActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chop_message);
        constantId = getIntent().getLongExtra("constant_id", 0);
        // The extra key "contant_type" is spelled this way here. A sender must use exactly the
        // same key.
        contentType = getIntent().getIntExtra("contant_type", TYPE_ALL);
        fromMain = getIntent().getBooleanExtra("constant_key", false);
        sessionStore = CacheProvider.getCache(this);
        initViews();
        // setupInitialTab needs titleView and classifyLayout, so initViews must run first.
        setupInitialTab();
    }

    /**
     * 首先验证是否需要显示两个tab按钮
     */
    private void setupInitialTab() {
        if (contentType == TYPE_BID_LIST || contentType == TYPE_ORDER_LIST) {
            titleView.setTitle(getString(R.string.message_bid_list));
            classifyLayout.setVisibility(View.GONE);
        }
        initFragments();
        // A tab index of -1 means none was requested, so the default left tab is loaded.
        int tabIndex = getIntent().getIntExtra("INTENT_CURRENT_INDEX", -1);
        if (tabIndex == -1) {
            loadUnreadCount(currentTab);
        } else {
            loadUnreadCount(tabIndex);
        }
    }

    private void initFragments() {
        // Both fragments are created up front because switchTab hides the other one on every
        // switch.
        bidFragment = ChopMessageFragment.newInstance(constantId, contentType);
        orderFragment = FinanceMessageFragment.newInstance();
    }

    private void switchTab(int index) {
        // The transaction adds a fragment only on its first show, then shows it and hides the
        // other, so each fragment keeps its state. An index that is neither tab commits an empty
        // transaction.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (index == TAB_LEFT) {
            classifyView.setTabSelected(TAB_LEFT, true);
            if (!bidFragment.isAdded()) {
                trans.add(R.id.fl_content, bidFragment);
            }
            trans.show(bidFragment);
            trans.hide(orderFragment);
        } else if (index == TAB_RIGHT) {
            classifyView.setTabSelected(TAB_RIGHT, true);
            if (!orderFragment.isAdded()) {
                trans.add(R.id.fl_content, orderFragment);
            }
            trans.show(orderFragment);
            trans.hide(bidFragment);
        }
        trans.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the message center clears every notification the app has posted, not only
        // message ones.
        manager.cancelAll();
    }

    private void initViews() {
        titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        titleView.setTitle(R.string.message_list);
        classifyLayout = findView(R.id.layout_classify);
        classifyView = new CountTabs(this, classifyLayout);
        classifyView.setTabSelected(TAB_LEFT, true);
        classifyView.setTabText(TAB_LEFT, "示例商城");
        classifyView.setTabText(TAB_RIGHT, "金融服务");
        classifyView.setClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            onBackPressed();
        } else if (id == R.id.rl_left) {
            if (currentTab != TAB_LEFT) {
                currentTab = TAB_LEFT;
                switchTab(currentTab);
            }
        } else if (id == R.id.rl_right) {
            if (currentTab != TAB_RIGHT) {
                currentTab = TAB_RIGHT;
                switchTab(currentTab);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fromMain) {
            // When the screen was opened from the main screen and MainActivity is no longer
            // running, back goes to MainActivity instead of leaving the app.
            if (!ToastUtil.isActivityRunning(this,
                    MainActivity.class.getName())) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void loadUnreadCount(final int index) {
        disposeSubscription();
        subscription = Observable
                .create(new ObservableOnSubscribe<ApiResponse>() {
                    @Override
                    public void subscribe(
                            ObservableEmitter<ApiResponse> emitter)
                            throws Exception {
                        ApiObservable.emit(emitter, MessageApi.countUnreadMessages(
                                UserSession.getUserUid(sessionStore), index));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse t) throws Exception {
                        if (t != null) {
                            if (t.isSuccess()) {
                                int unreadCount = (Integer) t.getData();
                                if (unreadCount > 0) {
                                    updateBadge(unreadCount, index);
                                }
                            }
                        }
                        // The tab is shown after any response, even a failed one. The error
                        // callback never calls switchTab, so a request error leaves no fragment
                        // showing.
                        switchTab(index);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable)
                            throws Exception {
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    private void updateBadge(int num, int index) {
        if (num > 0) {
            classifyView.setUnreadCount(index, num);
        }
    }
}
