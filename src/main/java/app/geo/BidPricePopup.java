/*
 * Shows a full-screen bidding popup for one waste product, then places the bid. loadDetails
 * fetches the product on an IO thread. On the main thread it copies the pricing fields into
 * pendingPrice, keeps the details and calls showPopup, which fills the price, highest, own-bid,
 * step and deposit texts. The plus and minus buttons move the price by the minimum step, and every
 * text change recomputes a floating deposit. Sending works out the deposit, checks it against the
 * balance and opens a confirm or top-up dialog. sendOffer then posts the bid and reports success
 * through the callback.
 */
package app.geo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.api.ProductApi2;
import app.api.RequestHelper;
import app.nav.LoginChecker;

import app.nav.AppUtils;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.model.WastePrice;
import com.belrilin.wang.ui.home.waste.BalanceNotEnoughDialog;
import com.belrilin.wang.ui.home.waste.ConfirmPayDialog;

import app.rx.ApiObservable;
import app.net.ApiResponse;
import app.util.ToastUtil;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BidPricePopup implements TextWatcher, View.OnClickListener {
    private Activity context; // 上下文
    private PopupWindow popup; // 出价窗口
    private TextView priceView;   // 当前报价
    private TextView limitView;  // 不小于
    private TextView highestView; // 最高报价
    private TextView myPriceView; // 我的报价
    private TextView bondView; // 保证金
    private OfferCallback callback; // 回调
    private WasteDetails details;  // 废料详情
    private WastePrice pendingPrice;  // 出价类
    private DecimalFormat formatter = new DecimalFormat("0.00");  // 保留两位小数
    /**
     * Set in showPopup to either the reference price or the highest bid plus one step; the minus
     * button will not step from a value at or below it.
     */
    private Double referencePrice; // 最低可出价
    private int productType = -1;

    /**
     * The popup and its views are built right away, so text fields exist before any details
     * arrive.
     */
    public BidPricePopup(Activity context, int productType,  OfferCallback callback) {
        this.context = context;
        this.callback = callback;
        pendingPrice = new WastePrice();
        initPopup();
        this.productType = productType;
    }

    /**
     * 出价回调
     */
    public interface OfferCallback {
        /**
         * The shown code calls this only with true, after the server returns non-zero data.
         */
        void onOfferResult(boolean success);
    }

    /**
     * 获得废料详情
     */
    public void loadDetails(final int productId, final View parent) {
        // A failed response shows the server error toast and a thrown error shows a network
        // message. A successful response whose data is null does nothing, and the popup does not
        // open.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                final ApiResponse response = ProductApi2.getProductDetail(context, productId);
                ApiObservable.emit(emitter, response);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            final WasteDetails details = (WasteDetails) response.getData();
                            if (details != null) {
                                // pendingPrice is filled and details stored before showPopup,
                                // because the text watcher and later submitBid read the details
                                // field.
                                fillPriceFromDetails(details);
                                setDetails(details);
                                BidPricePopup.this.details = details;
                                BidPricePopup.this.showPopup(details, parent);
                            }

                        } else {
                            RequestHelper.showErrorToast(context, response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppUtils.showNetworkError(context);
                    }
                });
    }

    /**
     * 填写报价
     */
    public void fillPriceFromDetails(WasteDetails details) {
        if (pendingPrice == null || details == null) {
            return;
        }

        // Copies only product and fee fields; the bid amount itself is set later in submitBid from
        // the price text.
        pendingPrice.setProductid(details.getProductId());
        pendingPrice.setMaxPrice(details.getMaxPrice());
        pendingPrice.setBailRate(details.getBailRate());
        pendingPrice.setBailTaxType(details.getBailTaxType());
        pendingPrice.setOperateTaxType(details.getOperateTaxType());
        pendingPrice.setProdureFeeRate(details.getProdureFeeRate());
    }

    public WasteDetails getDetails() {
        return details;
    }

    public void setDetails(WasteDetails details) {
        this.details = details;
    }

    /**
     *  初始化出价的弹出框
     */
    public void initPopup() {
        View view = View.inflate(context, R.layout.ppw_waste_add_price, null);
        priceView = (TextView) view.findViewById(R.id.tv_total_price); // 当前价
        priceView.addTextChangedListener(this);
        limitView = (TextView) view.findViewById(R.id.tv_lest_add); // 不小于
        highestView = (TextView) view.findViewById(R.id.tv_highest_price); // 最高报价
        myPriceView = (TextView) view.findViewById(R.id.tv_my_price); // 我的报价
        bondView = (TextView) view.findViewById(R.id.tv_bond); // 保证金
        // bg_popu and ib_close close the popup. ll_content gets a listener with no case in
        // onClick, so taps on the content are consumed there instead of reaching the background,
        // which would dismiss.
        view.findViewById(R.id.tv_sub).setOnClickListener(this);
        view.findViewById(R.id.tv_add).setOnClickListener(this);
        view.findViewById(R.id.tv_send).setOnClickListener(this);
        view.findViewById(R.id.bg_popu).setOnClickListener(this);
        view.findViewById(R.id.ll_content).setOnClickListener(this);
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        // Fills the screen; the translucent background drawable acts as the dim layer around the
        // content.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popup.setBackgroundDrawable(cd);
        // Must run before the popup is first shown, since it swaps the popup's scroll listener.
        applyAnchorFix(popup);
        popup.setTouchable(true);  //设置是否触摸
        popup.setOutsideTouchable(true); // 设置外部是否可触摸
        popup.getContentView().setFocusableInTouchMode(true);
        popup.getContentView().setFocusable(true);

        popup.setAnimationStyle(R.style.popwindow_anim_style);
    }

    /**
     *  根据废料id加载详情
     */
    public void loadDetailsAt(View parent, int productId) {
        // -1 means no product, so no request is made.
        if (productId == -1) {
            return;
        }
        loadDetails(productId, parent);
    }

    /**
     *  关闭出价弹出框
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * 显示出价弹出框
     */
    public void showPopup(WasteDetails details, View parent) {
        // Each setText on priceView fires afterTextChanged, which refreshes a floating deposit
        // from the new price.
        if (details != null) {
            WasteDetails info = details;

            // 当前价
            if (NumberUtils.formatDecimalNullable(info.getMaxPrice()) == null) { // 当前报价为空时，则显示参考价
                priceView.setText(NumberUtils.formatDecimalNullable(info.getReferencePrice())); // 参考价
                referencePrice = info.getReferencePrice();
                highestView.setText(context.getString(R.string.high_price) + context.getString(R.string.none_price)); // 最高报价
                myPriceView.setText(context.getString(R.string.my_bid_price) + "--"); // 我的出价
                limitView.setText(context.getString(R.string.limit_price, NumberUtils.formatAmount((Double) info.getMinIncrease())));
                updateBondText(details);
            } else { // 当前报价是有值时, 则显示当前价+最少加价
                // With a highest bid, the start price is that bid plus one step, e.g. highest 100
                // and step 5 give 105, which also becomes the floor.
                double currentPrice = addPrice(info.getMaxPrice(), info.getMinIncrease());
                referencePrice = currentPrice;
                if (NumberUtils.formatDecimalNullable(currentPrice) != null) {
                  priceView.setText(NumberUtils.formatDecimalNullable(currentPrice)); // 当前价 + 不小于
                }

                highestView.setText(context.getString(R.string.highest_price, NumberUtils.formatDecimalNullable(info.getMaxPrice()))); // 最高报价
                String offers = NumberUtils.formatDecimalNullable(info.getMyBiddingPrice());
                if(offers != null) {
                    myPriceView.setText(context.getString(R.string.my_offer_price, offers)); // 我的报价
                } else if(offers == null){
                    myPriceView.setText(context.getString(R.string.my_bid_price)+"--");
                }

                limitView.setText(context.getString(R.string.limit_price, NumberUtils.formatAmount((Double) info.getMinIncrease())));
                updateBondText(details);

            }
            if (popup != null) {
                popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     *  计算保证金的金额
     */
    public void updateBondText(WasteDetails details) {
            // Type 1 is a fixed deposit; every other type is treated here as floating.
            if(details.getBailTaxType() == 1){ // 固定保证金类型
                if(details.getMyBiddingPrice() == 0.0) { // 我未出过价
                    String fixedBail = NumberUtils.formatDecimalZeroPadded(details.getBailAmount()); // 固定保证金
                    // Falls back to "0.00" when the amount cannot be formatted.
                    String bond = fixedBail != null? fixedBail : "0.00";
                    bondView.setText(context.getString(R.string.the_fixed_deposit) + context.getString(R.string.price_format, bond));
                } else { // 我已经出过价
                    // After a first bid the fixed deposit is already held, so the line is hidden
                    // rather than shown again.
                    bondView.setVisibility(View.GONE);
                }
            } else { // 浮动保证金类型
                if (NumberUtils.formatDecimalNullable(details.getReferencePrice()) != null) {
                    // The floating deposit is based on the price just written to priceView, and it
                    // is only worked out when a reference price is present.
                    String price = priceView.getText().toString().trim();
                    String bail = this.details.getBailRate()+"";
                    String bond = calcBond(price, bail);
                    if(bond != null) { // 计算出的保证金为不为空
                        if(details.getMyBiddingPrice() == 0.0) { // 我未出过价
                            bondView.setText(context.getString(R.string.margin_unit, bond));
                        } else { // 我已经出过价
                            bondView.setText(context.getString(R.string.margin_unit_add, bond));
                        }
                    }
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_popu :
            case R.id.ib_close : // 关闭
                if (popup != null) {
                    popup.dismiss();
                }
                break;
            // Minus works only while the shown price is above the floor. With floor 105, step 5
            // and 115 shown, it goes to 110; at 105 nothing changes.
            case R.id.tv_sub : // 减钱
                String substractMoney = priceView.getText().toString().trim();
                if(details == null || substractMoney ==  null || substractMoney.isEmpty()) {
                    break;
                }
                if(Double.valueOf(substractMoney) > referencePrice) {
                    double result = subtractPrice(Double.valueOf(substractMoney), details.getMinIncrease());
                    String subMoney = NumberUtils.formatDecimalZeroPadded(Double.valueOf(result));
                    if (subMoney != null) {
                        priceView.setText(subMoney);
                    }
                }
                break;
            case R.id.tv_add : // 加钱
                String addMoney = priceView.getText().toString().trim();
                if(details == null || addMoney ==  null || addMoney.isEmpty()) {
                    break;
                }
                // Plus has no upper limit; BigDecimal addition keeps the step exact.
                double result = addPrice(Double.valueOf(addMoney), details.getMinIncrease());
                String newAddMoney = NumberUtils.formatDecimalZeroPadded(Double.valueOf(result));
                if (newAddMoney != null) {
                    priceView.setText(newAddMoney);
                }
                break;
            case R.id.tv_send : // 出价
                submitBid();
                break;
        }
    }

    /**
     *  发起出价请求
     */
    public void submitBid() {
        // The price text is what gets bid, so any manual edit or button step is sent as shown.
        if (pendingPrice != null && this.details != null) {
            String myPrice = priceView.getText().toString().trim();
            pendingPrice.setPrice(myPrice);
            String bondAmount = null;
            // Type 2 gets a floating deposit from calcBond. Type 1 takes the fixed amount with
            // thousands separators removed so it can be parsed. Any other type leaves bondAmount
            // null, and nothing happens and the popup stays open.
            if(details.getBailTaxType() == 2) { // 获得保证金! 浮动保证金
                String bond = details.getBailRate()+"";
                bondAmount = calcBond(myPrice, bond);
            } else if(details.getBailTaxType() == 1) { // 固定保证金
                bondAmount = NumberUtils.formatAmount((Double) details.getBailAmount()).replaceAll(",","");
            }
            if(bondAmount != null) { // 保证金为不为空
                 if(details.getBailTaxType() == 1) { // 固定保证金
                     // A fixed deposit is checked against the balance only on the first bid. Later
                     // bids just ask for plain confirmation, because the deposit was already
                     // taken.
                     if(details.getMyBiddingPrice() == 0.0) { // 检验是否是第一次出价(提示余额)
                         if (Double.parseDouble(details.getBalance()) >= Double.parseDouble(bondAmount)) {
                             confirmBid(pendingPrice, details, bondAmount);
                         } else {
                             topUpBalance(bondAmount, details);
                         }
                     } else { // 是否确定是否大于余额，不需提示
                         LoginChecker checker = new LoginChecker(context);
                         checker.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                             @Override
                             public void onConfirm(Context context, View userActions) {
                                 sendOffer(pendingPrice);
                             }
                         });
                         checker.show("", context.getString(R.string.confirm_bid_price));
                     }
                 } else {
                     // A floating deposit is always checked against the balance, since calcBond
                     // already subtracts what was paid before.
                     if (Double.parseDouble(details.getBalance()) >= Double.parseDouble(bondAmount)) {
                         confirmBid(pendingPrice, details, bondAmount);
                     } else {
                         topUpBalance(bondAmount, details);
                     }
                 }
                // The popup closes once any follow-up dialog has been opened, not after the bid
                // succeeds.
                dismissPopup();
            }
        }
    }

    /**
     *  确认支出冻结窗口
     */
    public void confirmBid(final WastePrice price, WasteDetails details, String bond) {
        // The bid is sent only if the user confirms this dialog; cancelling sends nothing.
        ConfirmPayDialog dialog = new ConfirmPayDialog(context, details, bond, new ConfirmPayDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                sendOffer(price);
            }
        });
        dialog.show();
    }

    /**
     * 余额不足，充值窗口
     */
    private void topUpBalance(String bond, WasteDetails details) {
        // The shortfall is deposit minus balance, e.g. 500 and 320.5 give "179.50" for the top-up
        // dialog.
        BigDecimal bigDecimalBond = new BigDecimal(bond);
        BigDecimal bigDecimalBalance = new BigDecimal(details.getBalance());
        String subMoney = formatter.format(bigDecimalBond.subtract(bigDecimalBalance).doubleValue());
        BalanceNotEnoughDialog dialog = new BalanceNotEnoughDialog(context, subMoney, details);
        dialog.show();
    }

    /**
     *  出价
     */
    public void sendOffer(final WastePrice price) {
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiResponse response = ProductApi2.addBidding(context, price);
                ApiObservable.emit(emitter, response);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if (response != null && response.isSuccess()) {
                    // Data is read as an int, where non-zero means the bid was accepted. A
                    // successful response with 0 gives no toast and no callback.
                    int result = (int) response.getData();
                    if (result != 0) {
                        callback.onOfferResult(true);
                        ToastUtil.showToast(context, context.getString(R.string.offer_success));
                    }
                } else {
                    RequestHelper.showErrorToast(context, response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.showNetworkError(context);
            }
        });
    }

    /**
     * Deposit = price × quantity × rate / 100 − deposit already paid. For example, price 105,
     * quantity 10 and rate 20 give 210, and with 150 already paid the result is "60.00". Returns
     * null when details are missing, quantity is not positive or the price is empty.
     */
    private String calcBond(String price, String bail) {
        String bond = null;
        String quantity = null;
        if(details != null && details.getQuantity() > 0) { // 数量不能为空
            quantity = details.getQuantity()+"";
         }
        if (TextUtils.isEmpty(quantity) || TextUtils.isEmpty(price)|| quantity == null){ // 数量或出价价格为空
            return bond;
        }

        BigDecimal bigDecimalnumber = new BigDecimal(quantity);
        BigDecimal bigDecimalPrice = new BigDecimal(price);
        BigDecimal bigDecimalBond = new BigDecimal(bail);
        // Dividing by 100 always ends in a finite decimal, so BigDecimal.divide needs no rounding
        // mode here.
        bigDecimalBond = bigDecimalPrice.multiply(bigDecimalnumber).multiply(bigDecimalBond.divide(new BigDecimal(100)));
        bigDecimalBond = bigDecimalBond.subtract(BigDecimal.valueOf(details.getMyBiddingBail()));
        // A positive amount below one cent is raised to 0.01 so it does not round to zero.
        if(bigDecimalBond.doubleValue()>0 && bigDecimalBond.doubleValue()<0.01) {
            bigDecimalBond = new BigDecimal("0.01");
        }
        // Rounded half-even to two places and printed without exponent, so it can be parsed and
        // shown as is.
        bond = bigDecimalBond.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
        return bond;
    }

    /**
     * Going through Double.toString keeps decimal steps exact, e.g. 0.1 + 0.2 gives 0.3 rather
     * than 0.30000000000000004.
     */
    public double addPrice (double num1, double num2) {
        BigDecimal b1 = new BigDecimal(Double.toString(num1));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.add(b2).doubleValue();
    }

    public  double subtractPrice(double num1, double num2) {
        BigDecimal b1 = new BigDecimal(Double.toString(num1));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        return b1.subtract(b2).doubleValue();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the floating type depends on the price. An empty field leaves the last deposit text
        // in place.
        if (details != null ) {
            if (details.getBailTaxType() == 2) { // 判断是否浮动保证金类型
                if (!TextUtils.isEmpty(s)) {
                    String price = s.toString().trim();
                    String bail = this.details.getBailRate()+"";
                    String bond = calcBond(price, bail);
                    if (bond != null) { // 计算出的保证金为不为空
                        if(details.getMyBiddingPrice() == 0.0) {
                            bondView.setText(context.getString(R.string.margin_unit, bond));
                        } else {
                            bondView.setText(context.getString(R.string.margin_unit_add, bond));
                        }
                    }
                }
            }
        }
    }

    /**
     * Below API 14, reflection reads the popup's private anchor and scroll-listener fields. It
     * wraps the original listener so it runs only while the anchor weak reference still holds a
     * view. If any reflective step fails, the error is printed and the popup keeps its own
     * listener.
     */
    private void applyAnchorFix(PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT >= 14)
            return;// No need to do it in API level14+

        try {
            final Field mAnchor = PopupWindow.class.getDeclaredField("mAnchor");
            mAnchor.setAccessible(true);

            final Field mOnScrollChangedListener = PopupWindow.class
                    .getDeclaredField("mOnScrollChangedListener");
            mOnScrollChangedListener.setAccessible(true);

            final ViewTreeObserver.OnScrollChangedListener originalOSCL = (ViewTreeObserver.OnScrollChangedListener) mOnScrollChangedListener
                    .get(popupWindow);

            ViewTreeObserver.OnScrollChangedListener newOSCL = new ViewTreeObserver.OnScrollChangedListener() {

                public void onScrollChanged() {
                    try {
                        // The anchor is read at each scroll event, not once, so the check follows
                        // anchor changes.
                        WeakReference<View> mAnchorRef = (WeakReference<View>) mAnchor
                                .get(popupWindow);
                        if (mAnchorRef != null && mAnchorRef.get() != null) {
                            originalOSCL.onScrollChanged();
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            };

            mOnScrollChangedListener.set(popupWindow, newOSCL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
