/*
 * Signs a user in through UserApi and UserSession directly, starts KFLoginActivity from a bare
 * activity with a lot, and follows the intent it fires to CcwKfActivity. There the first EditText
 * gets a message, Send is clicked, and the test waits until the message shows among the texts of
 * the first ListView. Each activity is built by hand, and its next screen is read from the shadow
 * of the one that started it.
 */
package com.belrilin.wang.kf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteDetails;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: from a lot's detail to the customer-service chat (the visitor's chat account comes from the server), where
 * a typed text is sent and shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class KFLoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /**
     * Up to 100 rounds of 50 ms real sleep and 50 ms of looper time, about 5 s; it never fails on
     * timeout, so the assertions after it report a failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first, the view before its children, adding matches to found and returning that same
     * list; unlike AppDriver's collect, hidden views are included.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The texts in the list of messages. */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // The first ListView in tree order is taken as the message list; every TextView under it
        // is listed, empty ones too.
        ListView list = views(activity.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        for (TextView view : views(list, TextView.class, new ArrayList<TextView>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void signedInUserChatsWithTheService() throws Exception {
        // The login request runs on the test thread, and its response's data is set as the session
        // before the chat flow starts, as if the user had signed in.
        UserSession.login(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()),
                (User) UserApi.login(RuntimeEnvironment.getApplication(), "greenscrap", "123456", null, null, null, 0).getData());
        // A plain Activity is enough to start from, since only the intent it records is read.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        WasteDetails lot = new WasteDetails();
        lot.setProductId(501);
        lot.setTitle("Copper wire scrap");
        KFLoginActivity.start(detail, "FROM_WASTE_DETAIL", lot);
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertNotNull(login);

        KFLoginActivity pass = Robolectric.buildActivity(KFLoginActivity.class, login).setup().get();
        // KFLoginActivity finishes itself after starting the chat, so isFinishing marks that its
        // work is done.
        waitFor(pass::isFinishing);
        Intent chat = shadowOf(pass).getNextStartedActivity();
        assertEquals(CcwKfActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kf1001", com.hyphenate.chat.ChatClient.getInstance().currentUserName());

        CcwKfActivity screen = Robolectric.buildActivity(CcwKfActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        views(screen.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("Is the copper still for sale?");
        // The button is found by its shown text, so a changed label breaks this step.
        for (Button button : views(screen.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            if ("Send".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        waitFor(() -> texts(screen).contains("Is the copper still for sale?"));

        // The list's texts in the message show what it held when the check fails.
        assertTrue(texts(screen).toString(), texts(screen).contains("Is the copper still for sale?"));
    }
}
