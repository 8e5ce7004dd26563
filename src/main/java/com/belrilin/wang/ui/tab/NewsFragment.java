/*
 * Shows the news tab: a TabLayout bound to a ViewPager with one page per entry in tabTitles, plus
 * a search button. onCreateView inflates the layout once and reuses it, and onActivityCreated then
 * looks up the views and installs the adapter. Search opens SearchPreviewActivity for a result,
 * and an OK result switches the host MainActivity to another tab.
 */
package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseFluxFragment;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.ui.SearchPreviewActivity;
import com.belrilin.wang.ui.news.NewsListFragment2;
import com.belrilin.wang.ui.news.NewsletterFragment;

public class NewsFragment extends BaseFluxFragment implements View.OnClickListener{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton searchButton;

    /**
     * Tab titles in page order; their count sets the number of pages, and index 0 is the
     * newsletter page.
     */
    private static final String[] tabTitles = new String[]{"快讯","现货","期货","头条","政策","点评"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the root; later calls detach the cached root from its previous
        // parent so it can be attached again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_news, null);

        }else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on each activity creation, after onCreateView has set rootView, so the views are
        // looked up and a fresh adapter is installed each time.
        initViews(rootView);
        refreshListener();
    }

    private void initViews(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        searchButton = (ImageButton) rootView.findViewById(R.id.ib_search);
        searchButton.setOnClickListener(this);

        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Position 0 is NewsletterFragment, and every other position builds
                // NewsListFragment2 with its position, so the tab at index 3 gets newInstance(3).
                if (position == 0) {
                    fragment = new NewsletterFragment();
                } else {
                    fragment = NewsListFragment2.newInstance(position);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // Creates one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void refreshListener() {

    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public BaseStore getStore() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode==KeyEvent.KEYCODE_BACK){//点击手机的返回键
            // Back selects tab 0 when hosted by MainActivity and is consumed either way.
            if(getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).getTabManager().selectTab(0);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                Bundle bundle = new Bundle();
                // Search type 5 and request code 8 go to SearchPreviewActivity; onActivityResult
                // handles code 8.
                bundle.putInt("SEARCH_TYPE", 5);
                Navigator.startForResult(this.getActivity(), this, SearchPreviewActivity.class, 8, bundle);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // On an OK result, code 7 selects host tab 1 and code 8 selects tab 2.
        if (requestCode == 7) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.getTabManager().selectTab(1);
            }
        } else if (requestCode == 8) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.getTabManager().selectTab(2);
            }
        }
    }
}
