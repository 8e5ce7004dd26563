package com.belrilin.wang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.OrderRequests;
import app.api.RequestHelper;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.util.ToastUtil;

/**
 * The appeal of an order (the MallOrder under INTENT_TYPE_PAR): the user writes the reason and
 * submits it.
 */
public class AppealActivity extends BaseActivity implements View.OnClickListener {

    private MallOrder order;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        if (order == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_appeal);
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Appeal");
        titleView.setTopTitleViewClickListener(this);
        contentEdit = findView(R.id.et_content);
        findClickableView(R.id.btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, "Please enter the reason of the appeal");
                return;
            }
            order.setAppealContent(content);
            new AppealTask().execute();
        }
    }

    private class AppealTask extends DialogActivityTask<Void, Void, ApiResponse> {

        AppealTask() {
            super(AppealActivity.this);
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return OrderRequests.submitAppeal(AppealActivity.this, UserSession.getUserUid(AppealActivity.this), order, true);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null && response.isSuccess()) {
                ToastUtil.showToast(AppealActivity.this, "Appeal submitted");
                Navigator.setResultAndFinish(AppealActivity.this, null, true);
            } else {
                RequestHelper.showErrorToast(AppealActivity.this, response);
            }
        }
    }
}
