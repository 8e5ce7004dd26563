/*
 * Reads the Wi-Fi MAC address from WifiManager's connection info. It returns null instead of
 * throwing when the service, the info or the permission is missing.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address, the device id's fallback.
 */
public class MacAddressHelper {

    /** The address as "aa:bb:cc:dd:ee:ff", null when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            // The application context supplies the WifiManager, so a passed activity is not kept
            // alive by the service.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
