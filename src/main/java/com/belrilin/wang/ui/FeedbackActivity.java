/*
 * Collects free-text feedback and submits it for the current user. The field strips emoji through
 * an input filter and shows a message once the text reaches 200 characters. On submit the text is
 * trimmed and, if not empty, sent by UserApi.saveFeedback on a DialogActivityTask with the user id
 * from the session cache. Success closes the screen; failure keeps it open with a toast.
 */
package com.belrilin.wang.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

import app.net.ApiResponse;

import app.util.InputFilters;
import app.util.ToastUtil;

public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener{

	private EditText contentEdit;
	private SessionStore session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Read later on the worker thread to get the user id for the request.
		session = CacheProvider.getCache(this);
		c();
	}
	
	private void c(){
	    ((TopTitleView)findView(R.id.rl_title)).setTopTitleViewClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_text);
        // setFilters replaces the field's filter array, leaving only the emoji filter.
        contentEdit.setFilters(new InputFilter[]{new InputFilters.EmojiInputFilter()});
        contentEdit.addTextChangedListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
	    if (v.getId() == R.id.btn_left){
	        finish();
	    } else if (v.getId() == R.id.ok) {
	        String feedback = contentEdit.getText().toString().trim();
	        // Whitespace-only input trims to empty and is rejected before any request.
	        if (TextUtils.isEmpty(feedback)){
	            ToastUtil.showToast(this, R.string.feedback_contentrequest);
	            return;
	        }
	        new SubmitFeedbackTask(feedback).execute(new Void[0]);
	    }
	    
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change at 200 or more characters shows the message again; the text is not cut.
        // Example: typing from 200 to 201 characters shows it twice.
        if (!TextUtils.isEmpty(s) && s.toString().length() >= 200){
            LoginChecker.showMessage(FeedbackActivity.this, getString(R.string.beyong_words_two_hundred));
            return;
        }
    }
    
    private class SubmitFeedbackTask extends DialogActivityTask{
        
        private String content;
        
        public SubmitFeedbackTask(String content) {
            super(FeedbackActivity.this);
            this.content = content;
        }
        
        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            return submit((Void[]) params);
        }
        
        protected ApiResponse submit(Void[] params) {
            // The uid is read at send time from the session cached in onCreate.
            String uid = UserSession.getUserUid(session);
            return UserApi.saveFeedback(FeedbackActivity.this, uid, content);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }
        
        protected void handleResult(ApiResponse resp) {
            super.onPostExecute(resp);
            // A null reply and an unsuccessful one both show the failure toast and keep the typed
            // text for another try.
            if (resp != null && resp.isSuccess()) {
                ToastUtil.showToast(FeedbackActivity.this, R.string.feedback_savesuccess);
                FeedbackActivity.this.finish();
            } else {
                ToastUtil.showToast(FeedbackActivity.this, R.string.feedback_savefailed);
            }
        }
        
    }

    @Override
    public String getPageName() {
        // Returns the resource id's decimal digits as a string.
        return String.valueOf(R.string.feedback);
    }
}
