/*
 * Shared steps for tests that start a screen directly rather than through the app's tabs: signing
 * an account in with the shared password and storing it in the session, and polling a screen until
 * a given text is visible.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.belrilin.wang.AppDriver;
import com.belrilin.wang.model.User;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.api.UserApi;
import app.geo.CacheProvider;
import config.LoginChannel;
import app.session.UserSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests that start a screen directly: a sign-in, and a screen's texts once shown. It holds no test
 * of its own.
 */
public class DirectStartHelpers {

    /** Signs in through the app's own login call and session. */
    public static void signIn(String account) {
        Context context = RuntimeEnvironment.getApplication();
        // Every account signed in here uses the password "123456"; the cast assumes the login
        // result's data is a User.
        User user = (User) UserApi.login(context, account, "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
    }

    /** The visible texts of an activity, after idling the main looper until one holds the given text. */
    public static List<String> textsOnceShown(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // The list starts empty, so at least one round always runs. After 100 rounds of 50 ms,
        // about 5 s, it returns whatever is shown even if the text never appeared, so callers must
        // check the result or the screen themselves.
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // AppDriver.texts collects the texts under the decor view, so each round sees the
            // screen as it stands after idling.
            texts = AppDriver.texts(activity.getWindow().getDecorView());
        }
        return texts;
    }
}
