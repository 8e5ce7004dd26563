/*
 * Checks the home tab of a freshly launched MainActivity. The banner ViewFlow must fill from the
 * served data, and a tap on its current picture must open WebActivity loading the banner's link.
 * The vertical marquees must show the first items of their lists. The line a marquee shows is read
 * by reflection from VerticalMarqueeView's declared text field, and any reflective failure is
 * turned into an IllegalStateException so the test fails at once.
 */
package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.webkit.WebView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.widget.VerticalMarqueeView;
import com.belrilin.wang.ui.widget.viewflow.ViewFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as a new user meets it: the banner and its target, the marquees from their first items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class HomeTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The line that the marquee shows. */
    private static String shown(Activity activity, int id) {
        try {
            // Looks the field up by the name text on VerticalMarqueeView itself; if that field is
            // renamed, every call throws IllegalStateException.
            Field text = VerticalMarqueeView.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(activity.findViewById(id));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theServedBannerShowsAndATapOpensItsPage() {
        MainActivity main = launch();
        ViewFlow banner = main.findViewById(R.id.viewflow);
        // The banner counts as loaded only once it is visible and holds at least one page.
        waitFor("the banner", () -> banner.isShown() && banner.getChildCount() > 0);

        // getSelectedView is the page currently on show, and its iv image is what takes the tap.
        tap(banner.getSelectedView().findViewById(R.id.iv));

        Activity page = next();
        assertTrue(page instanceof WebActivity);
        WebView web = page.findViewById(R.id.web_view);
        // The page's target is read back as the web view's last loaded URL, through its shadow.
        assertEquals("http://www.shop.example/events/spring-auction", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theMarqueesShowTheirFirstItemsWithTheVolume() throws Exception {
        MainActivity main = launch();
        // Only the first and the last marquee are waited on before all four are read.
        waitFor("the marquees", () -> !shown(main, R.id.vm_view0).isEmpty() && !shown(main, R.id.vm_view3).isEmpty());

        // the week's trades, latest day first; the lots for sale, newest first
        assertEquals("PET bottle flakes", shown(main, R.id.vm_view0));
        // The second to fourth marquees carry the trade's price per tonne, its volume, and the
        // newest lot's title followed by more text that is not checked.
        assertEquals("4150.00元/吨", shown(main, R.id.vm_view1));
        assertEquals("12 t", shown(main, R.id.vm_view2));
        assertTrue(shown(main, R.id.vm_view3), shown(main, R.id.vm_view3).startsWith("Lead-acid batteries: "));
    }
}
