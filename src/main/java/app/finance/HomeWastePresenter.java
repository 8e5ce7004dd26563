/*
 * Drives the home page. bindViews first locates the views under the root layout and creates the
 * sub-controllers for the banner, finance entry, news tabs, two marquees, volume chart and price
 * chart; the data setters then push server data into them. bindHomeData fills the banner, the
 * turnover and unit text, the entry links, the hot bidding and new product rows and the marquees,
 * while setNews, setExponents and setAds each forward to one controller. Product rows are inflated
 * by HomeItemHolder and share one click listener that reads the product from the view tag.
 * resumeBanner, pauseBanner and release follow the host fragment's lifecycle.
 */
package app.finance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.HomePageData;
import com.belrilin.wang.model.IntroProduct;
import com.belrilin.wang.model.WasteProductDetails;
import com.belrilin.wang.model.home.Exponents;
import com.belrilin.wang.model.home.VolumeAmountInfo;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.home.waste.WasteProductDetailsActivity;
import com.belrilin.wang.ui.tab.MainActivity;

import app.geo.BannerController;

import app.nav.AppUtils;

import app.util.DateUtils;

import com.cytalia.util.NumberUtils;

import java.text.NumberFormat;
import java.util.List;

public class HomeWastePresenter implements View.OnClickListener {
    private Fragment fragment;

    @Override
    public void onClick(View view) {
        // Both more links switch tabs of the host activity, which must be a MainActivity for the
        // cast to succeed; a null activity, as when the fragment is detached, turns the click into
        // a no-op. The hot link selects tab 2 and the new link selects tab 1.
        if (view.getId() ==  R.id.tv_hot_more) {
            MainActivity activity =  (MainActivity)fragment.getActivity();
            if (activity != null) {
                activity.selectTab(2);
            }
        } else if (view.getId() == R.id.tv_new_more) {
            MainActivity activity =  (MainActivity)fragment.getActivity();
            if (activity != null) {
                activity.selectTab(1);
            }
        }
    }

    /**
     * Inflates one product row and looks up its text views. It relies on the outer inflater, so it
     * can only be built after the constructor has run. The three numbered views are used
     * differently by the hot list and the new list.
     */
    class HomeItemHolder {
        View itemView;
        TextView titleText;
        TextView areaText;
        TextView typeText;
        TextView quantityText;
        TextView deadlineText;
        TextView priceText;

        public HomeItemHolder() {
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied; the later addView gives the row the container's default layout parameters.
            itemView = inflater.inflate(R.layout.item_home, null);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
            areaText = (TextView) itemView.findViewById(R.id.tv_area);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            quantityText = (TextView) itemView.findViewById(R.id.tv_1);
            deadlineText = (TextView) itemView.findViewById(R.id.tv_2);
            priceText = (TextView) itemView.findViewById(R.id.tv_3);
        }
    }

    private LinearLayout rootLayout;
    private BannerController bannerPresenter;
    private FinanceEntryController topPanel;
    private TradeInfoMarquee statPanel;
    private SupplyInfoMarquee menuPanel;
    private LinearLayout hotContainer;
    private LinearLayout newContainer;
    private VolumeChartController adPanel;
    private WastePriceChartPresenter wastePricePresenter;
    LayoutInflater inflater;
    private NumberFormat priceFormat;
    private TextView tradeText;
    private TextView unitText;
    private HomeNewsPresenter newsPresenter;

    /**
     * The fragment must be attached, because getActivity supplies the inflater here.
     */
    public HomeWastePresenter(Fragment fragment) {
        this.fragment = fragment;
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        priceFormat = NumberFormat.getNumberInstance();
        priceFormat.setMaximumIntegerDigits(9);
    }

