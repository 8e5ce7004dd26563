/*
 * Application base that chooses crash handling at startup: an empty app ID installs the local
 * CrashHandler, and otherwise Bugly is configured with the app ID, device ID and channel that the
 * subclass supplies.
 */
package com.cytalia.core.bugly;

import android.app.Application;
import android.text.TextUtils;

public abstract class StatApplicationBase extends Application {
    @Override public void onCreate() {
        super.onCreate();
        if (TextUtils.isEmpty(getAppId())) {
            CrashHandler.getInstance().init(getApplicationContext());
        } else {
            CrashReporter.init(this, getAppId(), getAppDeviceId(), getChannel());
        }
    }

    protected abstract String getAppId();
    protected abstract String getAppDeviceId();
    protected abstract String getChannel();
}
