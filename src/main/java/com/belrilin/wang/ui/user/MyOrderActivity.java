/*
 * Shows a user's mall orders in swipeable tabs, with one OrderPage per title string; page i
 * filters by orderStatuses[i], and index 0 has a null status. The starting tab, user id and order
 * type come from Intent extras or, after recreation, from the saved Bundle. A non-zero user id
 * switches to the seller tab titles. OrderPagerAdapter only inserts each page's view; loading is
 * driven by onStart for the current tab and by onPageSelected when the user moves to another.
 * Results from child screens and the two public refresh methods reload pages in place.
 */
package com.belrilin.wang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.geo.CacheProvider;
import app.nav.Navigator;
import app.session.SessionStore;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrder;
import com.belrilin.wang.ui.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;


    /**
     * Tab indices; they match positions in orderStatuses, in the pager and in the title arrays.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NO_PAID = 1;
    public static final int TAB_NO_SHIPPED = 2;
    public static final int TAB_SHIPPED = 3;
    public static final int TAB_DONE = 4;


    private int currentIndex;


    private List<OrderPage> pages;
    private TopTitleView titleBar;

    /**
     * Becomes true on the first real page change in onPageSelected; selectPage uses it to decide
     * whether it must load the current page itself.
     */
    private boolean pageSelected;
    private Bundle savedState;
    private String[] titles;
    private int userId;				// 用户Id


    private SessionStore userSession;
    private int orderType;


    /**
     * Aligned by position with the TAB_ constants: TAB_ALL maps to null and TAB_DONE maps to Done.
     */
    private final MallOrder.OrderStatus[] orderStatuses = { null, MallOrder.OrderStatus.NoPaid,
        MallOrder.OrderStatus.NoShipped, MallOrder.OrderStatus.Shipped, MallOrder.OrderStatus.Done };
    /**
     * Holds the same OrderPage instances as pages, addressed by array index; onSaveInstanceState,
     * refreshAllPages and the code 25 result use this array.
     */
    private final OrderPage[] pageHolders = new OrderPage[orderStatuses.length];

    public static void start(Activity from){
        from.startActivity(new Intent(from, MyOrderActivity.class));
    }

    public static void startAtNoShipped(Activity from){
        start(from, TAB_NO_SHIPPED);
    }

    public static void startAtNoPaid(Activity from){
        start(from, TAB_NO_PAID);
    }

    /**
     * 打开订单界面
     * @param page 页面索引，小于0时不传
     */
    public static void start(Activity from, int page){
        Intent i = new Intent(from, MyOrderActivity.class);
        // A negative page leaves the extra unset, so onCreate falls back to tab 0.
        if(page >= 0) {
            i.putExtra("contant_index", page);
        }
        from.startActivity(i);
    }

    public static void startForResult(Activity from, int page, int requestCode)
    {
        Intent i = new Intent(from, MyOrderActivity.class);
        if(page >= 0) {
            i.putExtra("contant_index", page);
        }
        from.startActivityForResult(i, requestCode);
    }

    public static void startForResult(Fragment from, int page, int requestCode)
    {
        Intent i = new Intent(from.getActivity(), MyOrderActivity.class);
        if(page >= 0) {
            i.putExtra("contant_index", page);
        }
        from.startActivityForResult(i, requestCode);
    }

    /**
     * Moves the indicator to a tab. Until onPageSelected has seen a real change, this method loads
     * the current page directly, which covers a call that selects the tab already current when no
     * page change follows.
     */
    public void selectPage(int i_Index) {
        if (tabIndicator != null) {
            tabIndicator.setCurrentItem(i_Index);
            if (!pageSelected && pages != null) {
                pages.get(currentIndex).loadData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;
        setContentView(R.layout.activity_my_order);
        userSession = CacheProvider.getCache(this);

        // Saved state wins over the Intent, so a recreated screen returns to the tab, user and
        // type it last showed rather than the ones it was launched with.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("state_pageIndex");
            userId = savedInstanceState.getInt("state_id");
            orderType = savedInstanceState.getInt("state_type");
        } else {
            currentIndex = getIntent().getIntExtra("contant_index", 0);
            userId = getIntent().getIntExtra("INTENT_UID", 0);
            orderType = getIntent().getIntExtra("INTENT_TYPE", -1);
        }

        // A user id of 0 picks the buyer tab titles and any other id picks the seller titles; the
        // array length sets how many pages are built.
        if(userId == 0) {
            titles = getResources().getStringArray(R.array.order_tabs);
        }
        else {
            titles = getResources().getStringArray(R.array.seller_order_tabs);
        }
        titleBar = (TopTitleView) findView(R.id.rl_title);
        titleBar.setTopTitleViewClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_order_detail);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        pageSelected = false;

        initPages(savedInstanceState);
    }

    private void initPages(Bundle savedInstanceState) {
        pages = new ArrayList<OrderPage>();

        for (int i = 0; i < titles.length; i++) {
        // Each page gets the shared session, the restore Bundle, its status filter, and the user
        // id and order type, so it can restore itself and query the right orders.
        OrderPage page = new OrderPage(this, userSession, savedInstanceState, orderStatuses[i], userId, orderType);
        pages.add(page);
        pageHolders[i] = page;
        }
        viewPager.setAdapter(new OrderPagerAdapter(titles));
        tabIndicator.setVisibility(View.VISIBLE);
        tabIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The start tab is selected before the indicator listener is attached. If the pager
        // reports this selection, onPageSelected finds position equal to currentIndex and returns,
        // which leaves the first load to onStart.
        tabIndicator.setCurrentItem(currentIndex);
        tabIndicator.setOnPageChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the visible tab reloads
        // each time.
        pages.get(currentIndex).loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_pageIndex", currentIndex);
        outState.putInt("state_id", userId);
        outState.putInt("state_type", orderType);
        // Each page writes its own state into the same Bundle that initPages later passes back to
        // it.
        for (OrderPage page : pageHolders) {
            page.saveState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK)
            return;
        // Codes 8644 and 8643 refresh the current tab with refresh(false). Code 25 does the same
        // through pageHolders, with any exception caught. Code 8 finishes this screen with a
        // result through Navigator.
        switch(requestCode){

            case 8644:
            case 8643:
                pages.get(currentIndex).refresh(false);
                break;
            case 8:
                Navigator.setResultAndFinish(this, null, true);
                break;
            case 25:
                try{
                    pageHolders[currentIndex].refresh(false);
                }
                catch(Exception e){
                    e.printStackTrace();
                }


        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_left){
            finish();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(final int position) {
            // Selecting the tab that is already current does nothing, which also absorbs the
            // selection made during initPages.
            if (position == currentIndex) {
                return;
            }
            pageSelected = true;
            // The old page is told it lost focus before currentIndex moves, and then the new page
            // loads.
            pages.get(currentIndex).onPageDeselected();
            currentIndex = position;
            pages.get(position).loadData();

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    private class OrderPagerAdapter extends PagerAdapter {

        private String[] titles;

        public OrderPagerAdapter (String[] titles) {
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The page's own view is both the inserted child and the key object, which is why
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OrderPage page = pages.get(position);
            container.addView(page.getView());

            return page.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the OrderPage stays in pages, so instantiateItem later
            // reattaches the same view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }



    /**
     * Pages with no data yet get refresh(true) and the others get refresh(false). Any throwable
     * ends the loop, so pages after the one that threw are not refreshed.
     */
    public void refreshAllPages() {
        try {
            for (OrderPage page : pageHolders) {
                if (page.getData() == null) {
                    page.refresh(true);
                }
                else {
                    page.refresh(false);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void refreshCurrentPage() {
       // The all-orders tab at index 0 refreshes with true; every other tab refreshes with false.
       if(currentIndex != 0)
            pages.get(currentIndex).refresh(false);
       else
           pages.get(currentIndex).refresh(true);
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.myOrder);
    }
}
