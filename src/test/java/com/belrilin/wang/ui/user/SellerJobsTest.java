package com.belrilin.wang.ui.user;

import android.view.View;
import android.widget.PopupWindow;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.ui.StoreCreateActivity;
import com.belrilin.wang.ui.photo.SelectPictureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.gallery;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.runServices;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.type;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does with the Me tab's business rows: publish a listing, open a store, withdraw from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class SellerJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** OK on the area picker's wheels as they open. */
    private static void pickArea() {
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        tap(find(picker.getContentView(), "OK").get(0));
    }

    /** The picture of the gallery at that row, tapped on the picture screen, then Done when it picks several. */
    private static void pickPicture(int row, boolean several) {
        assertTrue(next() instanceof SelectPictureActivity);
        waitFor("the gallery", () -> top().findViewById(R.id.gv_photos) != null
                && ((android.widget.GridView) top().findViewById(R.id.gv_photos)).getChildCount() > row);
        tap(((android.widget.GridView) top().findViewById(R.id.gv_photos)).getChildAt(row));
        if (several) {
            tap(R.id.tv_right);
        }
        back();
    }

    @Test
    public void aUserWithoutAStoreCreatesOneAndLandsOnMyStores() throws Exception {
        gallery(0x3366cc, 0xcc6633, 0x33cc66, 0xcccc33);
        launch();
        signIn("tinworks", "123456");
        tap(R.id.rl_enterpriseinfo);
        assertTrue(next() instanceof StoreCreateActivity);
        type(R.id.et_company, "Tin Works Ltd");
        type(R.id.et_bank, "Harbour Bank");
        type(R.id.et_account, "6222000033334444");
        type(R.id.et_post_address, "5 Smelter Lane");
        type(R.id.et_shop_name, "Tin Works Depot");
        type(R.id.et_tel, "13800000003");
        tap(R.id.rl_area);
        pickArea();
        type(R.id.et_address, "5 Smelter Lane");
        type(R.id.et_info, "Tin and solder scrap");
        type(R.id.et_tax, "440300000099999");
        tap(R.id.iv_logo);
        pickPicture(0, false);
        tap(R.id.iv_normal_1);
        pickPicture(1, true);
        tap(R.id.iv_normal_2);
        pickPicture(2, true);
        tap(R.id.iv_normal_3);
        pickPicture(3, true);
        tap(R.id.btn_ok);
        waitFor("the store to be saved", () -> top().isFinishing());
        runServices();
        back();
        assertTrue(next() instanceof MyStoreListActivity);
        waitFor("my stores", () -> texts(screen()).contains("Tin Works Depot"));
    }
}
