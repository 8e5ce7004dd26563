/*
 * Wraps static calls to the MiPush client so the rest of the app needs only a Context. init
 * registers the device, togglePush picks resume or pause from the session state, and getRegId
 * returns the registration id the client holds.
 */
package com.belrilin.wang.service;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import app.session.UserSession;

/**
 * The app's side of the push service: registers the device, and receives pushes only while a user
 * is signed in.
 */
public class PushHelper {

    /**
     * The push service's app id and key are not in the sources; the service is a stand-in.
     */
    private static final String APP_ID = "";
    private static final String APP_KEY = "";

    private PushHelper() {
    }

    public static void init(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }

    /**
     * Pushes on for a signed-in user, off otherwise.
     */
    public static void togglePush(Context context) {
        // Call this again after sign-in or sign-out, because the push state follows the session
        // only when this method runs.
        if (UserSession.isLoggedIn(context)) {
            resumePush(context);
        } else {
            pausePush(context);
        }
    }

    public static void resumePush(Context context) {
        MiPushClient.resumePush(context, null);
    }

    public static void pausePush(Context context) {
        MiPushClient.pausePush(context, null);
    }

    public static String getRegId(Context context) {
        return MiPushClient.getRegId(context);
    }
}
