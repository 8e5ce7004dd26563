/*
 * Shows one waste product for either fixed-price sale or bidding, and drives buy, bid, follow,
 * remind, contact and call actions from that screen. onCreate reads the product id from the intent
 * and asks WasteDetailPresenter to load it. The presenter serves as this screen's store and sends
 * results back through setData as DetailAction objects keyed by type strings. A data action keeps
 * the WasteDetails in the details field, which the click handlers read. It then renders the sale
 * layout or the bid layout; the bid layout is split by server time into not-started, running (with
 * a ticking countdown) and ended states. A purchase first passes submitOrder's server check, then
 * goBuyOrBid either opens an order page or sends the buy through ActionCreator; order pages hand
 * quantity and price back through onActivityResult into tonNumber and allPrice.
 */
package com.belrilin.wang.ui.home.waste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.action.ActionCreator;

import app.geo.BidPricePopup;
import app.geo.CacheProvider;
import app.geo.IntListCache;

import app.api.OrderApi;
import app.api.RequestHelper;

import app.waste.WasteDetailPresenter;

import app.nav.AppUtils;
import app.nav.DrawableHelper;
import app.nav.LoginChecker;
import app.nav.Navigator;
import app.nav.CountdownHelper;
import app.nav.PhoneDialer;
import app.nav.SpanUtils;

import app.session.UserSession;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.util.NumberUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.kf.KFLoginActivity;
import com.belrilin.wang.model.User;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.WebActivity;
import com.belrilin.wang.ui.user.AddressManagerActivity;

import app.util.ToastUtil;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.FlowableEmitter;

import app.rx.ApiObservable;
import app.net.ApiResponse;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for its own clicks and for the agreement checkbox, and receives the bid popup's offer
 * outcome through onOfferResult.
 */
public class WasteProductDetailsActivity extends BaseFluxActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BidPricePopup.OfferCallback {

