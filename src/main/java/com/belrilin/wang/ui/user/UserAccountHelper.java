/*
 * Sends verification codes, checks whether a phone is registered, and submits registration or
 * password reset for the activity given to the constructor, reporting through ResultCallback. Code
 * sending and submission run as DialogActivityTask subclasses, on the ThreadPools executor from
 * HONEYCOMB on. The phone check uses an RxJava chain from io to the main thread. Both tasks hold
 * the activity weakly and skip their result handling once it is gone. A successful submission
 * writes the returned user into the session cache and logs in before the result handling runs.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.api.RequestHelper;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.session.SessionStore;
import app.session.UserSession;
import app.task.DialogActivityTask;

import app.rx.ApiObservable;

import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import app.concurrent.ThreadPools;

import app.net.ApiResponse;

import app.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class UserAccountHelper {

	/**
	 * onStateChanged comes from SendCodeTask, onResult from checkPhoneRegistered and onMessage
	 * from RegisterTask, so a caller only hears the methods of the operations it starts.
	 */
	public interface ResultCallback{
		public void onStateChanged(String action,boolean state);
		public void onResult(Boolean result);
		public void onMessage(String message);
	}
	
	private Activity activity;

	public UserAccountHelper(Activity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * A new task is built on each call, and the SDK check decides whether it runs through
	 * ThreadPools.getExecutor() or plain execute().
	 */
	public void sendVerifyCode(String phone,String action,ResultCallback callback){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new SendCodeTask(activity,phone,action,callback).executeOnExecutor(ThreadPools.getExecutor());
		} else {
			new SendCodeTask(activity,phone,action,callback).execute();
		}
	}


	public void submitRegistration(String account,String phone,String password, String verifyCode,
						String action,ResultCallback callback,String realName,String idCard,String gender,String birthday,String avatarUrl){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new RegisterTask(activity,account,phone,password,verifyCode,action,callback,realName,idCard,gender,birthday,avatarUrl).executeOnExecutor(ThreadPools.getExecutor());
		} else {
			new RegisterTask(activity,account,phone,password,verifyCode,action,callback,realName,idCard,gender,birthday,avatarUrl).execute();
		}
	}

	/**
	 * Asks the server whether the phone is taken. The request runs on Schedulers.io()
	 * and the result comes back on the main thread. onResult gets false for data 0 and true
	 * for data 1.
	 */
	public void checkPhoneRegistered(final String phone, final ResultCallback callback) {
		Observable
				.create(new ObservableOnSubscribe<ApiResponse>() {
					@Override
					public void subscribe(ObservableEmitter<ApiResponse> o) throws Exception {
						ApiObservable.emit(o, UserApi.checkUsername(activity, phone));
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ApiResponse>() {
							   @Override
							   public void accept(ApiResponse apiResponse) throws Exception {
								   if (apiResponse != null && apiResponse.isSuccess()) {
									   // Data is cast to Integer, and any value other than 0 or 1
									   // calls nothing. Null or non-Integer data throws inside the
									   // try and is only printed, so the callback may never be
									   // called.
									   try {
										   // 0表不没被注册 1表示已被注册
										   int isRegisted = (Integer) apiResponse.getData();
										   if (isRegisted == 0) {
											   callback.onResult(false);
										   } else if (isRegisted == 1) {
											   callback.onResult(true);
										   }
									   } catch (Throwable ex) {
										   ex.printStackTrace();
									   }
								   } else {
									   RequestHelper.showErrorToast(activity, apiResponse);
								   }
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								AppUtils.showNetworkError(activity);
							}
						});
	}

	/**
	 * Requests an SMS code in the background and then tells the callback whether it was sent. When
	 * the server says the account state does not fit the action, it steers the user between
	 * register and renew.
	 */
	private static class SendCodeTask extends DialogActivityTask<Void, Void, ApiResponse> {

		/**
		 * Weak, so the activity can be collected while the request is in flight. Each step reads
		 * it first and stops when it is null.
		 */
		private final WeakReference<Activity> hostRef;
		private final String action;
		private final String phone;
		private final ResultCallback callback;
		public SendCodeTask(Activity activity,String phone,String action,ResultCallback callback) {
			super(activity);
			hostRef = new WeakReference<>(activity);
			this.phone = phone;
			this.action = action;
			this.callback = callback;
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			// A collected activity makes the task return null without a request, and saveAndShow
			// then does nothing because the activity is gone too.
			Activity activity = hostRef.get();
			if(activity == null){
				return null;
			} else {
				return UserApi.getSmsCodeAlt(activity, phone, action);
			}
		}
		
		public void saveState(String action,Boolean result){
			try{
				callback.onStateChanged(action, result);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			saveAndShow(result);
		}
		
		protected void saveAndShow(ApiResponse result){
			// The base onPostExecute runs before anything else, even when the activity has been
			// collected.
			super.onPostExecute(result);
			final Activity activity = hostRef.get();
			if(activity != null){
				// A null result means no response came back. The default retry-later message is
				// shown and the callback is not told.
				if(result == null){
	            	RequestHelper.showErrorToastWithDefault(activity, result, R.string.get_verificationcode_later);
	            } else {
	                if (result != null && result.isSuccess()) {
	                    saveState(action, true);
	                } else {
	                	saveState(action, false);
	                    int code = result.getErrno();
	                    // Error -431 during "renew" offers a dialog that reopens RegisterActivity
	                    // in register mode with the phone filled in and finishes this activity.
	                    // Error -430 during "register" does the reverse, into renew mode. The same
	                    // codes with the other action only show the error toast.
	                    if(code == -431){//用户不存在
	                    	if(action.equals("renew")){ // 找回密码中提示用户未注册
	                    		LoginChecker loginChecker = new LoginChecker(activity);
	                            loginChecker.setConfirmListener(new  LoginChecker.ConfirmDialogListener() {
	                                @Override
	                                public void onConfirm(Context context,View view) {
	                                	Intent intent = new Intent(activity, RegisterActivity.class);
									    intent.putExtra("contant_type", "register");
									    intent.putExtra("constant_number", phone);
									    activity.startActivity(intent);
	                                	activity.finish();
	                                }
	                            });
	                            loginChecker.show(activity.getString(R.string.user_isnt_existed));
	                    	} else {
	                    		RequestHelper.showErrorToastWithDefault(activity, result,R.string.get_verificationcode_later);
	                    	}
	                    } else if(code == -430){//用户已存在
	                    	if(action.equals("register")){
	                    		LoginChecker loginChecker = new LoginChecker(activity);
	                            loginChecker.setConfirmListener(new  LoginChecker.ConfirmDialogListener() {
	                                @Override
	                                public void onConfirm(Context context,View view) {
	                                	Intent intent = new Intent(activity, RegisterActivity.class);
									    intent.putExtra("contant_type", "renew");
									    intent.putExtra("constant_number", phone);
									    activity.startActivity(intent);
	                                	activity.finish();
	                                }
	                            });
	                            loginChecker.show(activity.getString(R.string.user_is_existed));
	                    	} else {
	                    		RequestHelper.showErrorToastWithDefault(activity, result,R.string.get_verificationcode_later);
	                    	}
	                    } else {
	                    	saveState(action, false);
	                    	RequestHelper.showErrorToastWithDefault(activity, result,R.string.get_verificationcode_later);
	                    }
	                }
			} 
		  }
		}
	}
	
	/**
	 * Submits the account form in the background through UserApi.resetPassword for register and
	 * for any other action alike. On completion it updates nothing further and only reports to the
	 * callback or navigates.
	 */
	private static class RegisterTask extends DialogActivityTask<Void, Void, ApiResponse> {

        private final WeakReference<Activity> hostRef;
        private final String action;
        private final String account;
        private final String phone;
        private final String password;
        private final String verifyCode;
        private final ResultCallback callback;
        private final String realName;
        private final String idCard;
        private final String gender;
        private final String birthday;
        private final String avatarUrl;
        
        
        public RegisterTask(Activity activity, String account, String phone, String password,
        		                String verifyCode, String action,ResultCallback callback,String realName,String idCard,String gender,String birthday,String avatarUrl) {
            super(activity);
            hostRef = new WeakReference<Activity>(activity);
            this.account = account;
            this.phone = phone;
            this.password = password;
            this.verifyCode = verifyCode;
            this.action = action;
            this.callback = callback;
            this.realName = realName;
            this.idCard  = idCard;
            this.gender = gender;
            this.birthday = birthday;
            this.avatarUrl = avatarUrl;

        }

        /**
         * Returns null when the activity is gone or when a successful response carries no user,
         * and handleResult treats both as failure. For action "register" that shows
         * register_later, and for any other action findpwd_later.
         */
        protected ApiResponse submitAccount(Void... params) {
            Activity activity = hostRef.get();
            if (activity == null) {
                return null;
            }
            ApiResponse apiResult = UserApi.resetPassword(activity, account, phone, password, verifyCode,action,realName,idCard,avatarUrl);

            if (apiResult != null && apiResult.isSuccess()) {

                // Non-empty gender, birthday and avatarUrl are copied onto the user through the wx
                // setters. The user is cached as the wx user only when both gender and birthday
                // are non-empty; otherwise the cached wx user is cleared.
                SessionStore sessionStore = CacheProvider.getCache(activity);
                User user = (User) apiResult.getData();
                if (user == null) {
                    return null;
                }
                user.setTelNumber(phone);
                //将微信的信息设置到user中
                //头像，昵称，unionid
                if(!TextUtils.isEmpty(gender)){
                	user.setWxIconUrl(gender);
                }
                if(!TextUtils.isEmpty(birthday)){
                	user.setWxNickName(birthday);
                }
                if(!TextUtils.isEmpty(avatarUrl)){
                	user.setWxUnionid(avatarUrl);
                }

                //如果微信信息都拿到了，则将用户信息保存到缓存中
                if(!TextUtils.isEmpty(gender) && !TextUtils.isEmpty(birthday)){
                	sessionStore.setWxUser(activity,user);
                }else{
                	//登陆成功后把微信数据情空
                	sessionStore.setWxUser(activity,null);
                }

                // "register" logs in with the server user. Any other action keeps the cached user
                // when its phone equals the entered phone and only replaces its auth token. With
                // no cached user or a different phone, the server user is logged in instead.
                if (action.equals("register")) {
                    UserSession.login(activity,sessionStore, user);
                } else {
                	//修改密码逻辑
                	//如果cachedUser 中手机号和输入的手机号一致，就将authToken 更新，其他属性保持不变
                	//如果手机号不一致，就丢弃之前的cachedUser ，和服务器返回的user 重新登陆刷新缓存
                	User cachedUser = UserSession.getCachedUser(sessionStore);
                	if(cachedUser!= null && cachedUser.getTelNumber().equals(phone)){
                		cachedUser.setAuthtoken(user.getAuthtoken());//更新token
                		//重新登录一下，存储到缓存中
                		UserSession.login(activity, sessionStore, cachedUser);
                	}else{
                		UserSession.login(activity, sessionStore, user);
                	}
                }
            }
            return apiResult;
        }

        /**
         * Every successful result calls onMessage with the action, and "register" first opens
         * SelectUserTypeActivity with the returned user. A failure shows the server message when
         * there is one, else a fallback message chosen by action.
         */
        protected void handleResult(ApiResponse apiResult) {
            // The base onPostExecute runs even when the activity has been collected, before the
            // null check below.
            super.onPostExecute(apiResult);
            final Activity activity = hostRef.get();
            if (activity == null) {
                return;
            }
            if (apiResult != null && apiResult.isSuccess()) {
                try {
                    User user = (User) apiResult.getData();
                    if (action.equals("register")) {
                        Navigator.startWithData(activity, SelectUserTypeActivity.class, user);
                    }
                    callback.onMessage(action);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else {
                if (apiResult != null && apiResult.getMessage() != null) {
                    ToastUtil.showToast(activity, apiResult.getMessage());
                } else {
                	if(action.equals("register")){
                		ToastUtil.showToast(activity, R.string.register_later);
                	} else {
                		ToastUtil.showToast(activity, R.string.findpwd_later);
                	}
                }
            }
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return submitAccount(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }
	}
}
