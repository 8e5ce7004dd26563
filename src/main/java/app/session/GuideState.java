/*
 * Reads and writes two custom ints, a guide flag and a user type, through the store from
 * CacheProvider.getCache. Each method handles a null store by doing nothing or returning a fixed
 * answer.
 */
package app.session;

import android.content.Context;

import app.geo.CacheProvider;

public class GuideState {
    public static boolean needShowGuide(Context mContext) {
        SessionStore cache = CacheProvider.getCache(mContext);
        // The guide shows only while the key was never stored (-1). markGuideShown writes 1, which
        // turns this false for good.
        return cache != null && cache.getCustomInt("NEED_SHOW_GUIDE") == -1;
    }

    public static void markGuideShown(Context mContext) {
        SessionStore cache = CacheProvider.getCache(mContext);
        if (cache != null) {
            cache.setCustomInt("NEED_SHOW_GUIDE", 1);
        }
    }

    public static void setUserType(Context mContext, int type) {
        SessionStore cache = CacheProvider.getCache(mContext);
        if (cache != null) {
            cache.setCustomInt("USER_TYPE", type);
        }
    }

    public static int getUserType(Context mContext) {
        SessionStore cache = CacheProvider.getCache(mContext);
        return cache != null ? cache.getCustomInt("USER_TYPE") : -1;
    }
}