    /**
     * Must run before any setter. bindHomeData checks rootLayout for this, but setNews,
     * setExponents and setAds use the controllers directly. The root view has to be a LinearLayout
     * containing every id looked up below, and each controller created here binds its own part of
     * it.
     */
    public void bindViews(View rootLayout) {
        this.rootLayout = (LinearLayout) rootLayout;
        bannerPresenter = new BannerController(fragment.getActivity());
        bannerPresenter.bindHomeView(this.rootLayout);

        topPanel = new FinanceEntryController(fragment);
        topPanel.initViews(this.rootLayout);

        newsPresenter = new HomeNewsPresenter(fragment, this.rootLayout);

        statPanel = new TradeInfoMarquee(fragment, this.rootLayout);
        menuPanel = new SupplyInfoMarquee(fragment, this.rootLayout);

        hotContainer = (LinearLayout) rootLayout.findViewById(R.id.ll_hot);
        newContainer = (LinearLayout) rootLayout.findViewById(R.id.ll_new);
        tradeText = (TextView) rootLayout.findViewById(R.id.tv_trade);
        unitText = (TextView) rootLayout.findViewById(R.id.tv_unit);

        rootLayout.findViewById(R.id.tv_new_more).setOnClickListener(this);
        rootLayout.findViewById(R.id.tv_hot_more).setOnClickListener(this);

        adPanel = new VolumeChartController(fragment.getActivity(), this.rootLayout);

        wastePricePresenter = new WastePriceChartPresenter(fragment.getActivity(), rootLayout);
    }

    public void setNews(int status, List<News> items) {
        newsPresenter.setNews(status, items);
    }

