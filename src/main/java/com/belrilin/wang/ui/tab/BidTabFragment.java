/*
 * Hosts a two-page bidding tab: a ViewPager, fed by a child-fragment adapter, shows a
 * WasteListFragment and a HotBidFragment, and a TabLayout mirrors the pages. The title bar's right
 * button opens ClassifyActivty for the page now showing and passes that page's current filter.
 * onActivityResult sends the returned filter back to the same page, chosen by request code 15 or
 * 16. The root view is built once and reused, so the pager and its fragments are created a single
 * time per fragment instance. Back key presses are consumed and switch the host's tabs to index 0.
 */
package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.classify.ClassifyInfo2;
import app.geo.TabLayoutHelper;
import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseFluxFragment;
import com.cytalia.core.base.ui.BaseFragment;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.ui.ClassifyActivty;

import hk.cloudcall.common.log.LogUtil;

import java.util.ArrayList;

public class BidTabFragment extends BaseFluxFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WasteListFragment firstFragment;
    private HotBidFragment secondFragment;
    private BidPagerAdapter pagerAdapter;
    private TabLayoutHelper tabHelper;
    /**
     * Public and static, so every instance shares it. onClick compares the pager's current item
     * with it to decide which page the filter button targets; it starts at 0, the first page.
     */
    public static int currentTabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabHelper = new TabLayoutHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the pager, its adapter and the child
        // fragments from being rebuilt when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bid, null);
            bindViews(rootView);
            subscribeToStore();
        } else {
            // A reused rootView may still sit in its old parent, and Android throws when a view
            // that already has a parent is attached again, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void bindViews(View view) {
        TopTitleView topTitle = (TopTitleView) view.findViewById(R.id.top_title);
        topTitle.setTopTitleViewClickListener(this);
        // Hides the title bar's left button; the right button, tv_right, is the one handled in
        // onClick.
        topTitle.findViewById(R.id.btn_left).setVisibility(View.GONE);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    private void subscribeToStore() {
        // Titles are read by the same index as the fragment list, so the array needs at least two
        // entries or getPageTitle goes out of bounds.
        String[] title = getResources().getStringArray(R.array.bid_tab_titles);
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        firstFragment = WasteListFragment.newInstance();
        secondFragment = HotBidFragment.newInstance();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        pagerAdapter = new BidPagerAdapter(getChildFragmentManager(),
                title, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, this keeps both pages' views alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);

        // setupWithViewPager takes its tab labels from the adapter's getPageTitle, so the adapter
        // must be set before this call.
        tabLayout.setupWithViewPager(viewPager);
        selectPage(0);
        // onCreate normally creates the helper already; this guard covers the case where it is
        // still null.
        if (tabHelper == null) {
            tabHelper = new TabLayoutHelper();
        }
        tabHelper.adjustTabPadding(tabLayout);
    }

    public void selectPage(int position) {
        LogUtil.print("======", "setCurrentItem");
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setData(Object o) {

    }

    @Override
    public BaseStore getStore() {
        return null;
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.bid_mall);
    }

    /**
     * Serves a fixed list of fragments that are built in advance. Position and title share an
     * index, and getCount follows the fragment list, not the title array.
     */
    private class BidPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragments;
        private String[] titles;

        public BidPagerAdapter(FragmentManager fm, String[] titles,
                               ArrayList<BaseFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // Request code 15 targets the waste list and 16 the hot bid list, and onActivityResult
            // uses the same codes to pick the receiving page. The page's current filter goes along
            // so the picker can start from it.
            if (viewPager.getCurrentItem() == currentTabIndex) {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_TYPE", 15);
                bundle.putParcelable("INTENT_TYPE_PAR", (ClassifyInfo) firstFragment.getClassifyInfo());
                Navigator.startForResult(getActivity(), this, ClassifyActivty.class, 15, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_TYPE", 16);
                bundle.putParcelable("INTENT_TYPE_PAR", (ClassifyInfo) secondFragment.getClassifyInfo());
                Navigator.startForResult(getActivity(), this, ClassifyActivty.class, 16, bundle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A filter is applied only on RESULT_OK with a non-null intent; a cancelled picker leaves
        // both pages' filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                if (data != null) {
                    ClassifyInfo2 mClassifyInfo = data.getParcelableExtra("INTENT_TYPE_PAR");
                    firstFragment.loadWasteList(mClassifyInfo);
                }
            } else if (requestCode == 16) {
                if (data != null) {
                    ClassifyInfo2 mClassifyInfo = data.getParcelableExtra("INTENT_TYPE_PAR");
                    secondFragment.loadData(mClassifyInfo);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and returns the host to tab 0, so the activity's own back
        // handling never runs while this tab is handling keys.
        boolean b = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ((MainActivity)getActivity()).getTabManager().selectTab(0);
            b = true;
        }
        return b;
    }

}
