/*
 * Confirmation screen shown after a store is created. Tapping either the title bar's left button
 * or its right text calls AppUtils.openMain with argument 4; no other taps are handled.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.view.View;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

import app.nav.AppUtils;

public class CreateStoreSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createstore_success);
		((TopTitleView)findViewById(R.id.title)).setTopTitleViewClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_right) {
			AppUtils.openMain(this, 4);
		}
	}
}
