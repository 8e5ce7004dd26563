/*
 * Files an appeal against an order. The order arrives under INTENT_TYPE_PAR, the user types a
 * reason and picks photos, and Submit sends the appeal. AppealTask submits the appeal on a worker
 * thread, and on success uploads the first photo under the returned rights id right away. It hands
 * any remaining photos to CCWPublishPhotoService, so they upload after this screen has closed. The
 * ChopImagePicker keeps the picked photos across recreation through the saved state and the
 * activity result.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.service.CCWPublishPhotoService;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.OrderRequests;
import app.geo.ChopImagePicker;
import app.api.RequestHelper;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.session.UserSession;
import app.task.DialogActivityTask;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The appeal of an order (the MallOrder under INTENT_TYPE_PAR): the user writes the reason, adds
 * photos and submits it; the photos go under the appeal's rights id, as a published waste's do: the
 * first at once, the others through CCWPublishPhotoService.
 */
public class AppealActivity extends BaseActivity implements View.OnClickListener {

    private MallOrder order;
    private EditText contentEdit;
    private ChopImagePicker pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        // Without an order there is nothing to appeal, so the screen closes before any view is set
        // up.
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
        // Built with savedInstanceState so photos picked before recreation come back; saveState
        // below writes them.
        pictures = new ChopImagePicker(this, savedInstanceState);
        pictures.bind(findView(R.id.ll_picture));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pictures.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked pictures come back under request code 8888 and go to the picker only when the
        // pick succeeded.
        if (requestCode == 8888 && resultCode == RESULT_OK) {
            pictures.onPicturesPicked(data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            String content = contentEdit.getText().toString().trim();
            // The reason is trimmed first, so blank input counts as empty and nothing is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, "Please enter the reason of the appeal");
                return;
            }
            // Stored on the order because submitAppeal sends the order object, not the text.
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
            String uid = UserSession.getUserUid(AppealActivity.this);
            // Sends the appeal; the photos are only handled after it succeeds.
            ApiResponse response = OrderRequests.submitAppeal(AppealActivity.this, uid, order, true);
            List<String> photos = pictures.getPicPaths();
            if (response != null && response.isSuccess() && !photos.isEmpty()) {
                // A successful appeal's data is read as the rights id, and the photos are filed
                // under it.
                int rightsId = (Integer) response.getData();
                // The first photo is uploaded here on the worker thread, before the success toast
                // shows.
                CCWPublishPhotoService.buildOrderPhotoRequest(AppealActivity.this, uid, rightsId,
                        Integer.parseInt(order.getId()), order.getStoreType(), order.getOrderNo(), photos.get(0));
                // With a single photo no service is started.
                if (photos.size() > 1) {
                    Intent intent = new Intent(AppealActivity.this, CCWPublishPhotoService.class);
                    intent.putExtra("contant_type", "appeal");
                    intent.putExtra("constant_id", String.valueOf(rightsId));
                    intent.putExtra("INTENT_TYPE_PAR", order);
                    // A copy of the remaining paths is sent, for example paths 2 to 4 of four
                    // photos, under the appeal's rights id as a string.
                    intent.putStringArrayListExtra("constant_data", new ArrayList<>(photos.subList(1, photos.size())));
                    startService(intent);
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null && response.isSuccess()) {
                ToastUtil.showToast(AppealActivity.this, "Appeal submitted");
                // Closes with no result data, and the caller only learns that it succeeded.
                Navigator.setResultAndFinish(AppealActivity.this, null, true);
            } else {
                RequestHelper.showErrorToast(AppealActivity.this, response);
            }
        }
    }
}
