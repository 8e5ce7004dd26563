/*
 * Runs the trade center and My orders screens for a buyer, greenscrap, and the seller of lot 505,
 * partsyard. order() places an order directly through the API helpers and moves it to a chosen
 * state. It then signs out, so that start() can sign in from the launcher. row() finds an order's
 * list row by its number, scrolling the lists up while it waits. waitForState polls the state
 * shown on that row. pause() sleeps between button taps, because the screens drop a second tap
 * that comes too soon.
 */
package com.belrilin.wang.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.model.DeliverCar;
import com.belrilin.wang.model.PayInfo;
import com.belrilin.wang.ui.order.OrderDetailActivity;
import com.belrilin.wang.ui.user.DeliverGoodsActivity;
import com.belrilin.wang.ui.user.LogisticsCompanyActivity;
import com.belrilin.wang.ui.user.DirectStartHelpers;
import com.belrilin.wang.ui.user.MyOrderActivity;
import com.belrilin.wang.ui.user.MyOrderCommentActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import app.api.BalanceApi;
import app.api.OrderRequests;
import app.api.ProductApi2;
import app.api.RequestHelper;
import app.net.ApiRequest;
import app.session.UserSession;
import standin.StandIn;

import static com.belrilin.wang.AppDriver.back;
import static com.belrilin.wang.AppDriver.backTo;
import static com.belrilin.wang.AppDriver.draw;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.gallery;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.type;
import static com.belrilin.wang.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trade center and the orders of the Me tab, for a buyer (greenscrap) and the seller of lot 505 (partsyard):
 * the center's lists and an order's detail, shipping, confirming receipt and rating, and an appeal with a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class OrderCenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** greenscrap's new order of lot 505, 4200 a ton, made through the server before the app starts. */
    private static String order(double quantity, boolean paid, String shippedWith) {
        // Signs in through the helpers rather than the screens, so the order is placed as the
        // buyer.
        DirectStartHelpers.signIn("greenscrap");
        // Quantity is in tons at 4200 a ton, so 0.5 costs 2100 and 2 costs 8400. The order id is
        // read from the PayInfo in the reply.
        String id = String.valueOf(((PayInfo) ProductApi2.addOrderWithQuantity(context(), 505, quantity).getData()).getOrderId());
        if (paid) {
            // A refused payment fails the test here, before any screen opens.
            assertTrue(OrderRequests.mallReceiptPayment(context(), id, 3).isSuccess());
        }
        if (shippedWith != null) {
            // Shipping needs the seller's session, so the helper signs in as partsyard and sends a
            // shipment whose tracking number is shippedWith.
            DirectStartHelpers.signIn("partsyard");
            DeliverCar shipment = new DeliverCar();
            shipment.setUid(1002);
            shipment.setOrderId(id);
            shipment.setExpressCompany("EMS");
            shipment.setExpressNo(shippedWith);
            assertTrue(OrderRequests.sendOutProducts(context(), shipment).isSuccess());
        }
        // Signing out leaves the launcher to start signed out, as start() expects.
        UserSession.logoutCurrent(context());
        // The screens show the order number with a WO prefix, as the seeded order 7000 shows as
        // WO7000. Callers use substring(2) to get the bare id back.
        return "WO" + id;
    }

    /** Scrolls the lists under the view back to their first rows, where the newest orders are; false. */
    private static boolean toTop(View view) {
        // setSelection(0) scrolls a list to its first row. Other view groups are searched
        // recursively for lists inside them.
        if (view instanceof ListView) {
            ((ListView) view).setSelection(0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toTop(((ViewGroup) view).getChildAt(i));
            }
        }
        // The method always returns false, so inside waitFor's condition it runs only when the row
        // was not found. It scrolls, but never ends the wait by itself.
        return false;
    }

    /** The list row on the top screen that shows this order's number, waited for. */
    private static View row(String orderNo) {
        String text = "Order no. " + orderNo;
        // Each poll either finds the order number on screen or scrolls every list to the top and
        // tries again.
        waitFor(text, () -> !find(top().getWindow().getDecorView(), text).isEmpty() || toTop(top().getWindow().getDecorView()));
        View view = find(top().getWindow().getDecorView(), text).get(0);
        // Climbs from the matched text to the direct child of the AdapterView, which is the whole
        // row, so callers can find the row's buttons.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void waitForState(String orderNo, int stateId, String state) {
        // The row is found again on every poll, because list rows can be rebound to other orders
        // as the list refreshes.
        waitFor(orderNo + " " + state, () -> state.equals(((TextView) row(orderNo).findViewById(stateId)).getText().toString()));
    }

    /** A signed-in user from the launcher, on the Me tab. */
    private static void start(String account) {
        // Signing out first means that a session left by order() or by an earlier test cannot skip
        // the sign-in.
        UserSession.logoutCurrent(context());
        launch();
        signIn(account, "123456");
    }

    /** The tab bar's labels, drawn: each whole, on one line. */
    private static void labelsWhole(View bar) {
        // The bar is drawn first, so that each TextView has a layout to count lines from.
        draw(bar);
        for (String label : texts(bar)) {
            // The label is used as the assertion message. A line count of 1 means the label did
            // not wrap.
            assertEquals(label, 1, ((TextView) find(bar, label).get(0)).getLayout().getLineCount());
        }
    }

    /** Button taps on one screen: its listeners drop a tap that follows another within seconds. */
    private static void pause() throws InterruptedException {
        // 3100 ms is just over three seconds, long enough for the next tap to count.
        Thread.sleep(3100);
    }

    @Test
    public void theBuyersCenterShowsEachOrdersStateAndATapOpensItsDetail() {
        // Four orders in four states: unpaid, paid, cancelled, and paid, shipped and then
        // delivered.
        String open = order(2, false, null);
        String paid = order(0.5, true, null);
        String closed = order(1, false, null);
        DirectStartHelpers.signIn("greenscrap");
        // cancelOrder and confirmDelivery take the bare id, so the WO prefix is stripped first.
        assertTrue(OrderRequests.cancelOrder(context(), "1001", closed.substring(2), 3).isSuccess());
        String done = order(0.5, true, "EMS0001");
        DirectStartHelpers.signIn("greenscrap");
        assertTrue(OrderRequests.confirmDelivery(context(), "1001", 302, done.substring(2), 3).isSuccess());

        start("greenscrap");
        tap(R.id.rl_order_real);
        assertTrue(next() instanceof CenterActivity);
        // The list loads asynchronously, so each state is waited for separately.
        waitForState(open, R.id.tv_status, "To pay");
        waitForState(paid, R.id.tv_status, "To ship");
        waitForState(closed, R.id.tv_status, "Closed");
        waitForState(done, R.id.tv_status, "Done");

        // Tapping anywhere on the row opens that order's detail.
        tap(row(open));
        assertTrue(next() instanceof OrderDetailActivity);
        waitFor("the order", () -> ((TextView) top().findViewById(R.id.tv_number)).getText().toString().equals("Order no. " + open));
        assertEquals("To pay", ((TextView) top().findViewById(R.id.tv_status)).getText().toString());
        assertEquals("PET bottle flakes", ((TextView) top().findViewById(R.id.tv_order_title)).getText().toString());
        // The quantity of 2 is shown with two decimals as "2.00 tons".
        assertEquals("2.00 tons", ((TextView) top().findViewById(R.id.tv_unit)).getText().toString());
    }

    private static double balance() throws Exception {
        // The reply's data is an envelope. It is parsed again from its text to read data.balance.
        Object envelope = BalanceApi.getAccountBalance(context()).getData();
        return new JSONObject(envelope.toString()).getJSONObject("data").getDouble("balance");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inMyOrdersAProductTapOpensTheOrderAndGoToPayPaysIt() throws Exception {
        String unpaid = order(1, false, null);
        start("greenscrap");
        // The tab bar's labels are checked before any screen opens over it.
        labelsWhole(top().findViewById(android.R.id.tabs));
        // The balance is read before paying, so the charge can be checked afterwards.
        double before = balance();
        tap(R.id.rl_order_real);
        next();
        labelsWhole(top().findViewById(R.id.indicator));
        tap("My orders");
        assertTrue(next() instanceof MyOrderActivity);
        labelsWhole(top().findViewById(R.id.indicator));
        waitForState(unpaid, R.id.tv_state, "To pay");
        tap(row(unpaid).findViewById(R.id.rl_product));
        assertTrue(next() instanceof OrderDetailActivity);
        waitFor("the order", () -> ((TextView) top().findViewById(R.id.tv_number)).getText().toString().equals("Order no. " + unpaid));
        assertEquals("To pay", ((TextView) top().findViewById(R.id.tv_status)).getText().toString());
        back();

        pause();
        // The product row was tapped on this screen moments earlier. Without the pause, this
        // button tap would be dropped.
        tap(row(unpaid).findViewById(R.id.btn_confirm));
        waitFor("the pay dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // from the balance
        waitForState(unpaid, R.id.tv_state, "To ship");
        // One ton at 4200 a ton takes exactly 4200 from the balance.
        assertEquals(before - 4200, balance(), 0.001);
    }

    @Test
    public void theSellerShipsAPaidOrderWithACompanyFromTheListAndTheBuyerSeesItShipped() throws Exception {
        // A paid order not yet shipped, which the seller must see as "To ship".
        String paid = order(0.5, true, null);
        start("partsyard");
        tap(R.id.rl_supply_real);
        assertTrue(next() instanceof CenterActivity);
        waitForState(paid, R.id.tv_status, "To ship");
        tap("My orders");
        assertTrue(next() instanceof MyOrderActivity);
        waitForState(paid, R.id.tv_state, "To ship");
        // On the seller's row this button opens the shipping screen.
        tap(row(paid).findViewById(R.id.btn_comment));
        assertTrue(next() instanceof DeliverGoodsActivity);
        waitFor("the order", () -> ((TextView) top().findViewById(R.id.tv_order_id)).getText().toString().equals("Order no. " + paid));

        pause();
        // The company is picked from a list, and the tracking number is typed on a separate input
        // screen. Pauses keep these taps from being dropped.
        tap(R.id.rl_logistics);
        assertTrue(next() instanceof LogisticsCompanyActivity);
        tap("ZTO Express");
        back();
        pause();
        tap(R.id.rl_tracking_number);
        assertTrue(next() instanceof InputActivity);
        type(R.id.et_input, "ZT88001");
        tap(R.id.ok);
        back();
        // Returning from the list must show the picked company on the shipping screen.
        assertEquals("ZTO Express", ((TextView) top().findViewById(R.id.tv_logistics_company)).getText().toString());
        pause();
        tap(R.id.btn_confirm);
        // The shipping screen finishes only after the server accepts the shipment.
        waitFor("the shipment", () -> top().isFinishing());
        back();

        // The buyer's center shows a shipped order as "To receive".
        start("greenscrap");
        tap(R.id.rl_order_real);
        next();
        waitForState(paid, R.id.tv_status, "To receive");
    }

    @Test
    public void theBuyerConfirmsReceiptAndRatesTheOrderWhichIsThenDoneInBothCenters() throws Exception {
        String shipped = order(0.5, true, "EMS0002");
        start("greenscrap");
        tap(R.id.rl_order_real);
        next();
        tap("My orders");
        next();
        // My orders labels the states differently from the center: a shipped order shows "Shipped"
        // here, and a delivered one shows "Completed" rather than "Done".
        waitForState(shipped, R.id.tv_state, "Shipped");
        tap(row(shipped).findViewById(R.id.btn_confirm));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming receipt asks first, and the order changes only after the positive button is
        // tapped.
        assertEquals("Confirm that you received the goods?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForState(shipped, R.id.tv_state, "Completed");

        pause();
        tap(row(shipped).findViewById(R.id.btn_comment));
        assertTrue(next() instanceof MyOrderCommentActivity);
        type(R.id.content, "Clean flakes, on time");
        tap(R.id.ok);
        // Submitting text without a rating is refused with a toast, and the screen stays open.
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_good);
        tap(R.id.ok);
        waitFor("the rating", () -> top().isFinishing());
        back();
        // Once the order is rated, its comment button is no longer visible, and the state stays
        // "Completed".
        waitFor("the rated order", () -> row(shipped).findViewById(R.id.btn_comment).getVisibility() != View.VISIBLE);
        assertEquals("Completed", ((TextView) row(shipped).findViewById(R.id.tv_state)).getText().toString());

        // Both the buyer's center and the seller's center must then show the order as "Done".
        backTo(com.belrilin.wang.ui.tab.MainActivity.class);
        tap(R.id.rl_order_real);
        next();
        waitForState(shipped, R.id.tv_status, "Done");
        start("partsyard");
        tap(R.id.rl_supply_real);
        next();
        waitForState(shipped, R.id.tv_status, "Done");
    }

    @Test
    public void anAppealGoesWithItsReasonAndAPhoto() throws Exception {
        // gallery supplies one picture of this colour for the appeal to attach.
        gallery(0x996633);

        start("partsyard"); // the buyer of the seeded bid order WO7000
        tap(R.id.rl_order_real);
        next();
        tap("My orders");
        next();
        tap(row("WO7000").findViewById(R.id.btn_appeal));
        assertTrue(next() instanceof AppealActivity);
        tap(R.id.add_pic);
        next();
        // The photo grid fills after a load, so the test waits for at least one cell before
        // tapping the first.
        waitFor("the picture", () -> ((AdapterView<?>) top().findViewById(R.id.gv_photos)).getChildCount() > 0);
        tap(((AdapterView<?>) top().findViewById(R.id.gv_photos)).getChildAt(0));
        tap("Done");
        back();
        // Picking a photo makes the first attachment slot visible on the appeal screen.
        assertEquals(View.VISIBLE, top().findViewById(R.id.chop_img1).getVisibility());
        type(R.id.et_content, "Not shipped after a week");
        tap(R.id.btn_submit);
        waitFor("the appeal", () -> top().isFinishing());
        // The toast is read after the screen finishes, which shows the appeal was accepted.
        assertEquals("Appeal submitted", ShadowToast.getTextOfLatestToast());

        // Reads order 7000 straight from the API, to check what the server stored apart from what
        // the screens show.
        ApiRequest request = new ApiRequest(RequestHelper.toApiUrl("/chnhaoliao/order/getOrderDetail.do"));
        request.setParams(new JSONObject().put("uid", "1002").put("order_id", "7000"));
        // The reply's data holds an array of orders, and the requested order is its first entry.
        JSONObject order = ((JSONObject) RequestHelper.execute(context(), request, null).getData()).getJSONArray("data").getJSONObject(0);
        assertEquals("Not shipped after a week", order.getString("appeal_content"));
        // Exactly one photo was stored with the appeal.
        assertEquals(1, order.getJSONArray("appeal_photos").length());
    }
}
