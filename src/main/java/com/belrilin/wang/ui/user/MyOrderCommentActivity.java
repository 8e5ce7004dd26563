/*
 * Lets the user rate an order as good, middle or bad, write a comment, and submit both in one of
 * two modes chosen from the launch Intent. If an Evaluate arrives under INTENT_TYPE_PAR, the
 * rating and text are written into it and EvaluateTask sends it through ChopApi. Otherwise, a
 * MallOrder under constant_data is commented on by AppendCommentTask through OrderRequests. The
 * rating is kept in one int field that stays 0 until a button is pressed, and updateRatingButtons
 * redraws the three buttons from it.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.ChopApi;
import app.api.OrderRequests;
import app.api.RequestHelper;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.UserSession;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Evaluate;
import com.belrilin.wang.model.MallOrder;

import app.net.ApiResponse;

import app.util.InputFilters;
import app.util.ToastUtil;

public class MyOrderCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scores sent for the three buttons; a rating of 0 means none has been picked yet.
     */
    private static final int RATING_GOOD = 5;
    private static final int RATING_MIDDLE = 3;
    private static final int RATING_BAD = 1;

    private Evaluate evaluate;//待评价模型
    private MallOrder order;
    private EditText contentInput;
    private int rating;
    private Button goodButton;
    private Button middleButton;
    private Button badButton;

    /**
     * 评论订单
     */
    public static final void start(Activity from, MallOrder data, int requestCode){
        // Only constant_data is filled, so screens opened this way always use the order mode, and
        // the caller gets the order back in onActivityResult after a successful submit.
        Intent i = new Intent(from, MyOrderCommentActivity.class);
        i.putExtra("constant_data", data);
        from.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_appendcomment);
        // The Evaluate extra takes priority. If the chosen extra is missing or null, initViews is
        // skipped, so no button gets a click listener.
        if(getIntent().hasExtra("INTENT_TYPE_PAR")){
            evaluate = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if(evaluate != null){
                initViews();
            }
        }
        else {
            order = getIntent().getParcelableExtra("constant_data");
            if (order != null) {
                initViews();
            }
        }
    }

    private void initViews(){
        ((TopTitleView)findView(R.id.rl_title)).setTopTitleViewClickListener(this);
        contentInput = (EditText) findView(R.id.content);
        // Typed text passes through the emoji filter from InputFilters.
        contentInput.setFilters(new InputFilter[]{new InputFilters.EmojiInputFilter()});
        goodButton = (Button) findView(R.id.btn_good);
        goodButton.setOnClickListener(this);
        middleButton = (Button) findView(R.id.btn_middle);
        middleButton.setOnClickListener(this);
        badButton = (Button) findView(R.id.btn_bad);
        badButton.setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.ok) {
            // Submission is checked in order: first that a rating is chosen, then that the trimmed
            // text is not empty.
            if (rating == 0) {
                ToastUtil.showToast(this, R.string.order_score_request);
                return;
            }
            String content = contentInput.getText().toString().trim();
            // The Evaluate gets its content before the empty check, so a rejected submit still
            // leaves the trimmed text stored on it.
            if(evaluate != null ) {
                evaluate.setContent(content);
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, R.string.order_comment_request);
                return;
            }
            else if(evaluate != null){
                evaluate.setScore(rating);
                new EvaluateTask(this,evaluate).execute(new Void[0]);
            }
            else {
                // In order mode the text and rating travel inside the task, while the order itself
                // is read from the activity in the background.
                new AppendCommentTask(this, content, rating).execute(new Void[0]);
            }


        } else if (id == R.id.btn_good) {
            // Pressing the rating already chosen returns early and skips the redraw.
            if (rating == RATING_GOOD) {
                return;
            } else {

                rating = RATING_GOOD;
            }
            updateRatingButtons(rating);
        } else if (id == R.id.btn_middle) {
            if (rating == RATING_MIDDLE) {
                return;
            } else {

                rating = RATING_MIDDLE;
            }
            updateRatingButtons(rating);
        } else if (id == R.id.btn_bad) {
            if (rating == RATING_BAD) {
                return;
            } else {
                rating = RATING_BAD;
            }
            updateRatingButtons(rating);
        }
    }

    /**
     * The button matching i is drawn selected, with selector_button and white text, and the others
     * get the cancel background and red text. With i of 0, all three show as unselected.
     */
    private void updateRatingButtons(int i){
        goodButton.setBackgroundResource(i == RATING_GOOD ? R.drawable.selector_button : R.drawable.btn_dialogutil_cancle);
        goodButton.setTextColor( i== RATING_GOOD ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_color_red));
        middleButton.setBackgroundResource(i == RATING_MIDDLE ? R.drawable.selector_button : R.drawable.btn_dialogutil_cancle);
        middleButton.setTextColor( i== RATING_MIDDLE ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_color_red));
        badButton.setBackgroundResource(i == RATING_BAD ? R.drawable.selector_button : R.drawable.btn_dialogutil_cancle);
        badButton.setTextColor( i== RATING_BAD ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_color_red));
    }

    /**
     * Posts a comment for commentActivity.order. As a static class, it reaches the screen only
     * through the reference passed to its constructor.
     */
    static class AppendCommentTask extends DialogActivityTask<Void, Object, ApiResponse> {

        private final String content;
        private int rating;
        private final MyOrderCommentActivity commentActivity;

        public AppendCommentTask(MyOrderCommentActivity activity, String content, int rating) {
            super(activity);
            this.commentActivity = activity;
            this.content = content;
            this.rating = rating;
        }


        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // The uid comes from the cached session, and storeId, id and storeType come from the
            // order that opened the screen.
            String uid = UserSession.getUserUid(CacheProvider.getCache(commentActivity));
            MallOrder order = commentActivity.order;
            return OrderRequests.saveOrderComment(commentActivity, uid, order.getStoreId(), order.getId(), order.getStoreType(),content, rating);
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            super.onPostExecute(apiResponse);
            // On success it shows any server message, returns the order under constant_data with
            // RESULT_OK and closes. A null or failed response goes to RequestHelper for an error
            // toast, and the screen stays open.
            if(apiResponse != null && apiResponse.isSuccess()){
                if(! TextUtils.isEmpty(apiResponse.getMessage())){
                    ToastUtil.showToast(commentActivity, apiResponse.getMessage());
                }
                Intent result = new Intent();
                result.putExtra("constant_data", commentActivity.order);
                commentActivity.setResult(RESULT_OK, result);
                commentActivity.finish();
            }
            else {
                RequestHelper.showErrorToast(commentActivity, apiResponse);
            }
        }

    }

    /**
     * Sends the filled Evaluate through ChopApi and closes the screen according to the reply.
     */
    static class EvaluateTask extends DialogActivityTask<Void, Void, ApiResponse> {
        private Evaluate evaluate;

        public EvaluateTask(Activity activity, Evaluate evaluate) {
            super(activity);
            this.evaluate = evaluate;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {

            ApiResponse response = ChopApi.sendEvaluate(activity, evaluate);
            return response == null ? null : response;
        }
        @Override
        protected void onPostExecute(ApiResponse response) {

            super.onPostExecute(response);
            // 调用处理评价结果方法
            handleEvaluateResult(response);
        }

        protected  void handleEvaluateResult(ApiResponse response) {
            // A null response does nothing and leaves the screen open with no message. Any reply
            // closes the screen: success passes true to Navigator, while failure passes false and
            // then shows the server message.
            if (response != null) {
                if (response.isSuccess()) {
                    // 提交成功
                    Navigator.setResultAndFinish(activity, null, true);
                }
                else {
                    // 提交失败
                    Navigator.setResultAndFinish(activity, null, false);
                    LoginChecker.showMessage(activity,response.getMessage());
                }

            }
        }

    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.order_comment);
    }
}
