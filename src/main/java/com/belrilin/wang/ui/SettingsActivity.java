/*
 * Settings screen. Its rows open other screens (alarm, personal info, account settings, feedback,
 * about page) or run an action. Personal info, account settings and feedback first pass
 * LoginChecker.checkLogin. Update checks and logout go through executeAction, which makes the API
 * call on an io thread and handles the reply on the main thread; logout also clears the session
 * and finishes the screen. The logout row is hidden when no user is logged in at creation.
 * SettingsTask holds the same check-update and logout steps as a DialogActivityTask.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import app.rx.ApiObservable;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.UpdateInfo;
import com.belrilin.wang.model.User;
import com.belrilin.wang.ui.home.waste.AlarmActivity;
import com.belrilin.wang.ui.user.AccountSettingActivity;
import com.belrilin.wang.ui.user.PersonalInfoActivity;

import app.update.UpdateDialog;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

/**
 * 设置
 * 
 */
public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Action codes for executeAction; both the subscribe and accept callbacks branch on them.
     */
    private static final int TYPE_CHECK_UPDATE = 1;
    private static final int TYPE_LOGOUT = 2;
    /**
     * Time of the first title tap for confirmExit, with 0 meaning no tap is pending.
     */
    private long lastBackTime;
    private TopTitleView titleView;
    private SessionStore accountManager;
    protected Handler handler;
    private String contentType;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        accountManager = CacheProvider.getCache(this);
        titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        findViewById(R.id.rl_personal_info).setOnClickListener(this);
        findViewById(R.id.rl_accountsettings).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.rl_alarm).setOnClickListener(this);

        View view = findViewById(R.id.logout);
        view.setOnClickListener(this);
        // The login state is checked once here, so the row stays as set until the activity is
        // recreated.
        if (!UserSession.isLoggedIn(accountManager)) {
            view.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.tv_version)).setText("V" + ToastUtil.getVersionName(this));
        // Optional extras, forwarded to PersonalInfoActivity only when they are non-empty.
        if (getIntent().hasExtra("contant_type")) {
            contentType = getIntent().getStringExtra("contant_type");
        }
        if (getIntent().hasExtra("NAME")) {
            name = getIntent().getStringExtra("NAME");
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_alarm) {
            Navigator.open(this, AlarmActivity.class);
        } else if (v.getId() == R.id.rl_personal_info) {
            if (LoginChecker.checkLogin(SettingsActivity.this)) {
                Intent intent = new Intent(this, PersonalInfoActivity.class);
                if (!TextUtils.isEmpty(contentType)) {
                    intent.putExtra("contant_type", contentType);
                }
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("NAME", name);
                }
                // The user id is added only for a logged-in session.
                if (UserSession.isLoggedIn(accountManager)) {
                    intent.putExtra("INTENT_UID", UserSession.getUserUid(accountManager));
                }
                startActivity(intent);
            }

        } else if (v.getId() == R.id.rl_accountsettings) {
            if (LoginChecker.checkLogin(SettingsActivity.this)) startActivity(new Intent(this, AccountSettingActivity.class));
        } else if (v.getId() == R.id.rl_feedback) {
            if (LoginChecker.checkLogin(SettingsActivity.this)) startActivity(new Intent(this, FeedbackActivity.class));
        } else if (v.getId() == R.id.rl_check) {
            executeAction(TYPE_CHECK_UPDATE);
        } else if (v.getId() == R.id.rl_about) {
            WebActivity.startWeb(SettingsActivity.this, getString(R.string.about_waste), getString(R.string.url_about));
        } else if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.logout) {
            LoginChecker dc = new LoginChecker(SettingsActivity.this);
            // Confirming the dialog runs the logout action; the message is set after the listener
            // is attached.
            dc.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                @Override
                public void onConfirm(Context cxt, View view) {
                    executeAction(TYPE_LOGOUT);
                }
            });
            dc.setMessage(getString(R.string.remindtologout));

        } else if (v.getId() == R.id.tv_title) {
            confirmExit();
        }
    }

    private Subscription progressDialog;

    private void executeAction(final int action) {
        // Any earlier subscription is released before a new one is stored, so a second tap doesn't
        // leave two requests feeding callbacks.
        disposeSubscription();
        subscription=Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> source) throws Exception {
                if (action == TYPE_CHECK_UPDATE) {
                    ApiObservable.emit(source, UserApi.getLatestVersion(SettingsActivity.this));
                } else if (action==TYPE_LOGOUT){
                    String userId = UserSession.getUserUid(accountManager);
                    ApiObservable.emit(source,UserApi.logout(SettingsActivity.this, userId));
                    // The local session is cleared right after the logout request returns, on the
                    // io thread, before the main-thread callback runs.
                    UserSession.logout(SettingsActivity.this, accountManager);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (action == TYPE_CHECK_UPDATE) {
                            // A successful reply carries UpdateInfo for the dialog. A failed reply
                            // with a message shows the "no new update" toast, and a null reply or
                            // one without a message shows nothing.
                            if (response != null && response.isSuccess()) {
                                UpdateInfo updateInfo = (UpdateInfo) response.getData();
                                UpdateDialog updateDialog = new UpdateDialog(activity, updateInfo, false);
                                updateDialog.show();
                            } else if (response != null && response.getMessage() != null) {
                                ToastUtil.showToast(activity, R.string.app_no_new_update);
                            }
                        } else if (action==TYPE_LOGOUT){
                            // Clears the stored WeChat user as well before closing the screen.
                            accountManager.setWxUser(SettingsActivity.this, (User) null);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from either action, including a failed logout, only shows the
                        // network-error notice; the screen stays open.
                        AppUtils.showNetworkError(activity);
                    }
                });
    }

    // Shows the distribution channel when the title is tapped again more than two seconds after the first tap.
    public void confirmExit() {
        long timeNow = System.currentTimeMillis();
        // Example: a first tap at t=1000 ms is stored; a tap at t=2500 ms is 1500 ms later and
        // does nothing, keeping 1000; a tap at t=4000 ms is 3000 ms later, which shows the toast
        // and resets to 0. Quick taps never move the stored time forward.
        if (lastBackTime == 0) {
            lastBackTime = timeNow;
        } else {
            if (timeNow - lastBackTime > 2 * 1000) {
                lastBackTime = 0;
                ToastUtil.showToast(SettingsActivity.this, AppUtils.getChannel(SettingsActivity.this));
            }

        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.setting);
    }

    /**
     * Runs the same two actions as executeAction through DialogActivityTask: the network call in
     * doInBackground and the UI handling in onPostExecute. Any action value other than
     * ACTION_CHECK is treated as logout.
     */
    private class SettingsTask extends DialogActivityTask<Void, Integer, ApiResponse> {
        private static final int ACTION_CHECK = 1;
        private static final int ACTION_LOGOUT = 2;
        private final int action;

        public SettingsTask(Activity activity, int action) {
            super(activity);
            this.action = action;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse response;
            if (action == ACTION_CHECK) {
                response = UserApi.getLatestVersion(SettingsActivity.this);
            } else {
                String userId = UserSession.getUserUid(accountManager);
                response = UserApi.logout(SettingsActivity.this, userId);
                // As in executeAction, the session is cleared on the background thread right after
                // the logout request.
                UserSession.logout(SettingsActivity.this, accountManager);
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // The base class's post-execute step runs first, before the result is shown.
            super.onPostExecute(response);
            if (action == ACTION_CHECK) {
                if (response != null && response.isSuccess()) {
                    UpdateInfo updateInfo = (UpdateInfo) response.getData();
                    new UpdateDialog(SettingsActivity.this.activity, updateInfo, false).show();
                } else if (response != null && response.getMessage() != null) {
                    ToastUtil.showToast(SettingsActivity.this.activity, R.string.app_no_new_update);
                }
            } else {
                // The logout branch runs whatever the response was, even null, then finishes the
                // activity.
                accountManager.setWxUser(SettingsActivity.this, (User) null);
                finish();
            }
        }
    }
}
