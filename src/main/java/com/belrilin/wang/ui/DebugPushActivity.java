/*
 * Debug form that sends a test push request built from four text fields. Send does nothing unless
 * all four are filled. The request runs through MessageApi.debugPushMessage on an io thread, and
 * the reply is handled on the main thread. The server's message or a network error is then shown
 * as a toast.
 */
package com.belrilin.wang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.api.MessageApi;

import app.rx.ApiObservable;

import com.cytalia.core.base.ui.BaseActivity;
import app.nav.AppUtils;
import com.belrilin.wang.R;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

public class DebugPushActivity extends BaseActivity implements View.OnClickListener{
	
	EditText typeEdit;
	EditText titleEdit;
	EditText fileEdit;
	EditText messageEdit;
	Button sendButton;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_push);
		typeEdit = (EditText)findView(R.id.et_type);
		titleEdit = (EditText)findView(R.id.et_title);
		fileEdit = (EditText)findView(R.id.et_file);
		messageEdit = (EditText)findView(R.id.et_message);
		findClickableView(R.id.btn_send, this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_send : {
		    // Any empty field makes send a silent no-op.
		    if(TextUtils.isEmpty(typeEdit.getText())
                || TextUtils.isEmpty(titleEdit.getText())
                || TextUtils.isEmpty(fileEdit.getText())
                || TextUtils.isEmpty(messageEdit.getText())){
               return;
            }
            // Drops the previous request's subscription so only the latest reply is shown.
            disposeSubscription();
            subscription = Observable.create(new ObservableOnSubscribe<ApiResponse>(){

                @Override
                public void subscribe(ObservableEmitter<ApiResponse> emitter)
                        throws Exception {
                    ApiObservable.emit(emitter,
                            MessageApi.debugPushMessage(DebugPushActivity.this,
                                    Integer.parseInt(typeEdit.getText().toString()), 
                                    titleEdit.getText().toString(), 
                                    fileEdit.getText().toString(), 
                                    messageEdit.getText().toString()));
                }

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ApiResponse>(){

                @Override
                public void accept(ApiResponse resp) throws Exception {
                    // A null reply shows nothing.
                    if (resp != null){
                        ToastUtil.showToast(DebugPushActivity.this, resp.getMessage());
                    }
                }

            }, new Consumer<Throwable>(){

                @Override
                public void accept(Throwable t) throws Exception {
                    // Any failure, network or not, gets the same network error message.
                    AppUtils.showNetworkError(DebugPushActivity.this);
                }

            });
		}
		break;
		}
	}

}
