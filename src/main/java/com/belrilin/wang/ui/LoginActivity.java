/*
 * Runs the phone and password login screen. onCreate reads two flags from the intent and prefills
 * the account, using the "constant_number" extra first and the last saved account from the
 * SessionStore second. The login button validates the username and password, then runs LoginTask
 * off the UI thread. LoginTask calls UserApi.login, clears the WeChat fields, and records the
 * session. On success it saves the account text and finishes; otherwise it shows an error toast.
 * The forgot-password and register links both open RegisterActivity in a given mode and forward
 * the phone and flags. When returnToMain is set, back navigation opens MainActivity.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.geo.Placeholder;
import app.nav.AppUtils;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import config.LoginChannel;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.belrilin.wang.ui.tab.MainActivity;
import com.belrilin.wang.ui.user.RegisterActivity;
import com.mob.MobSDK;


import app.concurrent.ThreadPools;

import app.net.ApiResponse;

import app.util.ToastUtil;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseFluxActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView forgetPasswordView;
    private TextView registerView;

    private Button loginButton;

    private ImageView backView;
    private SessionStore userStore;
    /**
     * Read from "contant_from". It is used only to forward the same flag to RegisterActivity.
     */
    private boolean cameFromOther;
    /**
     * Read from "contant_flag". When true, leaving by back press or the back arrow starts
     * MainActivity before finishing, and the flag is forwarded to RegisterActivity.
     */
    private boolean returnToMain;
    private Placeholder pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarTinted(true);
        // 初始化mob
        MobSDK.init(this);
        cameFromOther = getIntent().getBooleanExtra("contant_from", false);

        returnToMain = getIntent().getBooleanExtra("contant_flag", false);

        // The same store supplies the prefilled account here and, in LoginTask, receives the
        // logged-in session and the last login account.
        userStore = CacheProvider.getCache(this);
        phoneInput = (EditText) findView(R.id.et_phone_number);
        passwordInput = (EditText) findView(R.id.et_password);
        loginButton = (Button) findView(R.id.btn_login);
        loginButton.setOnClickListener(this);

        forgetPasswordView = (TextView) findView(R.id.tv_forgetPassword);
        forgetPasswordView.setOnClickListener(this);
        registerView = (TextView) findView(R.id.tv_reg);
        registerView.setOnClickListener(this);

        backView = (ImageView) findView(R.id.iv_backtologin);
        backView.setOnClickListener(this);

        findView(R.id.tv_wx).setOnClickListener(this);
        findView(R.id.iv_wx).setOnClickListener(this);

        // An account passed by the caller takes precedence over the stored one. Focus moves to the
        // password field only when a number was filled in.
        String accountNumber = getIntent().getStringExtra("constant_number");
        if (!TextUtils.isEmpty(accountNumber)) {// 获取到手机号
            phoneInput.setText(accountNumber);
            passwordInput.requestFocus();
        } else {
            // 获取最近一次登录的手机号帮用户填上
            String lastLoginPhone = userStore.getLastLoginAccount();
            if (!TextUtils.isEmpty(lastLoginPhone)) {
                phoneInput.setText(lastLoginPhone);
                passwordInput.requestFocus();
            }
        }
    }

    @Override
    public void setData(Object data) {
        // Do Nothing
    }

    @Override
    public BaseStore getStore() {
        // There is no flux store for this screen, which is why setData above also ignores its
        // argument.
        return null;
    }

    @Override
    public void onBackPressed() {
        if (returnToMain) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            ToastUtil.hideKeyboard(activity);
            if (!ToastUtil.isNetworkAvailable(activity)) {
                AppUtils.showNetworkError(activity);
            } else {
                String username = phoneInput.getText().toString();
                // The checks run in this order: empty, 21 or more characters, 1 to 3 characters,
                // then a phone format check applied only to all-digit names. For example, "abcd"
                // passes with no phone check, while a 5-digit name must satisfy isPhoneNumber.
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.showToast(this, R.string.username_phone_number);
                    return;
                } else if (username.length() >= 21) {
                    ToastUtil.showToast(this, R.string.user_name_too_long);
                    return;
                } else if (username.length() > 0 && username.length() < 4) {
                    ToastUtil.showToast(this, R.string.user_name_too_short);
                    return;
                } else if (NumberUtils.isNumeric(username)) {
                    if (!AppUtils.isPhoneNumber(username)) {
                        ToastUtil.showToast(this, R.string.mobilenumber_wrong);
                        return;
                    }
                }
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(this, R.string.password_request);
                    return;
                }
                // On API 11 and above the task runs on the shared ThreadPools executor; older
                // versions use execute.
                if (Build.VERSION.SDK_INT >= 11) {
                    new LoginTask(username, password).executeOnExecutor(ThreadPools.getExecutor(), new Void[0]);
                } else {
                    new LoginTask(username, password).execute(new Void[0]);
                }
            }
        } else if (view.getId() == R.id.tv_forgetPassword) {
            // 忘记密码
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // The trimmed phone is forwarded only when it is a valid phone number. This screen
            // finishes after starting RegisterActivity, so RegisterActivity relies on the
            // forwarded flags.
            String phoneNum = phoneInput.getText().toString().trim();
            intent.putExtra("contant_type", "renew");
            if (!TextUtils.isEmpty(phoneNum) && AppUtils.isPhoneNumber(phoneNum)) {
                intent.putExtra("constant_number", phoneNum);
            }
            // 把来源标志位传过去
            if (cameFromOther) {
                intent.putExtra("contant_from", true);
            }
            if (returnToMain) {
                intent.putExtra("contant_flag", true);
            }
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.tv_reg) {
            // 注册
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            String phoneNum = phoneInput.getText().toString().trim();
            intent.putExtra("contant_type", "register");
            if (!TextUtils.isEmpty(phoneNum) && AppUtils.isPhoneNumber(phoneNum)) {
                intent.putExtra("constant_number", phoneNum);
            }
            // 把来源标志位传过去
            if (cameFromOther) {
                intent.putExtra("contant_from", true);
            }
            if (returnToMain) {
                intent.putExtra("contant_flag", true);
            }
            startActivity(intent);
            finish();

        } else if (view.getId() == R.id.iv_backtologin) {
            // 返回
            if (returnToMain)
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else if (view.getId() == R.id.tv_wx || view.getId() == R.id.iv_wx) {
            // 微信登录
            if (!ToastUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, getString(R.string.network_error));
            } else if (AppUtils.isFastClick()) {
                return;
            }
        }
    }

    /**
     * A DialogActivityTask tied to this activity. doInBackground delegates to login, and
     * onPostExecute delegates to handleResult on the UI thread.
     */
    private class LoginTask extends DialogActivityTask {
        private final String phone;
        private final String password;


        public LoginTask(String phone, String password) {
            super(LoginActivity.this);
            this.phone = phone;
            this.password = password;
        }

        protected ApiResponse login(Void... param) {
            // A password login passes null for the three optional arguments and uses the DEFAULT
            // channel.
            ApiResponse response = UserApi.login(LoginActivity.this, phone, password, null, null, null, LoginChannel.DEFAULT);
            if (null != response && response.isSuccess()) {
                User user = (User) response.getData();
                // The WeChat fields are cleared before UserSession.login, so the session saved for
                // a password login carries no WeChat identity.
                user.setWxNickName(null);
                user.setWxIconUrl(null);
                user.setWxUnionid(null);
                UserSession.login(LoginActivity.this, userStore, user);
            }
            return response;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return login((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

        protected void handleResult(ApiResponse data) {
            // The base onPostExecute runs before the result is inspected.
            super.onPostExecute(data);
            if (null != data && data.isSuccess()) {
                // The account saved is the field's current raw text, read when the task completes,
                // and not the username that was sent to the server.
                userStore.setLastLoginAccount(phoneInput.getText().toString());
                LoginActivity.this.finish();
            } else {
                // Also reached when the response is null, which is passed to the error toast as it
                // is.
                RequestHelper.showErrorToast(LoginActivity.this, data);
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns the decimal form of the resource id, not the text of the string.
        return String.valueOf(R.string.login);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
