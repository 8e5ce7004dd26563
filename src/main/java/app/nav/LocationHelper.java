/*
 * Declares only the callback for location updates, which gets the location, whether it changed,
 * and three reported values.
 */
package app.nav;

import com.baidu.location.BDLocation;

/**
 * Location updates from the location service.
 */
public class LocationHelper {

    public interface LocationListener {
        /**
         * locationChanged: the place differs from the last one; time, cicos and city as the
         * location service reports them.
         */
        void onLocationChanged(BDLocation location, boolean locationChanged, String time, String cicos, String city);
    }
}
