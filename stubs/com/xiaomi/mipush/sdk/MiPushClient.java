/*
 * Stand-in for the push SDK's client (com.xiaomi.mipush.sdk, not served by any registry). The push
 * service is not rebuilt: registering makes a local registration id, kept in the app's
 * preferences, and hands it to the app's PushMessageReceiver subclasses as a register result.
 * Pause and resume only keep a flag, as nothing is ever pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_standin";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_PAUSED = "paused";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        // appId and appKey are ignored, so registering always reports success (code 0), unlike the
        // real SDK, which checks them with the push service and can report a failure code.
        deliver(context, PushMessageReceiver.KIND_REGISTER,
                new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, Collections.singletonList(regId)));
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, true).apply();
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sends the message to each receiver of this app's manifest that extends PushMessageReceiver. */
    private static void deliver(Context context, String kind, Serializable message) {
        ActivityInfo[] receivers;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            receivers = info.receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (receivers == null) {
            return;
        }
        for (ActivityInfo receiver : receivers) {
            try {
                if (!PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                    .setComponent(new ComponentName(context.getPackageName(), receiver.name))
                    .putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }
}
