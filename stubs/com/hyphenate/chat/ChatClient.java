/*
 * Stand-in for the customer-service chat SDK's client (com.hyphenate.chat, not served by any
 * registry). The chat service is not rebuilt: accounts, the login state and the conversations are
 * kept in memory in this process, and no agent ever replies. Results reach the callbacks on the
 * main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {
    /** Error codes handed to Callback.onError. */
    public static final int ERROR_USER_ALREADY_EXIST = 203;
    public static final int ERROR_INVALID_USER_NAME = 205;
    public static final int ERROR_INVALID_PASSWORD = 206;
    public static final int ERROR_NOT_INITIALIZED = 300;

    private static final ChatClient INSTANCE = new ChatClient();

    private final Map<String, String> accounts = new HashMap<>();
    private Options options;
    private ChatManager chatManager;
    private String currentUser;
    private boolean debugMode;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Returns false when there is no context or no app key, as the service could not be reached. */
    public synchronized boolean init(Context context, Options options) {
        if (context == null || options == null || TextUtils.isEmpty(options.appkey)) {
            return false;
        }
        this.options = options;
        if (chatManager == null) {
            chatManager = new ChatManager();
        }
        return true;
    }

    /**
     * In this stub the flag is only stored; the SDK's own client turns its log output on or off
     * with it.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The account that is logged in, or null. */
    public synchronized String currentUserName() {
        return currentUser;
    }

    public void createAccount(String user, String pwd, Callback callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (chatManager == null) {
                code = ERROR_NOT_INITIALIZED;
                error = "not initialized";
            } else if (TextUtils.isEmpty(user) || !user.matches("[A-Za-z0-9_.-]+")) {
                code = ERROR_INVALID_USER_NAME;
                error = "invalid user name";
            } else if (TextUtils.isEmpty(pwd)) {
                code = ERROR_INVALID_PASSWORD;
                error = "invalid password";
            } else if (accounts.containsKey(user)) {
                code = ERROR_USER_ALREADY_EXIST;
                error = "user already exists";
            } else {
                accounts.put(user, pwd);
            }
        }
        deliver(callback, code, error);
    }

    /**
     * Accounts made by the app's own server are not known here before their first login: such an
     * account is taken in with the password it first logs in with, and must match it afterwards.
     */
    public void login(String user, String pwd, Callback callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (chatManager == null) {
                code = ERROR_NOT_INITIALIZED;
                error = "not initialized";
            } else if (TextUtils.isEmpty(user)) {
                code = ERROR_INVALID_USER_NAME;
                error = "invalid user name";
            } else if (TextUtils.isEmpty(pwd) || (accounts.containsKey(user) && !pwd.equals(accounts.get(user)))) {
                code = ERROR_INVALID_PASSWORD;
                error = "invalid password";
            } else {
                accounts.put(user, pwd);
                currentUser = user;
            }
        }
        deliver(callback, code, error);
    }

    /**
     * unbindToken is ignored in this stub, which only clears the current user; the SDK's client
     * uses it to decide whether to unbind the device's push token.
     */
    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            currentUser = null;
        }
        deliver(callback, 0, null);
    }

    public synchronized ChatManager chatManager() {
        return chatManager;
    }

    public ChatManager getChat() {
        return chatManager();
    }

    private void deliver(final Callback callback, final int code, final String error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, error);
                }
            }
        });
    }

    public static class Options {
        private String appkey;
        private String tenantId;
        private String mipushAppId;
        private String mipushAppKey;

        public Options() {
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setMipushConfig(String appId, String appKey) {
            this.mipushAppId = appId;
            this.mipushAppKey = appKey;
        }
    }

    /** Connection events: the in-memory service never disconnects, so the app only holds the type. */
    public interface ConnectionListener {
    }
}
