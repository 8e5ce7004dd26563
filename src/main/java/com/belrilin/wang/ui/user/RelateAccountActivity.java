/*
 * Links a third-party login, given as open id and access token extras, to an existing account, or
 * sends the user to RegisterActivity to create an account or reset a password. onCreate binds the
 * views before reading the extras. The new-user and forgot-password links forward data to
 * RegisterActivity, and the relate button checks the input and starts RelateAccountTask. The task
 * logs in on a worker thread, copies the third-party avatar url, nickname and union id onto the
 * returned user, and stores the session. Back on the UI thread it closes the screen on success or
 * shows the error.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import config.LoginChannel;

import app.api.RequestHelper;
import app.api.UserApi;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import app.nav.AppUtils;
import app.geo.CacheProvider;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import app.concurrent.ThreadPools;
import app.net.ApiResponse;
import app.util.ToastUtil;

public class RelateAccountActivity extends BaseActivity
        implements View.OnClickListener {

    private SessionStore currentUser;
    private TextView oldUserText;
    private TextView newUserText;
    private TextView forgetPasswordText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button relateButton;
    /**
     * contactType holds the "contant_type" extra; here it is used as the third-party avatar url,
     * and accountName as the nickname.
     */
    private String wxOpenId, wxAccessToken, contactType, accountName, wxUnionId;
    private TopTitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rlate_account);
        this.currentUser = CacheProvider.getCache(this);
        initViews();
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        this.wxOpenId = intent.getStringExtra("INTENT_WX_OPENID");
        this.wxAccessToken = intent.getStringExtra("INTENT_WX_ACCESS_TOKEN");
        this.contactType = intent.getStringExtra("contant_type");
        this.accountName = intent.getStringExtra("NAME");
        // The union id is read only when its extra exists, otherwise it stays null. The other
        // fields are null when their extras are absent.
        if (intent.hasExtra("INTENT_WX_UNIONID"))
            this.wxUnionId = intent.getStringExtra("INTENT_WX_UNIONID");
    }

    private void initViews() {
        this.titleView = ((TopTitleView) findView(R.id.rl_title));
        this.titleView.setTopTitleViewClickListener(this);
        this.oldUserText = ((TextView) findClickableView(R.id.tv_old_user, this));
        this.newUserText = ((TextView) findClickableView(R.id.tv_new_user, this));
        this.phoneEdit = ((EditText) findView(R.id.et_phone_number));
        this.passwordEdit = ((EditText) findView(R.id.et_password));
        this.forgetPasswordText = ((TextView) findClickableView(R.id.tv_forgetPassword, this));
        this.relateButton = ((Button) findClickableView(R.id.btn_relate, this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.tv_new_user) {
            // Marks the new-user choice before leaving.
            this.oldUserText.setTextColor(getResources().getColor(R.color.ed_color));
            this.newUserText.setTextColor(getResources().getColor(R.color.text_color_red));
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("contant_type", "register");
            String phone = this.phoneEdit.getText().toString();
            // Third-party extras are forwarded only when both open id and token are non-empty,
            // which is what moves RegisterActivity into its wx requests. The avatar url, nickname
            // and union id are added only when present.
            if ((!TextUtils.isEmpty(this.wxOpenId)) && (!TextUtils.isEmpty(this.wxAccessToken))) {
                intent.putExtra("INTENT_WX_OPENID", this.wxOpenId);
                intent.putExtra("INTENT_WX_ACCESS_TOKEN", this.wxAccessToken);
                if (!TextUtils.isEmpty(this.contactType)) {
                    intent.putExtra("INTENT_TYPE_URL", this.contactType);
                }
                if (!TextUtils.isEmpty(this.accountName)) {
                    intent.putExtra("NAME", this.accountName);
                }
                if (this.wxUnionId != null) {
                    intent.putExtra("INTENT_WX_UNIONID", this.wxUnionId);
                }
            }
            if (!TextUtils.isEmpty(phone)) {
                intent.putExtra("constant_number", phone);
            }
            startActivity(intent);
            // Closing here means going back from registration does not return to this screen.
            finish();
        } else if (v.getId() == R.id.btn_relate) {
            // Checks connectivity first; without a network, nothing is validated or sent.
            ToastUtil.setActivity(this.activity);
            if (!ToastUtil.isNetworkAvailable(this.activity)) {
                AppUtils.showNetworkError(activity);
            } else {
                String phone = this.phoneEdit.getText().toString();
                // The field takes a user name or a phone number. Empty input, 21 or more
                // characters, or 1 to 3 characters are refused; for example, 3 characters is too
                // short and 20 passes the length checks. Input that NumberUtils.isNumeric accepts
                // must also pass the phone check.
                if (TextUtils.isEmpty(phone))
                    ToastUtil.showToast(this, R.string.username_phone_number);
                else if (phone.length() >= 21)
                    ToastUtil.showToast(this, R.string.user_name_too_long);
                else if ((phone.length() > 0) && (phone.length() < 4))
                    ToastUtil.showToast(this, R.string.user_name_too_short);
                else if ((NumberUtils.isNumeric(phone)) && (!AppUtils.isPhoneNumber(phone))) {
                    ToastUtil.showToast(this, R.string.mobilenumber_wrong);
                } else {
                    String password = this.passwordEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(this, R.string.password_request);
                    } else if (Build.VERSION.SDK_INT >= 11) {
                        if ((TextUtils.isEmpty(this.wxOpenId)) || (TextUtils.isEmpty(this.wxAccessToken)))
                            ToastUtil.showToast(this, "授权出错，accessToken为空");
                        else {
                            new RelateAccountTask(phone, password, this.wxOpenId, this.wxAccessToken, this.wxUnionId).executeOnExecutor(ThreadPools.getExecutor(),
                                    new Void[0]);
                        }
                    } else if ((TextUtils.isEmpty(this.wxOpenId)) || (TextUtils.isEmpty(this.wxAccessToken)))
                        ToastUtil.showToast(this, "授权出错，accessToken为空");
                    else
                        new RelateAccountTask(phone, password, this.wxOpenId, this.wxAccessToken, this.wxUnionId).execute(new Void[0]);
                }
            }
        } else if (v.getId() == R.id.tv_forgetPassword) {
            // Unlike the new-user path, this screen stays open under the reset screen.
            Intent intent = new Intent(this, RegisterActivity.class);
            String phone = this.phoneEdit.getText().toString();
            intent.putExtra("contant_type", "renew");
            if (!TextUtils.isEmpty(phone)) {
                intent.putExtra("constant_number", phone);
            }
            startActivity(intent);
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.relate_account);
    }

    /**
     * Runs the relate login off the UI thread through DialogActivityTask; doInBackground and
     * onPostExecute only forward to relate and onRelateResult.
     */
    private class RelateAccountTask extends DialogActivityTask {

        private final String account;
        private final String password;
        private final String wxOpenId;
        private final String wxAccessToken;
        private final String wxUnionId;

        @Override
        protected Object doInBackground(Object[] params) {
            return relate((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRelateResult((ApiResponse) result);
        }

        public RelateAccountTask(String account, String password, String wxOpenId, String wxAccessToken, String wxUnionId) {
            super(RelateAccountActivity.this);
            this.account = account;
            this.password = password;
            this.wxOpenId = wxOpenId;
            this.wxAccessToken = wxAccessToken;
            this.wxUnionId = wxUnionId;
        }

        /**
         * On success the data is cast to User, given the non-empty third-party fields, then stored
         * by UserSession.login and setWxUser. A failed or null result is returned unchanged for
         * onRelateResult.
         */
        protected ApiResponse relate(Void... params) {
            ApiResponse result = UserApi.login(RelateAccountActivity.this, this.account, this.password, this.wxOpenId, this.wxAccessToken,
                    this.wxUnionId, LoginChannel.DEFAULT);
            if ((result != null) && (result.isSuccess())) {
                User user = (User) result.getData();
                if (!TextUtils.isEmpty(RelateAccountActivity.this.contactType)) {
                    user.setWxIconUrl(RelateAccountActivity.this.contactType);
                }
                if (!TextUtils.isEmpty(RelateAccountActivity.this.accountName)) {
                    user.setWxNickName(RelateAccountActivity.this.accountName);
                }
                if (!TextUtils.isEmpty(this.wxUnionId)) {
                    user.setWxUnionid(this.wxUnionId);
                }
                UserSession.login(RelateAccountActivity.this, RelateAccountActivity.this.currentUser, user);
                RelateAccountActivity.this.currentUser.setWxUser(this.activity, user);
            }
            return result;
        }

        protected void onRelateResult(ApiResponse result) {
            // Runs the base onPostExecute first, then finishes on success; otherwise it passes the
            // result, which may be null, to RequestHelper for the error toast.
            super.onPostExecute(result);
            if ((result != null) && (result.isSuccess()))
                RelateAccountActivity.this.finish();
            else
                RequestHelper.showErrorToast(RelateAccountActivity.this, result);
        }
    }
}
