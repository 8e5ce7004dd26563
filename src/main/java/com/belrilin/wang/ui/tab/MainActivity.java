/*
 * Main activity that hosts the bottom tabs through a MainTabController and routes incoming message
 * bundles. onCreate and onNewIntent read a "BUNDLE" extra and open the screen its message type
 * names, and the INTENT_TYPE extra picks the tab to show. Key events go to the controller first.
 * Back moves the task to the background and also finishes it once a forced update has been
 * reported. Two AsyncTasks, one refreshing the cached user page info and one checking for a newer
 * version on Wi-Fi, hand their results back on the main thread.
 */
package com.belrilin.wang.ui.tab;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.PackageChecker;
import app.net.ApiResponse;
import app.session.GuideState;
import app.session.SessionStore;
import app.session.UserSession;
import app.update.UpdateDialog;
import app.util.ToastUtil;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.belrilin.wang.R;
import com.belrilin.wang.model.UpdateInfo;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.UserPageInfo;
import com.belrilin.wang.service.PushHelper;
import com.belrilin.wang.ui.Activities.PromotionDetailActivity;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.home.finance.FinanceDetailActivity;
import com.belrilin.wang.ui.home.waste.WasteBidZoneActivity;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.user.MessageActivity;
import android.support.v4.app.FragmentTabHost;
import com.mob.MobSDK;

public class MainActivity extends BaseFragmentActivity {

