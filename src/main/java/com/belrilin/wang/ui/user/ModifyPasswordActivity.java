/*
 * Checks a password-change form and shows a toast for the first rule the input breaks. The checks
 * run in a fixed order: the old, new and repeated fields must be filled, the two new fields must
 * match, then come the length rule, a short list of refused values and the allowed character
 * range.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

import app.geo.CacheProvider;
import app.session.SessionStore;
import app.util.ToastUtil;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private SessionStore userSession;
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		userSession = CacheProvider.getCache(this);
		initViews();
	}

	private void initViews() {
		TopTitleView title = (TopTitleView) findView(R.id.rl_title);
		title.setTopTitleViewClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		oldPasswordInput = (EditText) findView(R.id.et_password);
		newPasswordInput = (EditText) findView(R.id.et_newpassword);
		confirmPasswordInput = (EditText) findView(R.id.et_newpassword2);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Example: a new password "abcd" typed twice passes the empty and match checks, then fails
		// the length rule, which accepts 5 to 15 characters inclusive.
		if (id == R.id.btn_confirm) {
			String oldPwd = oldPasswordInput.getText().toString();
			String newPwd = newPasswordInput.getText().toString();
			String confirmPwd = confirmPasswordInput.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtil.showToast(this, R.string.password_request);
			} else if (TextUtils.isEmpty(newPwd)) {
				ToastUtil.showToast(this, R.string.password_request_new);
			} else if (TextUtils.isEmpty(confirmPwd)) {
				ToastUtil.showToast(this, R.string.password_request_twice_hit);
			} else if (!newPwd.equals(confirmPwd)) {
				ToastUtil.showToast(this, R.string.password_not_match);
			} else if (newPwd.length() < 5 || newPwd.length() > 15) {
				ToastUtil.showToast(this, R.string.input_pwd_prompt);
			} else if (newPwd.equals("22884646") || newPwd.equals("00000") || newPwd.equals("995995")) {
				ToastUtil.showToast(this, R.string.input_pwd_forbid);
			} else {
				// only printable ASCII characters are allowed
				for (int i = 0; i < newPwd.length(); i++) {
					char ch = newPwd.charAt(i);
					// Codes 33 to 126 leave out the space (32) and every control or non-ASCII
					// character, so "ab cd" is refused at its third character.
					if (ch < 33 || ch > 126) {
						ToastUtil.showToast(this, R.string.password_illegal);
						return;
					}
				}
			}
		} else if (id == R.id.btn_left) {
			finish();
		}
	}

	@Override
	public String getPageName() {
		return String.valueOf(R.string.modify_password);
	}
}
