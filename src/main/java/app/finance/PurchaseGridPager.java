/*
 * Shows a list of purchases as a swipeable pager of grids, eight items per page. setPurchases
 * stores the list, sizes the pager's container from the item count and looks up the ViewPager. It
 * then inflates one GridView per page, and each page's PurchaseAdapter gets the full list together
 * with its page index and the page size. bindPager must run before buildPages, because buildPages
 * sets the adapter on the pager that bindPager assigns.
 */
package app.finance;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrilin.wang.R;
import com.belrilin.wang.model.Purchase;
import com.belrilin.wang.ui.Adapter.PurchaseAdapter;
import com.belrilin.wang.ui.Adapter.ViewPagerAdapter;

import app.nav.DensityUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseGridPager {
    private Activity activity;
    private LinearLayout container;
    /**
     * Items per page; it sets both the page count and the slice each PurchaseAdapter is told to
     * show.
     */
    private int pageSize = 8;
    private ViewPager pager;
    private List<View> pageViews;
    private ImageView[] dots;
    private int pageCount;
    private LinearLayout indicatorLayout;
    private List<Purchase> purchases;

    public PurchaseGridPager(Activity activity, View container) {
        this.activity = activity;
        this.container = (LinearLayout) container;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
        bindPager(container);
        buildPages();
    }

    private void bindPager(View container) {
        LinearLayout layout = (LinearLayout) container.findViewById(R.id.ll_viewpager);
        int screenWidth = ToastUtil.getScreenWidth(activity);
        int height = 0;
        if (purchases != null) {
            if (purchases.size() >= 8) {
                height = DensityUtil.dpToPx(activity, 280);
            } else {
                // With fewer than eight items, there is one 70dp row per pair of items, rounded
                // half up. For example, 5 items gives 2.5, which rounds to 3 rows, or 210dp; eight
                // or more items get a fixed 280dp. A null list leaves the height at 0.
                double count = purchases.size() * 1.0 / 2;
                height = (int) Math.round(count) * DensityUtil.dpToPx(activity, 70);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
        layout.setLayoutParams(params);
        layout.requestLayout();

        pager = (ViewPager) container.findViewById(R.id.viewpager);
    }

    private void buildPages() {
        if (purchases != null) {
            // The page count rounds up, so 17 items at 8 per page give 3 pages. An empty list
            // gives 0 pages and an empty adapter.
            pageCount = (int) Math.ceil(purchases.size() * 1.0 / pageSize);
            pageViews = new ArrayList<>();
            GridView gridView0;

            for (int i = 0; i < pageCount; i++) {
                gridView0 = (GridView) View.inflate(activity, R.layout.item_steel_gridview, null);
                gridView0.setAdapter(new PurchaseAdapter(activity, purchases, i, pageSize));
                pageViews.add(gridView0);
            }

            pager.setAdapter(new ViewPagerAdapter(pageViews));
            dots = new ImageView[pageCount];
        }
    }
}
