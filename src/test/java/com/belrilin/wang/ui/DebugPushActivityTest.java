package com.belrilin.wang.ui;

import android.os.Looper;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.UserMessage;
import com.belrilin.wang.ui.user.MessageActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.api.MessageApi;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: the debug screen sends a test push to the signed-in user; the server keeps it among the user's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPushActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void sendsATestPushToTheUser() throws Exception {
        MessageActivityTest.signIn("partsyard");
        DebugPushActivity activity = Robolectric.buildActivity(DebugPushActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_type)).setText("1");
        ((EditText) activity.findViewById(R.id.et_title)).setText("Test push");
        ((EditText) activity.findViewById(R.id.et_file)).setText("index");
        ((EditText) activity.findViewById(R.id.et_message)).setText("Hello from the debug screen");
        activity.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("The push was sent", ShadowToast.getTextOfLatestToast());
        @SuppressWarnings("unchecked")
        List<UserMessage> messages = (List<UserMessage>) MessageApi.getUserMessages(activity, "1002", 0, 0, 1, 10).getData();
        assertEquals("Test push", messages.get(0).getTitle());
        assertEquals("Hello from the debug screen", messages.get(0).getContent());
    }
}
