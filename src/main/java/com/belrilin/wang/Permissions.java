/*
 * Holds the permission string used for receiving MiPush messages.
 */
package com.belrilin.wang;

public final class Permissions {
    public static final class MiPush {

        public static final String mipushReceivePermission = "com.belrilin.wang.permission.MIPUSH_RECEIVE";
    }
}
