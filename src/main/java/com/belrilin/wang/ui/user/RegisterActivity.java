/*
 * Drives one form for two flows chosen by the "contant_type" extra: "register" creates an account
 * from a user name, phone, password and verification code, and "renew" resets the password for a
 * phone number. onCreate reads the extras and binds the views, then prefillForm sets the titles
 * and fills the phone field; if the type extra is missing, the screen closes at once. Clicks check
 * the fields in a fixed order and pass requests to UserAccountHelper, which reports back through
 * requestCallback. When the user name field loses focus, an existence check runs and its result
 * sets userExists. A Handler counts down 60 seconds on the verify button, and onDestroy,
 * onBackPressed and the back-to-login path clear its pending messages.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.belrilin.wang.ui.LoginActivity;
import com.belrilin.wang.ui.WebActivity;

import app.geo.CacheProvider;
import app.session.SessionStore;
import app.session.UserSession;
import app.nav.AppUtils;
import app.util.ToastUtil;

/**
 * 用户注册，contant_type 为 "register" 时注册用户，为 "renew" 时重设密码
 */
public class RegisterActivity extends BaseFluxActivity
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message codes for timerHandler: MSG_START_TIMER starts a countdown, and MSG_TICK carries the
     * seconds left in arg1.
     */
    private static final int MSG_START_TIMER = 0x01;
    private static final int MSG_TICK = 0x02;
    /**
     * Countdown length in seconds; the button shows this number first and then one less each
     * second.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    private SessionStore currentUser;
    private Button verifyButton, nextButton;
    private EditText phoneEdit, passwordEdit, confirmPasswordEdit, verifyCodeEdit, userNameEdit;
    private TextView titleView;
    private ImageView backToLoginIcon, passwordIcon;
    private RelativeLayout userNameLayout;
    /**
     * Extras from the launching intent, and any of them may be null. RelateAccountActivity sets
     * the wx values together, and it also puts its avatar url and nickname into typeUrl and
     * accountName.
     */
    private String contactType, wxOpenId, wxAccessToken, typeUrl, accountName, wxUnionId;
    /**
     * userExists is set when the user name check reports a taken name and cleared by any edit of
     * that field; while it is true, submit is refused.
     */
    private boolean userExists = false, pendingRequest = false;
    private TextView agreementView;
    private UserAccountHelper presenter;
    /**
     * Passed to every UserAccountHelper request made on this screen, so all of its methods run
     * against this activity's views.
     */
    private final UserAccountHelper.ResultCallback requestCallback = new UserAccountHelper.ResultCallback() {
        @Override
        public void onStateChanged(String tag, boolean active) {
            // true means a code request started, so start the countdown and lock the button; false
            // stops the countdown and frees the button so the user can ask again.
            if (active) {
                timerHandler.sendEmptyMessage(MSG_START_TIMER);
                verifyButton.setEnabled(false);
            } else {
                timerHandler.removeCallbacksAndMessages(null);
                verifyButton.setEnabled(true);
            }
        }

        @Override
        public void onMessage(String msg) {
            // The message names the finished flow: "register" gets the register toast, and any
            // other value is treated as a password change. Both close the screen.
            if (msg.equals("register")) {
                ToastUtil.showToast(RegisterActivity.this, R.string.register_success);
                RegisterActivity.this.finish();
            } else {
                ToastUtil.showToast(RegisterActivity.this, R.string.modifypwd_success);
                RegisterActivity.this.finish();
            }
        }

        @Override
        public void onResult(Boolean result) {
            // true means the user name is taken, so remember it for the submit check and hide
            // passwordIcon; false shows the icon.
            if (result) {
                userExists = true;
                ToastUtil.showToast(RegisterActivity.this, R.string.user_is_exist);
                passwordIcon.setVisibility(View.GONE);
            } else
                passwordIcon.setVisibility(View.VISIBLE);
        }
    };
    // 获取验证码后的倒计时
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Start shows the full 60 and schedules the first tick one second later, carrying 60
            // in arg1.
            if (msg.what == MSG_START_TIMER) {
                verifyButton.setEnabled(false);
                verifyButton.setTextColor(getResources().getColor(R.color.setup_text));
                verifyButton.setText(getString(R.string.verification_timer, COUNTDOWN_SECONDS));
                android.os.Message nextMsg = obtainMessage(MSG_TICK);
                nextMsg.arg1 = COUNTDOWN_SECONDS;
                sendMessageDelayed(nextMsg, 1000L);
            } else if (msg.what == MSG_TICK) {
                // Each tick lowers the count by one: arg1 60 shows 59 and schedules a tick
                // carrying 59. The tick carrying 1 computes 0 and restores the button's colour and
                // text.
                int remaining = msg.arg1 - 1;
                if (remaining > 0) {
                    verifyButton.setEnabled(false);
                    verifyButton.setTextColor(getResources().getColor(R.color.setup_text));
                    verifyButton.setText(getString(R.string.verification_timer, remaining));
                    android.os.Message nextMsg = obtainMessage(MSG_TICK);
                    nextMsg.arg1 = remaining;
                    sendMessageDelayed(nextMsg, 1000L);
                } else {
                    verifyButton.setEnabled(true);
                    verifyButton.setTextColor(getResources().getColor(R.color.white));
                    verifyButton.setText(R.string.get_verificationcode);
                    // Drops any tick still queued so the finished countdown cannot carry on.
                    removeMessages(MSG_TICK);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setStatusBarTinted(true);
        // Session store that later answers login state and supplies the cached user in prefillForm
        // and for the back icon.
        currentUser = CacheProvider.getCache(this);
        // The key strings, including the "contant_type" and "constant_number" spellings, must
        // match exactly what callers such as RelateAccountActivity put.
        contactType = getIntent().getStringExtra("contant_type");
        String prefillPhone = getIntent().getStringExtra("constant_number");
        wxOpenId = getIntent().getStringExtra("INTENT_WX_OPENID");
        wxAccessToken = getIntent().getStringExtra("INTENT_WX_ACCESS_TOKEN");
        typeUrl = getIntent().getStringExtra("INTENT_TYPE_URL");
        accountName = getIntent().getStringExtra("NAME");
        wxUnionId = getIntent().getStringExtra("INTENT_WX_UNIONID");

        if ((typeUrl == null) && (accountName == null)) {
            typeUrl = null;
            accountName = null;
        }
        // Views must be bound before prefillForm uses them, and the helper must exist before any
        // click can reach it.
        initViews();
        presenter = new UserAccountHelper(this);
        // Without a type there is no flow to show, so the screen closes.
        if (contactType == null)
            finish();
        else
            prefillForm(prefillPhone);
    }

    /**
     * Binds the views. The user name field gets both focus and text listeners, which drive the
     * existence check and the reset of userExists, and the agreement checkbox enables submit.
     */
    private void initViews() {
        this.verifyButton = ((Button) findView(R.id.btn_verify));
        this.verifyButton.setOnClickListener(this);
        this.nextButton = ((Button) findView(R.id.btn_next));
        this.nextButton.setOnClickListener(this);
        this.agreementView = ((TextView) findViewById(R.id.tv_agreement));
        this.phoneEdit = ((EditText) findView(R.id.et_phone_number));
        this.passwordEdit = ((EditText) findView(R.id.et_password));
        this.confirmPasswordEdit = ((EditText) findView(R.id.et_password2));
        this.verifyCodeEdit = ((EditText) findView(R.id.et_verify_number));
        this.titleView = ((TextView) findView(R.id.tv_title));
        this.backToLoginIcon = ((ImageView) findView(R.id.iv_backtologin));
        this.backToLoginIcon.setOnClickListener(this);
        this.userNameEdit = ((EditText) findView(R.id.et_user_name));
        this.userNameEdit.setOnFocusChangeListener(this);
        this.userNameEdit.addTextChangedListener(this);
        this.passwordIcon = ((ImageView) findView(R.id.iv_pass));
        this.userNameLayout = ((RelativeLayout) findView(R.id.rl_user_name));
        ((CheckBox) findView(R.id.cb_check)).setOnCheckedChangeListener(this);
    }

    /**
     * Sets the title and the visible parts for the flow, then picks the phone number: an explicit
     * number wins; otherwise, in "renew", the cached user's number is used. In every case the
     * passwords are cleared and the verify button and timer are reset.
     */
    private void prefillForm(String phone) {
        if (contactType.equals("register")) {
            this.titleView.setText(R.string.register);
            this.nextButton.setText(R.string.register);
            this.agreementView.setVisibility(View.VISIBLE);
            this.agreementView.setOnClickListener(this);
            this.userNameLayout.setVisibility(View.VISIBLE);
        } else if (contactType.equals("renew")) {
            this.agreementView.setVisibility(View.GONE);
            findView(R.id.cb_check).setVisibility(View.GONE);
            // The two branches set the same button text; being logged out shows the
            // forgotten-password title, and being logged in shows the change-password title.
            if (!UserSession.isLoggedIn(currentUser)) {
                this.nextButton.setText(R.string.done);
                this.titleView.setText(R.string.findpwd);
            } else {
                this.nextButton.setText(R.string.done);
                this.titleView.setText(R.string.modify_password);
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            this.phoneEdit.setText(phone);
            this.passwordEdit.requestFocus();
        } else {
            this.phoneEdit.setText("");
            if (contactType.equals("renew")) {
                User user = UserSession.getCachedUser(currentUser);
                if (user != null)
                    if (!UserSession.isLoggedIn(currentUser)) {
                        this.phoneEdit.setText(user.getTelNumber());
                        this.passwordEdit.requestFocus();
                    } else {
                        this.phoneEdit.setText(user.getTelNumber());
                        // A logged-in user's own number is filled in and cannot be edited.
                        this.phoneEdit.setEnabled(false);
                        this.passwordEdit.requestFocus();
                    }
            }
        }
        this.passwordEdit.setText("");
        this.confirmPasswordEdit.setText("");
        this.verifyButton.setText(R.string.get_verificationcode);
        this.verifyButton.setEnabled(true);
        // Cancels any countdown so a pending tick cannot overwrite the button state set just
        // above.
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setData(Object payload) {
    }

    /**
     * No flux store is used; requests go through UserAccountHelper instead.
     */
    @Override
    public BaseStore getStore() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so none reaches the views after destruction.
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Code request: the register flow needs a user name first, then the phone must be present
        // and valid. When a third-party open id exists, the code is requested as "register"
        // whatever the type. The button is disabled at once, and the callback's state changes take
        // over from there.
        if (v.getId() == R.id.btn_verify) {
            if ((this.contactType.equals("register")) && (TextUtils.isEmpty(this.userNameEdit.getText().toString()))) {
                ToastUtil.showToast(this, R.string.user_name_request);
            } else {
                String phone = this.phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, R.string.mobilenumber_request);
                } else if (!AppUtils.isPhoneNumber(phone))
                    ToastUtil.showToast(this, R.string.mobilenumber_wrong);
                else if (!TextUtils.isEmpty(this.wxOpenId)) {
                    this.presenter.sendVerifyCode(phone, "register", this.requestCallback);
                    this.verifyButton.setEnabled(false);
                } else {
                    this.presenter.sendVerifyCode(phone, this.contactType, this.requestCallback);
                    this.verifyButton.setEnabled(false);
                }
            }
        } else if (v.getId() == R.id.btn_next) {
            String account = null;
            // Checks run in this order and stop at the first failure with a toast: user name
            // (register only: present, not taken, valid), phone, both passwords present and equal,
            // length, the refused list, and the code. In "renew", account stays null.
            if (this.contactType.equals("register")) {
                account = this.userNameEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(this, R.string.user_name_request);
                    return;
                }
                if (this.userExists) {
                    ToastUtil.showToast(this, R.string.user_is_exist);
                    return;
                }
                if (!NumberUtils.validateUsername(this, account)) {
                    return;
                }
            }
            String phone = this.phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(this, R.string.mobilenumber_request);
                return;
            }
            if (!AppUtils.isPhoneNumber(phone)) {
                ToastUtil.showToast(this, R.string.mobilenumber_wrong);
                return;
            }
            String password = this.passwordEdit.getText().toString();
            String confirmPassword = this.confirmPasswordEdit.getText().toString();
            if ((TextUtils.isEmpty(password)) || (TextUtils.isEmpty(confirmPassword))) {
                ToastUtil.showToast(this, R.string.password_request);
                return;
            }
            if (!password.equals(confirmPassword)) {
                ToastUtil.showToast(this, R.string.password_not_match);
                return;
            }
            // Accepted length is 6 to 16 characters inclusive; 5 or 17 characters are rejected.
            if ((password.length() < 6) || password.length() > 16) {
                ToastUtil.showToast(this, R.string.input_pwd_prompt);
                return;
            }
            // Exact matches against this fixed list are refused.
            if ((password.equals("22884646")) || (password.equals("00000")) || (password.equals("995995"))) {
                ToastUtil.showToast(this, R.string.input_pwd_forbid);
                return;
            }
            String verifyToken = this.verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(verifyToken)) {
                ToastUtil.showToast(this, R.string.verificationcode_request);
                return;
            }
            // When both the url and name extras are present, the request is sent as "register"
            // with the wx data. Otherwise the screen's own type is used, and url, name and union
            // id go as null.
            if (!TextUtils.isEmpty(this.typeUrl) && !TextUtils.isEmpty(this.accountName)) {
                this.presenter.submitRegistration(account, phone, password, verifyToken, "register", this.requestCallback, this.wxOpenId, this.wxAccessToken, this.typeUrl, this.accountName, this.wxUnionId);
            } else {
                this.presenter.submitRegistration(account, phone, password, verifyToken, this.contactType, this.requestCallback, this.wxOpenId, this.wxAccessToken, null, null, null);
            }
        } else if (v.getId() == R.id.iv_backtologin) {
            // A logged-in user just returns to the previous screen; otherwise the countdown is
            // stopped, login opens and this screen closes.
            if (UserSession.isLoggedIn(currentUser)) {
                finish();
            } else {
                this.timerHandler.removeCallbacksAndMessages(null);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else if (v.getId() == R.id.tv_agreement)
            WebActivity.startWeb(this, getString(R.string.privacy_agreement), getString(R.string.url_agreement), false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checking runs when the user name field loses focus: an empty name gets a toast, and a
        // valid name goes to checkPhoneRegistered, whose onResult sets userExists and the icon.
        if (!hasFocus) {
            this.passwordIcon.setVisibility(View.GONE);
            String account = this.userNameEdit.getText().toString();
            if (TextUtils.isEmpty(account))
                ToastUtil.showToast(this, R.string.user_name_request);
            else if (NumberUtils.validateUsername(this, account))
                this.presenter.checkPhoneRegistered(account, this.requestCallback);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field hides the icon. Any non-empty edit clears userExists, so the next
        // focus loss checks the new name again.
        if (TextUtils.isEmpty(s))
            this.passwordIcon.setVisibility(View.GONE);
        else
            this.userExists = false;
    }

    @Override
    public String getPageName() {
        // Returns the resource id as decimal text, not the string it names.
        return String.valueOf(R.string.register);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Submit stays enabled only while the agreement box is checked.
        if (isChecked)
            this.nextButton.setEnabled(true);
        else
            this.nextButton.setEnabled(false);
    }
}
