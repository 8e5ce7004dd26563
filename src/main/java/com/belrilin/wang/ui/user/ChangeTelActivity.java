/*
 * Lets the user change the bound phone number in three stages that share the verify button. Moving
 * focus off the password field checks the password locally and then on the server, and only a
 * successful server check enables the verify button. The verify button checks the phone number and
 * requests an SMS code; on success the VerifyCodeTimer's handler gets MSG_COUNTDOWN_TICK. The
 * title bar's right action checks every field and submits the phone and code, then returns the
 * phone to the caller. All three calls run through sendRequest, which calls disposeSubscription
 * before storing the new subscription.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.VerifyCodeTimer;
import app.nav.Navigator;

import app.rx.ApiObservable;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import app.nav.AppUtils;
import com.belrilin.wang.R;


import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

public class ChangeTelActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{
    @Override
    public String getPageName() {
        return String.valueOf(R.string.change_tel);
    }
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button verifyButton;
    /**
     * Handler taken from the VerifyCodeTimer in initViews. This class only sends it
     * MSG_COUNTDOWN_TICK after a code is sent, and clears its queue on failure, on destroy and on
     * back press.
     */
    private Handler handler;
    private final static int MSG_COUNTDOWN_TICK = 1;
    private  static final int MSG_RESERVED = 2;
    private static final int COUNTDOWN_SECONDS = 60;
    private EditText passwordEdit;
    /**
     * The three MODE_ values choose which API call sendRequest makes and how its result changes
     * the verify button.
     */
    private static final int MODE_PASSWORD_CHECK = 3;
    private static final int MODE_SEND_CODE = 4;
    private static final int MODE_UPDATE_TEL = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tel);
        initViews();
    }

    private void initViews() {
        TopTitleView title=findView(R.id.rl_title);
        title.setTopTitleViewClickListener(this);
        verifyButton=findView(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        phoneEdit=findView(R.id.et_phone_number);

        codeEdit=findView(R.id.et_verify_number);
        passwordEdit=findView(R.id.et_password);
        passwordEdit.setOnFocusChangeListener(this);
        // The timer is bound to verifyButton, but only its handler is kept; the countdown is
        // driven through that handler.
        VerifyCodeTimer timer=new VerifyCodeTimer(this,verifyButton);
        handler=timer.getHandler();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_left) {
            finish();
        } else if (viewId == R.id.tv_right) {
            if(TextUtils.isEmpty(passwordEdit.getText().toString())){
                ToastUtil.showToast(this, R.string.password_request);
                return;
            }
            String phone=phoneEdit.getText().toString();
            if(TextUtils.isEmpty(phone)){
                ToastUtil.showToast(this, R.string.phone_number);
                return;
            }
            if(!AppUtils.isPhoneNumber(phone)){
                ToastUtil.showToast(this, R.string.mobilenumber_wrong);
                return;
            }
            String code=codeEdit.getText().toString();
            if(TextUtils.isEmpty(codeEdit.getText())){
                ToastUtil.showToast(this, R.string.verificationcode_request);
                return;
            }
            sendRequest(null,phone,code,MODE_UPDATE_TEL);
        } else if (viewId == R.id.btn_verify) {
            String phone=phoneEdit.getText().toString();
            if(TextUtils.isEmpty(phone)){
                ToastUtil.showToast(this, R.string.phone_number);
                return;
            }
            if(!AppUtils.isPhoneNumber(phone)){
                ToastUtil.showToast(this, R.string.mobilenumber_wrong);
                return;
            }
            sendRequest(null,phone,null,MODE_SEND_CODE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The button is disabled as soon as focus leaves, so a code can't be requested until a new
        // server check succeeds. Length must be 6 to 16 inclusive: 5 characters fails, 16 passes.
        if(!hasFocus) {
            verifyButton.setEnabled(false);
            String password=passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(this, R.string.password_request);
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtil.showToast(this, R.string.input_pwd_prompt);
            } else {
                // Three fixed strings are rejected locally with their own toast, and no request is
                // sent.
                if ("22884646".equals(password) || "00000".equals(password) || "995995".equals(password)) {
                    ToastUtil.showToast(this, R.string.input_pwd_forbid);
                } else {
                   sendRequest(password,null,null,MODE_PASSWORD_CHECK);
                }
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler's queue stops pending countdown messages from running after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);

    }
    /**
     * password is used only by MODE_PASSWORD_CHECK, phone by the send-code and update modes, and
     * code only by MODE_UPDATE_TEL; the other arguments may be null.
     */
    public void sendRequest(final String password,final String phone,final String code,final int mode){
        if(mode==MODE_SEND_CODE){
            // Disabling before the request stops repeated taps from sending several codes; the
            // failure paths below turn it back on.
            verifyButton.setEnabled(false);
        }
        disposeSubscription();
        subscription= Observable.create(new ObservableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ApiResponse> e) throws Exception {
                if(mode==MODE_PASSWORD_CHECK){
                    ApiObservable.emit(e, UserApi.checkPassword(ChangeTelActivity.this, password));
                }else if(mode==MODE_SEND_CODE){
                    ApiObservable.emitOrError(e, UserApi.getSmsCodeAlt(ChangeTelActivity.this, phone, "updatetel"));
                }else if(mode==MODE_UPDATE_TEL){
                    ApiObservable.emit(e, UserApi.updatePhoneWithAuthCode(ChangeTelActivity.this, phone, code));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // A null response is treated as a failure, so the error toast receives it.
                        if (response != null && response.isSuccess()) {
                            if(mode==MODE_PASSWORD_CHECK){
                                verifyButton.setEnabled(true);
                            }else if(mode==MODE_SEND_CODE){
                                // After a code is sent, the button stays disabled while the
                                // countdown message runs.
                                handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
                                verifyButton.setEnabled(false);
                            }else if(mode==MODE_UPDATE_TEL){
                                ToastUtil.showToast(ChangeTelActivity.this,R.string.update_tel_success);
                                Intent intent=new Intent();
                                // The new phone is returned under "contant_type", the same key
                                // CreateStoreActivity1 uses to pass an initial value to
                                // InputActivity.
                                intent.putExtra("contant_type",phone);
                                Navigator.setResultAndFinish(ChangeTelActivity.this, intent, true);
                            }
                        } else {
                            // A failed password check keeps the button disabled. A failed code
                            // request re-enables it and drops any queued countdown messages. A
                            // failed update only shows the error toast.
                            if(mode==MODE_PASSWORD_CHECK){
                                verifyButton.setEnabled(false);
                            }else if(mode==MODE_SEND_CODE){
                                verifyButton.setEnabled(true);
                                handler.removeCallbacksAndMessages(null);
                            }
                            RequestHelper.showErrorToast(ChangeTelActivity.this, response);
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Network or thrown errors re-enable the button after a failed code
                        // request, so the user can retry; other modes leave it as it was.
                        if(mode==MODE_SEND_CODE){
                            verifyButton.setEnabled(true);
                        }
                        AppUtils.showNetworkError(activity);
                    }
                });

    }
}
