/*
 * Reads the Settings.Secure ANDROID_ID and never returns null, so callers can put the value
 * straight into a header.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent to the crash reporter and in request headers.
 */
public class DeviceIdHelper {

    /** The ANDROID_ID of this device and app signer, "" when it can't be read. */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id becomes "", the same result as a failed read.
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
