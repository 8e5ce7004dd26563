/*
 * Shows the portrait from the URL passed to start() and, on the change button, opens
 * SelectPictureActivity to pick a new one. The pick comes back through onActivityResult, which
 * hands the returned file path to UploadTask. The task uploads the file in the background and, on
 * success, writes both returned URLs into the cached user, shows the new image and sets RESULT_OK
 * for the caller of start(). The result is set without finishing, so the caller only sees it after
 * the user leaves the screen.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ImageInfo;
import com.belrilin.wang.model.User;
import com.belrilin.wang.ui.photo.SelectPictureActivity;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.ImageLoader;
import app.net.ApiResponse;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

/**
 * The user's portrait, large; the user picks and crops a new one, which is uploaded and kept in
 * the cached user, and the screen returns RESULT_OK.
 */
public class UserPortraitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the portrait URL extra, written by start() and read in onCreate.
     */
    private static final String EXTRA_URL = "URL";
    /**
     * Request code of the picture picker, matched in onActivityResult so that results of other
     * requests are ignored.
     */
    private static final int REQUEST_PICK = 1;

    private ImageView portraitView;

    public static void start(Activity activity, String portraitUrl, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserPortraitActivity.class).putExtra(EXTRA_URL, portraitUrl), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_portrait);
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Portrait");
        titleView.setTopTitleViewClickListener(this);
        portraitView = findView(R.id.iv_portrait);
        ImageLoader.loadImage(this, portraitView, getIntent().getStringExtra(EXTRA_URL));
        findClickableView(R.id.btn_change, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_change) {
            SelectPictureActivity.startSelectAvatar(this, REQUEST_PICK, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick with data goes on; a cancelled pick leaves the portrait and the
        // result untouched.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(SelectPictureActivity.PORTRAIT_FILE_PATH);
            if (path != null) {
                new UploadTask(path).execute();
            }
        }
    }

    private class UploadTask extends DialogActivityTask<Void, Void, ApiResponse> {

        private final String path;

        UploadTask(String path) {
            super(UserPortraitActivity.this);
            this.path = path;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Runs off the main thread; the uid is read from UserSession at this point, not when
            // the task was made.
            return UserApi.uploadAvatar(UserPortraitActivity.this, UserSession.getUserUid(UserPortraitActivity.this), path);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            // Anything but a successful response whose data is an ImageInfo is reported as an
            // error, a null response included.
            if (response != null && response.isSuccess() && response.getData() instanceof ImageInfo) {
                ImageInfo image = (ImageInfo) response.getData();
                SessionStore cache = CacheProvider.getCache(UserPortraitActivity.this);
                User user = UserSession.getCachedUser(cache);
                // With no cached user the cache is not written, but the new image is still shown
                // and RESULT_OK is still set.
                if (user != null) {
                    user.setIconUrl(image.getImageUrl());
                    user.setSmallIconUrl(image.getSmallUrl());
                    // Stores the changed user back, so the new URLs stay in the cache after this
                    // screen closes.
                    cache.setLoginUser(user);
                }
                ImageLoader.loadImage(UserPortraitActivity.this, portraitView, image.getImageUrl());
                setResult(RESULT_OK);
            } else {
                RequestHelper.showErrorToast(UserPortraitActivity.this, response);
            }
        }
    }
}
