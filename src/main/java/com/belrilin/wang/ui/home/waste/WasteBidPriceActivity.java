/*
 * Bid screen for one waste lot: the user enters a price, the code checks it against the lot's
 * rules, works out the deposit owed and submits the bid through BidPresenter. onCreate starts
 * loading the lot by the id in the intent. The presenter answers through setData events, which
 * cache the lot in wasteDetails and any special-event data in activityInfo, then redraw through
 * showDetails. The price is typed in InputActivity and returns through onActivityResult, which
 * refreshes the shown deposit. The send button runs confirmBid, which opens either a
 * pay-confirmation dialog or a balance-shortfall dialog; confirming disables the button until a
 * failure event or the next onStart.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.waste.BidPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.ui.InputActivity;

import app.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 竞价
 */

public class WasteBidPriceActivity extends BaseFluxActivity implements View.OnClickListener {

    private final static String DELIVER_WAY_KEY = "DELIVER_WAY";
    private final static String DELIVER_TIME_KEY = "DELIVER_TIME";
    /**
     * 固定金额
     */
    private final static int FIXED_AMOUNT_TYPE = 1;
    /**
     * 按比例收取
     */
    private final static int FIXED_DEPOSIT_TYPE = 2;
    public final static int REQUEST_DEFAULT = 0x01;
    /**
     * Both the loader and the store returned by getStore, so every event it emits arrives in
     * setData.
     */
    BidPresenter presenter;

    private ShopActionCreator dataStore;

    //价格
    private TextView priceText;
    /**
     * Shows the deposit amount; marginLabel above it is switched to the fixed-deposit caption when
     * the deposit is a fixed sum.
     */
    private TextView marginText;

    private TextView priceWeightText;

    /**
     * 立即竞价按钮
     */
    private Button sendButton;

    /**
     * -1 means no id came with the intent, and then initViews loads nothing; showDetails later
     * overwrites it with the id from the loaded lot.
     */
    private long productId = -1;

    /**
     * 提示金额
     */
    private TextView limitPriceText;

    /**
     * Set only by a TYPE_DETAILS event and null until then; calculateBailAmount returns null and
     * onActivityResult ignores new prices while it is null.
     */
    private WasteDetails wasteDetails;
    /**
     * Same object as presenter.price (assigned in onCreate), so fields set here are the ones the
     * presenter sees, and setData reads the submitted amount back from presenter.price.
     */
    private WastePrice wastePrice;

    /**
     * 我的报价
     */
    private TextView myPriceText;

    /**
     * 起拍价
     */
    private TextView leastPriceText;
    private TextView marginLabel;
    /**
     * 起拍价的父布局
     */
    private LinearLayout leastPriceLayout;
    /**
     * 保证金的父布局
     */
    private RelativeLayout marginLayout;

