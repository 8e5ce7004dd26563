/*
 * Fills in the nickname and user name from the cached user. On submit, it sends the three typed
 * values to UserApi.updateUserProfileDetail in a DialogActivityTask. Only the nickname is
 * required. On success, the cached user gets the new nickname and, if one was typed, the new user
 * name, and the activity closes; on failure, the server error is shown and the form stays open.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.util.ToastUtil;

/**
 * Completes the user's profile after the user types: nickname, user name and ID card number.
 */
public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEdit;
    private EditText usernameEdit;
    private EditText idCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Complete your profile");
        titleView.setTopTitleViewClickListener(this);
        nicknameEdit = findView(R.id.et_nickname);
        usernameEdit = findView(R.id.et_username);
        idCardEdit = findView(R.id.et_id_card);
        // Without a cached user, the fields start empty; the ID card field is never filled in.
        User user = UserSession.getCachedUser(CacheProvider.getCache(this));
        if (user != null) {
            nicknameEdit.setText(user.getNickName());
            usernameEdit.setText(user.getUserName());
        }
        findClickableView(R.id.btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            String nickname = nicknameEdit.getText().toString().trim();
            // The value is trimmed first, so a nickname of only spaces counts as empty.
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.showToast(this, "Enter the nickname");
                return;
            }
            // The user name and ID card are trimmed but may be empty.
            new SaveTask(nickname, usernameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim()).execute();
        }
    }

    private class SaveTask extends DialogActivityTask<Void, Void, ApiResponse> {

        private final String nickname;
        private final String username;
        private final String idCard;

        SaveTask(String nickname, String username, String idCard) {
            super(UpdateInfoActivity.this);
            this.nickname = nickname;
            // A blank user name becomes null, which onPostExecute reads as "keep the cached name";
            // a blank ID card stays an empty string.
            this.username = TextUtils.isEmpty(username) ? null : username;
            this.idCard = idCard;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // The argument order differs from the constructor: the ID card comes before the user
            // name.
            return UserApi.updateUserProfileDetail(UpdateInfoActivity.this, UserSession.getUserUid(UpdateInfoActivity.this),
                    nickname, idCard, username, null, null, null, null);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null && response.isSuccess()) {
                // Only the cached copy is changed, and setLoginUser writes it back so later reads
                // of the cached user see the new names.
                SessionStore cache = CacheProvider.getCache(UpdateInfoActivity.this);
                User user = UserSession.getCachedUser(cache);
                // With no cached user, the server has still been updated, and the activity still
                // closes.
                if (user != null) {
                    user.setNickName(nickname);
                    if (username != null) {
                        user.setUserName(username);
                    }
                    cache.setLoginUser(user);
                }
                finish();
            } else {
                RequestHelper.showErrorToast(UpdateInfoActivity.this, response);
            }
        }
    }
}
