/*
 * Builds the launcher activity directly, outside AppDriver's stack, lets the looper run three
 * seconds so the splash starts its next screen, then builds that screen and polls until a served
 * lot title shows. Native graphics mode lets the screen be drawn into a PNG, and the two empty
 * shadow classes replace Robolectric's TabHost shadows so the real tab views are built. The
 * visible texts are printed before the assertions, so a failing run still shows what was reached.
 */
package com.belrilin.wang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the host: the server stand-in, then the launcher activity that the manifest
 * names, the splash let pass, and the screen it reaches printed (activity and visible texts) and saved as
 * target/screen.png. Run: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class StartTest {

    /** Robolectric's own TabHost shadows add no tab views; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // An @Implements class with no methods changes no behaviour, so TabSpec's real code runs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Started once for the class, before any activity sends requests.
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void startReachesMainWithTheServedLots() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // Only the looper clock moves here, three seconds with no real sleep, so the splash's
        // delayed work runs; the screen it started is then read from its shadow.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = start(next);

        List<String> texts = new ArrayList<>();
        // Up to 100 rounds of 100 ms real sleep with the looper drained, about 10 s, stopping once
        // the first lot title shows; the texts are read again each round since rows appear only
        // when the response arrives.
        for (int i = 0; i < 100 && !texts.contains("Copper wire scrap"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts = AppDriver.texts(main.getWindow().getDecorView());
        }
        System.out.println("Screen: " + main.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // A relative path, so the PNG goes into target under the directory the test runs from,
        // which must already exist.
        save(main.getWindow().getDecorView(), "target/screen.png");

        assertEquals("com.belrilin.wang.ui.tab.MainActivity", main.getClass().getName());
        assertTrue(texts.contains("Copper wire scrap"));
        assertTrue(texts.contains("Baled aluminium cans"));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Unlike AppDriver.open, this leaves the activity that started it running and keeps no
        // stack.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(View view, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            AppDriver.draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
