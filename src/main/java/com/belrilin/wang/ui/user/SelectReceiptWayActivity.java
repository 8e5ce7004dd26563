/*
 * Lets the user choose between two receipt channels, shown as the alipay and unionpay image views,
 * and passes the choice on to WithdrawAccountInfoActivity. Callers launch it through start with a
 * key and a Parcelable, which onCreate reads back as either a StoreInfo or a MyBalanceBean. The
 * next button writes pay type 2 (alipay) or 1 (unionpay) onto whichever object was received. Only
 * the store path is started for a result, and a successful result from it is relayed back to this
 * screen's caller.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyBalanceBean;
import com.belrilin.wang.model.StoreInfo;

/**
 * 选择收款方式
 */
public class SelectReceiptWayActivity extends BaseActivity implements View.OnClickListener
{
    private TopTitleView titleView;
    private ImageView alipayView;
    private ImageView unionpayView;
    private StoreInfo storeInfo;
    private MyBalanceBean balanceBean;

    /**
     * Starts the screen without asking for a result, because -1 is the value the four-argument
     * overload treats as "no request code".
     */
    public static void start(Activity from, String key, Parcelable value)
    {
        start(from, key, value, -1);
    }

    public static void start(Activity from, String key, Parcelable value, int requestCode)
    {
        Intent i = new Intent(from, SelectReceiptWayActivity.class);
        i.putExtra("INTENT_TYPE", key);
        i.putExtra("INTENT_TYPE_PAR", value);
        // A request code of -1 means startActivity. Any other value, including 0, goes through
        // startActivityForResult, so onActivityResult will fire for it.
        if(requestCode != -1)
            from.startActivityForResult(i, requestCode);
        else
            from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("INTENT_TYPE");
        // A missing key, or a recognised key whose Parcelable is missing, closes the screen before
        // any layout is set. With any other key, neither field is set and the next button does
        // nothing.
        if(key == null)
        {
            finish();
            return;
        }
        if(key.equals("FROM_CREATE_STORE")){
            storeInfo = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if(storeInfo == null)
            {
                finish();
                return;
            }
        }else if(key.equals("INTENT_BALANCE_BEAN")){
            balanceBean = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
            if(balanceBean == null)
            {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_select_receipt_way);
        alipayView = (ImageView)findClickableView(R.id.iv_alipay, this);
        // Alipay starts out selected. The two click cases only ever swap the selection, so exactly
        // one channel stays selected.
        alipayView.setSelected(true);
        unionpayView = (ImageView)findClickableView(R.id.iv_unionpay, this);
        titleView = (TopTitleView)findViewById(R.id.topTitleView);
        titleView.setRightText(0, R.string.next);
        titleView.setTopTitleViewClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btn_left:
            finish();
            break;
        case R.id.iv_alipay:
            if(unionpayView.isSelected()){
                alipayView.setSelected(true);
                unionpayView.setSelected(false);
            }
            break;
        case R.id.iv_unionpay:
            if(alipayView.isSelected()){
                alipayView.setSelected(false);
                unionpayView.setSelected(true);
            }
            break;
        case R.id.tv_right:
            // balanceBean is checked first, so it wins if both fields were somehow set. Only the
            // store path passes request code 35, which onActivityResult waits for.
            if(balanceBean != null){
                balanceBean.setPay_type(alipayView.isSelected() ? 2 : 1);
                WithdrawAccountInfoActivity.start(this, "INTENT_BALANCE_BEAN", balanceBean);
            }else if(storeInfo != null){
                storeInfo.setPayType(alipayView.isSelected() ? 2 : 1);
                WithdrawAccountInfoActivity.start(this, "FROM_CREATE_STORE", storeInfo, 35);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only an OK result for request code 35, the store path, is passed back with its data. Any
        // other result leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 35){
            Navigator.setResultAndFinish(this, data, true);
        }
    }

    @Override
    public String getPageName()
    {
        // Returns the numeric resource id written as text, not the string that the id points to.
        return String.valueOf(R.string.receipt_account);
    }
}
