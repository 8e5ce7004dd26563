package com.belrilin.wang.ui.home.finance;

import com.belrilin.wang.StartTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;

/** The finance entry: the home page's Finance tile, with the served finance config, opens the native finance home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class FinanceEntryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void theFinanceTileOpensTheFinanceHomeWithTheServedProducts() {
        launch();
        tap(com.belrilin.wang.R.id.iv_logo4); // the Finance tile
        assertTrue(next() instanceof FinanceHomeActivity);
        waitFor("the served products", () -> texts(screen()).contains("Receipt pledge loan"));
        assertTrue(texts(screen()).contains("Equipment lease"));
    }
}
