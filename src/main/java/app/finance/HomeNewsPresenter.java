/*
 * Sets up the home screen's three-tab news area. It creates three news list pages for indexes 0, 1
 * and 2, hosts them in a pager whose tabs use a custom layout, and keeps a direct reference to
 * each page so that setNews can hand a list to the right one. The constructor does all the wiring
 * at once, so the root view must already contain the pager, the tab strip and the more link. A
 * click on the more link opens the main screen with argument 3.
 */
package app.finance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.news.NewsListFragment;

import app.nav.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsPresenter implements View.OnClickListener {
    private ViewPager newsPager;
    private TabLayout newsTabs;
    private NewsPagerAdapter pagerAdapter;
    private Fragment fragment;
    private List<Fragment> pageFragments = new ArrayList<>();
    private NewsListFragment liveFragment;
    private NewsListFragment hotFragment;
    private NewsListFragment recommendFragment;

    private String tabTitles[] = {"直播资讯", "热门资讯", "推荐资讯"};

    HomeNewsPresenter(Fragment fragment, View rootLayout) {
        this.fragment = fragment;
        bindViews(rootLayout);
    }

    private void bindViews(View rootLayout) {
        newsPager = (ViewPager) rootLayout.findViewById(R.id.viewpager_home_news);
        newsTabs = (TabLayout) rootLayout.findViewById(R.id.tab_layout_news);

        rootLayout.findViewById(R.id.tv_news_more).setOnClickListener(this);

        liveFragment = NewsListFragment.newInstance(0);
        hotFragment = NewsListFragment.newInstance(1);
        recommendFragment = NewsListFragment.newInstance(2);

        pageFragments.add(liveFragment);
        pageFragments.add(hotFragment);
        pageFragments.add(recommendFragment);

        // This uses the child fragment manager of the host fragment, not the activity's manager.
        pagerAdapter = new NewsPagerAdapter(fragment.getChildFragmentManager(), pageFragments);
        newsPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps both other pages retained whichever tab is current,
        // so none of the three is torn down when the user switches tabs.
        newsPager.setOffscreenPageLimit(2);

        newsTabs.setupWithViewPager(newsPager);
        // setupWithViewPager has already made one tab per adapter page, so each tab gets the
        // custom layout and takes its title from tabTitles by position; tabTitles needs an entry
        // for every page.
        for (int i = 0; i < newsTabs.getTabCount(); i ++) {
            TabLayout.Tab tab = newsTabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_home_news);
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tv_home_news_tab);
                tabTextView.setText(tabTitles[i]);
            }
        }
    }

    /**
     * Status 0, 1 and 2 go to the live, hot and recommend pages; any other value is ignored.
     */
    public void setNews(int status, List<News> items) {
        if (status == 0) {
            liveFragment.setNews(items);
        } else if (status == 1) {
            hotFragment.setNews(items);
        } else if (status == 2) {
            recommendFragment.setNews(items);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_news_more) {
            AppUtils.openMain(fragment.getContext(), 3);
        }
    }

    class NewsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments; //每个Fragment对应一个Page

        public NewsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instances built in bindViews, which are the same objects setNews
            // writes to.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
