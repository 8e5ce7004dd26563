/*
 * Shows a finance application as two tabs, a detail fragment and a plan fragment, that share one
 * container. The plan tab is offered only for certain statuses. onCreate takes the application id
 * and status from the intent on first launch, or from the saved state after recreation, and
 * finishes with a toast if either is missing. It then builds the views, finds or creates both
 * fragments and shows the starting tab. Switching tabs adds a fragment the first time it is shown
 * and afterwards only shows or hides it, so each fragment keeps its own state.
 */
package com.belrilin.wang.ui.home.finance;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.belrilin.wang.R;

import app.util.ToastUtil;

public class FinanceDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * These are the values accepted in INTENT_CURRENT_INDEX. showTab treats any value other than
     * TAB_DETAIL as the plan tab.
     */
    public static final int TAB_DETAIL = 1;
    public static final int TAB_PLAN = 2;

    private int applyId;
    private int status;

    private RadioButton detailRadio;
    private RadioButton planRadio;
    private FrameLayout contentFrame;

    private int currentTab = TAB_DETAIL;

    private FinanceDetailFragment detailFragment;
    private FinancePlanFragment planFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState writes a key only when its value is valid, and getInt returns 0 for
        // a missing key.
        if (savedInstanceState == null) {
            applyId = getIntent().getIntExtra("INTENT_TYPE", 0);
            status = getIntent().getIntExtra("INTENT_STATUS", -1);
        } else {
            applyId = savedInstanceState.getInt("apply_id");
            status = savedInstanceState.getInt("status");
        }
        // The starting tab always comes from the intent, also after recreation, because currentTab
        // is not saved in the bundle.
        int index = getIntent().getIntExtra("INTENT_CURRENT_INDEX", -1);
        if (index != -1) {
            currentTab = index;
        }
        // 0 and -1 are the "missing" defaults used above. Finishing before setContentView means no
        // view or fragment is ever touched for an invalid request.
        if (applyId == 0 || status == -1) {
            ToastUtil.showToast(this, R.string.system_is_busy);
            finish();
            return;
        }
        setContentView(R.layout.activity_finance_detail);
        initViews();
        updateStatusViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (applyId != 0) {
            outState.putInt("apply_id", applyId);
        }
        if (status != -1) {
            outState.putInt("status", status);
        }
    }

    /**
     * 根据申请状态显示方案页签
     */
    private void updateStatusViews() {
        // Both fragments must exist before showTab runs, since it shows one and hides the other
        // whatever the index is.
        createFragments();
        showTab(currentTab);
        // Only statuses 4 and 6 offer the plan tab. For any other status the detail button is
        // unchecked after showTab has checked it, and its text is enlarged.
        if (status == 4 || status == 6) {
            planRadio.setVisibility(View.VISIBLE);
        } else {
            planRadio.setVisibility(View.GONE);
            detailRadio.setChecked(false);
            detailRadio.setTextSize(20);
        }
    }

    private void createFragments() {
        // Fragments restored after recreation are reused; new instances are made only when missing.
        detailFragment = (FinanceDetailFragment) getSupportFragmentManager().findFragmentByTag("finance_detail");
        // New fragments receive the application id; restored ones keep the arguments they were
        // created with.
        if (detailFragment == null) {
            detailFragment = FinanceDetailFragment.newInstance(applyId);
        }
        planFragment = (FinancePlanFragment) getSupportFragmentManager().findFragmentByTag("finance_plan");
        if (planFragment == null) {
            planFragment = FinancePlanFragment.newInstance(applyId);
        }
    }

    private void initViews() {
        findClickableView(R.id.btn_left, this);
        detailRadio = (RadioButton) findViewById(R.id.rbtn_detail);
        planRadio = (RadioButton) findViewById(R.id.rbtn_plan);
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        detailRadio.setOnClickListener(this);
        planRadio.setOnClickListener(this);
    }

    public void showTab(int index) {
        // Each switch is a single transaction, so showing one fragment and hiding the other take
        // effect together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (index == TAB_DETAIL) {
            detailRadio.setChecked(true);
            // The isAdded check stops a fragment being added twice. The tag matches the lookup in
            // createFragments, so after recreation the restored instance is found instead of a
            // duplicate being created.
            if (!detailFragment.isAdded()) {
                transaction.add(R.id.fl_content, detailFragment, "finance_detail");
            }
            transaction.show(detailFragment);
            transaction.hide(planFragment);
        } else {
            planRadio.setChecked(true);
            if (!planFragment.isAdded()) {
                transaction.add(R.id.fl_content, planFragment, "finance_plan");
            }
            transaction.show(planFragment);
            transaction.hide(detailFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rbtn_detail:
                // The guard skips a new transaction when the tapped tab is already showing.
                // currentTab is updated after showTab succeeds.
                if (currentTab != TAB_DETAIL) {
                    showTab(TAB_DETAIL);
                    currentTab = TAB_DETAIL;
                }
                break;
            case R.id.rbtn_plan:
                if (currentTab != TAB_PLAN) {
                    showTab(TAB_PLAN);
                    currentTab = TAB_PLAN;
                }
                break;
        }
    }
}
