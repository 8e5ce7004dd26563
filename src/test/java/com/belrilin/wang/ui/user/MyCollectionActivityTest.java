package com.belrilin.wang.ui.user;

import android.app.AlertDialog;
import android.os.Looper;

import com.belrilin.wang.R;
import com.belrilin.wang.model.CollectionDetails;
import com.belrilin.wang.model.CollectionResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.api.CollectionApi;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: a collected product shows in my collections, and is removed from there by choosing it in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void nothingCollectedOpensEmpty() throws Exception {
        MessageActivityTest.signIn("greenscrap");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();

        assertFalse(MessageActivityTest.textsOnceShown(activity, "Waste paper (OCC)").contains("Waste paper (OCC)"));
    }

    @Test
    public void collectedProductShowsAndIsRemoved() throws Exception {
        MessageActivityTest.signIn("greenscrap");
        assertTrue(CollectionApi.collectProduct(RuntimeEnvironment.getApplication(), 504, 3, 1).isSuccess());
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();

        assertTrue(MessageActivityTest.textsOnceShown(activity, "Waste paper (OCC)").contains("Waste paper (OCC)"));

        activity.findViewById(R.id.tv_right).performClick();
        activity.findViewById(R.id.cb_select0).performClick();
        activity.findViewById(R.id.tv_cancel_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Removed from your collection", ShadowToast.getTextOfLatestToast());
        List<CollectionDetails> left = ((CollectionResult) CollectionApi.getCollectedProducts(activity, 1, 10).getData()).getItems();
        assertEquals(0, left.size());
    }
}
