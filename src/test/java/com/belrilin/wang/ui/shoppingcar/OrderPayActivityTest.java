package com.belrilin.wang.ui.shoppingcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.CartOrderRequest;
import app.api.OrderRequests;
import app.api.UserApi;
import app.cart.JsonParser;
import app.geo.CacheProvider;
import app.session.UserSession;
import config.LoginChannel;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: checking out the cart's items on the order confirmation screen prices them with the default address, saves
 * the order and asks how to pay the total; the items leave the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void checkoutSavesTheOrderOfTheCartItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User user = (User) UserApi.login(context, "greenscrap", "123456", null, null, null, LoginChannel.DEFAULT).getData();
        UserSession.login(context, CacheProvider.getCache(context), user);
        Intent intent = new Intent(context, OrderPayActivity.class)
                .putIntegerArrayListExtra("INTENT_ID_LIST", new ArrayList<>(Arrays.asList(1, 2)));
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tv_total);
        for (int i = 0; i < 100 && total.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Total: 17,000.00", total.getText().toString());
        assertEquals("Li Wei  13800000001\n12 Recycling Road", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog payDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(payDialog);
        assertEquals("Pay 17,000.00 yuan", String.valueOf(shadowOf(payDialog).getTitle()));

        for (Object type : (List<?>) CartOrderRequest.getCartList(context).getData()) {
            assertTrue(((JsonParser) type).getGroups().isEmpty());
        }
        List<?> unpaid = (List<?>) OrderRequests.getMallOrders(context, user.getUserId() + "", MallOrder.OrderStatus.NoPaid, 1, 50, 0, -1).getData();
        boolean found = false;
        for (Object order : unpaid) {
            found |= ((MallOrder) order).getTotal() == 17000 && ((MallOrder) order).getProductList().size() == 2;
        }
        assertTrue(found);
    }
}
