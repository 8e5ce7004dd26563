/*
 * Price-quote form for a waste listing. It takes the listing from INTENT_TYPE_PAR, keeps its
 * product id and supply-bid type, and on send fills BidPresenter's WastePrice and submits it. The
 * send button is disabled during a submission and re-enabled on TYPE_FAILED or in onStart.
 * TYPE_SUCCESS closes the screen.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.nav.LoginChecker;
import app.waste.BidPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;

import app.util.InputFilters;
import app.util.ToastUtil;

public class WastePriceActivity extends BaseFluxActivity implements TextWatcher, View.OnClickListener {
    public static final int DEFAULT_TYPE = 2;
    BidPresenter presenter;
    private EditText etPrice;
    private int supplyBid;
    private long productId;
    private EditText etSecond;
    private WastePrice wastePrice;
    private TextView sendButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wast_price);
        presenter = new BidPresenter(this);

        // wastePrice is the presenter's own object, so the setters in registerListener change
        // presenter state directly.
        wastePrice = presenter.price;
        subscribeToStore();
        getEventObserver();
    }

    private void getEventObserver() {
        Intent intent=getIntent();
        WasteDetails productDetails=intent.getParcelableExtra("INTENT_TYPE_PAR");
        if (null!=productDetails){
            productId=productDetails.getProductId();
            // supplyBid is only set for 4 or 2; any other value leaves 0, which is then sent as
            // the product type.
            if (productDetails.getSupplyBid()==4)
                supplyBid=4;
            else if(productDetails.getSupplyBid()==2) {
                supplyBid=2;
            }
        }

    }

    private void subscribeToStore() {
        TopTitleView uiTintTopTitleView = (TopTitleView) findView(R.id.rl_title);
        uiTintTopTitleView.setTopTitleViewClickListener(this);
        findViewById(R.id.wast_send).setOnClickListener(this);
        sendButton = (TextView) findClickableView(R.id.wast_send, this);
        etPrice = (EditText) findViewById(R.id.com_price);
        InputFilter[] filters = {new InputFilters.EmojiInputFilter()};
        etPrice.setFilters(filters);

        etPrice.addTextChangedListener(this);
    }

    @Override
    public void setData(Object o) {
        if (o instanceof BidPresenter.BidEvent) {
            final BidPresenter.BidEvent bidEvent = (BidPresenter.BidEvent) o;
            if ("TYPE_SUCCESS".equals(bidEvent.getKey())) {
                finish();

            } else if ("TYPE_FAILED".equals(bidEvent.getKey())) {
                sendButton.setEnabled(true);
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.wast_send) {
            if (ToastUtil.isNetworkAvailable(this)) {
                // Sending is attempted only with a network connection; otherwise a toast is shown.
                registerListener();
            } else {
                ToastUtil.showToast(this, getString(R.string.network_error));
            }
        }
    }

    public void registerListener() {

        // A product id of 0 means none was read, so any id already on wastePrice is kept.
        if (productId != 0)
            wastePrice.setProductid(productId);
        wastePrice.setProductType(supplyBid);
        if (!TextUtils.isEmpty(etPrice.getText())) {
            wastePrice.setPrice(etPrice.getText().toString());
            presenter.submitWastePrice(this, wastePrice);
            // Disabled to block repeat sends until a success or failure event arrives.
            sendButton.setEnabled(false);

        } else {
            ToastUtil.showToast(this, getString(R.string.put_price_msg));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();     //调用默认的返回操作，finish当前Activity
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate has bound sendButton, and it re-enables the button each time
        // the screen becomes visible.
        sendButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            // From 200 characters on, a message is shown on each change; the text itself is not
            // cut here.
            if (s.length() >= 200) {
                LoginChecker.showMessage(this, getString(R.string.beyong_words_two_hundred));
            }
        }
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.wast_price);
    }
}
