/*
 * Checks that an address saved on the create form appears in the address manager's list. The
 * manager opens in manage mode for a signed-in user, and the create form is built from the exact
 * intent the manager started. The test fills in the form, answers the area picker by hand and
 * saves, then waits until the form finishes. It passes the form's result back to the manager and
 * polls the list until the new row appears.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21: an address added from the address manager shows in its list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void anAddedAddressShowsInTheList() throws Exception {
        // Every test of this class runs against a session that this call sets; the account name is
        // used as it stands.
        DirectStartHelpers.signIn("greenscrap");
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class)
                .putExtra("INTENT_TYPE", AddressManagerActivity.MODE_MANAGE);
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, manage).setup().get();
        // Waits until an address already held by the account is shown, so the list has loaded
        // before a new one is added. The returned texts are not used.
        DirectStartHelpers.textsOnceShown(manager, "12 Recycling Road");

        manager.findViewById(R.id.bt_add).performClick();
        // The add button starts AddressCreateActivity; taking its intent lets the form receive the
        // same extras the manager put there.
        Intent create = shadowOf(manager).getNextStartedActivity();
        AddressCreateActivity form = Robolectric.buildActivity(AddressCreateActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.edt_name)).setText("Wang Fang");
        ((EditText) form.findViewById(R.id.edt_number)).setText("13912345678");
        ((EditText) form.findViewById(R.id.edt_address)).setText("7 Market Lane");
        // the area picker's answer
        form.onActivityResult(0, Activity.RESULT_OK, new Intent()
                .putExtra("extra_province", new Area("320000", "Jiangsu"))
                .putExtra("extra_city", new Area("320500", "Suzhou"))
                .putExtra("extra_area", new Area("320505", "Huqiu")));
        // The form's save runs in the background, so the loop below waits for the form to finish.
        form.findViewById(R.id.tv_right).performClick();
        // Each round sleeps 50 ms and idles the main looper. It stops once the form is finishing,
        // or after 100 rounds, about 5 s.
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // RESULT_OK confirms the save succeeded rather than the form closing some other way.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Robolectric does not route a finished activity's result to its caller, so the manager is
        // handed the result for its own intent, as it would be after the form closes.
        shadowOf(manager).receiveResult(create, Activity.RESULT_OK, null);
        ListView list = manager.findViewById(R.id.listview);
        View added = null;
        for (int i = 0; i < 100 && added == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The ListView runs no layout pass here, so populateItems makes it create its rows
            // from the adapter before they are searched.
            shadowOf(list).populateItems();
            for (int j = 0; j < list.getChildCount(); j++) {
                // The new row is picked by name, not by position, because the manager's ordering
                // of addresses is not relied on.
                if (((TextView) list.getChildAt(j).findViewById(R.id.tv_name)).getText().toString().equals("Wang Fang")) {
                    added = list.getChildAt(j);
                }
            }
        }
        assertNotNull(added);
        assertEquals("13912345678", ((TextView) added.findViewById(R.id.tv_number)).getText().toString());
        // The shown address joins the province, city and area names and the street with no
        // separators: "Jiangsu" + "Suzhou" + "Huqiu" + "7 Market Lane".
        assertEquals("JiangsuSuzhouHuqiu7 Market Lane", ((TextView) added.findViewById(R.id.tv_address)).getText().toString());
    }
}
