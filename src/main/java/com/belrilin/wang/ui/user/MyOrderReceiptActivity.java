/*
 * Confirms receipt of an order and lets the user pick a rating of good, middle or bad, stored as
 * score 5, 3 or 1. Confirm requires a chosen score and then runs SubmitScoreTask. That task calls
 * confirmDelivery with the user uid and the order's store id, order id and store type. On success
 * it returns RESULT_OK with the order and closes the screen. A touch anywhere outside the bottom
 * panel also closes it.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.api.OrderRequests;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.session.UserSession;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;

import app.net.ApiResponse;

import app.util.ToastUtil;

/**
 * 历史订单评分
 * <p/>
 */
public class MyOrderReceiptActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "MyOrderReceiptActivity";
    private MallOrder order;
    /**
     * 0 means no choice yet; a click sets it to 5, 3 or 1.
     */
    private int score;
    private ImageView goodCheck, middleCheck, badCheck;

    /**
     * Started for a result; on success the caller receives the order back under "constant_data".
     */
    public static final void start(Activity activity, MallOrder order, int requestCode) {
        Intent intent = new Intent(activity, MyOrderReceiptActivity.class);
        intent.putExtra("constant_data", order);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        order = getIntent().getParcelableExtra("constant_data");
        initViews();
    }

    private void initViews() {
        // This listener consumes touches on the bottom panel, so they never reach onTouchEvent,
        // which would close the screen.
        findView(R.id.ll_bottom).setOnTouchListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        goodCheck = (ImageView) findViewById(R.id.cb_good);
        middleCheck = (ImageView) findViewById(R.id.cb_middle);
        badCheck = (ImageView) findViewById(R.id.cb_bad);
        goodCheck.setOnClickListener(this);
        middleCheck.setOnClickListener(this);
        badCheck.setOnClickListener(this);
    }

    /**
     * An Activity receives only the touches its views did not consume, so any touch outside the
     * panel or the clickable views finishes the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ll_bottom consumes the touch.
        return v.getId() == R.id.ll_bottom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // With no choice made, the user gets a prompt instead of a request.
                if (score == 0) {
                    ToastUtil.showToast(this, R.string.order_score_request);
                } else {
                    new SubmitScoreTask(this, score).execute(new Void[0]);
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.cb_good:
                // The images are redrawn only when the choice actually changes.
                if (score != 5) {
                    score = 5;
                    updateScoreSelection(score);
                }
                break;
            case R.id.cb_middle:
                if (score != 3) {
                    score = 3;
                    updateScoreSelection(score);
                }
                break;
            case R.id.cb_bad:
                if (score != 1) {
                    score = 1;
                    updateScoreSelection(score);
                }
                break;
        }
    }

    /**
     * Exactly one image shows as selected for a score of 5, 3 or 1; for example score 3 selects
     * only middleCheck. Score 0 would show all three as normal.
     */
    private void updateScoreSelection(int score) {
        goodCheck.setImageResource(score == 5 ? R.drawable.cb_bg_selected : R.drawable.cb_bg_normal);
        middleCheck.setImageResource(score == 3 ? R.drawable.cb_bg_selected : R.drawable.cb_bg_normal);
        badCheck.setImageResource(score == 1 ? R.drawable.cb_bg_selected : R.drawable.cb_bg_normal);
    }

    /**
     * Static, with an explicit activity reference instead of an implicit outer instance.
     */
    static class SubmitScoreTask extends DialogActivityTask {
        private final MyOrderReceiptActivity receiptActivity;
        private final int score;

        @Override
        protected Object doInBackground(Object[] params) {
            return submitInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

        public SubmitScoreTask(MyOrderReceiptActivity activity, int score) {
            super(activity);
            this.receiptActivity = activity;
            this.score = score;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        protected ApiResponse submitInBackground(Void... params) {
            // The uid is read from the session cache of the activity held by the task.
            String uid = UserSession.getUserUid(CacheProvider.getCache(receiptActivity));
            MallOrder order = receiptActivity.order;
            return OrderRequests.confirmDelivery(receiptActivity, uid,
                    order.getStoreId(), order.getId(),order.getStoreType());
        }

        protected void handleResult(ApiResponse response) {
            super.onPostExecute(response);
            // On failure the error toast is shown and the screen stays open, so the user can
            // confirm again.
            if (response == null || !response.isSuccess()) {
                RequestHelper.showErrorToast(receiptActivity, response);
            } else {
                // A non-empty server message is shown before the screen closes.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.showToast(receiptActivity, response.getMessage());
                }
                Intent data = new Intent();
                // Returns the same order object under the key used for the input extra.
                data.putExtra("constant_data", receiptActivity.order);
                receiptActivity.setResult(Activity.RESULT_OK, data);
                receiptActivity.finish();
            }
        }
    }
}