    /**
     * Always two decimals, e.g. 12.5 becomes "12.50"; DecimalFormat rounds half-even by default.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    /**
     * Null until a TYPE_ACTIVITY_INFO event; while null the lot's own deposit rules apply instead
     * of the special event's.
     */
    private ActivitiesListInfo activityInfo;//专场信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wast_bid_price);
        dataStore = new ShopActionCreator();
        presenter = new BidPresenter(this);
        // Keeps a reference rather than a copy, so later setters write straight into the
        // presenter's price.
        wastePrice = presenter.price;
        initViews();
    }

    private void initViews() {
        TopTitleView title = (TopTitleView) findView(R.id.rl_title);
        title.setTopTitleViewClickListener(this);

        marginLabel = (TextView) findViewById(R.id.margin);
        marginText = (TextView) findViewById(R.id.tv_margin);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceWeightText = (TextView) findViewById(R.id.tv_price_weight);

        limitPriceText = (TextView) findViewById(R.id.tv_limit_price);
        myPriceText = (TextView) findViewById(R.id.tv_my_price);
        leastPriceText = (TextView) findViewById(R.id.tv_least_price);
        leastPriceLayout = (LinearLayout) findViewById(R.id.ll_least_price);
        marginLayout = (RelativeLayout) findViewById(R.id.rl_margin);

        findViewById(R.id.rl_price).setOnClickListener(this);
        sendButton = (Button) findClickableView(R.id.wast_send, this);

        // The product id arrives as an int under the INTENT_TYPE key and is widened to long;
        // without that key productId stays -1.
        if (getIntent().hasExtra("INTENT_TYPE") == true)
            productId = getIntent().getIntExtra("INTENT_TYPE", -1);


        if(productId!=-1){
            presenter.loadWasteDetails(productId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The button is disabled when a bid is confirmed; re-enabling it on every start lets the
        // user bid again after coming back to this screen.
        sendButton.setEnabled(true);
    }


    /**
     * 显示数据
     */
    public void showDetails(WasteDetails details) {
        wastePrice.setBailRate(details.getBailRate());
        // Only a nonzero id is copied into the shared price object, so a zero id leaves whatever
        // id it already held.
        productId = details.getProductId();
        if (productId != 0) {
            wastePrice.setProductid(productId);
        }
        // A bidding price of 0 means the user has not bid yet: show the placeholder, hide the
        // minimum-raise hint and show the deposit area; for a ratio deposit the amount is filled
        // in only after a price is entered.
        if (details.getMyBiddingPrice() == 0) {
            myPriceText.setText(R.string.no_my_bid_price);
            limitPriceText.setVisibility(View.GONE);

            marginLayout.setVisibility(View.VISIBLE);
            if (activityInfo != null && activityInfo.getSdepositType() == FIXED_AMOUNT_TYPE) {
                marginLabel.setText(getString(R.string.the_fixed_deposit));
                marginText.setText(getString(R.string.price_format, NumberUtils.formatAmount(activityInfo.getActSecurityDeposit())));
            } else {
                //无专场活动：1：固定保证金，2：按比例收取
                if (details.getBailTaxType() == FIXED_AMOUNT_TYPE) {
                    //固定保证金
                    marginLabel.setText(getString(R.string.the_fixed_deposit));
                    marginText.setText(getString(R.string.price_format, NumberUtils.formatAmount(details.getBailAmount())));
                }
            }
        } else {
            // Already bid: show the minimum raise and the current bid; since && binds tighter than
            // ||, the deposit area is hidden when the event deposit is fixed or the lot's own bail
            // type is fixed, whatever the event.
            limitPriceText.setVisibility(View.VISIBLE);
            limitPriceText.setText(getString(R.string.limit_price, NumberUtils.formatAmount(details.getMinIncrease())));
            myPriceText.setText(getString(R.string.price_format, NumberUtils.formatAmount(details.getMyBiddingPrice())));
            //固定保证金不变

            if (activityInfo != null && activityInfo.getSdepositType() == FIXED_AMOUNT_TYPE || details.getBailTaxType() == FIXED_AMOUNT_TYPE) {
                marginLayout.setVisibility(View.GONE);
            }
        }
        //是否显示起拍价
        if (details.getIsOpenPrice() == 0) {
            leastPriceLayout.setVisibility(View.GONE);
        } else if (details.getIsOpenPrice() == 1) {
            leastPriceLayout.setVisibility(View.VISIBLE);
            leastPriceText.setText(getString(R.string.price_format, NumberUtils.formatAmount(details.getReferencePrice())));
        }
    }

    @Override
    public void setData(Object data) {
        if (data instanceof BidPresenter.BidEvent) {
            BidPresenter.BidEvent event = (BidPresenter.BidEvent) data;
            // On success, open the bid list with the user id, the submitted amount and the product
            // id, then close; if no lot with a nonzero id is cached, the screen stays open.
            if ("TYPE_SUCCESS" == event.getKey()) {
                if (wasteDetails != null && wasteDetails.getProductId() != 0) {
                    /*返回一个竞价列表页*/
                    WastePrice wastePrice = new WastePrice();
                    wastePrice.setUid(wasteDetails.getUid());
                    wastePrice.setAmout(presenter.price.getAmout());
                    wastePrice.setProductid(wasteDetails.getProductId());
                    Navigator.startWithData(this, WasteBidListActivity.class, wastePrice);
                    finish();
                }
            } else if ("TYPE_FAILED".equals(event.getKey())) {
                // Re-enables the button that was disabled when the bid was confirmed.
                sendButton.setEnabled(true);
            } else if ("TYPE_DETAILS".equals(event.getKey())) {
                // A null lot is ignored, so the previous cached lot and display stay.
                WasteDetails details = event.getDetails();
                if (details != null) {
                    wasteDetails = details;
                    showDetails(details);
                }
            } else if ("TYPE_ACTIVITY_INFO".equals(event.getKey())) {
                // Event info may arrive before or after the lot; redraw only when the lot is
                // already here, otherwise the later TYPE_DETAILS event draws with it.
                ActivitiesListInfo info = event.getActivityInfo();
                if (info != null) {
                    activityInfo = info;
                    if (wasteDetails != null) {
                        showDetails(wasteDetails);
                    }
                }
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return presenter;
    }


    /**
     * 提交竞价
     */
    public void confirmBid() {
        //amount 吨
        String amount = null;
        // Quantity in tons as text; with no lot or a quantity of 0 or less, amount stays null and
        // the bid is silently not sent.
        if (wasteDetails != null && wasteDetails.getQuantity() > 0)
            amount = String.valueOf(wasteDetails.getQuantity());

        String price = priceText.getText().toString().trim();
        // Only its result is used here; an invalid price falls through to the empty branch below
        // and nothing is sent.
        boolean priceValidate = NumberUtils.validatePrice(this, price);
        if (amount == null) {
            //数量为空，不提交
        } else if (!priceValidate) {
            //价格无效，不提交
        } else if (Double.parseDouble(price) < wasteDetails.getReferencePrice() && wasteDetails.getIsOpenPrice() == 1) {
            // When the lot shows a starting price, a bid below that reference price is refused.
            LoginChecker.showMessage(this, getString(R.string.price_too_little));
        } else if (wasteDetails.getMyBiddingPrice() != 0 && wasteDetails.getMyBiddingPrice() > Double.parseDouble(price)) {
            // A bid below the user's own previous bid is refused.
            LoginChecker.showMessage(this, getString(R.string.price_need_higher));
        } else if (wasteDetails.getMyBiddingPrice() != 0 && Double.parseDouble(price) < (new BigDecimal(String.valueOf(wasteDetails.getMyBiddingPrice())).add(BigDecimal.valueOf(wasteDetails.getMinIncrease())).doubleValue())) {
            LoginChecker.showMessage(this, getString(R.string.litter_than_minprice, NumberUtils.formatAmount(wasteDetails.getMinIncrease())));
        } else {
            //No.1 无专场活动
            if (activityInfo == null) {
                // Without an event the deposit follows the lot's bail type: 2 computes it from the
                // bail rate, 1 uses the fixed bail amount; any other type leaves it null and
                // nothing happens.
                String deposit = null;
                if (wasteDetails.getBailTaxType() == FIXED_DEPOSIT_TYPE) {
                    //计算保证金
                    deposit = calculateBailAmount(String.valueOf(wasteDetails.getBailRate()));
                } else if (wasteDetails.getBailTaxType() == FIXED_AMOUNT_TYPE) {
                    // Any commas are stripped so that Double.parseDouble below can read the
                    // formatted amount.
                    deposit = NumberUtils.formatAmount(wasteDetails.getBailAmount()).replaceAll(",", "");
                }

                if (deposit != null) {
                    // The balance is text and is compared as double; if it covers the deposit, the
                    // price object gets quantity, total and unit price before the confirm dialog,
                    // else the shortfall dialog opens.
                    if (Double.parseDouble(wasteDetails.getBalance()) >= Double.parseDouble(deposit)) {
                        //直接支付
                        wastePrice.setQuantity(Double.parseDouble(amount));
                        // Exact decimal product of quantity and unit price, e.g. "2.5" × "100"
                        // gives "250.0".
                        wastePrice.setAmout(multiplyPrices(amount, price));
                        wastePrice.setPrice(price);
                        payDeposit(wastePrice, deposit, 1, false);
                    } else {
                        showRechargeDialog(deposit);
                    }
                }
            }
            //No.2 有专场活动保证金
            else {
                // On the event path only the unit price is set here; quantity and total are not
                // filled in.
                wastePrice.setPrice(price);
                if (activityInfo.getSdepositType() == FIXED_AMOUNT_TYPE) {
                    wastePrice.setSdepositType(FIXED_AMOUNT_TYPE);
                    String deposit = NumberUtils.formatAmount(activityInfo.getActSecurityDeposit()).replaceAll(",", "");

                    //固定费用:如果是第一次显示交保证金，以后直接点确定
                    if (wasteDetails.getMyBiddingPrice() == 0) {
                        // Fixed event deposit is paid with the first bid only; with an existing
                        // bid the user just confirms and the offer is sent directly.
                        if (Double.parseDouble(wasteDetails.getBalance()) >= activityInfo.getActSecurityDeposit()) {
                            payDeposit(wastePrice, deposit, FIXED_AMOUNT_TYPE, true);
                        } else {
                            showRechargeDialog(deposit);
                        }
                    } else {
                        LoginChecker loginChecker = new LoginChecker(this);
                        loginChecker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Context context, View view) {
                                // Disabling right after sending blocks a second submit until a
                                // failure event or onStart.
                                presenter.submitOffer(WasteBidPriceActivity.this, wastePrice, FIXED_AMOUNT_TYPE, activityInfo);
                                sendButton.setEnabled(false);
                            }
                        });
                        loginChecker.show("", getString(R.string.confirm_bid_price));
                    }
                } else if (activityInfo.getSdepositType() == FIXED_DEPOSIT_TYPE) {
                    // Ratio event deposit uses the event's rate instead of the lot's bail rate; a
                    // null result (no quantity or empty price) sends nothing.
                    wastePrice.setSdepositType(FIXED_DEPOSIT_TYPE);
                    //比例费用
                    String deposit = calculateBailAmount(String.valueOf(activityInfo.getSdepositRate()));
                    if (deposit != null) {
                        if (Double.parseDouble(wasteDetails.getBalance()) >= Double.parseDouble(deposit)) {
                            payDeposit(wastePrice, deposit, FIXED_AMOUNT_TYPE, true);
                        } else {
                            showRechargeDialog(deposit);
                        }
                    }
                }
            }
        }
    }

    /**
     * 交保证金:弹出提示框
     */
    private void payDeposit(final WastePrice payprice, final String bdAmount, final int timeType, final boolean showActivity) {
        // Only without an event are the lot's tax, fee and bail fields copied onto the price
        // before submitting.
        if (payprice != null && wasteDetails != null) {
            if (activityInfo == null) {
                payprice.setBailTaxType(wasteDetails.getBailTaxType());
                payprice.setOperateTaxType(wasteDetails.getOperateTaxType());
                payprice.setProdureFeeRate(wasteDetails.getProdureFeeRate());
                payprice.setBailAmount(wasteDetails.getBailAmount());
            }
        }

        // Confirming sends through submitOffer (event path, with time type and event info) or
        // submitWastePrice (lot path) and then disables the send button.
        ConfirmPayDialog dialog = new ConfirmPayDialog(this, wasteDetails, bdAmount, new ConfirmPayDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (showActivity) {
                    presenter.submitOffer(WasteBidPriceActivity.this, payprice, timeType, activityInfo);
                } else {
                    presenter.submitWastePrice(WasteBidPriceActivity.this, payprice);
                }
                sendButton.setEnabled(false);
            }
        });
        dialog.show();
    }

    /**
     * 余额不足弹框
     */
    private void showRechargeDialog(String deposit) {
        // Shortfall is deposit minus balance, e.g. deposit "500.00" and balance "320.5" give
        // "179.50".
        BigDecimal bid = new BigDecimal(deposit);
        BigDecimal balance = new BigDecimal(wasteDetails.getBalance());
        String difference = decimalFormat.format(bid.subtract(balance).doubleValue());

        BalanceNotEnoughDialog balanceNotEnoughDialog = new BalanceNotEnoughDialog(this, difference, wasteDetails);
        balanceNotEnoughDialog.show();
    }


    /**
     * 两数相乘
     */
    private String multiplyPrices(String mult1, String mult2) {
        // Both strings must be valid decimals or the BigDecimal constructor throws
        // NumberFormatException.
        BigDecimal bigDecimal_mult1 = new BigDecimal(mult1);
        BigDecimal bigDecimal_mult2 = new BigDecimal(mult2);
        return bigDecimal_mult1.multiply(bigDecimal_mult2).toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.wast_send) {
            // Without network only a toast is shown and no checks run.
            if (ToastUtil.isNetworkAvailable(this) == false) {
                ToastUtil.showToast(this, getString(R.string.network_error));
            } else {
                // On a non-trading day (0) a reminder replaces the bid, but only when there is no
                // special event; with event info bidding goes ahead.
                if (wasteDetails != null && wasteDetails.isTradingDay() == 0 && activityInfo == null) {
                    LoginChecker loginChecker = new LoginChecker(this);
                    loginChecker.show(getString(R.string.remind_not_trade_day));
                } else {
                    confirmBid();
                }
            }
        } else if (v.getId() == R.id.rl_price) {
            //价格小数控制在两位
            openInputActivity(priceText.getText().toString(), "PRICE_WHITOUT_POINT", 20);
        }
    }

    private void openInputActivity(String content, String type, int result) {
        Bundle bundle = new Bundle();
        // An empty price is left out of the bundle rather than passed as an empty string.
        if (TextUtils.isEmpty(content) == false)
            bundle.putString("contant_type", content);
        bundle.putString("INTENT_TYPE", type);
        Navigator.startForResult(this, InputActivity.class, result, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 20 that carries data is handled.
        if (resultCode == RESULT_OK && requestCode == 20 && data != null) {

            // A price entered before the lot is loaded is dropped, since the deposit needs the
            // lot's quantity and rules.
            if (wasteDetails == null) return;

            String result = data.getStringExtra("RESULT_CONTENT");
            if (TextUtils.isEmpty(result) == false) {
                // New price: hide the raise hint, show the weight label and the price, then
                // refresh the shown deposit, where fixed amounts are shown only before the first
                // bid and ratio amounts are recomputed from the new price.
                limitPriceText.setVisibility(View.GONE);
                priceWeightText.setVisibility(View.VISIBLE);
                priceText.setText(result);
                //固定保证金
                if (activityInfo != null) {
                    if (activityInfo.getSdepositType() == FIXED_AMOUNT_TYPE) {
                        if (wasteDetails.getMyBiddingPrice() == 0) {
                            marginText.setText(getString(R.string.price_format, NumberUtils.formatAmount(activityInfo.getActSecurityDeposit())));
                        }
                    } else if (activityInfo.getSdepositType() == FIXED_DEPOSIT_TYPE) {
                        marginText.setText(getString(R.string.price_format, calculateBailAmount(String.valueOf(activityInfo.getSdepositRate()))));
                    }
                } else {
                    //1：固定保证金，2：按比例收取
                    if (wasteDetails.getBailTaxType() == FIXED_AMOUNT_TYPE) {
                        if (wasteDetails.getMyBiddingPrice() == 0) {
                            marginText.setText(getString(R.string.price_format, NumberUtils.formatAmount(wasteDetails.getBailAmount())));
                        }
                    } else if (calculateBailAmount(String.valueOf(wasteDetails.getBailRate())) != null) {
                        marginText.setText(getString(R.string.price_format, calculateBailAmount(String.valueOf(wasteDetails.getBailRate()))));
                    }
                }
            }
        }
    }

    /**
     * 计算保证金
     */
    private String calculateBailAmount(String args) {
        // Deposit = price × quantity × rate / 100 − bail already paid; e.g. quantity 10, price
        // "200", rate 5, paid 0 gives 100 and returns "100.00"; null when there is no quantity or
        // the price is empty.
        String amount = null;
        if (wasteDetails != null && wasteDetails.getQuantity() > 0)
            amount = String.valueOf(wasteDetails.getQuantity());
        String price = priceText.getText().toString().trim();
        String bondPrice = null;
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(price) && amount != null) {
            BigDecimal bigDecimal_amount = new BigDecimal(amount);
            BigDecimal bigDecimal_price = new BigDecimal(price);
            BigDecimal bigDecimal_bondRatio = new BigDecimal(args);

            //保证金：金额*价格*保证金比例-已交保证金
            BigDecimal mul = bigDecimal_price.multiply(bigDecimal_amount).multiply(bigDecimal_bondRatio.divide(new BigDecimal(100)))
                    .subtract(BigDecimal.valueOf(wasteDetails.getMyBiddingBail()));
            // A positive result below one cent is raised to "0.01" so it does not format as
            // "0.00"; zero or negative results are formatted as they are.
            if (mul.doubleValue() > 0 && mul.doubleValue() < 0.01) {
                bondPrice = decimalFormat.format(new BigDecimal("0.01"));
            } else {
                bondPrice = decimalFormat.format(mul);
            }
        }
        return bondPrice;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public String getPageName() {
        // String.valueOf of the resource id gives its number as text, not the title string.
        return String.valueOf(R.string.wast_bidprice);
    }
}
