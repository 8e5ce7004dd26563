/*
 * Process-wide application object that sets up the app before any screen runs and answers the
 * statistics base class's questions about app id, device id and channel. Multidex is installed as
 * soon as the base context is attached. onCreate then sets the debug flags, publishes the static
 * context, creates the session store, starts push and reserves Glide's view-tag id. The session
 * store is created lazily by both onCreate and getSessionStore, so there is only one per
 * application instance.
 */
package com.belrilin.wang;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import app.session.PrefsSessionStore;
import app.session.SessionStore;

import app.nav.AppUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.cytalia.core.bugly.StatApplicationBase;

import com.belrilin.wang.service.PushHelper;

import debug.DebugSettings;

import state.AppState;

import app.util.DeviceIdHelper;
import app.util.MacAddressHelper;

public class WasteApplication extends StatApplicationBase {

    private static AppState shared = null;
    private static boolean glideTagIdSet;
    private SessionStore helper;
    /**
     * Static handle to this application, assigned in onCreate; it is null before that.
     */
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so that classes kept in secondary dex files can already
        // be loaded when onCreate and the push setup run.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DebugSettings.setDebug(false);
        DebugSettings.setEnabled(true);

        appContext = this;

        // Same lazy check as getSessionStore, so whichever runs first creates the only store.
        if (this.helper == null) {
            this.helper = new PrefsSessionStore(this);
        }
        PushHelper.init(this);
        // Glide keeps its requests under an id of their own, so a view's tag stays free for the
        // app's data; Glide takes the id once in a process.
        if (!glideTagIdSet) {
            ViewTarget.setTagId(R.id.image_request);
            glideTagIdSet = true;
        }
    }

    private void init() {

    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static AppState getShared() {
        return shared;
    }

    /**
     * Safe to call before or after onCreate; whichever comes first creates the store, and later
     * calls return that same instance.
     */
    public SessionStore getSessionStore() {
        if (this.helper == null) {
            this.helper = new PrefsSessionStore(this);
        }
        return helper;
    }

    @Override
    protected String getAppId() {
        return BuildConfig.buglyAppId;
    }

    @Override
    protected String getAppDeviceId() {
        // A non-empty device id is returned as it is.
        String deviceId = DeviceIdHelper.getDeviceId(this);
        if (TextUtils.isEmpty(deviceId)) {
            // fall back to the MAC address without separators
            String mac = MacAddressHelper.getMacAddress(this);
            // For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; if the MAC is null too, the
            // result is "", so this method never returns null.
            deviceId = mac != null ? mac.replace(":", "") : "";
        }
        return deviceId;
    }

    @Override
    protected String getChannel() {
        return AppUtils.getChannel(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableStrictMode() {
        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyFlashScreen()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
