/*
 * Two-tab screen that shows the bid list fragment and the bid-zone fragment in a ViewPager linked
 * to a TabLayout, with tab titles from a string array. onCreate creates the tab helper, finds the
 * views and then builds the tabs, opening the tab whose index is held in the static currentPage.
 * On API 21 and up the status bar colour is set to the title colour on resume and again on stop.
 */
package com.belrilin.wang.ui.home.waste;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import app.geo.TabLayoutHelper;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.base.ui.BaseSimpleLazyFragment;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

import java.util.ArrayList;

public class WasteBidZoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ZonePagerAdapter pagerAdapter;

    private TabLayoutHelper tabHelper;

    /**
     * Static, so one value is shared by every instance for the life of the process; it is read
     * only while the tabs are built, so a change takes effect the next time this screen is
     * created.
     */
    public static int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waste_bid_zone);
        tabHelper = new TabLayoutHelper();
        initViews();
        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_title_bg));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.main_title_bg));
        }
    }

    private void initViews() {
        TopTitleView titleView = (TopTitleView) findViewById(R.id.top_title);
        titleView.setTopTitleViewClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void setupTabs() {
        //页标题
        String[] pageTitles = getResources().getStringArray(R.array.bid_zone_tab_titles);
        ArrayList<BaseSimpleLazyFragment> fragments = new ArrayList<>();

        fragments.add(WasteBidFragment.newInstance());
        fragments.add(WasteBidZoneFragment.newInstance());

        pagerAdapter = new ZonePagerAdapter(getSupportFragmentManager(), pageTitles, fragments);

        viewPager.setAdapter(pagerAdapter);
        //缓存所有Fragment
        viewPager.setOffscreenPageLimit(2);
        // Tabs are created from the adapter's page titles, so this must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        //默认选中tab
        selectTab(currentPage);
        // onCreate already creates the helper; this check only matters if setupTabs is ever
        // reached without it.
        if (tabHelper == null) {
            tabHelper = new TabLayoutHelper();
        }
        tabHelper.adjustTabPadding(tabLayout);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    public void selectTab(int pos) {
        viewPager.setCurrentItem(pos);
    }

    /**
     * Holds a fixed list of fragment instances and returns the same instance for a position each
     * time it is asked.
     */
    private class ZonePagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private ArrayList<BaseSimpleLazyFragment> fragments;

        public ZonePagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseSimpleLazyFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
