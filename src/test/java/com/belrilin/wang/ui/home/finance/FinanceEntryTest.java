/*
 * Enters finance from the home page's Finance tile and checks the products the finance home lists.
 * It then applies for a loan through both application screens and finds the application, with
 * every typed value, in My applications and its detail. Each test starts signed out; applyForALoan
 * signs in itself, fills both forms, turns the company address's wheels to any names given, and
 * returns every text of the application's detail for its callers to check.
 */
package com.belrilin.wang.ui.home.finance;

import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.belrilin.wang.R;
import com.belrilin.wang.StartTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.session.UserSession;
import standin.StandIn;

import static com.belrilin.wang.AppDriver.backTo;
import static com.belrilin.wang.AppDriver.find;
import static com.belrilin.wang.AppDriver.launch;
import static com.belrilin.wang.AppDriver.signIn;
import static com.belrilin.wang.AppDriver.tab;
import static com.belrilin.wang.AppDriver.next;
import static com.belrilin.wang.AppDriver.screen;
import static com.belrilin.wang.AppDriver.tap;
import static com.belrilin.wang.AppDriver.texts;
import static com.belrilin.wang.AppDriver.top;
import static com.belrilin.wang.AppDriver.turn;
import static com.belrilin.wang.AppDriver.type;
import static com.belrilin.wang.AppDriver.waitFor;
import static com.belrilin.wang.AppDriver.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The finance entry: the home page's Finance tile, with the served finance config, opens the native finance home,
 * where a product is applied for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp", shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class FinanceEntryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void signOut() {
        // Every test starts as a guest; only the apply path signs in.
        UserSession.logoutCurrent(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFinanceTileOpensTheFinanceHomeWithTheServedProducts() {
        launch();
        tap(com.belrilin.wang.R.id.iv_logo4); // the Finance tile
        assertTrue(next() instanceof FinanceHomeActivity);
        // The products are those served to the finance home, so they appear only after it loads.
        waitFor("the served products", () -> texts(screen()).contains("Receipt pledge loan"));
        assertTrue(texts(screen()).contains("Equipment lease"));
    }

    @Test
    public void aLoanAppliedForThroughBothScreensIsListedWithWhatWasTyped() {
        List<String> shown = applyForALoan();
        // Some values come back reformatted: amount 150 shows as 150 x10k yuan, term 6 as 6
        // months, capital 500 as 500 x10k yuan, the spinner's second entry as its label, and the
        // untouched address wheels as BeijingDongcheng.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Zhang Min", "13800000002", "440305198502020022",
                "150 x10k yuan", "6 months", "Buying used engines", "Parts Yard Ltd", "Non-corporate legal person", "Harbour Bank",
                "440300000012345", "6222000011112222", "500 x10k yuan", "BeijingDongcheng", "Used engines")));
    }

    @Test
    public void aCompanyAddressOutsideAMunicipalityKeepsItsProvince() {
        // Turning the wheels to Jiangsu, Suzhou and Huqiu shows all three names joined without
        // spaces, unlike the two names of the default address.
        List<String> shown = applyForALoan("Jiangsu", "Suzhou", "Huqiu");
        assertTrue(shown.toString(), shown.contains("JiangsuSuzhouHuqiu"));
    }

    /** Applies for the receipt pledge loan through both screens, the company address's wheels turned to the names given, and returns what its detail shows. */
    private static List<String> applyForALoan(String... companyAddress) {
        launch();
        signIn("partsyard", "123456");
        // Selects the first tab, where the Finance tile sits.
        tab(0);
        tap(R.id.iv_logo4); // the Finance tile
        assertTrue(next() instanceof FinanceHomeActivity);
        tap("Receipt pledge loan");
        assertTrue(next() instanceof LoanDetailsActivity);
        tap(R.id.btn_apply);
        assertTrue(next() instanceof OnlineApply1Activity);
        type(R.id.et_name, "Zhang Min");
        type(R.id.et_phone, "13800000002");
        type(R.id.et_id_card, "440305198502020022");
        type(R.id.et_amount, "150");
        type(R.id.et_cycle, "6");
        type(R.id.et_purpose, "Buying used engines");
        tap(R.id.btn_next);
        assertTrue(next() instanceof OnlineApply2Activity);
        // The spinner below is set to its second entry, which the detail shows by its label.
        type(R.id.et_apply_company_name, "Parts Yard Ltd");
        ((Spinner) top().findViewById(R.id.spinner_economic_nature)).setSelection(1);
        type(R.id.et_opening_bank, "Harbour Bank");
        type(R.id.et_business_license_num, "440300000012345");
        type(R.id.et_settlement_account, "6222000011112222");
        type(R.id.et_registered_capital, "500");
        type(R.id.et_legal_representative, "Zhang Min");
        tap(R.id.ll_company_address);
        // The address picker opens as a popup, not a screen; wheels collects its NumberPickers
        // into found, and the loop turns the i-th wheel to the i-th name, so with no names the
        // wheels stay at their start.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<NumberPicker> found = new ArrayList<>();
        wheels(picker.getContentView(), found);
        for (int i = 0; i < companyAddress.length; i++) {
            turn(found.get(i), companyAddress[i]);
        }
        // OK is searched inside the popup's view, since it is not part of the activity's layout.
        tap(find(picker.getContentView(), "OK").get(0));
        type(R.id.et_detailed_address, "3 Dock Road");
        type(R.id.et_collateral_species, "Used engines");
        tap(R.id.btn_submit_apply);
        // The success message appears once the server answers, and the toast is checked after it.
        waitFor("the answer", () -> texts(screen()).contains(top().getString(R.string.message_apply_success)));
        assertEquals("The application was submitted", ShadowToast.getTextOfLatestToast());
        tap("OK");
        // Confirming the message closes the second form; backTo then unwinds to the finance home
        // for My applications.
        assertTrue(top().isFinishing());
        backTo(FinanceHomeActivity.class);
        tap(R.id.ll_my_application);
        assertTrue(next() instanceof FinanceRecordActivity);
        waitFor("my application", () -> texts(screen()).contains("Receipt pledge loan"));
        // The record shows the status string from the app's resources, the amount in units of 10k
        // yuan and the loan term.
        assertTrue(texts(screen()).containsAll(Arrays.asList(top().getString(R.string.applying), "150 x10k yuan", "Loan term: 6 months")));
        tap("Receipt pledge loan");
        next();
        // The detail is taken as loaded once its street address shows, and all its texts are
        // returned.
        waitFor("its detail", () -> texts(screen()).contains("3 Dock Road"));
        return texts(screen());
    }
}
