/*
 * Stand-in for the share SDK's start-up entry (com.mob, not served by any registry): keeps the
 * application context; there is no service to reach.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static synchronized void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
