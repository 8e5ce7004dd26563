/*
 * Checks that a new order appears in the user's order list and that cancelling it there closes it.
 * The test signs in, creates the order through ProductApi2, builds the order number from the
 * returned id, and opens MyOrderActivity directly. The row helper polls the list shown on the
 * visible page for that order number. After the cancel is confirmed in its dialog, the test keeps
 * looking the row up until its state reads "Closed".
 */
package com.belrilin.wang.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.PayInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.ProductApi2;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: my orders list the order the user made, and cancelling it there closes it (confirming the receipt is
 * OrderCenterTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    /** The list row of the order with this number, once the current page shows it. */
    private static View row(MyOrderActivity activity, String orderNo) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. Each round idles the main looper, finds the
        // visible list again and rebuilds its rows, since paging or reloading can replace them.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = findShownList(activity.getWindow().getDecorView());
            if (list != null) {
                // No layout pass runs here, so populateItems creates the rows from the adapter
                // before they are read.
                shadowOf(list).populateItems();
                for (int j = 0; j < list.getChildCount(); j++) {
                    TextView id = list.getChildAt(j).findViewById(R.id.tv_id);
                    // Rows without tv_id are skipped, and a row matches only on the exact text
                    // "Order no. " followed by the number.
                    if (id != null && id.getText().toString().equals("Order no. " + orderNo)) {
                        return list.getChildAt(j);
                    }
                }
            }
        }
        // Null means the order did not appear within the time allowed.
        return null;
    }

    private static ListView findShownList(View view) {
        // A hidden view is skipped along with its whole subtree, so only the list on the page
        // being shown is found.
        if (!view.isShown()) {
            return null;
        }
        // Only a ListView with the id listview counts, so other lists on the screen are passed
        // over.
        if (view instanceof ListView && view.getId() == R.id.listview) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findShownList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheOrderAndCancelsIt() throws Exception {
        DirectStartHelpers.signIn("greenscrap");
        Context context = RuntimeEnvironment.getApplication();
        // The order is made through the API before the screen opens, so the first load already
        // lists it; the cast assumes the result's data is a PayInfo.
        PayInfo made = (PayInfo) ProductApi2.addOrderWithQuantity(context, 505, 1).getData();
        // The list shows an order as "WO" followed by its id, for example "WO7000" for id 7000.
        String orderNo = "WO" + made.getOrderId();

        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        View row = row(activity, orderNo);
        assertNotNull(row);
        assertEquals("To pay", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("PET bottle flakes", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Cancelling shows a confirmation dialog; the order is not closed until its positive
        // button is pressed.
        row.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel this order?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String state = "";
        // Each lookup can itself wait up to 5 s, and the state is read again until the cancel's
        // answer has redrawn the row as "Closed".
        for (int i = 0; i < 100 && !state.equals("Closed"); i++) {
            row = row(activity, orderNo);
            state = ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
        }
        assertEquals("Closed", state);
    }
}
