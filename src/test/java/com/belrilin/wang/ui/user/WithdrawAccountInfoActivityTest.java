/*
 * Builds WithdrawAccountInfoActivity directly, as the last step of store creation: its intent
 * marks it as coming from the create flow and carries a StoreInfo filled as the first two steps
 * would leave it. submit signs in, fills the payee fields, waits out the double-tap window and
 * taps tv_right. The test then drains the main looper until a toast appears and expects the
 * refusal for a taken name, with no next screen started.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.StoreInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22, the last step of creating a store (the receipt account; a store created through the three steps is
 * SellerJobsTest's): a name that another store has is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawAccountInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** Fills the receipt account of a store that the first two steps named, and submits it. */
    private static WithdrawAccountInfoActivity submit(String name) throws InterruptedException {
        // Signing in happens before the activity is built.
        DirectStartHelpers.signIn("partsyard");
        StoreInfo store = new StoreInfo();
        store.setName(name);
        store.setProvince("440000");
        store.setCity("440300");
        store.setCounty("440305");
        store.setAddress("9 Quay Road");
        store.setIntro("Ferrous scrap by the tonne");
        store.setContactPhone("13800000002");
        // The store travels in the intent as an extra, so the screen reads everything it submits
        // from there.
        store.setPayType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawAccountInfoActivity.class)
                .putExtra("INTENT_TYPE", "FROM_CREATE_STORE")
                .putExtra("INTENT_TYPE_PAR", store);
        WithdrawAccountInfoActivity activity = Robolectric.buildActivity(WithdrawAccountInfoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_payee_name)).setText("Zhang Wei");
        ((EditText) activity.findViewById(R.id.et_payee_phone)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.et_payee_bank_num)).setText("6222000011112222");
        ((EditText) activity.findViewById(R.id.et_payee_bank)).setText("Harbour Bank");
        // Clearing toasts means the poll below only sees one caused by this submit.
        ShadowToast.reset();
        // the app takes a second tap within two seconds of the last one for a double tap
        Thread.sleep(2100);
        activity.findViewById(R.id.tv_right).performClick();
        return activity;
    }

    @Test
    public void aNameThatAnotherStoreHasIsRefusedOnTheScreen() throws Exception {
        WithdrawAccountInfoActivity activity = submit("parts yard");
        // Up to 100 tries, 50 ms apart, idling the main looper each time; it stops at the first
        // toast, or after about 5 s.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("This store name is taken", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the flow stays on this step.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
