/*
 * Exercises buying end to end through the launched app with AppDriver's helpers, where next() is
 * used to move to the activity just started and return it. A lot is reached from the mall tab or
 * the cart tab, and an order is placed or paid. The result is then checked both on screen and
 * through direct API calls to BalanceApi and OrderRequests. Every test starts signed out and signs
 * in itself, so the account in use is always the one the test names. alert waits for a showing
 * dialog before reading its message. cartRow and storeRow climb the view tree from a title's
 * TextView to the row that holds a known checkbox id.
 */
package com.belrilin.wang.ui.shoppingcar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.StartTest;
import com.belrilin.wang.ui.home.waste.SelectHouseOrderActivity;
import com.belrilin.wang.ui.home.waste.WasteBidDetailsActivity;
import com.belrilin.wang.ui.home.waste.WasteMakeOrderActivity;
import com.belrilin.wang.ui.order.OrderDetailActivity;
import com.belrilin.wang.ui.tab.MainTabController;
import com.belrilin.wang.ui.user.AddressManagerActivity;
import com.belrilin.wang.ui.user.MyOrderActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.api.BalanceApi;
import app.api.OrderRequests;
import app.session.UserSession;
import standin.StandIn;

import static com.belrilin.wang.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10 and J11, from the launcher: buying a quantity of a spot lot (a quantity above the stock refused), warehouse
 * receipts of a receipt lot, and the cart's items after a quantity change and a deletion, paid from the balance;
 * a payment through the bank leaves the order unpaid; a buyer without a default address sets one and goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class BuyingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test of this class.
        StandIn.start();
    }

    /** Each test starts as the launcher does for a new user: the session that a test before left is gone. */
    @Before
    public void signedOut() {
        UserSession.logoutCurrent(RuntimeEnvironment.getApplication());
    }

    /** The message of the alert dialog shown last, once one shows. */
    private static String alert() {
        // Waits until the latest dialog both exists and is showing, since it may appear only after
        // a server answer; the message is read through the dialog's shadow.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** The mall's lot of that title, opened by a signed-in buyer. */
    private static void openLot(String account, String title) {
        launch();
        signIn(account, "123456");
        tab(MainTabController.TAB_STORE);
        touch(title);
        // next() moves onto the lot's detail screen, and the Buy now button appearing there marks
        // its details as loaded.
        next();
        waitFor("the lot's detail", () -> !find(screen(), "Buy now").isEmpty());
    }

    @Test
    public void buyNowOrdersTheQuantityTypedAndShowsTheOrder() {
        openLot("greenscrap", "PET bottle flakes");
        // a fixed-price lot: its price, Buy now and Collect, and nothing of a bid lot's or an off-shelf lot's
        List<String> shown = texts(screen());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("¥4200.00", "Buy now", "Collect")));
        assertTrue(shown.toString(), Collections.disjoint(shown, Arrays.asList("My bid list", "Bid list", "Go mall", "Go bid")));
        // The quantity label is the stock followed by t; stripping the t leaves an integer, so a
        // label of 10t gives 10 and the refused attempt below types 11.
        int stock = Integer.parseInt(text(R.id.tv_quantity).replace("t", ""));
        tap("Buy now");
        assertTrue(next() instanceof WasteMakeOrderActivity);
        type(R.id.et_num, String.valueOf(stock + 1));
        tap(R.id.tv_send);
        // The over-stock dialog is dismissed so that the next alert() cannot return this stale
        // message before the order's own dialog replaces it.
        assertEquals("Only " + stock + " t left", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(R.id.et_num, "2");
        // 2 t at the lot's ¥4200.00 gives ¥8400.00, and the total is checked as soon as the
        // quantity is typed, before sending.
        assertEquals("Total: ¥8400.00", text(R.id.tv_total_price));
        tap(R.id.tv_send);
        // The order's message ends with the amount written without decimals, 8400.
        assertTrue(alert(), alert().endsWith("placed: 8400 yuan to pay"));
        tap("View order");
        assertTrue(next() instanceof OrderDetailActivity);
        waitFor("the order", () -> text(R.id.tv_order_title).equals("PET bottle flakes"));
        assertEquals("To pay", text(R.id.tv_status));
        // The unit field starts with the ordered quantity written with two decimals, so 2 becomes
        // 2.00.
        assertTrue(text(R.id.tv_unit), text(R.id.tv_unit).startsWith("2.00"));
    }

    @Test
    public void selectOrderBuysTheChosenReceipts() {
        openLot("greenscrap", "Lead-acid batteries");
        tap("Select order");
        // The first Select order tap shows the contract dialog; only after OK does the second tap
        // open the receipt picker.
        tap("OK"); // agrees to the contract
        tap("Select order");
        assertTrue(next() instanceof SelectHouseOrderActivity);
        // A receipt's weight label of 5吨 appearing marks the receipt list as loaded.
        waitFor("the receipts", () -> !find(screen(), "5吨").isEmpty());
        ListView receipts = top().findViewById(R.id.lv_house_order);
        receipts.getChildAt(0).findViewById(R.id.cb_check).performClick();
        receipts.getChildAt(1).findViewById(R.id.cb_check).performClick();
        // The first two receipts come to 9 t at 8600 a tonne, 9 × 8600 = 77400, which matches the
        // order's unit of 9.00 checked below.
        assertEquals("Total: ¥77400", text(R.id.tv_price_total));
        tap(R.id.tv_buy);
        assertEquals("Your order was placed. You can follow it in My orders.", alert());
        tap("View order");
        assertTrue(next() instanceof OrderDetailActivity);
        waitFor("the order", () -> text(R.id.tv_order_title).equals("Lead-acid batteries"));
        assertTrue(text(R.id.tv_unit), text(R.id.tv_unit).startsWith("9.00"));
        // back on the receipts, the one left (3 t at 8600) chosen shows its total
        back();
        // Back on the picker, the wait holds until the 5 t receipt has left the list and the 3 t
        // one shows, meaning the bought receipts are gone.
        waitFor("the receipts left", () -> find(screen(), "5吨").isEmpty() && !find(screen(), "3吨").isEmpty());
        // The ListView found before the order is used again; its first row is now the 3 t receipt,
        // so 3 × 8600 gives ¥25800.
        receipts.getChildAt(0).findViewById(R.id.cb_check).performClick();
        assertTrue("the total label shows", top().findViewById(R.id.tv_price_total).isShown());
        assertEquals("Total: ¥25800", text(R.id.tv_price_total));
    }

    /** The cart's row of the product of that title. */
    private static View cartRow(String title) {
        waitFor(title + " in the cart", () -> !find(screen(), title).isEmpty());
        View row = find(screen(), title).get(0);
        // Climbs from the title's view through its parents until one holds ll_cb_child, the whole
        // product row; there is no other stop, so the title must sit inside a cart row.
        while (row.findViewById(R.id.ll_cb_child) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The cart's row of the store above the product of that title. */
    private static View storeRow(String title) {
        View row = cartRow(title);
        ViewGroup list = (ViewGroup) row.getParent();
        // Walks back through the list's children, starting with the product row itself, until it
        // reaches one holding ll_cb_parent, the store's header above the product.
        for (int i = list.indexOfChild(row); row.findViewById(R.id.ll_cb_parent) == null; i--) {
            row = list.getChildAt(i);
        }
        return row;
    }

    private static double balance() throws Exception {
        Object envelope = BalanceApi.getAccountBalance(RuntimeEnvironment.getApplication()).getData();
        // The envelope's text is parsed as JSON and the amount read from data.balance, so that the
        // tests can compare the balance before and after paying.
        return new JSONObject(envelope.toString()).getJSONObject("data").getDouble("balance");
    }

    /** The cart tab, the sixth, of a signed-in buyer. */
    private static void openCart(String account) {
        launch();
        signIn(account, "123456");
        tab(5);
    }

    @Test
    public void theCartChecksOutAndPaysFromTheBalance() throws Exception {
        openCart("millbuyer");
        double before = balance();
        tap(R.id.rbtn_waste);
        tap("Delete");
        // In delete mode the total money label is hidden.
        assertFalse(top().findViewById(R.id.tvtotal_money).isShown());
        touch(cartRow("Waste paper (OCC)").findViewById(R.id.cb_child));
        // The delete button's label counts the ticked rows, here one.
        tap("Delete (1)");
        tap("OK");
        waitFor("the waste list to empty", () -> find(screen(), "Waste paper (OCC)").isEmpty());
        // Done leaves delete mode before the test switches to the other list.
        tap("Done");

        tap(R.id.rbtn_component);
        touch(cartRow("PET bottle flakes").findViewById(R.id.cb_child)); // a finger on the box
        List<String> shown = texts(screen()); // the boxes' words
        // The checkboxes must draw the words Select all and must not show the words Parent or
        // Child.
        assertTrue(shown.toString(), shown.contains("Select all") && !shown.contains("Parent") && !shown.contains("Child"));
        // With one row at 1 × ¥4200.00 ticked, the total reads ¥4200.00, written with a full-width
        // yuan sign unlike the lot screen's.
        assertEquals("￥4200.00", text(R.id.tvtotal_money));
        // Tapping the count opens a dialog whose focused view is the quantity field; 2 is typed
        // there and confirmed, the row's count is waited for, and the total then doubles to
        // ¥8400.00.
        tap(cartRow("PET bottle flakes").findViewById(R.id.tv_count));
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().getCurrentFocus()).setText("2");
        tap("OK");
        waitFor("the row to follow", () -> ((TextView) cartRow("PET bottle flakes").findViewById(R.id.tv_count)).getText().toString().equals("2"));
        assertEquals("￥8400.00", text(R.id.tvtotal_money));

        tap("Check out (1)");
        assertTrue(next() instanceof OrderPayActivity);
        // The pay screen writes amounts with a thousands separator, so 8400 shows as 8,400.00.
        waitFor("the order's total", () -> text(R.id.tv_total).equals("Total: 8,400.00"));
        tap(R.id.tv_address);
        next();
        // The address is chosen by tapping the ll_userinfo view beside its text; after back(), the
        // pay screen shows the name and phone on one line and the address on the next.
        tap(((View) find(screen(), "JiangsuSuzhouHuqiu3 Press Street").get(0).getParent()).findViewById(R.id.ll_userinfo));
        back();
        assertEquals("Zhao Min  13800000018\nJiangsuSuzhouHuqiu3 Press Street", text(R.id.tv_address));

        tap("Submit order");
        assertEquals("Pay 8,400.00 yuan", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The pay dialog's title repeats the amount; paying the default way debits the balance,
        // checked afterwards through BalanceApi to within 0.001.
        tap("Pay"); // from the balance, the way chosen first
        assertTrue(next() instanceof MyOrderActivity);
        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 8400, balance(), 0.001);
        waitFor("the paid order", () -> !find(screen(), "PET bottle flakes").isEmpty());
        View order = find(screen(), "PET bottle flakes").get(0);
        // Climbs from the order's title to the row holding tv_state, whose status must read To
        // ship once the order is paid.
        while (order.findViewById(R.id.tv_state) == null) {
            order = (View) order.getParent();
        }
        assertEquals("To ship", ((TextView) order.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void payingByOnlineBankingLeavesTheOrderUnpaid() throws Exception {
        openCart("millbuyer");
        double before = balance();
        tap(R.id.rbtn_component);
        // Touching a row's title opens the lot's page rather than ticking the row; back() returns
        // to the cart.
        touch("Waste paper (OCC)"); // a row opens its lot's page
        assertTrue(next() instanceof WasteBidDetailsActivity);
        waitFor("the lot's title", () -> text(R.id.tv_title).equals("Waste paper (OCC)"));
        back();
        // Ticking the store's box ticks every product under it, and Check out (1) confirms that
        // the store holds one.
        touch(storeRow("Waste paper (OCC)").findViewById(R.id.cb_parent)); // its store's box chooses its one lot
        tap("Check out (1)");
        next();
        waitFor("the order's total", () -> text(R.id.tv_total).equals("Total: 1,650.00"));
        tap("Submit order");
        tap("Online banking");
        tap("Pay");
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The online banking path answers with a toast and leaves the buyer on OrderPayActivity
        // with the balance unchanged.
        assertEquals("The payment service can't be reached; the order stays unpaid", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof OrderPayActivity);
        assertEquals(before, balance(), 0.001);
        boolean unpaid = false;
        // Lists the unpaid orders of account 1018 on page 1 with 50 per page; the new order is
        // recognised by its total of 1650, the 1,650.00 shown on the pay screen.
        for (Object order : (List<?>) OrderRequests.getMallOrders(RuntimeEnvironment.getApplication(), "1018", MallOrder.OrderStatus.NoPaid, 1, 50, 0, -1).getData()) {
            unpaid |= ((MallOrder) order).getTotal() == 1650;
        }
        assertTrue(unpaid);
    }

    @Test
    public void aBuyerWithoutADefaultAddressSetsOneAndGoesOn() {
        openLot("millbuyer", "Waste paper (OCC)");
        tap("Buy now");
        // This account has no default address, so Buy now is refused with a dialog whose OK leads
        // to the address manager.
        assertEquals("Please set a default shipping address first", alert());
        tap("OK");
        assertTrue(next() instanceof AddressManagerActivity);
        waitFor("the addresses", () -> !find(screen(), "JiangsuSuzhouHuqiu9 Paper Mill Road").isEmpty());
        // Tapping tv_default beside the chosen address makes it the default; the toast is awaited
        // before back() returns to the lot, where Buy now now opens the order form.
        tap(((View) find(screen(), "JiangsuSuzhouHuqiu9 Paper Mill Road").get(0).getParent()).findViewById(R.id.tv_default));
        waitFor("the default set", () -> "Default address set".equals(ShadowToast.getTextOfLatestToast()));
        back();
        tap("Buy now");
        assertTrue(next() instanceof WasteMakeOrderActivity);
    }
}
