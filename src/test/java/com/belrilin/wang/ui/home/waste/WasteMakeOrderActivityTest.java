package com.belrilin.wang.ui.home.waste;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrderDetails;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.order.OrderDetailActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.OrderRequests;
import app.api.UserApi;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.UserSession;
import config.LoginChannel;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: ordering a quantity of a lot on the order screen makes an unpaid order for the signed-in buyer; an order
 * the server refuses shows its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class WasteMakeOrderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static void signIn(String account) {
        Context context = RuntimeEnvironment.getApplication();
        User user = (User) UserApi.login(context, account, "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
    }

    private static String total;
    private static WasteMakeOrderActivity activity;

    /** The order screen for a lot, with the quantity typed and sent; returns the dialog that answers. */
    private static AlertDialog order(String lotJson, String quantity) throws Exception {
        WasteDetails lot = (WasteDetails) WasteDetails.BUILDER.build(new JSONObject(lotJson));
        Bundle bundle = new Bundle();
        bundle.putParcelable("INTENT_TYPE_PAR", lot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WasteMakeOrderActivity.class).putExtra("BUNDLE", bundle);
        activity = Robolectric.buildActivity(WasteMakeOrderActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_num)).setText(quantity);
        total = ((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString();
        activity.findViewById(R.id.tv_send).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void orderingAQuantityMakesAnUnpaidOrder() throws Exception {
        signIn("greenscrap");
        AlertDialog dialog = order("{\"product_id\":505,\"uid\":1002,\"store_id\":\"302\",\"price\":4200,\"buyer_quota\":1}", "2");
        assertEquals("Total: ¥8400.00", total);
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("8400"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        ApiResponse detail = OrderRequests.getOrderDetail(RuntimeEnvironment.getApplication(), next.getIntExtra("INTENT_TYPE", 0));
        MallOrderDetails order = (MallOrderDetails) detail.getData();
        assertEquals(1, order.getStatus());
        assertEquals("PET bottle flakes", order.getProductList().get(0).getTitle());
        assertEquals(2.0, order.getProductList().get(0).getNumber(), 0);
    }

    @Test
    public void aRefusedOrderShowsTheReason() throws Exception {
        signIn("partsyard");
        AlertDialog dialog = order("{\"product_id\":504,\"uid\":1001,\"store_id\":\"301\",\"price\":1650,\"buyer_quota\":1}", "3");
        assertEquals("Please add a delivery address first", String.valueOf(shadowOf(dialog).getMessage()));
    }
}