    private LinearLayout ll_photo, ll_bid, ll_bottom;
    private RelativeLayout rl_top, rl_bottom, rl_myBidSetting;
    private ImageView iv_tag, iv_myBid, iv_biddingSetting;
    /**
     * Bid popup, rebuilt on every data action for the loaded product id; stays null until the
     * first load.
     */
    private BidPricePopup dialog;
    private ScrollView sv;
    /**
     * Null until the first TYPE_DATA action arrives; the methods that read this field check it for
     * null first, so clicks made before loading finishes do nothing.
     */
    private WasteDetails details;
    private RelativeLayout rl_loading;
    private LinearLayout ll_offShelf;
    private WasteDetailPresenter productPresenter;
    private ActionCreator actionPresenter;
    private TopTitleView titleBar;
    /**
     * Stays -1 when no cached user exists; compared with details.getUid() to detect the seller
     * viewing their own product.
     */
    private int userId = -1;
    /**
     * Strings returned by the order pages; they are sent back to those pages when reopened, and
     * goBuyOrBid parses tonNumber as a double for a material purchase.
     */
    private String tonNumber, allPrice;
    private CheckBox mCb_check;
    private TextView tv_type, tv_title, tv_num, tv_address, tv_bond, tv_LookTime, tv_price, tv_highestPrice, tv_myPrice, tv_ruler, tv_orderBuy;
    /**
     * -1 means the intent carried no product id, and loadProduct then does nothing.
     */
    private long productId = -1;
    private TextView tv_publish, tv_gone;
    private TextView tv_information, tv_remind, tv_status, tv_bidTime, tv_code, tv_myList, tv_reserve;
    private TextView tv_goBid, tv_goMall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waste_product_details);
        // Empties the shared IntListCache lists, which goBuyOrBid later reads with getIntList(1)
        // to decide whether items are already chosen.
        IntListCache.clearIntLists();
        initViews();
        actionPresenter = new ActionCreator();
        productPresenter = new WasteDetailPresenter(this);
        // The cached user decides userId; a guest keeps -1 and later sends 0 to submitOrder.
        User user = UserSession.getCachedUser(CacheProvider.getCache(this));
        if (user != null) {
            userId = Integer.valueOf(user.getUserId());
        }
        // The default of -1 matches the guard in loadProduct, so a missing extra loads nothing.
        productId = getIntent().getLongExtra("INTENT_PRODUCT_ID", -1);
        loadProduct();
    }

    /**
     * Also called from onOfferResult, so a successful offer reloads the details and re-renders the
     * whole screen.
     */
    private void loadProduct() {
        if (productId != -1) {
            productPresenter.loadDetail(productId);
        }
    }

    /**
     * findClickableView registers this activity as the click listener for the view it returns,
     * while findView only looks the view up; that choice decides which ids can reach onClick.
     */
    private void initViews() {
        titleBar = findView(R.id.rl_title);
        titleBar.setTopTitleViewClickListener(this);
        findClickableView(R.id.rl_select_order, this);
        findClickableView(R.id.rl_platform_protocol, this);
        findClickableView(R.id.rl_seller_protocol, this);
        /** tel service */
        findClickableView(R.id.tv_tel, this);
        findClickableView(R.id.tv_contact, this);
        findClickableView(R.id.tv_look_agreement, this);
        rl_myBidSetting = findClickableView(R.id.rl_my_bid_list, this);
        rl_biddingSetting = findView(R.id.rl_bid_list);
        iv_myBid = findView(R.id.iv_my_list);
        iv_biddingSetting = findView(R.id.iv_bidder_list);
        tv_myList = findView(R.id.tv_list_text);
        tv_type = findView(R.id.tv_type);
        tv_title = findView(R.id.tv_product_title);
        tv_num = findView(R.id.tv_quantity);
        tv_address = findView(R.id.tv_address);
        tv_bond = findView(R.id.tv_bond);
        tv_reserve = findView(R.id.tv_counter_fee);
        tv_price = findView(R.id.tv_price);
        tv_code = findView(R.id.tv_code);
        tv_LookTime = findView(R.id.tv_look_time);
        tv_bidTime = findView(R.id.tv_bid_time);
        // tv_remind is both clickable and a state holder: its selected flag is what toggleRemind
        // reads to pick the direction.
        tv_remind = findClickableView(R.id.tv_remind, this);
        tv_highestPrice = findView(R.id.tv_highest_price);
        tv_myPrice = findView(R.id.tv_my_price);
        tv_orderBuy = findView(R.id.tv_select_buy);
        tv_ruler = findView(R.id.tv_rule);
        tv_information = findView(R.id.tv_info);
        tv_gone = findClickableView(R.id.tv_collect, this);
        tv_publish = findClickableView(R.id.tv_order, this);
        ll_bid = findView(R.id.ll_bid);
        ll_photo = findView(R.id.ll_photo);
        rl_top = findView(R.id.rl_status);
        tv_status = findView(R.id.tv_status_text);
        rl_bottom = findView(R.id.rl_bottom);
        iv_tag = findView(R.id.iv_tag);
        mCb_check = findView(R.id.cb_check);
        // Needed so ticking the agreement box can enable or disable tv_publish through
        // onCheckedChanged.
        mCb_check.setOnCheckedChangeListener(this);
        ll_bottom = findView(R.id.ll_bottom);
        sv = findView(R.id.sl_content);
        ll_offShelf = findView(R.id.rl_offer_shelf);
        tv_goMall = findClickableView(R.id.tv_go_mall, this);
        tv_goBid = findClickableView(R.id.tv_go_bid, this);
        rl_loading = findView(R.id.rl_loading);
    }

    /**
     * Handles every DetailAction by key; other action types and unknown keys are ignored without
     * any change to the screen.
     */
    @Override
    public void setData(Object action) {
        if (action instanceof WasteDetailPresenter.DetailAction) {
            WasteDetailPresenter.DetailAction pr = (WasteDetailPresenter.DetailAction) action;
            if ("TYPE_DATA".equals(pr.getKey())) {
                details = pr.getDetails();
                if (details != null) {
                    // The popup is built from the product id narrowed to int, then showDetails
                    // renders the data together with the image views the presenter prepared.
                    dialog = new BidPricePopup(this, (int) details.getProductId(), this);
                    showDetails(details, pr.getImageViews());
                }
            } else if ("TYPE_FOLLOW_YES".equals(pr.getKey())) {
                // Sets the selected flag that toggleCollect reads, so the next tap sends the
                // opposite follow request.
                tv_gone.setText(R.string.collected);
                tv_gone.setSelected(true);
            } else if ("TYPE_FOLLOW_NO".equals(pr.getKey())) {
                tv_gone.setText(R.string.collect);
                tv_gone.setSelected(false);
            } else if ("TYPE_REMIND_YES".equals(pr.getKey())) {
                // Same pattern as following: the selected flag set here is what toggleRemind flips
                // on the next tap.
                tv_remind.setText(R.string.already_remind);
                tv_remind.setTextColor(getResources().getColor(R.color.text_secondary));
                tv_remind.setSelected(true);
            } else if ("TYPE_REMIND_NO".equals(pr.getKey())) {
                tv_remind.setText(R.string.remind);
                tv_remind.setSelected(false);
                tv_remind.setTextColor(getResources().getColor(R.color.main_title_bg));
            }
        }
    }

    private RelativeLayout rl_biddingSetting;

    /**
     * Hides the loading overlay, fills the fields common to both sale modes, then delegates by
     * saleWay. Status 3 hides the content and bottom bar and shows the off-shelf panel with a
     * fixed title, but the remaining fields are still filled.
     */
    public void showDetails(WasteDetails details, ArrayList<ImageView> iv) {
        if (details != null) {
            rl_loading.setVisibility(View.GONE);
            if (details.getStatus() == 3) {
                sv.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_offShelf.setVisibility(View.VISIBLE);
                titleBar.setTitle("商品已下架");
            }
            // deliveryWay 1 picks the warehouse label; any other value picks the real-goods label.
            tv_type.setText(details.getDeliveryWay() == 1 ? getString(R.string.warehouse) : getString(R.string.real));
            tv_title.setText(details.getTitle());
            tv_num.setText(NumberUtils.stripTrailingZeros(details.getQuantity()) + details.getMeasuringUnit());
            String address = details.getAddress();
            if (address == null)
                address = "--";
            tv_address.setText(getString(R.string.house_location, address));
            tv_information.setText(details.getInfo());
            tv_code.setText(getString(R.string.product_code, details.getCode()));
            // saleWay is parsed from a string: 0 selects the sale layout and 2 the bid layout,
            // while other values render neither. Photos are shown only when saleWay is non-null.
            if (details.getSaleWay() != null) {
                if (Integer.parseInt(details.getSaleWay()) == 0) {
                    showSaleInfo(details);
                } else if (2 == Integer.parseInt(details.getSaleWay())) {
                    showBidInfo(details);
                }
                if (iv != null && iv.size() > 0) {
                    showPhotos(iv);
                }
            }
            // When the seller opens their own product, the purchase bar is hidden and the list
            // entry shows the bid-list label instead of "my price".
            if (userId != -1 && userId == details.getUid()) {
                ll_bottom.setVisibility(View.GONE);
                tv_myList.setText(getString(R.string.message_bid_list));
            } else {
                tv_myList.setText(getString(R.string.my_price));
            }
        }
    }

    /**
     * Clears old photos first, then inserts each view at its own index, so the order of the list
     * is kept; a null or empty list leaves any earlier photos in place.
     */
    public void showPhotos(ArrayList<ImageView> photos) {
        if (photos != null && photos.size() > 0) {
            ll_photo.removeAllViews();
            for (int i = 0; i < photos.size(); i++) {
                ll_photo.addView(photos.get(i), i);
            }
        }
    }

    /**
     * Fills price, fee and buy-button state for a fixed-price item. operateTaxType 2 shows a fee
     * rate; any other value shows a formatted fixed fee.
     */
    public void showSaleInfo(WasteDetails detail) {
        if (detail != null) {
            tv_price.setText(getString(R.string.price_unit, detail.getPrice()));
            tv_highestPrice.setText(detail.getDeliveryWay() == 1 ? "选择仓单" : "请输入购买量");
            tv_highestPrice.setTextColor(getResources().getColor(R.color.common_black));
            DrawableHelper.setTextDrawable(this, tv_orderBuy, R.drawable.right, "RIGHT");
            if (detail.getOperateTaxType() == 2) {
                tv_bond.setText(getString(R.string.poundage_price01, detail.getProdureFeeRate()));
            } else {
                tv_bond.setText(getString(R.string.poundage_price02, NumberUtils.formatDecimalZeroPadded(detail.getProdureFee())));
            }
            // A sold-out item (soldOut 1) gets a disabled button, and the order picker row and its
            // divider are hidden so no quantity can be chosen.
            if (detail.getSoldOut() == 1) {
                tv_publish.setText(getString(R.string.details_sold_out));
                tv_publish.setEnabled(false);
                findView(R.id.line01).setVisibility(View.GONE);
                findView(R.id.rl_select_order).setVisibility(View.GONE);
            } else {
                tv_publish.setText(getString(R.string.buy_now));
                tv_publish.setEnabled(true);
            }
        }
    }

    /**
     * Reveals the bid widgets, hides the fixed price, and fills rules, reminder state, times, bail
     * and fee before choosing a state from the server clock.
     */
    public void showBidInfo(WasteDetails details) {
        if (details != null) {
            rl_top.setVisibility(View.VISIBLE);
            tv_LookTime.setVisibility(View.VISIBLE);
            tv_bidTime.setVisibility(View.VISIBLE);
            tv_bond.setVisibility(View.VISIBLE);
            tv_remind.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.GONE);
            ll_bid.setVisibility(View.VISIBLE);
            tv_reserve.setVisibility(View.VISIBLE);
            // Only actionRules 1 and 2 set a rule text; other values leave whatever the layout
            // holds.
            if (details.getActionRules() == 1) {
                tv_ruler.setText(getString(R.string.bid_rules, getString(R.string.bid_seller_select)));
            } else if (details.getActionRules() == 2) {
                tv_ruler.setText(getString(R.string.bid_rules, getString(R.string.bid_price_high)));
            }
            if (TextUtils.isEmpty(details.getSellerProtocol())) {
                findView(R.id.rl_seller_protocol).setVisibility(View.GONE);
            }
            if (details.getAlert() == 1) {
                tv_remind.setText(R.string.already_remind);
                tv_remind.setSelected(true);
                tv_remind.setTextColor(getResources().getColor(R.color.text_secondary));
            } else {
                tv_remind.setText(R.string.remind);
                tv_remind.setSelected(false);
                tv_remind.setTextColor(getResources().getColor(R.color.main_title_bg));
            }
            // Removes the click listener from the order picker row, so a bid item never opens an
            // order page from it.
            findView(R.id.rl_select_order).setOnClickListener(null);
            String lookStr = details.getLookingTime();
            String bidStr = details.getBiddingTime();
            if (lookStr == null)
                lookStr = "--";
            if (bidStr == null)
                bidStr = "--";
            tv_LookTime.setText(getString(R.string.time_look, lookStr));
            tv_bidTime.setText(getString(R.string.bid_time, bidStr));
            // deliveryWay 1 hides the viewing time even though it was just filled.
            if (details.getDeliveryWay() == 1) {
                tv_LookTime.setVisibility(View.GONE);
            }
            // bailTaxType 1 shows a fixed bail amount, and only if it formats to a non-null
            // string; any other value shows the bail rate.
            if (details.getBailTaxType() == 1) {
                String str = NumberUtils.formatDecimalZeroPadded(details.getBailAmount());
                if (str != null) {
                    tv_bond.setText(getString(R.string.bail_bond, str));
                }
            } else {
                tv_bond.setText(getString(R.string.bail_bond_proportion, details.getBailRate()));
            }
            // With operateTaxType 2 the fee shows the rate followed by a percent sign; otherwise
            // the literal 0 is appended.
            tv_reserve.setText("手续费：" + (details.getOperateTaxType() == 2 ? details.getProdureFeeRate() + "%" : 0));
            // Uses the server's time from the details instead of the device clock. Example: start
            // 1000, end 2000. A current time of 900 means not started, 2100 means ended, and both
            // 1000 and 2000 fall into bidding, because both comparisons are strict.
            int currentTime = details.getServiceCurrentTime();
            if (details.getBidTimeStart() > currentTime) {
                showNotStarted(details);
            } else if (details.getBidTimeEnd() < currentTime) {
                showBidEnded(details);
            } else {
                showBidding(details);
            }
        }
    }

    /**
     * Bid times are in seconds, so the start is multiplied by 1000 to build a millisecond Date. No
     * price exists yet, so "my price" is hidden.
     */
    public void showNotStarted(WasteDetails details) {
        if (details != null) {
            tv_publish.setText(R.string.before_activity);
            tv_publish.setEnabled(false);
            iv_tag.setImageResource(R.drawable.icon_not_begin);
            tv_status.setText(getString(R.string.bid_start_time, AppUtils.formatDateTime(new Date(details.getBidTimeStart() * 1000l))));
            tv_highestPrice.setText(getString(R.string.none_price));
            tv_highestPrice.setTextColor(Color.GRAY);
            tv_myPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the button and hides the reminder. biddingStatus 4 and 3 reuse registerListener to
     * show the user's and the highest price. Status 2 shows the winner name when present and the
     * final price. Any other status changes only the button and tag.
     */
    public void showBidEnded(WasteDetails details) {
        if (details != null) {
            tv_publish.setText(R.string.after_activity);
            tv_publish.setEnabled(false);
            tv_remind.setVisibility(View.INVISIBLE);
            iv_tag.setImageResource(R.drawable.icon_bid_end);
            if (details.getBiddingStatus() == 4) {
                tv_status.setText(getString(R.string.bidder, getString(R.string.wait_seller_select)));
                registerListener();
            } else if (details.getBiddingStatus() == 3) {
                tv_status.setText(R.string.activity_pass_in);
                registerListener();
            } else if (details.getBiddingStatus() == 2) {
                if (!TextUtils.isEmpty(details.getBidder())) {
                    tv_status.setText(getString(R.string.bidder, details.getBidder()));
                }
                String str = NumberUtils.formatDecimalNullable(details.getFinalBiddingPrice());
                if (str != null) {
                    String text = getString(R.string.price_final, str);
                    // The span starts at index 4 here, while the other price texts start at 5, and
                    // it always ends three characters before the end of the formatted string.
                    tv_highestPrice.setText(SpanUtils.absoluteSizeSpan(text, 18, 4, text.length() - 3, this));
                    tv_highestPrice.setTextColor(Color.GRAY);
                }
            }
        }
    }

    /**
     * Fills tv_myPrice and tv_highestPrice from the details field. Both are formatted with
     * formatDecimalNullable, and a null result skips that part. When the two formatted strings
     * match, the user's price is coloured main_title_bg, otherwise green. Without a highest price
     * the "none" text is shown and the user's price is hidden.
     */
    public void registerListener() {
        if (details != null) {
            String str = NumberUtils.formatDecimalNullable(details.getMyBiddingPrice());
            if (str != null) {
                String text = getString(R.string.price_mine, str);
                tv_myPrice.setText(SpanUtils.absoluteSizeSpan(text, 18, 5, text.length() - 3, this));
                // This check compares against 0, not -1 as elsewhere; a matching uid hides the
                // user's own price.
                if (userId != 0 && userId == details.getUid()) {
                    tv_myPrice.setVisibility(View.GONE);
                } else {
                    tv_myPrice.setVisibility(View.VISIBLE);
                }
            }
            String str2 = NumberUtils.formatDecimalNullable(details.getMaxPrice());
            if (str2 != null) {
                String text = getString(R.string.price_highest, str2);
                tv_highestPrice.setText(SpanUtils.absoluteSizeSpan(text, 18, 5, text.length() - 3, this));
                if (str != null && str.equals(str2)) {
                    tv_myPrice.setTextColor(getResources().getColor(R.color.main_title_bg));
                } else {
                    tv_myPrice.setTextColor(getResources().getColor(R.color.green_3db110));
                }
            } else {
                tv_highestPrice.setText(R.string.none_price);
                tv_myPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enables offering, shows the prices with the same rules as registerListener but from the
     * passed detail, then starts a countdown to the end of bidding.
     */
    public void showBidding(WasteDetails detail) {
        if (detail != null) {
            tv_publish.setText(R.string.offer_price);
            tv_publish.setEnabled(true);
            iv_tag.setImageResource(R.drawable.icon_bidding);
            String str = NumberUtils.formatDecimalNullable(detail.getMyBiddingPrice());
            if (str != null) {
                String text = getString(R.string.price_mine, str);
                tv_myPrice.setText(SpanUtils.absoluteSizeSpan(text, 18, 5, text.length() - 3, this));
                if (userId != 0 && userId == detail.getUid()) {
                    tv_myPrice.setVisibility(View.GONE);
                } else {
                    tv_myPrice.setVisibility(View.VISIBLE);
                }
            }
            String str2 = NumberUtils.formatDecimalNullable(detail.getMaxPrice());
            if (str2 != null) {
                String text = getString(R.string.price_highest, str2);
                tv_highestPrice.setText(SpanUtils.absoluteSizeSpan(text, 18, 5, text.length() - 3, this));
                if (str != null && str.equals(str2)) {
                    tv_myPrice.setTextColor(getResources().getColor(R.color.main_title_bg));
                } else {
                    tv_myPrice.setTextColor(getResources().getColor(R.color.green_3db110));
                }
            } else {
                tv_highestPrice.setText(R.string.none_price);
                tv_myPrice.setVisibility(View.GONE);
            }
            // Seconds left by server time; for example, end 2000 and now 1400 give 600, which is
            // then handed to CountdownHelper.
            int endTime = detail.getBidTimeEnd() - detail.getServiceCurrentTime();
            // disposeSubscription runs before a new countdown starts, and onSubscribe below stores
            // the new Disposable in subscription.
            disposeSubscription();
            Observer observer = new Observer() {
                @Override
                public void onNext(Object o) {
                    updateCountdown((Long) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    subscription = d;
                }

                // Splits the remaining seconds into units. Example: 90061 gives day 90061/86400 =
                // 1, hour 90061/3600 = 25, then %24 = 1, min 1501%60 = 1, second 1. The text
                // becomes 1 plus the day string, then 01, 01, 01 with their unit strings.
                public void updateCountdown(Long result) {
                    long day = result / (24 * 60 * 60);
                    long hour = result / (60 * 60) % 24;
                    long min = result / 60 % 60;
                    long second = result % 60;
                    StringBuilder builder = new StringBuilder();
                    // Days are left out when zero; hours, minutes and seconds below 10 get a
                    // leading zero, so each always shows two digits.
                    builder.append(day > 0 ? day + getString(R.string.day) : "").append(hour < 10 ? "0" + hour : hour).append(getString(R.string.hours))
                            .append(min < 10 ? "0" + min : min).append(getString(R.string.minutes)).append(second < 10 ? "0" + second : second)
                            .append(getString(R.string.seconds));
                    tv_status.setText("距结束：" + builder.toString());
                }

                @Override
                public void onError(Throwable e) {
                    // An error only prints the stack trace; the status text keeps its last value.
                    e.printStackTrace();
                }

                // When the countdown finishes, the product id goes out through ActionCreator and
                // the button switches to the ended text and is disabled.
                @Override
                public void onComplete() {
                    if (detail != null) {
                        actionPresenter.sendData(detail.getProductId());
                    }
                    tv_publish.setText(R.string.after_activity);
                    tv_publish.setEnabled(false);
                }
            };
            CountdownHelper.start(endTime, observer);
        }
    }

    /**
     * Reads order page results for the two purchase request codes; other codes and non-OK results
     * change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_ORDER) {
                if (data != null) {
                    // For the warehouse order page the price comes under "contant_type" and the
                    // quantity under "INTENT_TYPE_STR2"; the make-order branch below uses the
                    // opposite keys. Each branch matches how openOrderPage packs the values for
                    // that page.
                    allPrice = data.getStringExtra("contant_type");
                    tonNumber = data.getStringExtra("INTENT_TYPE_STR2");
                    if (!TextUtils.isEmpty(allPrice) && !TextUtils.isEmpty(tonNumber)) {
                        tv_orderBuy.setVisibility(View.VISIBLE);
                        // Joins quantity, the separator string and total price into one line. If
                        // either value is empty, the text is cleared but the view's visibility is
                        // left as it was.
                        tv_orderBuy.setText(getString(R.string.total_quantity, tonNumber) + getString(R.string.null_location) + getString(R.string.total_price_unit, allPrice));
                    } else {
                        tv_orderBuy.setText("");
                    }
                }
            } else if (requestCode == REQUESTCODE_BUY) {
                if (data != null) {
                    tonNumber = data.getStringExtra("contant_type");
                    allPrice = data.getStringExtra("INTENT_TYPE_STR2");
                    if (!TextUtils.isEmpty(tonNumber) && !TextUtils.isEmpty(allPrice)) {
                        tv_orderBuy.setVisibility(View.VISIBLE);
                        tv_orderBuy.setText(getString(R.string.total_quantity, tonNumber) + getString(R.string.null_location) + getString(R.string.total_price_unit, allPrice));
                    } else {
                        tv_orderBuy.setText("");
                    }
                }
            }
        }
    }

    @Override
    public BaseStore getStore() {
        // The presenter created in onCreate serves as this screen's store.
        return productPresenter;
    }

    /**
     * Back, contract, platform protocol and seller protocol work without login; every other id
     * passes LoginChecker.checkLogin first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.tv_look_agreement) {
            if (details != null && details.getContractUrl() != null) {
                WebActivity.startWeb(this, "商品购销合同",details.getContractUrl());
            }
        } else if (id == R.id.rl_platform_protocol) {
            if (details != null && details.getPlatformUrl() != null) {
                WebActivity.startWeb(this, "平台协议",details.getPlatformUrl());
            }
        } else if (id == R.id.rl_seller_protocol) {
            if (details != null && !TextUtils.isEmpty(details.getSellerProtocol())) {
                Navigator.startWithString(this, SellerProtoColActivity.class, details.getSellerProtocol());
            }
        } else if (LoginChecker.checkLogin(this)) {
            if (id == R.id.rl_select_order) {
                // Owners are stopped with a toast. Without the agreement tick, a confirm dialog is
                // shown, and confirming only ticks the box (which runs onCheckedChanged), so the
                // user must tap again to open the order page.
                if (details != null && userId != -1 && details.getUid() == userId) {
                    ToastUtil.showToast(this, "用户不能购买自己发布的商品哦~");
                } else if (!mCb_check.isChecked()) {
                    LoginChecker dialog = new LoginChecker(this);
                    dialog.show("温馨提示", "是否同意《商品购销合同》内条款？");
                    dialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Context context, View v) {
                            mCb_check.setChecked(true);
                        }
                    });
                } else {
                    openOrderPage();
                }
            } else if (id == R.id.rl_my_bid_list) {
                if (details != null) {
                    if (userId != -1 && userId == details.getUid()) {
                        subscribeToStore();
                    } else {
                        subscribeToStore();
                    }
                }
            } else if (id == R.id.rl_bid_list) {
                subscribeToStore();
            } else if (id == R.id.tv_remind) {
                toggleRemind();
            } else if (id == R.id.tv_collect) {
                toggleCollect();
            } else if (id == R.id.tv_tel) {
                callService();
            } else if (id == R.id.tv_contact) {
                contactSeller();
            } else if (id == R.id.tv_order) {
                getEventObserver();
            } else if (id == R.id.tv_go_mall) {
                // Opens the main screen at index 1 here and index 2 for the bid button below.
                AppUtils.openMain(this, 1);
            } else if (id == R.id.tv_go_bid) {
                AppUtils.openMain(this, 2);
            }
        }
    }

    /**
     * Starts the purchase or bid path from the main button. Owners get a toast; a guest's userId
     * of -1 is sent as 0, and the quantity is always 1.
     */
    public void getEventObserver() {
        if (details != null) {
            if (userId != -1 && details.getUid() == userId) {
                ToastUtil.showToast(this, "用户不能购买自己发布的商品哦~");
            } else {
                if (userId == -1) {
                    submitOrder(0, 1, details.getProductId());
                } else {
                    submitOrder(userId, 1, details.getProductId());
                }
            }
        }
    }

    /**
     * Opens the bid list with the whole details object, using request code 6.
     */
    public void subscribeToStore() {
        if (details != null) {
            Navigator.startForResult(this, WasteBidListActivity.class, details, REQUESTCODE_BID);
        }
    }

    /**
     * Request codes 0x2C (44) and 0x2D (45) tell the two order pages' results apart in
     * onActivityResult.
     */
    private static final int REQUESTCODE_ORDER = 0X2C;
    private static final int REQUESTCODE_BUY = 0X2D;

    /**
     * Only fixed-price items (saleWay 0) open a page. deliveryWay 1 opens the warehouse selection
     * with the int product id and any earlier total price. deliveryWay 2 opens the make-order page
     * with the parcelled details and any earlier quantity and price.
     */
    private void openOrderPage() {
        if (details != null && details.getSaleWay() != null && Integer.parseInt(details.getSaleWay()) == 0) {
            if (details.getDeliveryWay() == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_PRODUCT_ID", (int) details.getProductId());
                if (!TextUtils.isEmpty(allPrice)) {
                    bundle.putString("contant_type", allPrice);
                }
                Navigator.startForResult(this, SelectHouseOrderActivity.class, REQUESTCODE_ORDER, bundle);
            } else if (details.getDeliveryWay() == 2) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("INTENT_TYPE_PAR", details);
                if (!TextUtils.isEmpty(tonNumber)) {
                    bundle.putString("contant_type", tonNumber);
                }
                if (!TextUtils.isEmpty(allPrice)) {
                    bundle.putString("INTENT_TYPE_STR2", allPrice);
                }
                Navigator.startForResult(this, WasteMakeOrderActivity.class, REQUESTCODE_BUY, bundle);
            }
        }
    }

    /**
     * Runs after the server check succeeds. For a sale, a warehouse item with items cached under
     * list key 1 is bought directly, and one without opens the selection page. A material item
     * with a stored quantity is bought directly, and one without opens the order page. For a bid
     * item, the popup is shown anchored at the given view.
     */
    public void goBuyOrBid(View view) {
        if (details != null && details.getSaleWay() != null) {
            if (Integer.parseInt(details.getSaleWay()) == 0) {
                if (details.getDeliveryWay() == 1) {
                    List<Integer> intList = IntListCache.getIntList(1);
                    if (intList == null || intList.size() == 0) {
                        openOrderPage();
                    } else {
                        actionPresenter.sendBuyHouse(details.getProductId(), intList);
                    }
                } else if (details.getDeliveryWay() == 2) {
                    if (!TextUtils.isEmpty(tonNumber)) {
                        actionPresenter.sendBuyMaterial(details.getProductId(), Double.valueOf(tonNumber));
                    } else {
                        openOrderPage();
                    }
                }
            } else if (2 == Integer.parseInt(details.getSaleWay())) {
                if (dialog != null) {
                    dialog.loadDetailsAt(view, (int) details.getProductId());
                }
            }
        }
    }

    /**
     * Fills in a missing image URL from the presenter's current image and marks the source before
     * handing details to KFLoginActivity; both changes are written into the shared details object
     * itself.
     */
    private void contactSeller() {
        if (details != null && LoginChecker.checkLogin(this)) {
            if (TextUtils.isEmpty(details.getImageUrl())) {
                details.setImageUrl(productPresenter.getCurrentImageUrl());
            }
            details.setSourceUi("FROM_WASTE_DETAIL");
            KFLoginActivity.start(this, "FROM_WASTE_DETAIL", details);
        }
    }

    private static final int REQUESTCODE_BID = 0X06;

    /**
     * Any Throwable from dialing is only printed. Missing details or an empty number shows the
     * no-phone-number toast instead.
     */
    private void callService() {
        if (details != null && !TextUtils.isEmpty(details.getServiceTel())) {
            try {
                PhoneDialer.dial(this, details.getServiceTel());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.none_phone_number));
        }
    }


    /**
     * Only sends the request; the label and selected state change when the store answers with
     * TYPE_REMIND_YES or TYPE_REMIND_NO.
     */
    public void toggleRemind() {
        if (details != null) {
            if (tv_remind.isSelected()) {
                actionPresenter.sendRemind(false, details.getProductId());
            } else {
                actionPresenter.sendRemind(true, details.getProductId());
            }
        }
    }

    /**
     * Like toggleRemind: the collect view's state changes only after the store's TYPE_FOLLOW_YES
     * or TYPE_FOLLOW_NO action.
     */
    public void toggleCollect() {
        if (details != null) {
            if (tv_gone.isSelected()) {
                actionPresenter.sendFollow(false, details.getProductId());
            } else {
                actionPresenter.sendFollow(true, details.getProductId());
            }
        }
    }

    /**
     * Ties tv_publish to the agreement box. For bid items this holds only strictly inside the bid
     * window: with start 1000 and now exactly 1000, the button is left unchanged. For other items
     * a sold-out product stays disabled whatever the box state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (details != null && details.getSaleWay() != null) {
            if (2 == Integer.parseInt(details.getSaleWay())) {
                int currentTime = details.getServiceCurrentTime();
                if (currentTime > details.getBidTimeStart() && currentTime < details.getBidTimeEnd()) {
                    if (isChecked) {
                        tv_publish.setEnabled(true);
                    } else {
                        tv_publish.setEnabled(false);
                    }
                }
            } else {
                if (details.getSoldOut() == 1) {
                    tv_publish.setEnabled(false);
                } else {
                    if (isChecked) {
                        tv_publish.setEnabled(true);
                    } else {
                        tv_publish.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * 校验是否允许购买
     */
    public void submitOrder(final int userId, final int quantity, final long productId) {
        // The auth check for quantity and product id runs on the io scheduler, and the result is
        // handled on the main thread, where it may touch views.
        ApiObservable.create(new FlowableOnSubscribe<ApiResponse>() {
            @Override
            public void subscribe(FlowableEmitter<ApiResponse> emitter) throws Exception {
                ApiObservable.emit(emitter, OrderApi.checkUserOperaAuth(WasteProductDetailsActivity.this, quantity, productId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse o) throws Exception {
                        if (o != null) {
                            if (o.isSuccess()) {
                                // On success the main button view is passed as the popup anchor,
                                // so bid offers show at the same place whichever path started
                                // them.
                                goBuyOrBid(findView(R.id.tv_order));
                            } else {
                                if (TextUtils.isEmpty(o.getMessage())) {
                                    ToastUtil.showToast(WasteProductDetailsActivity.this, R.string.system_is_busy);
                                } else {
                                    // Errno -416 shows the server message in a dialog whose
                                    // confirm opens AddressManagerActivity with request code 112;
                                    // other failures with a message show it plainly, and an empty
                                    // message shows the system-busy toast.
                                    if (o.getErrno() == -416) {
                                        LoginChecker dialog = new LoginChecker(WasteProductDetailsActivity.this);
                                        dialog.setConfirmListener(new LoginChecker.ConfirmDialogListener() {
                                            @Override
                                            public void onConfirm(Context context, View v) {
                                                Navigator.startForResult(WasteProductDetailsActivity.this, AddressManagerActivity.class, 112);
                                            }
                                        });
                                        dialog.show(o.getMessage());
                                    } else {
                                        LoginChecker.showMessage(WasteProductDetailsActivity.this, o.getMessage());
                                    }
                                }
                            }
                        } else {
                            // Reached only when the response is null, and the null is passed
                            // straight to the error toast helper.
                            RequestHelper.showErrorToast(WasteProductDetailsActivity.this, o);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any stream error, including a failure inside the success handler, ends
                        // here as a network error message.
                        AppUtils.showNetworkError(WasteProductDetailsActivity.this);
                    }
                });
    }

    @Override
    public void onOfferResult(boolean result) {
        if (result) {
            loadProduct();
        }
    }
}