    /**
     * 绑定上方内容（banner，统计信息，菜单）
     */
    public void bindHomeData(HomePageData retInfo) {

        if (retInfo == null || rootLayout == null) {
            return;
        }

        bannerPresenter.setImages(retInfo.getAdvertList());

        // The turnover arrives as a string. An empty value leaves the current text, and a value
        // that fails to parse is logged and also leaves the text unchanged.
        if (!TextUtils.isEmpty(retInfo.getTurnover())) {
            try {
                tradeText.setText(NumberUtils.formatAmountNoDecimals(Double.valueOf(Double.parseDouble(retInfo.getTurnover()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setUnit(retInfo.getUnit());

        topPanel.setTitle(retInfo.getSupplyDemandUrl());
        topPanel.setSupplyChainUrl(retInfo.getFinanceWebUrl());

        showHotProducts(retInfo.getBiddingProducts());
        showNewProducts(retInfo.getIntroProducts());

        statPanel.setItems(retInfo.getTransactionList());//滚动广播
        menuPanel.setItems(retInfo.getNewList());
    }

    public void setExponents(List<Exponents> exponentList) {
        wastePricePresenter.setExponents(exponentList);
    }

    public void setAds(VolumeAmountInfo ads) {
        adPanel.setData(ads);
    }

    /**
     * Shared by every product row: the tag set when the row was built decides which type supplies
     * the product id. A tag of any other type still opens the detail screen, with id 0, and a view
     * without a tag does nothing.
     */
    private View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                int reviewId = 0;
                if (obj instanceof WasteProductDetails) {
                    WasteProductDetails product = (WasteProductDetails) obj;
                    reviewId = product.getProductId();
                } else if (obj instanceof IntroProduct) {
                    IntroProduct product = (IntroProduct) obj;
                    reviewId = product.getProductId();
                }

                AppUtils.openProductDetail(fragment.getActivity(), WasteProductDetailsActivity.class, reviewId);
            }
        }
    };

    /**
     * 显示热门竞价
     */
    private void showHotProducts(List<WasteProductDetails> biddingProducts) {
        // A null or empty list returns before removeAllViews, so the rows from the previous bind
        // stay on screen.
        if (biddingProducts != null && biddingProducts.size() > 0) {
            int count = biddingProducts.size();
            // For a list of five products, only indexes 0 and 1 become rows.
            if (count > 2) { //最多显示两个
                count = 2;
            }

            hotContainer.removeAllViews();

            for (int i = 0; i < count; i ++) {
                HomeItemHolder itemHolder;
                WasteProductDetails product = biddingProducts.get(i);

                // Null entries are skipped, not replaced: a list of [null, a, b] yields a single
                // row for a, because index 2 is never reached.
                if (product != null) {
                    itemHolder = new HomeItemHolder();
                    // A delivery way of 1 shows the 仓单 label, and any other value shows 实物.
                    itemHolder.typeText.setText(product.getDeliverWay() == 1 ? "仓单":"实物");
                    itemHolder.areaText.setText(product.getAreaText());
                    itemHolder.titleText.setText(product.getTitle());
                    itemHolder.quantityText.setText(fragment.getString(R.string.home_text1, product.getQuantityText(), product.getRule()));

                    String deline = DateUtils.formatDate(product.getBidTimeEnd());
                    itemHolder.deadlineText.setText(fragment.getString(R.string.order_deline, deline));
                    itemHolder.priceText.setTextColor(fragment.getResources().getColor(R.color.red));
                    // The highest bid text is preferred; when it is empty, the row falls back to
                    // the product's lowest price text.
                    if (!TextUtils.isEmpty(product.getMaxPriceText())) {
                        itemHolder.priceText.setText(fragment.getString(R.string.max_price, product.getMaxPriceText()));
                    } else {
                        itemHolder.priceText.setText(fragment.getString(R.string.waste_least_price_text, product.getPriceText()));
                    }

                    itemHolder.itemView.setTag(product);
                    itemHolder.itemView.setOnClickListener(productClickListener);

                    hotContainer.addView(itemHolder.itemView);
                }
            }
        }
    }

    /**
     * 显示新增的商品
     */
    private void showNewProducts(List<IntroProduct> introProducts) {
        // Follows the same pattern as the hot list but allows up to five rows; a null or empty
        // list leaves the existing rows.
        if (introProducts != null && introProducts.size() > 0) {

            int count = introProducts.size();
            if (count > 5) {
                count = 5;
            }

            newContainer.removeAllViews();

            for (int i = 0; i < count; i ++) {
                HomeItemHolder itemHolder;
                IntroProduct product = introProducts.get(i);

                if (product != null) {
                    itemHolder = new HomeItemHolder();
                    itemHolder.typeText.setText(product.getDeliveryWay() == 1 ? "仓单":"实物");
                    itemHolder.areaText.setText(product.getAreaText());
                    itemHolder.titleText.setText(product.getTitle());
                    // An isHot value of 1 puts the hot icon to the right of the title.
                    if (product.getIsHot() == 1) { //是否显示hot
                        Drawable img = fragment.getResources().getDrawable(R.drawable.icon_hot);
                        itemHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }

                    // Stock and price are written only when present, so an empty value leaves the
                    // freshly inflated row's default text.
                    String stockText = product.getQuantity();
                    if (!TextUtils.isEmpty(stockText)) {
                        itemHolder.quantityText.setText("库存：" + stockText);
                    }

                    if (!TextUtils.isEmpty(product.getPrice())) {
                        // New products have no deadline, so the second numbered view is reused for
                        // the unit price in red, and the third view, the price view, is hidden.
                        itemHolder.deadlineText.setTextColor(fragment.getResources().getColor(R.color.red));
                        itemHolder.deadlineText.setText("单价：" + product.getPrice());
                    }
                    itemHolder.priceText.setVisibility(View.GONE);

                    itemHolder.itemView.setTag(product);
                    itemHolder.itemView.setOnClickListener(productClickListener);

                    newContainer.addView(itemHolder.itemView);
                }
            }
        }
    }

    /**
     * 设置单位显示
     */
    private void setUnit(int unit) {
        // Codes 1 to 4 pick the unit_yuan, unit_wan, unit_yi and unit_baiyi strings; any other
        // code leaves the previous unit text.
        switch (unit) {
            case 1:
                unitText.setText(fragment.getString(R.string.unit_yuan));
                break;
            case 2:
                unitText.setText(fragment.getString(R.string.unit_wan));
                break;
            case 3:
                unitText.setText(fragment.getString(R.string.unit_yi));
                break;
            case 4:
                unitText.setText(fragment.getString(R.string.unit_baiyi));
                break;
        }
    }

    /**
     * The null checks let these lifecycle calls arrive before bindViews without failing.
     */
    public void resumeBanner() {
        if (bannerPresenter != null) {
            bannerPresenter.startAutoScroll();
        }
    }

    public void pauseBanner() {
        if (bannerPresenter != null) {
            bannerPresenter.stopAutoScroll();
        }
    }

    /**
     * Besides freeing the banner, this cancels the price chart's latest trend request, so that
     * request's result is not applied after the page is gone.
     */
    public void release() {
        if (bannerPresenter != null) {
            bannerPresenter.release();
        }

        if (wastePricePresenter != null) {
            wastePricePresenter.dispose();
        }
    }

}
