/*
 * Finds the app-wide SessionStore for a context. For an Activity or Service it asks that
 * component's Application; for the application itself it asks directly, casting to
 * WasteApplication in each case. If the context is of any other type, or the application returns
 * no store, a new PrefsSessionStore built on that context is returned instead, so the result is
 * never null.
 */
package app.geo;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import app.session.PrefsSessionStore;
import app.session.SessionStore;

import com.belrilin.wang.WasteApplication;

public class CacheProvider {

    public static SessionStore getCache(Context context) {
        SessionStore cache = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WasteApplication application = (WasteApplication) activity.getApplication();
            cache = application.getSessionStore();
            if (cache != null) {
                return cache;
            }
        } else if (context instanceof Service) {
            Service service = (Service) context;
            WasteApplication application = (WasteApplication) service.getApplication();
            cache = application.getSessionStore();
            if (cache != null) {
                return cache;
            }
        } else if (context instanceof WasteApplication) {
            WasteApplication application = (WasteApplication) context;
            cache = application.getSessionStore();
            if (cache != null) {
                return cache;
            }
        }

        cache = new PrefsSessionStore(context);
        return cache;
    }
}
