/*
 * Sets up the Hyphenate customer-service chat SDK and its UI layer through one shared instance,
 * and wraps a few calls around it. init must run first: it starts the SDK with the app key and
 * tenant. Only if that start succeeds does it store the UIProvider, install the avatar and
 * notification providers and register the message listener. pushActivity, popActivity, getNotifier
 * and the listener all go through that stored uiProvider. createIMUser and logout use the backend
 * and the chat client without depending on the UI setup.
 */
package com.belrilin.wang.kf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import app.session.UserSession;
import app.geo.CacheProvider;
import app.api.RequestHelper;

import com.belrilin.wang.WasteApplication;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.Notifier;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.kf.AbsKFSettingHelper;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.util.UserUtil;

import app.nav.ImageLoader;

import app.net.ApiRequest;
import app.net.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class KfSettingManager extends AbsKFSettingHelper {

    /**
     * Created when the class loads; getInstance only returns it, so its synchronized modifier
     * guards a read of an object that already exists.
     */
    public static KfSettingManager INSTANCE = new KfSettingManager();
    private ChatClient.ConnectionListener connectionListener;
    /**
     * Assigned only inside init when ChatClient.init returns true; otherwise it stays null, and
     * every method that forwards to it depends on it.
     */
    private UIProvider uiProvider;
    protected ChatManager.MessageListener messageListener = null;
    private static final String USER_CREATE_URL = "/backend/user/createNewIMUserSingle.do";

    private boolean initialized = false;

    private KfSettingManager() {
    }

    public synchronized static KfSettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * True once init ran with a non-null application context, even if the SDK start failed, so it
     * does not prove that uiProvider is set.
     */
    public boolean isInitialized() {
        return initialized;
    }


    public void init() {
        // Without an application context nothing is configured and initialized stays false, so a
        // later call can try again.
        Context appContext = WasteApplication.getAppContext();
        if (appContext != null) {
            //初始化环信SDK
            ChatClient.Options options = new ChatClient.Options();
    		if("api.shop.example".equals("api.shop.example")){
    			options.setAppkey("YOUR_HX_APPKEY");
    			options.setTenantId("YOUR_TENANT_ID");//必填项
    		}else{
    			options.setAppkey("YOUR_TEST_HX_APPKEY");
    			options.setTenantId("YOUR_TEST_TENANT_ID");//必填项
    		}

            options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_HX_APPKEY");
            // Only a true result leads to UI setup and listener registration; a false result still
            // marks the manager initialized below.
            boolean led = ChatClient.getInstance().init(appContext, options);
            if (led) {
                //初始化UI
                ChatClient.getInstance().setDebugMode(false);
                uiProvider = UIProvider.getInstance();
                uiProvider.init(appContext);
                // Providers are installed after uiProvider.init because configureProviders reads
                // the uiProvider field directly.
                configureProviders(appContext);
                setupListeners();
            }
            initialized = true;
        }
    }

    /**
     * Uses uiProvider from init, so call it only after a successful init.
     */
    public void configureProviders(final Context appContext) {
        UIProvider.getInstance().setUserProfileProvider(new UIProvider.UserProfileProvider() {
            @Override
            public void setNickAndAvatar(Context context, Message message, ImageView userAvatarView) {
                // Received messages get the agent's nick and avatar from the SDK; messages sent by
                // this user clear the background colour and load the icon URL of the user cached
                // in the local session.
                if (message.direct() == Message.Direct.RECEIVE) {
                    UserUtil.setAgentNickAndAvatar(context,message,userAvatarView);
                } else {
                    userAvatarView.setBackgroundColor(0);
                    ImageLoader.loadImage(context, userAvatarView, UserSession.getCachedUser(CacheProvider.getCache(context))
                            .getIconUrl());
                }
            }
        });

        uiProvider.getNotifier().setNotificationInfoProvider(new Notifier.NotificationInfoProvider() {
            @Override
            public String getTitle(Message message) {
                //修改标题,这里使用默认
                return null;
            }

            @Override
            public int getSmallIcon(Message message) {
                //设置小图标，这里为默认
                return 0;
            }

            @Override
            public String getDisplayedText(Message message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String ticker = CommonUtils.getMessageDigest(message,appContext);
                // Only text messages have bracketed tokens of two or three characters replaced
                // with the emoji label, e.g. "hi[微笑]" becomes "hi[表情]"; the sender ID is then
                // prefixed, giving "sender: hi[表情]".
                if (message.getType() == Message.Type.TXT) {
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }

                return message.getFrom() + ": " + ticker;
            }

            @Override
            public String getLatestText(Message message, int fromUsersNum, int messageNum) {
                return null;
            }

            // Tapping the notification opens CcwKfActivity aimed at the sender's service IM
            // number, with user nicknames shown.
            @Override
            public Intent getLaunchIntent(Message message) {
                //设置点击通知栏跳转事件
                return new IntentBuilder(appContext).setTargetClass(CcwKfActivity.class)
                        .setServiceIMNumber(message.getFrom()).setShowUserNick(true).build();
            }
        });
    }



    private void setupListeners() {
        addMessageListener();
    }

    protected void addMessageListener(){
        // Each call builds and registers another listener, and the field keeps only the latest.
        // Only onMessage acts: it vibrates and plays the tone once per message while the UI
        // provider reports a foreground activity, so a batch of three messages gives three alerts.
        messageListener = new ChatManager.MessageListener() {

            @Override
            public void onMessage(List<Message> messages) {
                for (Message message : messages) {
                    if(uiProvider.hasForegroundActivies()){
                        getNotifier().viberateAndPlayTone(message);
                    }
                }
            }

            @Override
            public void onCmdMessage(List<Message> messages) {
            }

            @Override
            public void onMessageStatusUpdate() {
            }

            @Override
            public void onMessageSent() {
            }
        };

        ChatClient.getInstance().getChat().addMessageListener(messageListener);
    }

    /**
     * Walks weichat, then event, then eventName in the message attributes; for
     * {"weichat":{"event":{"eventName":"E"}}} it returns "E". A missing level returns null, and
     * any exception from the lookups is printed and also returns null.
     */
    public String getEventName(Message msg) {
        try {
            String eventName = null;
            JSONObject jsonWeichat = msg.getJSONObjectAttribute("weichat");
            if (jsonWeichat != null) {
                if (jsonWeichat.has("event")) {
                    JSONObject jsonEvent = jsonWeichat.getJSONObject("event");
                    if (jsonEvent != null) {
                        if (jsonEvent.has("eventName")) {
                            eventName = jsonEvent.getString("eventName");
                        }
                    }
                }
            }
            return eventName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards to uiProvider, so it needs an init whose SDK start succeeded.
     */
    public void pushActivity(Activity activity){
        uiProvider.pushActivity(activity);
    }

    public void popActivity(Activity activity){
        uiProvider.popActivity(activity);
    }

    public Notifier getNotifier(){
        return uiProvider.getNotifier();
    }

    /**
     * Sends {"uid": userId} to the user-creation path, resolved by RequestHelper.toApiUrl, and
     * returns the response. A null userId skips the request and an exception is printed; both
     * return null, so callers must check for it.
     */
    public ApiResponse createIMUser(Context context ,String userId) {
        ApiResponse resp = null;
        try {
            if (userId != null) {
                String requestUrl = RequestHelper.toApiUrl(USER_CREATE_URL);
                JSONObject headRequest = new JSONObject();
                headRequest.put("uid", userId);
                ApiRequest request = new ApiRequest(requestUrl);
                request.setParams(headRequest);
                resp = RequestHelper.execute(context, request, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }


    public void logout() {
        // Logout is attempted only when the client reports an earlier login; the callback ignores
        // success, error and progress, so the caller never learns the outcome.
        if(ChatClient.getInstance().isLoggedInBefore()){
            ChatClient.getInstance().logout(false, new Callback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
        }
    }

}
