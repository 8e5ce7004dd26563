/*
 * Shows the account settings screen, whose single entry row reads "modify password" for a
 * logged-in session and "find password" otherwise. Tapping that row opens RegisterActivity in its
 * "renew" mode, and the title bar's left button closes the screen.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.geo.CacheProvider;
import app.session.SessionStore;
import app.session.UserSession;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener  {
	
	private SessionStore session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsettings);
		// The session must be fetched before initView, because initView reads it to choose the row
		// label.
		session = CacheProvider.getCache(this);
		initView();
	}

	private void initView() {
		TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
		topTitleView.setTopTitleViewClickListener(this);
		findViewById(R.id.rl_findpwd).setOnClickListener(this);
		
		TextView textView = (TextView) findView(R.id.text);
		// The label is decided once, in onCreate, so a login or logout made while this screen
		// stays open does not change it.
		if (UserSession.isLoggedIn(session))
		{
			textView.setText(R.string.modify_password);
		}
		else
		{
			textView.setText(R.string.findpwd);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btn_left) {
			this.finish();
		} 
		else if (id == R.id.rl_findpwd) {
			Intent intent = new Intent(this, RegisterActivity.class);
			// Whether logged in or not, RegisterActivity is started with the same "renew" type
			// marker; only this screen's label differs.
			intent.putExtra("contant_type", "renew");
			startActivity(intent);
		}
	}

	@Override
	public String getPageName() {
		return String.valueOf(R.string.account_settings);
	}

}
