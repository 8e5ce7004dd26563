/*
 * Tracks the logged-in User in a process-wide AtomicReference, loaded lazily from a SessionStore's
 * persisted login user. login and logout change memory and storage together, update
 * CrashReporter's user fields, resume or pause push, and publish the new user (or null) on
 * ActionBus so listeners see the change. The other helpers read the user's ids through
 * getCachedUser.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.geo.CacheProvider;
import app.user.UserProvider;
import com.cytalia.core.bugly.CrashReporter;
import com.cytalia.core.flux.ActionBus;
import com.belrilin.wang.kf.KfSettingManager;
import com.belrilin.wang.model.User;
import com.belrilin.wang.service.PushHelper;
import com.belrilin.wang.ui.LogoutDialogActivity;

import java.util.concurrent.atomic.AtomicReference;

public class UserSession {
    private static final AtomicReference<User> cachedUser = new AtomicReference<>();

    public static String getUserId(Context mContext) {
        String userId;
        User user = cachedUser.get();
        if (user != null) {
            // Returns the auth token, not getUserId(). This memory check runs without taking the
            // class lock.
            userId = user.getAuthtoken();
        } else {
            user = getCachedUser(CacheProvider.getCache(mContext));
            userId = user != null ? user.getAuthtoken() : null;
        }
        return userId;
    }

    public static boolean isLoggedIn(Context context) {
        User user = getCachedUser(CacheProvider.getCache(context));
        return user != null;
    }

    public static boolean isLoggedIn(SessionStore cache) {
        User user = getCachedUser(cache);
        return user != null;
    }


    public static synchronized void login(Context context, SessionStore cache, User user) {
        cachedUser.set(user);
        cache.setLoginUser(user);
        // user must be non-null, because its id and phone number are read here.
        CrashReporter.setUserIdData(context, user.getUserId());
        CrashReporter.setUserNumber(context, user.getTelNumber());
        PushHelper.resumePush(context);

        notifyUserChanged(user);
    }

    public static synchronized User getCachedUser(SessionStore cache) {
        User user = cachedUser.get();
        if (null != user) {
            return user;
        }
        // Only a non-null stored user is cached, so while logged out each call reads and decrypts
        // preferences again.
        user = cache.getLoginUser();
        if (null != user) {
            cachedUser.set(user);
        }
        return user;
    }

    public static String getUserUid(SessionStore cache) {
        User user = getCachedUser(cache);
        return user != null ? user.getUserId() : null;
    }

    public static String getUserUid(Context mContext) {
        // Builds a fresh PrefsSessionStore instead of using CacheProvider; its static memory
        // copies are shared across instances.
        User user = getCachedUser(new PrefsSessionStore(mContext));
        return user != null ? user.getUserId() : null;
    }

    public static int getUserIdInt(SessionStore cache) {
        // Returns 0 when there is no user or the id is empty; a non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(getUserUid(cache)) ? Integer.parseInt(getUserUid(cache)) : 0;
    }

    public static synchronized User logoutCurrent(Context mContext) {
        SessionStore cache = CacheProvider.getCache(mContext);
        return logout(mContext, cache);
    }

    public static synchronized User logout(Context context, SessionStore cache) {
        // Returns only the in-memory user, so the result is null if no user was loaded since
        // start, even when one was stored.
        User user = cachedUser.get();
        cachedUser.set(null);
        cache.setLoginUser(null);
        CrashReporter.setUserIdData(context, null);
        CrashReporter.setUserNumber(context, null);
        PushHelper.pausePush(context);
        notifyUserChanged(null);
        KfSettingManager.getInstance().logout();
        return user;
    }

    private static void notifyUserChanged(User user) {
        ActionBus.getInstance().publish(new UserProvider.UserProviderImpl(user));
    }

    public static void openLogoutDialog(Context context) {
        Intent intent = new Intent(context, LogoutDialogActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application, start the dialog
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
