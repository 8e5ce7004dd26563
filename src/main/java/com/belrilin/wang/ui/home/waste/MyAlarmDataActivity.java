/*
 * Shows a title bar and two tabs backed by a ViewPager. The tab titles come from TAB_TITLES, each
 * tab's page is built by the pager adapter, and the title bar's right button opens AlarmActivity.
 */
package com.belrilin.wang.ui.home.waste;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

public class MyAlarmDataActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The tab count is this array's length. getItem builds HotBidFragment for position 0 and
     * HotNewsFragment for every other position, so adding a third title would show another
     * HotNewsFragment.
     */
    private static final String[] TAB_TITLES = new String[] { "竞拍","资讯" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_data);
        initViews();
    }

    private void initViews() {
        TopTitleView titleView= (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        titleView.setRightButtonText("设置");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position==0){
                    return new HotBidFragment();
                }else {
                    return new HotNewsFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // Called after setAdapter so the TabLayout can take its tabs and titles from the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // btn_left closes the screen; tv_right is the button that initViews labels 设置.
        if (v.getId() == R.id.btn_left) {
            finish();
        }else if (v.getId() ==R.id.tv_right){
            Navigator.open(this,AlarmActivity.class);
        }
    }
}