    private MainTabController tabManager;
    private final String tag = MainActivity.class.getSimpleName();
    private SessionStore userStore;
    private Bundle intentBundle;
    /**
     * Set only by UpdateCheckTask when the server marks the version as forced; onBackPressed then
     * finishes the activity as well as backgrounding it.
     */
    private boolean forceUpdate=false;
    public MainTabController getTabManager(){
        return tabManager;
    }
    private int intentType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobSDK.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
           // The status bar color can be set through Window only from Lollipop on, hence the
           // version check.
           window.setStatusBarColor(getResources().getColor(R.color.main_title_bg));
        }
        setContentView(R.layout.activity_main);
        // The bundle is handled before tabManager exists, so handleIntentMessage must not touch
        // the tab controller.
        intentBundle = getIntent().getBundleExtra("BUNDLE");
        if (intentBundle != null) {
            handleIntentMessage(intentBundle);
        }
        // When the running package name differs from "com.belrilin.wang", PackageChecker.verify
        // must pass or the activity finishes before any tab or push setup happens.
        if(!getPackageName().equals("com.belrilin.wang")) {
            if(!PackageChecker.verify(this)) {
                finish();
                return;
            }
        }
        PushHelper.togglePush(activity);

        userStore = CacheProvider.getCache(this);
        tabManager = new MainTabController(this);
        // setup must run before any selectTab call, including the one at the end of onCreate and
        // the one in onNewIntent.
        tabManager.setup((FragmentTabHost)findViewById(android.R.id.tabhost), savedInstanceState);

        // The update check runs only on a fresh launch, not on recreation, and only when the
        // active network is Wi-Fi.
        if (savedInstanceState == null) {
            if (ToastUtil.isNetworkAvailable(this) && ToastUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                new UpdateCheckTask().execute();
            }
        }
        // INTENT_TYPE defaults to 0. In onCreate the tab is selected even after a bundle was
        // handled, while onNewIntent does one or the other.
        intentType = getIntent().getIntExtra("INTENT_TYPE", 0);
        tabManager.selectTab(intentType);
    }

    //接收多次消息
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the launch
        // intent.
        setIntent(intent);
        intentBundle = getIntent().getBundleExtra("BUNDLE");
        if (intentBundle != null) {
            handleIntentMessage(intentBundle);
        }else{
            intentType = getIntent().getIntExtra("INTENT_TYPE", 0);
            tabManager.selectTab(intentType);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the guide as shown the first time the activity stops while the guide is still
        // pending; the user tab is refreshed on every stop.
        if (GuideState.needShowGuide(activity)) {
            GuideState.markGuideShown(activity);
        }
        tabManager.refreshUserTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No cached user means no one is logged in, so the controller's cached page info is
        // cleared.
        if (UserSession.getCachedUser(userStore) == null) {
            // login out
            tabManager.cacheUserPageInfo(null);
        }
        PushHelper.togglePush(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys the controller does not consume fall through to the default Activity handling.
        boolean e = tabManager.dispatchKeyEvent(keyCode, event);
        if(e)
            return e;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back does not destroy the activity in the normal case: the whole task goes to the
        // background and keeps its tabs and state.
        moveTaskToBack(true);
        if(forceUpdate){
            finish();
        }
    }

    public void selectSecondTab(){
        selectTab(1);
    }

    public void selectTab(int index){
        tabManager.selectTab(index);
    }

    public void refreshUserInfo(){
        new UserInfoTask().execute();
    }

    /**
     * The fetch, and any session rewrite, run on the worker thread; onPostExecute passes the page
     * info to the controller on the main thread.
     */
    private class UserInfoTask extends AsyncTask<Void, Void, ApiResponse> {

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return fetchUserInfo(params);
        }

        @Override
        protected void onPostExecute(ApiResponse data) {
            applyUserInfo(data);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        protected ApiResponse fetchUserInfo(Void... params) {
            ApiResponse res = null;
            final String uid = UserSession.getUserUid(userStore);
            // With no uid, nothing is fetched, and the null response makes applyUserInfo clear the
            // cached page info.
            if (uid != null) {
                res = UserApi.getMyPageInfo(MainActivity.this, uid);
                if (res != null && res.isSuccess()) {
                    UserPageInfo info = (UserPageInfo) res.getData();
                    User user = UserSession.getCachedUser(userStore);
                    // The session is rewritten only when the avatar URL changed; both the large
                    // and small icon URLs are then updated and saved through login.
                    if (user != null && !TextUtils.equals(user.getIconUrl(), info.getHeadUrl())) {
                        // avatar updated -> update session
                        user.setIconUrl(info.getHeadUrl());
                        user.setSmallIconUrl(info.getSmallHeadUrl());
                        UserSession.login(MainActivity.this, userStore, user);
                    }
                }
            }
            return res;
        }

        protected void applyUserInfo(ApiResponse res) {
            super.onPostExecute(res);
            if (res != null && res.isSuccess()) {
                UserPageInfo info = (UserPageInfo) res.getData();
                tabManager.cacheUserPageInfo(info);
            } else {
                tabManager.cacheUserPageInfo(null);
            }
        }

    }

    private class UpdateCheckTask extends AsyncTask<Void, Void, ApiResponse> {

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return checkUpdate(params);
        }

        @Override
        protected void onPostExecute(ApiResponse data) {
            onUpdateChecked(data);
        }

        protected ApiResponse checkUpdate(Void... params) {
            return UserApi.getLatestVersion(MainActivity.this);
        }

        protected void onUpdateChecked(ApiResponse res) {
            super.onPostExecute(res);
            if (res != null && res.isSuccess()) {
                UpdateInfo ui = (UpdateInfo) res.getData();
                // A value of 1 marks a forced update; the dialog is shown for every successful
                // response either way.
                if(ui.getForcedUpdate() == 1){
                    forceUpdate = true;
                }
                UpdateDialog updater = new UpdateDialog(MainActivity.this, ui, true);
                updater.show();
            }
        }

    }

    private void handleIntentMessage(Bundle intentBundle){
        // A missing type makes the switch throw NullPointerException, and a non-numeric url makes
        // parseLong or parseInt throw; the catch absorbs both, so nothing opens. An unknown type
        // opens the message list.
        String content_type = intentBundle.getString("INTENT_MESSAGE_TYPE");
        try {
            switch (content_type){
                case "0":
                case "2":
                    startActivity(new Intent(this, MessageActivity.class).putExtra("constant_key",true));
                    break;
                case "1":
                    {
                        // Types 1 and 10 open the same web screen and differ only in title and
                        // currentType, 6 versus 5.
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", getString(R.string.industry_info));
                        intent.putExtra("currentType", 6);
                        intent.putExtra("url",intentBundle.getString("url"));
                        intent.putExtra("IS_OPERATION",true);
                        startActivity(intent);
                    }
                    break;
                case "10":
                    {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", getString(R.string.waste_selection_7));
                        intent.putExtra("currentType", 5);
                        intent.putExtra("url",intentBundle.getString("url"));
                        intent.putExtra("IS_OPERATION",true);
                        startActivity(intent);
                    }
                    break;
                case "3":
                case "6":
                    startActivity(new Intent(this, WasteBidZoneActivity.class));
                    break;
                case "4":
                case "8":
                    AppUtils.openProductDetail(this, WasteProductDetailsActivity.class,
                            Long.parseLong(intentBundle.getString("url")));
                    break;
                case "5":
                    Intent financeIntent=new Intent(this, FinanceDetailActivity.class);
                    financeIntent.putExtra("INTENT_TYPE", Integer.parseInt(intentBundle.getString("url")));
                    financeIntent.putExtra("INTENT_STATUS", 4);
                    financeIntent.putExtra("INTENT_CURRENT_INDEX", 2);
                    startActivity(financeIntent);
                    break;
                case "7":
                case "9":
                    PromotionDetailActivity.startById(this,
                            Integer.parseInt(intentBundle.getString("url")),3);
                    break;
				case "11":// 头条新闻
                    WebActivity.startNews(this, getString(R.string.headline_news_detail),
                            null, Integer.parseInt(intentBundle.getString("url")),
                            0);
                    break;
                default:
                    startActivity(new Intent(this, MessageActivity.class).putExtra("constant_key",true));
                    Log.e(tag, "This content type has not been defined yet ...");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
