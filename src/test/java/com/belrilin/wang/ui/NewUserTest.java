/*
 * Walks a new user through the app from the launcher, using AppDriver's helpers to tap, type, move
 * to the next screen, go back and wait. The tests run with the real tab host shadows on a 360 by
 * 2000 dp screen. The StandIn server starts once for the class, and each test begins signed out.
 * Slow steps are gated on waitFor polls of the screen, a toast or a finishing activity. The
 * portrait test checks that pictures are really on screen by drawing the view's drawable and
 * sampling its colour.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.model.User;
import com.belrilin.wang.service.MiPushMessageReceiver;
import com.belrilin.wang.ui.home.waste.AlarmActivity;
import com.belrilin.wang.ui.tab.MainActivity;
import com.belrilin.wang.ui.tab.MainTabController;
import com.belrilin.wang.ui.user.MessageActivity;
import com.belrilin.wang.ui.user.PersonalInfoActivity;
import com.belrilin.wang.ui.user.SelectUserTypeActivity;
import com.belrilin.wang.ui.user.UpdateInfoActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.geo.CacheProvider;
import app.session.UserSession;
import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.backTo;
import static com.belrilin.wang.AppDriver.gallery;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.start;
import static com.belrilin.wang.AppDriver.tab;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.touch;
import static com.belrilin.wang.AppDriver.type;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a new user meets, from the launcher: registering with the types and the profile, the nickname and the
 * portrait, the alarm settings, a cancelled sign-out, a news push with the app not running, the debug push and
 * the update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class NewUserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The session outlives a test in this JVM: each test starts signed out, as a new user. */
    @Before
    public void signedOut() {
        UserSession.logout(app(), CacheProvider.getCache(app()));
    }

    // The application context Robolectric creates, which the session cache and the broadcasts all
    // use.
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static User user() {
        // Reads the user from the cache again on each call, so it reflects the most recent
        // sign-in.
        return UserSession.getCachedUser(CacheProvider.getCache(app()));
    }

    @Test
    public void aNewPhoneRegistersPicksItsTypesCompletesItsProfileAndSignsInAgain() {
        // the stand-in can't send an SMS: it logs the code, which the test reads
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Group 1 captures the digits that the server prints for this phone number when the code
        // is for registering.
        Pattern sent = Pattern.compile("SMS code for 13900000777 \\(register\\): (\\d+)");
        PrintStream out = System.out;
        // Splits the output: every write still reaches the real stdout and is also copied into
        // log, which the test searches.
        System.setOut(new PrintStream(out) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                log.write(b, off, len);
            }
        });
        // The finally block puts the real System.out back even if a step fails, so later tests
        // don't keep writing into this buffer.
        try {
            launch();
            tab(MainTabController.TAB_USER);
            tap(R.id.cover_user_photo);
            next();
            tap(R.id.tv_reg);
            next();
            type(R.id.et_user_name, "metalworks");
            type(R.id.et_phone_number, "13900000777");
            tap(R.id.btn_verify);
            // The code is printed only once the verify request reaches the server, so the test
            // polls the log until the pattern matches.
            waitFor("the SMS code", () -> sent.matcher(log.toString()).find());
        } finally {
            System.setOut(out);
        }
        // The match is made again outside the lambda, because the matcher used inside waitFor is
        // thrown away after each poll.
        Matcher code = sent.matcher(log.toString());
        assertTrue(code.find());
        type(R.id.et_verify_number, code.group(1));
        type(R.id.et_password, "s3cret!");
        type(R.id.et_password2, "s3cret!");
        tap(R.id.btn_next);
        assertTrue(next() instanceof SelectUserTypeActivity);
        // Each choice is tapped by its visible text. Afterwards the four are checked in the same
        // order as the first service range, industry type, resource type and company type.
        for (String picked : new String[] {"Own city", "Metals", "Scrap yard", "Individual trader"}) {
            tap(picked);
        }
        tap(R.id.btn_ok);
        assertTrue(next() instanceof UpdateInfoActivity);
        // An empty nickname must be refused with a toast before any request is made.
        type(R.id.et_nickname, "");
        tap(R.id.btn_submit);
        assertEquals("Enter the nickname", ShadowToast.getTextOfLatestToast());
        type(R.id.et_nickname, "Metal Works");
        tap(R.id.btn_submit);
        // The profile screen finishes only after the server accepts the save, so this waits for
        // that reply.
        waitFor("the profile saved", () -> top().isFinishing());
        backTo(MainActivity.class);

        tab(MainTabController.TAB_USER);
        tap(R.id.iv_settings);
        next();
        // Signing out through the settings dialog forces the later sign-in to fetch the profile
        // from the server again.
        tap(R.id.logout);
        tap("OK");
        waitFor("the sign-out", () -> top().isFinishing());
        back();
        assertFalse(UserSession.isLoggedIn(CacheProvider.getCache(app())));

        signIn("13900000777", "s3cret!");
        // These values come back from the server on a fresh sign-in, which shows that registration
        // stored the nickname and all four types.
        assertEquals("Metal Works", user().getNickName());
        assertEquals("Own city", user().getServiceRanges().get(0).getTypeName());
        assertEquals("Metals", user().getIndustryTypes().get(0).getTypeName());
        assertEquals("Scrap yard", user().getResourceTypes().get(0).getTypeName());
        assertEquals("Individual trader", user().getCompanyTypes().get(0).getTypeName());
    }

    @Test
    public void aNewNicknameShowsWhenTheProfileIsReopened() {
        launch();
        signIn("greenscrap", "123456");
        tap(R.id.cover_user_photo);
        next();
        tap(R.id.rl_nickname);
        next();
        // The nickname contains an apostrophe and spaces, so it must survive being sent and shown
        // again.
        type(R.id.et_text, "Li Wei's yard");
        tap(R.id.tv_right);
        waitFor("the nickname saved", () -> top().isFinishing());
        // Both backs close the edit screen and then the profile, so reopening the profile has to
        // load it anew.
        back();
        back();

        tap(R.id.cover_user_photo);
        assertTrue(next() instanceof PersonalInfoActivity);
        // The profile fills in after its request returns, so the test waits for the new nickname
        // to appear on screen.
        waitFor("the new nickname", () -> texts(screen()).contains("Li Wei's yard"));
    }

    /** Whether the view shows the picture of that colour (the saved portrait is a JPEG: near it), at its middle. */
    private static boolean shows(ImageView view, int color) {
        // Each colour channel may be off by up to 7, because the saved portrait is a JPEG. The
        // alpha must be 255, so the transparent result for a missing picture never matches.
        int shown = shownColor(view);
        return Math.abs(Color.red(shown) - Color.red(color)) < 8 && Math.abs(Color.green(shown) - Color.green(color)) < 8
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 8 && Color.alpha(shown) == 255;
    }

    private static int shownColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A missing drawable, or one with no intrinsic size, counts as transparent. shows then
        // rejects it, so callers keep waiting until a real picture loads.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return Color.TRANSPARENT;
        }
        // The drawable is drawn at its own size into a new bitmap, and the centre pixel is read.
        // For a 100 by 100 picture that is the pixel at (50, 50).
        Bitmap shown = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, shown.getWidth(), shown.getHeight());
        drawable.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    // NATIVE graphics mode makes Canvas draw real pixels, which the colour checks in shows rely
    // on.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewPortraitShows() throws Exception {
        int green = Color.rgb(0, 160, 80);
        // The alpha is masked off: Color.rgb(0, 160, 80) is 0xff00a050, and 0xff00a050 & 0xffffff
        // gives 0x00a050.
        gallery(green & 0xffffff);
        launch();
        signIn("partsyard", "123456");
        tap(R.id.cover_user_photo);
        next();
        tap(R.id.rl_portrait);
        next();
        tap(R.id.btn_change);
        next();
        // The grid must hold exactly one cell, the single picture that gallery supplied.
        waitFor("the gallery", () -> ((GridView) top().findViewById(R.id.gv_photos)).getChildCount() == 1);
        touch(((GridView) top().findViewById(R.id.gv_photos)).getChildAt(0)); // a finger on the picture
        next();
        // The picture shown for cropping is the first child of the crop_image container.
        ImageView crop = (ImageView) ((ViewGroup) top().findViewById(R.id.crop_image)).getChildAt(0);
        waitFor("the picture to crop", () -> shows(crop, green));
        tap(R.id.tv_right);
        back();
        back();
        // The portrait screen must show the uploaded picture. Then the profile screen behind it
        // must show it too, which shows that the profile refreshed.
        waitFor("the uploaded portrait", () -> shows(top().findViewById(R.id.iv_portrait), green));
        back();
        assertTrue(top() instanceof PersonalInfoActivity);
        waitFor("the portrait in the profile", () -> shows(top().findViewById(R.id.iv_portrait), green));
    }

    @Test
    public void alarmSettingsShowTheirLabelsAndKeepAChange() {
        launch();
        signIn("greenscrap", "123456");
        tap(R.id.iv_settings);
        next();
        tap(R.id.rl_alarm);
        assertTrue(next() instanceof AlarmActivity);
        assertTrue(texts(screen()).contains("Alarm settings"));
        // The two arrays pair by index, so each label is checked against the switch at the same
        // position.
        int[] labels = {R.id.tv_alarm01, R.id.tv_alarm02, R.id.tv_alarm03, R.id.tv_alarm04, R.id.tv_alarm05, R.id.tv_alarm06};
        int[] switches = {R.id.sb_ios01, R.id.sb_ios02, R.id.sb_ios03, R.id.sb_ios04, R.id.sb_ios05, R.id.sb_ios06};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(1, texts(top().findViewById(labels[i])).size());
            // Each label must share its parent with its switch, so that every label sits on the
            // row of the switch it names.
            assertEquals(top().findViewById(labels[i]).getParent(), top().findViewById(switches[i]).getParent());
        }
        assertTrue(texts(screen()).contains("Headline news"));
        // sb_ios06 turning on shows that the server's settings have been applied to the switches.
        waitFor("the served switches", () -> ((Checkable) top().findViewById(R.id.sb_ios06)).isChecked());
        top().findViewById(R.id.sb_ios06).performClick(); // the switch takes touches, not click listeners
        // The "Saved" toast appears only after the change has been sent and accepted.
        waitFor("the change saved", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        back();

        tap(R.id.rl_alarm);
        next();
        // On reopening, sb_ios05 turning on shows the settings have loaded again. Only then does
        // the off state of sb_ios06 prove the change was kept.
        waitFor("the served switches", () -> ((Checkable) top().findViewById(R.id.sb_ios05)).isChecked());
        assertFalse(((Checkable) top().findViewById(R.id.sb_ios06)).isChecked());
    }

    @Test
    public void cancellingTheSignOutKeepsTheUserSignedIn() {
        launch();
        signIn("partsyard", "123456");
        tap(R.id.iv_settings);
        next();
        tap(R.id.logout);
        // Tapping log out only opens a confirming dialog. Nothing is signed out until its OK is
        // tapped.
        assertTrue(texts(screen()).contains("Log out?"));
        tap("Cancel");
        // Cancel must close the dialog, keep the settings screen open and leave the cached session
        // in place.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(top().isFinishing());
        assertTrue(UserSession.isLoggedIn(CacheProvider.getCache(app())));
        back();
        // Back on the Me tab, the signed-in user's name must still be shown.
        waitFor("the user's name on the Me tab", () -> texts(screen()).contains("Parts Yard"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the titles measured as drawn
    public void aNewsPushWithTheAppNotRunningOpensTheArticleAndGoesOnToTheLast() throws Exception {
        // Every value in the push content is a string. mfile 9003 is the article number that later
        // appears in the loaded URL news/9003.html.
        JSONObject content = new JSONObject().put("createtimestamp", "1765600000").put("duration", "0")
                .put("mfile", "9003").put("message", "New rules for battery recycling").put("messageType", "11")
                .put("receiver", "1001").put("sender", "0").put("senderName", "News").put("title", "Headline")
                .put("type", "11");
        // Delivers a clicked notification straight to MiPushMessageReceiver while no activity is
        // running.
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setComponent(new ComponentName(app(), MiPushMessageReceiver.class))
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content.toString(), null, null)));
        // Idling the main looper runs the receiver, which queues the activity it starts.
        shadowOf(Looper.getMainLooper()).idle();

        // The intent the receiver started is taken from the application and launched by hand. It
        // must lead through the splash screen and the main screen to the article.
        Activity splash = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(splash instanceof SplashActivity);
        assertTrue(next() instanceof MainActivity);
        assertTrue(next() instanceof WebActivity);
        // The article's neighbour links arrive after the page opens, so the test waits for the
        // link to the previous article.
        waitFor("the article's neighbours", () -> texts(screen()).contains("上一篇：Aluminium scrap steady"));
        assertEquals("http://www.shop.example/news/9003.html",
                shadowOf((WebView) top().findViewById(R.id.web_view)).getLastLoadedUrl());

        // Each touch follows the link to the next article, three times in a row, until it reaches
        // the last article.
        touch("下一篇：Waste paper prices at a three-month high");
        touch("下一篇：What the steel outlook means for stainless scrap");
        touch("下一篇：Copper futures close higher");
        touch("没有下一篇了"); // beside the long title of the one before
        // On the last article, touching the label shows a toast with that same text.
        assertEquals("没有下一篇了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDebugPushLandsInTheUsersMessages() {
        launch();
        signIn("partsyard", "123456");
        // The debug screen is opened by its visible label on the signed-in user's screen.
        tap("Debug push");
        assertTrue(next() instanceof DebugPushActivity);
        type(R.id.et_type, "1");
        type(R.id.et_title, "Test push");
        type(R.id.et_file, "index");
        type(R.id.et_message, "Hello from the debug screen");
        tap(R.id.btn_send);
        // This toast appears only once the server has accepted the push.
        waitFor("the push sent", () -> "The push was sent".equals(ShadowToast.getTextOfLatestToast()));
        back();

        tap(R.id.iv_message);
        assertTrue(next() instanceof MessageActivity);
        // The messages list is loaded from the server, so the test waits until the pushed text
        // appears. The title must be there too.
        waitFor("the pushed message", () -> texts(screen()).contains("Hello from the debug screen"));
        assertTrue(texts(screen()).contains("Test push"));
    }

    @Test
    public void theUpdateCheckAtTheStartOffersTheNewerVersion() {
        // The shadow reports a connected Wi-Fi network, so the app sees itself as online when it
        // starts.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launch();
        // The dialog must be showing and must contain the newer version number "1.6.0".
        waitFor("the update offered", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(screen()).contains("1.6.0");
        });
        // The release notes must appear in the same offer as the version number.
        assertTrue(texts(screen()).contains("Faster home page"));
    }
}
