/*
 * Entry screen that gets the visitor logged in to the customer-service chat and then hands over to
 * CcwKfActivity. start() makes sure KfSettingManager is initialized and passes on the source tag
 * and the parcel. In onStart, an existing chat login goes straight to startChat. Otherwise
 * fetchAccount calls KfSettingManager.createIMUser on an io thread to get an account and password,
 * loginChat signs in with them, and startChat opens the chat and closes this screen. The error
 * paths in fetchAccount and loginChat show a toast and finish; the subscription and loading dialog
 * are released in onStop.
 */
package com.belrilin.wang.kf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.LoadingDialog;
import app.nav.LoginChecker;
import app.session.SessionStore;
import app.session.UserSession;

import com.cytalia.core.base.ui.BaseActivity;
import com.belrilin.wang.R;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.VisitorInfo;

import io.reactivex.disposables.Disposable;

import app.net.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import subscriptions.DisposableManager;

import app.util.ToastUtil;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class KFLoginActivity extends BaseActivity {
    private static final String TAG = "======";

    /**
     * Copied from start()'s extras; onCreate requires both this and typeParam to be non-null.
     */
    private String intentFrom;
    private Parcelable typeParam;
    /**
     * Set only when both extras are present; buildVisitorInfo reads it for the uid and nickname.
     */
    private SessionStore userInfo;
    /**
     * Current fetchAccount subscription; it is disposed in onStop.
     */
    private Disposable conversation;
    private LoadingDialog loadingDialog;

    /**
     * Tries init once. If the manager is still not initialized, nothing starts and the caller
     * gets no signal.
     */
    public static void start(Activity context, String from, Parcelable parcel) {
        if (!KfSettingManager.getInstance().isInitialized()) {
            KfSettingManager.getInstance().init();
        }

        if (KfSettingManager.getInstance().isInitialized()) {
            Intent intent = new Intent(context, KFLoginActivity.class);
            intent.putExtra("INTENT_FROM", from);
            intent.putExtra("INTENT_TYPE_PAR", parcel);
            context.startActivity(intent);
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        intentFrom = getIntent().getStringExtra("INTENT_FROM");
        typeParam = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        // When finish() is called inside onCreate, Android skips onStart, so no login is attempted
        // for a launch without both extras.
        if (intentFrom != null && typeParam != null) {
            userInfo = CacheProvider.getCache(this);
        } else {
            ToastUtil.showToast(this, R.string.system_error);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An existing chat login skips the account fetch entirely.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            startChat();
        } else {
            fetchAccount();
        }
    }

    /**
     * register new account
     */
    private void register() {
        // The account and password are two independent 15-character random strings.
        final String account = generateRandomName();
        final String password = generateRandomName();
        ChatClient.getInstance().createAccount(account, password, new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "demo register success");
                // Login is posted to the UI thread and uses the same credentials that were just
                // registered.
                runOnUiThread(new Runnable() {
                    public void run() {
                        loginChat(account, password);
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each error code gets its own toast; every branch then closes the screen.
                        if (code == 2) {
                            Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                        } else if (code == 203) {
                            Toast.makeText(getApplicationContext(), "用户已经存在", Toast.LENGTH_SHORT).show();
                        } else if (code == 202) {
                            Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                        } else if (code == 205) {
                            Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 随机生成帐号
     */
    private String generateRandomName() {
        // Builds 15 characters; each position is a coin flip between a letter and a digit.
        String strchar = "char";
        String strnum = "num";
        StringBuilder val = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 15; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? strchar : strnum;
            if (strchar.equalsIgnoreCase(charOrNum)) {
                // 字符串
                int choice = (random.nextInt(2) % 2 == 0) ? 65 : 97;
                val.append((char) (choice + random.nextInt(26)));
            } else if (strnum.equalsIgnoreCase(charOrNum)) {
                // 数字
                val.append(String.valueOf(random.nextInt(10)));
            }
        }
        return val.toString().toLowerCase(Locale.getDefault());
    }

    private void fetchAccount() {
        // Emits at most one event: the response, onComplete when createIMUser returns null, or an
        // error when the user is not logged in. subscribeOn(io) keeps the server call off the main
        // thread.
        Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
                if (UserSession.isLoggedIn(KFLoginActivity.this)) {
                    // Reads a fresh cache here instead of the userInfo field.
                    String uniqueUserName = UserSession.getUserUid(CacheProvider.getCache(KFLoginActivity.this));
                    ApiResponse response = KfSettingManager.getInstance().createIMUser(KFLoginActivity.this, uniqueUserName);
                    if (response != null) {
                        emitter.onNext(response);
                    } else {
                        emitter.onComplete();
                    }
                } else {
                    emitter.onError(new IllegalStateException("user not logged in"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered with DisposableManager so onStop can cancel an in-flight request; the
                // loading dialog shows until onStop.
                conversation = d;
                DisposableManager.add(conversation);
                if (loadingDialog != null) {
                    loadingDialog.show("");
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                if (response != null && response.isSuccess()) {
                    // The response data is cast to JSONObject, and account and password are
                    // expected inside its nested "data" object.
                    JSONObject jsonObject = (JSONObject) response.getData();
                    try {
                        // A missing key or a wrong type throws JSONException, which is only
                        // printed by the catch below; no toast or finish follows.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String account = data.getString("account");
                        String password = data.getString("password");
                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                            loginChat(account, password);
                        } else {
                            ToastUtil.showToast(KFLoginActivity.this, R.string.system_error);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure here shows the server error and closes the screen.
                    RequestHelper.showErrorToast(KFLoginActivity.this, response);
                    finish();
                }
            }

            @Override
            public void onComplete() {
                // Reached only when createIMUser returned null, because the emitter never
                // completes after onNext.
                ToastUtil.showToast(KFLoginActivity.this, R.string.system_error);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(KFLoginActivity.this, R.string.system_error);
                finish();
            }
        });
    }


    private void loginChat(String account, String pwd) {
        ChatClient.getInstance().login(account, pwd, new Callback() {
            @Override
            public void onSuccess() {
                startChat();
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "login fail,code:" + code + ",error:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KFLoginActivity.this, "连接客服失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private void startChat() {
        // Opens the chat with service number "admin", the visitor's uid and nickname, and the
        // source bundle. finish() then removes this screen, so Back goes past it.
        startActivity(new IntentBuilder(this)
                .setTargetClass(CcwKfActivity.class)
                .setServiceIMNumber("admin")
                .setShowUserNick(true)
                .setVisitorInfo(buildVisitorInfo())
                .setBundle(buildChatBundle())
                .build());
        finish();
    }

    private Bundle buildChatBundle() {
        Bundle bundle = new Bundle();
        // CcwKfActivity matches this mapped value against "FROM_PRODUCT_DETAIL" and
        // "FROM_ORDER_DETAIL".
        bundle.putString("INTENT_FROM", ProductKfHelper.mapSourceUi(intentFrom));
        bundle.putParcelable("INTENT_TYPE_PAR", typeParam);
        return bundle;
    }

    private VisitorInfo buildVisitorInfo() {
        // Depends on userInfo, which onCreate set because both extras were present.
        return ProductKfHelper.buildVisitorInfo(
                UserSession.getUserUid(userInfo),
                UserSession.getCachedUser(userInfo).getNickName()
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Also runs after startChat's finish(), so the fetch subscription is disposed on every
        // exit.
        DisposableManager.dispose(conversation);
    }
}
