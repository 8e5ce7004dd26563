/*
 * Shows and edits the logged-in user's profile: portrait, nickname, phone number and user name. A
 * user who is not logged in leaves at once. On a fresh start, LoadUserInfoTask fetches the
 * profile, stores it in the session cache with the existing auth token and then fills the views.
 * On recreation, the pending nickname and sex are restored from the bundle and the views are drawn
 * from the cache. Each field is edited in another activity started for a result. A new nickname
 * stays pending until btn_confirm runs SaveUserInfoTask, which uploads it, updates the cached user
 * and clears the pending values on success.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.ImageLoader;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import app.concurrent.ThreadPools;

import app.net.ApiResponse;

import app.util.InputFilters;
import app.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Each code pairs a startActivityForResult call in onClick with a branch in onActivityResult.
	 */
	private static final int REQUEST_PORTRAIT = 1;
	private static final int REQUEST_NICKNAME = 2;
	private static final int REQUEST_EXTRA = 3;
	private static final int REQUEST_TEL = 4;
	private static final int REQUEST_USER_NAME = 5;

	private ImageView portraitView;
	private TextView nicknameText;
	private TextView phoneText;
	/**
	 * Edits not yet saved to the server. They survive recreation through the instance state bundle
	 * and are cleared only after a successful save.
	 */
	private String pendingNickname;
	private String pendingSex;

	/**
	 * Comes from the "contant_type" extra. It is shown when the user has no small icon and is also
	 * passed to the portrait screen.
	 */
	private String defaultPortrait;
	private String intentName;


	private RelativeLayout userNameLayout;
	private ImageView userNameIcon;
	private TextView userNameText;

	private SessionStore userCache;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		userCache= CacheProvider.getCache(this);

		// The return matters: finish alone would let the rest of onCreate run for a logged-out
		// user.
		if (!UserSession.isLoggedIn(userCache))
		{
			finish();
			return;
		}

		final String userId = getIntent().getStringExtra("INTENT_UID");
		if (getIntent().hasExtra("contant_type"))
		{
			defaultPortrait = getIntent().getStringExtra("contant_type");
		}
		if (getIntent().hasExtra("NAME"))
		{
			intentName = getIntent().getStringExtra("NAME");
		}

		// The views must be bound before either display path below runs.
		initViews(savedInstanceState);

		if (savedInstanceState != null)
		{
			// These keys must match the ones written in onSaveInstanceState.
			pendingNickname = savedInstanceState.getString("state_state2");
			pendingSex = savedInstanceState.getString("state_state3");
			savedInstanceState.getBoolean("state_state4");
			showCachedUserInfo();
		}
		else
		{
			new LoadUserInfoTask(this, userId).execute(new Void[0]);
		}
	}

	@Override
	public String getPageName()
	{
		return String.valueOf(R.string.person_info);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only non-null values are written, and a missing key reads back as null through
		// getString, so the null meaning "no pending edit" survives.
		if (pendingNickname != null)
		{
			outState.putString("state_state2", pendingNickname);
		}
		if (pendingSex != null)
		{
			outState.putString("state_state3", pendingSex);
		}
	}
	@Override
	protected void onActivityResult(int reqeustCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqeustCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK)
		{
			if (reqeustCode == REQUEST_PORTRAIT)
			{
				// The portrait result is not read from data. The cached user is read again and its
				// small icon URL is reloaded instead.
				User user = UserSession.getCachedUser(userCache);
				if (!TextUtils.isEmpty(user.getSmallIconUrl()))
				{
					ImageLoader.loadImage(this, portraitView, user.getSmallIconUrl(), true);
				}
			}
			else if (reqeustCode == REQUEST_NICKNAME)
			{
				// The new nickname is shown at once but stays pending until the confirm button
				// saves it.
				pendingNickname = data.getStringExtra("constant_name");
				nicknameText.setText(pendingNickname);
			}
			else if (reqeustCode == REQUEST_TEL)
			{
				if (data != null)
				{
					// The phone screen returns the new number under the "contant_type" key.
					phoneText.setText(data.getStringExtra("contant_type"));
				}
			}
			else if(reqeustCode == REQUEST_USER_NAME)
			{
				if(data != null)
				{
					userNameText.setText(data.getStringExtra("constant_name"));
				}
			}
		}
	}

	private void initViews(Bundle savedInstanceState)
	{
		TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
		topTitleView.setTopTitleViewClickListener(this);

		portraitView = (ImageView)findView(R.id.iv_portrait);
		nicknameText = (TextView)findView(R.id.tv_nickname);
		phoneText = (TextView)findClickableView(R.id.tv_phonenumber,this);

		findViewById(R.id.rl_portrait).setOnClickListener(this);
		findViewById(R.id.rl_nickname).setOnClickListener(this);
		findViewById(R.id.rl_tel).setOnClickListener(this);

		userNameText=(TextView)findView(R.id.tv_user_name);
		userNameIcon=(ImageView)findView(R.id.iv_user_name);
		userNameLayout=(RelativeLayout) findClickableView(R.id.rl_user_name, this);
	}

	private void showUserInfo(User user)
	{
		phoneText.setText(user.getTelNumber());

		if (!TextUtils.isEmpty(user.getSmallIconUrl()))
		{
			ImageLoader.loadImage(this, portraitView, user.getSmallIconUrl(), true);
		}
		else if (!TextUtils.isEmpty(defaultPortrait))
		{
			ImageLoader.loadImage(this, portraitView, defaultPortrait, true);
		}

		// Order of the nickname sources: the intent name only when the original user name is
		// empty, then the original user name, then the nickname. If all three are empty, the text
		// is left as it was.
		if (TextUtils.isEmpty(user.getOriginalUserName()) && !TextUtils.isEmpty(intentName))
		{
			nicknameText.setText(intentName);
		}
		else if (!TextUtils.isEmpty(user.getOriginalUserName()))
		{
			nicknameText.setText(user.getOriginalUserName());
		}
		else if (!TextUtils.isEmpty(user.getNickName()))
		{
			nicknameText.setText(user.getNickName());
		}

		if (!TextUtils.isEmpty(user.getUserName())) {
			userNameText.setText(user.getUserName());
		}

	}

	private void showCachedUserInfo()
	{
		User user = UserSession.getCachedUser(userCache);

		if (!TextUtils.isEmpty(user.getSmallIconUrl()))
		{
			ImageLoader.loadImage(this, portraitView, user.getSmallIconUrl(), true);
		}
		else if (!TextUtils.isEmpty(defaultPortrait))
		{
			ImageLoader.loadImage(this, portraitView, defaultPortrait, true);
		}

		// This cached path uses a different order: the intent name, then the pending nickname,
		// then the cached nickname, with no emptiness check on the last one.
		if (!TextUtils.isEmpty(intentName))
		{
			nicknameText.setText(intentName);
		}

		else if (pendingNickname != null)
		{
			nicknameText.setText(pendingNickname);
		}
		else
		{
			nicknameText.setText(user.getNickName());
		}


		if (!TextUtils.isEmpty(user.getUserName())) {
			userNameText.setText(user.getUserName());
		}
	}

	public class SaveUserInfoTask extends DialogActivityTask
	{
		/**
		 * The weak reference means a running save does not keep the activity alive. Without an
		 * activity, nothing is saved and null is returned.
		 */
		private final WeakReference<PersonalInfoActivity> hostRef;
		private final String nickname;
		private final String pendingSex;
		private final String userName;

		@Override
		protected Object doInBackground(Object[] params)
		{
			return saveInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			handleSaveResult((ApiResponse) result);
		}

		public SaveUserInfoTask(PersonalInfoActivity activity, String nickname, String pendingSex, String userName)
		{
			super(activity);
			hostRef = new WeakReference<PersonalInfoActivity>(activity);
			this.nickname = nickname;
			this.pendingSex = pendingSex;
			this.userName=userName;
		}

		protected ApiResponse saveInBackground(Void... arg0)
		{
			ApiResponse response = null;
			PersonalInfoActivity activity = hostRef.get();
			if (activity != null)
			{
				User user = UserSession.getCachedUser(activity.userCache);
				// All four list arguments are passed as null, and only the nickname, the sex value
				// and the user name go with the user id.
				response = UserApi.updateUserProfileDetail(activity, user.getUserId(), nickname, pendingSex, userName,
						(List) null, (List) null, (List) null,
						(List) null);
				if (response != null && response.isSuccess())
				{
					// The nickname is replaced only when non-null and the sex value only when
					// non-empty (stored with setIdCard). The user name is always written, even
					// when it is empty.
					if (nickname != null)
					{
						user.setNickName(nickname);
					}
					if (!TextUtils.isEmpty(pendingSex))
					{
						user.setIdCard(pendingSex);
					}
					user.setUserName(userName);
					// Writes the changed user back to the session store, so later cache reads see
					// the saved values.
					activity.userCache.setLoginUser(user);
				}
			}
			return response;
		}

		protected void handleSaveResult(ApiResponse response)
		{
			// The base post-execute handling is called explicitly, because the override above
			// routes here instead of to super.
			super.onPostExecute(response);

			PersonalInfoActivity activity = hostRef.get();
			if (activity != null)
			{
				if (response != null && response.isSuccess())
				{
					// Clearing the pending values stops a later recreation from restoring edits
					// that are already saved.
					activity.pendingSex = null;
					activity.pendingNickname = null;
					ToastUtil.showToast(activity, R.string.modify_successed);

				}
				else
				{
					RequestHelper.showErrorToast(activity, response);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.btn_left)
		{
			finish();
		}
		else if (viewId == R.id.btn_confirm)
		{
			// On API 11 and above, the task runs on the shared ThreadPools executor. Older
			// versions use plain execute.
			if (Build.VERSION.SDK_INT >= 11)
			{
				new PersonalInfoActivity.SaveUserInfoTask(this, pendingNickname, pendingSex, userNameText.getText().toString()).executeOnExecutor(ThreadPools.getExecutor(), new Void[0]);
			}
			else
			{
				new PersonalInfoActivity.SaveUserInfoTask(this, pendingNickname, pendingSex, userNameText.getText().toString()).execute(new Void[0]);
			}
		}
		else if (viewId == R.id.rl_portrait)
		{
			UserPortraitActivity.start(this, defaultPortrait, REQUEST_PORTRAIT);
		}
		else
		{
			final User user = UserSession.getCachedUser(userCache);
			if (viewId == R.id.rl_nickname)
			{
				Intent intent = new Intent(this, EditInfoActivity.class);
				intent.putExtra("EXTRA_IS_MULTI", 1);
				// Prefill rule: the trimmed nickname, only if it contains no special characters,
				// cut to 20 characters. For example, a 25-character name passes its first 20.
				String pageContent = nicknameText.getText().toString().trim();
				//设置临时加载内容
				if (!TextUtils.isEmpty(pageContent) && !(InputFilters.containsSpecialChars(pageContent)))
				{
					if (pageContent.length() > 20)
					{
						intent.putExtra("PAGE_SHOW_CONTENT", pageContent.substring(0, 20));
					}
					else
					{
						intent.putExtra("PAGE_SHOW_CONTENT", pageContent);
					}
				}
				startActivityForResult(intent, REQUEST_NICKNAME);
			}

			// These are separate if statements, not else-if, but each view id matches at most one
			// of them. Both the phone row and the phone text open the phone change screen.
			if (viewId == R.id.rl_tel||v.getId()==R.id.tv_phonenumber)
			{
				Navigator.startForResult(this, ChangeTelActivity.class, REQUEST_TEL);

			}
			if(viewId== R.id.rl_user_name){
				String StorenameContent=userNameText.getText().toString();
				Intent intent=new Intent(this,EditInfoActivity.class);
				if(!TextUtils.isEmpty(StorenameContent)){
					intent.putExtra("PAGE_SHOW_CONTENT",StorenameContent);
				}
				// The same editor is used as for the nickname, with mode 3 in place of 1 and the
				// current user name as its prefill.
				intent.putExtra("EXTRA_IS_MULTI",3);
				startActivityForResult(intent,REQUEST_USER_NAME);
			}
		}
	}
	private class LoadUserInfoTask extends DialogActivityTask
	{
		/**
		 * Held weakly so a slow request does not keep the activity alive. The task returns null
		 * without calling the API once the activity is gone.
		 */
		private WeakReference<Activity> hostRef;
		private String userId;

		@Override
		protected Object doInBackground(Object[] params)
		{
			return loadUserInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			handleLoadResult((ApiResponse) result);
		}

		public LoadUserInfoTask(Activity activity, String userId)
		{
			super(activity);
			this.userId = userId;
			hostRef = new WeakReference<>(activity);
		}

		protected ApiResponse loadUserInBackground(Void... params)
		{
			Activity activity = hostRef.get();
			if (activity == null)
			{
				return null;
			}

			try
			{
				ApiResponse response = UserApi.getUserInfo(activity, userId);
				if (response != null && response.isSuccess())
				{
					User user = (User) response.getData();
					// A successful response with no user returns null, so handleLoadResult leaves
					// the views unchanged.
					if (user == null)
					{
						return null;
					}

					// The cached auth token is copied onto the fetched user before login replaces
					// the cached user, so the token carries over.
					user.setAuthtoken(UserSession.getCachedUser(userCache).getAuthtoken());
					UserSession.login(activity, userCache, user);

					return response;
				}
			}
			catch (Exception e)
			{
				// Any failure is only logged and the method returns null, so nothing is shown.
				e.printStackTrace();
			}

			return null;
		}

		protected void handleLoadResult(ApiResponse response)
		{
			super.onPostExecute(response);
			Activity activity = hostRef.get();
			if (activity != null && response != null && response.isSuccess())
			{
				User user = (User) response.getData();
				if (user != null)
				{
					// Calls showUserInfo on the enclosing activity instance, not on the one from
					// hostRef. That instance holds the views bound in initViews.
					showUserInfo(user);
				}
			}
		}
	}
}
