/*
 * Step 1 of a loan application. It collects the applicant and loan fields into a FinanceDetails
 * that also carries the product id from INTENT_TYPE. Next checks the required fields, copies all
 * seven fields into details, and starts step 2 for a result with details attached. A RESULT_OK
 * that carries FinanceDetails replaces details with step 2's edited copy, and any other return
 * closes this step too.
 */
package com.belrilin.wang.ui.home.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrilin.wang.R;
import com.belrilin.wang.model.FinanceDetails;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.util.ToastUtil;

/**
 * Step 1 of a loan application: the applicant and the loan (for the product under INTENT_TYPE,
 * when given). Next hands the application on to OnlineApply2Activity, which gives it back as
 * edited when the user comes back, and closes both steps once it is submitted.
 */
public class OnlineApply1Activity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_STEP2 = 1;

    /**
     * The object sent to step 2, which may later be replaced by the copy step 2 returns.
     */
    private FinanceDetails details = new FinanceDetails();
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private EditText amountEdit;
    private EditText cycleEdit;
    private EditText sourceEdit;
    private EditText purposeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_online_apply1);
        // A missing product id reads as 0.
        details.setProductId(getIntent().getIntExtra("INTENT_TYPE", 0));
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle("Apply for a loan");
        titleView.setTopTitleViewClickListener(this);
        nameEdit = findView(R.id.et_name);
        phoneEdit = findView(R.id.et_phone);
        idCardEdit = findView(R.id.et_id_card);
        amountEdit = findView(R.id.et_amount);
        cycleEdit = findView(R.id.et_cycle);
        sourceEdit = findView(R.id.et_source);
        purposeEdit = findView(R.id.et_purpose);
        findClickableView(R.id.btn_next, this);
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_next) {
            // Source and purpose are optional. The first empty field in this order is reported by
            // its hint and takes focus.
            EditText[] required = {nameEdit, phoneEdit, idCardEdit, amountEdit, cycleEdit};
            for (EditText edit : required) {
                if (TextUtils.isEmpty(text(edit))) {
                    ToastUtil.showToast(this, edit.getHint());
                    edit.requestFocus();
                    return;
                }
            }
            // Only these seven fields come from the views, so anything else step 2 set on a
            // returned copy is kept on the next Next.
            details.setApplicantName(text(nameEdit));
            details.setPhone(text(phoneEdit));
            details.setIdentityCode(text(idCardEdit));
            details.setApplyPrice(text(amountEdit));
            details.setLoanCycle(text(cycleEdit));
            details.setRepaymentSource(text(sourceEdit));
            details.setPurposeDesc(text(purposeEdit));
            startActivityForResult(new Intent(this, OnlineApply2Activity.class).putExtra("INTENT_TYPE_PAR", details), REQUEST_STEP2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_STEP2) {
            return;
        }
        // Only a successful result carrying FinanceDetails replaces details.
        if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("INTENT_TYPE_PAR") instanceof FinanceDetails) {
            details = data.getParcelableExtra("INTENT_TYPE_PAR");
        } else {
            // Step 2 closes with RESULT_CANCELED once the application is submitted.
            finish();
        }
    }
}
