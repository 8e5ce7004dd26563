package com.belrilin.wang.ui.user;

import android.widget.TextView;

import com.belrilin.wang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertTrue;

/**
 * J23: the wallet shows the user's balance and the account that payments go to, and lets a positive balance be
 * withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void showsTheBalance() throws Exception {
        MessageActivityTest.signIn("greenscrap");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        List<String> texts = MessageActivityTest.textsOnceShown(wallet, "Payee: Waste Trading Platform Ltd");

        assertTrue(texts.contains("Payee: Waste Trading Platform Ltd"));
        String balance = ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString();
        assertTrue(balance, balance.matches("￥[1-9][0-9]*\\.[0-9]{2}"));
        assertTrue(wallet.findViewById(R.id.btn_withdraw_cash).isEnabled());
    }
}
