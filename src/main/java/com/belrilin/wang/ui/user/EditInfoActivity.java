/*
 * A single-field editor for the user's nickname, ID card number or username, chosen by the int
 * extra EXTRA_IS_MULTI_KEY. readIntent must run before initViews, which sets the title, length cap
 * and counter from that type and prefills the field from EXTRA_SHOW_CONTENT. The text watcher
 * shows the remaining characters and marks the content as changed. The done button checks the
 * input for its type and calls saveUserInfo, which sends the matching UserApi request on an I/O
 * thread. On success the screen finishes with the new value under constant_name.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.LoadingUtil;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;

import app.nav.EmojiUtil;
import app.nav.Navigator;

import app.rx.ApiObservable;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

/**
 * 昵称 身份证号码
 *
 */
public class EditInfoActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	/**
	 * This key carries one of the TYPE_ constants below. When it is missing, the type defaults to
	 * TYPE_NICK_NAME.
	 */
	public static final String EXTRA_IS_MULTI_KEY = "EXTRA_IS_MULTI";
	public static final String EXTRA_SHOW_CONTENT = "PAGE_SHOW_CONTENT";
	public static final String EXTRA_USER_NAME = "PAGE_USER_NAME";

	public static final int TYPE_NICK_NAME = 1;
	public static final int TYPE_ID_CARD = 2;
	public static final int TYPE_USER_NAME = 3;

	private TopTitleView titleView;
	private EditText contentEdit;
	private TextView limitCountView;

	private int editType;
	/**
	 * The cap of 10 applies only when the type matches none of the three constants.
	 */
	private int maxLength = 10;
	private String showContent;
	/**
	 * Set by afterTextChanged. The watcher is attached before the prefill setText, so prefilled
	 * content also sets this to true.
	 */
	private boolean contentChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text_content);
		readIntent();
		initViews();
	}

	private void readIntent() {
		editType = getIntent().getIntExtra(EXTRA_IS_MULTI_KEY, 1);
		showContent = getIntent().getStringExtra(EXTRA_SHOW_CONTENT);
	}

	private void initViews() {
		this.titleView = (TopTitleView) findView(R.id.rl_title);
		this.titleView.setTopTitleViewClickListener(this);
		contentEdit = (EditText) findView(R.id.et_text);
		contentEdit.addTextChangedListener(this);
		limitCountView = (TextView) findView(R.id.tv_limit_count);

		if (this.editType == TYPE_NICK_NAME) {
			this.titleView.setTitleText(0, R.string.nick_name);
			this.titleView.setRightText(0, R.string.done);
			this.maxLength = 20;
		} else if (this.editType == TYPE_ID_CARD) {
			this.titleView.setTitleText(0, R.string.id_card_number);
			this.titleView.setRightText(0, R.string.done);
			this.maxLength = 18;
		}else if(this.editType ==TYPE_USER_NAME){
			this.titleView.setTitleText(0, R.string.user_name);
			this.titleView.setRightText(0, R.string.done);
			this.maxLength = 20;
		}

		// The length filter also applies to the prefill setText, so longer text is cut to
		// maxLength and typed text cannot push the counter below zero.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });

		limitCountView.setText(String.valueOf(maxLength));
		if (!TextUtils.isEmpty(showContent)) {
			contentEdit.setText(showContent);
			// Places the cursor at the end of the prefilled text, clamped to the cap. Example: a
			// 25-character name with cap 20 puts the cursor at 20.
			int selection = showContent.length() > maxLength ? maxLength
					: showContent.length();
			contentEdit.setSelection(selection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.tv_left_2:
			finish();
			break;
		case R.id.tv_right:
			// With no change, done closes the screen without sending anything.
			if (contentChanged) {
				String content = contentEdit.getText().toString()
						.trim();
				// Empty input shows a toast only for nickname and ID card. For a username nothing
				// happens, because its checks sit in the non-empty branch.
				if (TextUtils.isEmpty(content)) {
					if (this.editType == TYPE_NICK_NAME) {
						ToastUtil.showToast(this,
								R.string.nickname_request);
					} else if (this.editType == TYPE_ID_CARD) {
						ToastUtil.showToast(this,
								R.string.idcardnumber_request);
					}
				} else {
					if (this.editType == TYPE_NICK_NAME) {
						if (EmojiUtil.containsEmoji(content)) {
							ToastUtil.showToast(this, getString(R.string.nickname_with_emoji));
							return;
						}
						saveUserInfo(content, TYPE_NICK_NAME);
					} else if (this.editType == TYPE_ID_CARD) {
						if (!NumberUtils.isValidIdCard(content)) {
							ToastUtil.showToast(this,
									R.string.idcardnumber_wrong);

							return;
						}
						saveUserInfo(content, TYPE_ID_CARD);
					}

					//修改用户名
					if(this.editType == TYPE_USER_NAME){
						if(TextUtils.isEmpty(content)){
							ToastUtil.showToast(this, R.string.user_name_request);
							return;
						}

						// Usernames must be 4 to 20 characters long: lengths of 21 or more and of
						// 1 to 3 are rejected before NumberUtils.validateUsername runs. A false
						// result from that call stops without saving.
						if(content.length()>=21){
                            ToastUtil.showToast(this, R.string.user_name_too_long);
							return;
						}

						if( content.length()>0 && content.length()<4){
							ToastUtil.showToast(this, R.string.user_name_too_short);
							return;
						}
						if (NumberUtils.validateUsername(this, content)) {
							saveUserInfo(content, TYPE_USER_NAME);
						}else {
							return;
						}
					}

				}
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the characters left. Example: cap 18 with 11 typed shows 7.
		limitCountView.setText(String.valueOf(maxLength - s.length()));
		contentChanged = true;
	}

	public void saveUserInfo(final String content,final int type) {
		// Disposes of the previous subscription before the new one is stored in the shared field.
		disposeSubscription();

		subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>() {
			@Override
			public void subscribe(ObservableEmitter<ApiResponse> emitter) throws Exception {
				if (type == TYPE_USER_NAME) {
					// Runs on Schedulers.io. The ID card branch sends the number through the
					// profile-detail call with the other fields null.
					ApiObservable.emit(emitter, UserApi.updateUsername(EditInfoActivity.this, content));
				} else if (type == TYPE_NICK_NAME) {
					ApiObservable.emit(emitter,UserApi.updateNickname(EditInfoActivity.this,content));
				} else if (type == TYPE_ID_CARD) {
					ApiObservable.emit(emitter, UserApi.updateUserProfileDetail(EditInfoActivity.this,
							CacheProvider.getCache(EditInfoActivity.this).getLoginUser().getUserId(), null, content, null, null, null, null, null));
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
			@Override
			public void accept(ApiResponse response) throws Exception {
				// Only username and nickname get a success toast. Every type then finishes with
				// the saved text under constant_name.
				if (response != null && response.isSuccess()) {
					if (type == TYPE_USER_NAME) {
						ToastUtil.showToast(EditInfoActivity.this, "用户名修改成功");
					} else if (type == TYPE_NICK_NAME) {
						ToastUtil.showToast(EditInfoActivity.this, "姓名修改成功");
					}

					final Intent cs = new Intent();
					cs.putExtra("constant_name", content);
					Navigator.setResultAndFinish(EditInfoActivity.this, cs, true);

				} else {
					RequestHelper.showErrorToast(EditInfoActivity.this, response);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {

				// An error only dismisses the loading indicator. No toast is shown and the screen
				// stays open.
				LoadingUtil.dismissLoading(activity);
			}
		});


	}

}
