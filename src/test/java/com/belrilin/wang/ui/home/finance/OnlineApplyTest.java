package com.belrilin.wang.ui.home.finance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.UserApi;
import app.geo.CacheProvider;
import app.net.ApiResponse;
import app.session.UserSession;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: a loan application through both steps of the online form, then the user's records list it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineApplyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void signIn() {
        ApiResponse response = UserApi.login(RuntimeEnvironment.getApplication(), "partsyard", "123456", null, null, null, 0);
        UserSession.login(RuntimeEnvironment.getApplication(), CacheProvider.getCache(RuntimeEnvironment.getApplication()), (User) response.getData());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // the list's refresh starts 50 ms after the screen does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String message(AlertDialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void applicationOfBothStepsShowsInTheRecords() throws Exception {
        Intent product = new Intent(RuntimeEnvironment.getApplication(), OnlineApply1Activity.class).putExtra("INTENT_TYPE", 12);
        OnlineApply1Activity step1 = Robolectric.buildActivity(OnlineApply1Activity.class, product).setup().get();
        type(step1, R.id.et_name, "Zhang Min");
        type(step1, R.id.et_phone, "13800000002");
        type(step1, R.id.et_id_card, "440305198502020022");
        type(step1, R.id.et_amount, "150");
        type(step1, R.id.et_cycle, "6");
        step1.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(step1).getNextStartedActivity();
        OnlineApply2Activity step2 = Robolectric.buildActivity(OnlineApply2Activity.class, next).setup().get();
        type(step2, R.id.et_apply_company_name, "Parts Yard Ltd");
        ((Spinner) step2.findViewById(R.id.spinner_economic_nature)).setSelection(1);
        type(step2, R.id.et_opening_bank, "Harbour Bank");
        type(step2, R.id.et_business_license_num, "440300000012345");
        type(step2, R.id.et_settlement_account, "6222000011112222");
        type(step2, R.id.et_registered_capital, "500");
        type(step2, R.id.et_legal_representative, "Zhang Min");
        // what the area picker shows once an area is picked
        ((TextView) step2.findViewById(R.id.tv_company_address)).setText("Shenzhen Futian");
        type(step2, R.id.et_detailed_address, "3 Dock Road");
        type(step2, R.id.et_collateral_species, "Used engines");
        step2.findViewById(R.id.btn_submit_apply).performClick();
        // the loading dialog is an alert too: wait for the one with a message
        waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).length() > 0);

        assertEquals("The application was submitted", ShadowToast.getTextOfLatestToast());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(step2.getString(R.string.message_apply_success), message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step2.isFinishing());

        FinanceRecordActivity records = Robolectric.buildActivity(FinanceRecordActivity.class).setup().get();
        waitFor(() -> texts(records).contains("Scrap trade credit"));
        List<String> shown = texts(records);
        assertTrue(shown.toString(), shown.contains("Scrap trade credit"));
        assertTrue(shown.toString(), shown.contains(records.getString(R.string.applying)));
    }
}
