/*
 * Builds the activity's bottom tab bar on a FragmentTabHost, with one tab per entry of the
 * fragment class array. Each tab gets its title from the main_title string array and its icon from
 * the parallel icon array, and the title also serves as the tab's tag. setup must run first:
 * selectTab ignores calls until then, and dispatchKeyEvent reads the host's current tab tag.
 * Fragments are found again through the support FragmentManager by that same tag, so key events
 * reach the visible tab's fragment and refreshUserTab can flag the user tab to reload.
 */
package com.belrilin.wang.ui.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.geo.UserPageNotifier;
import com.cytalia.core.base.ui.BaseFluxFragment;
import com.belrilin.wang.R;
import com.belrilin.wang.model.UserPageInfo;
import android.support.v4.app.FragmentTabHost;

public class MainTabController {

    /**
     * Tab indices are positions in fragmentClasses, tabIconIds and the title array; TAB_USER also
     * picks the title that serves as MineFragment's tag.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_STORE = 1;
    public static final int TAB_BID = 2;
    public static final int TAB_NEWS = 3;
    public static final int TAB_USER = 4;

    private MainActivity activity = null;
    private String[] tabTitles = null;
    private FragmentTabHost tabHost = null;

    /**
     * The class, icon and title arrays are read by the same index, so their order must stay
     * aligned; setup loops over this array's length, so the other two need at least as many
     * entries.
     */
    private final Class[] fragmentClasses = new Class[]{HomeFragment.class, WasteStoreFragment.class, BidTabFragment.class, NewsFragment.class, MineFragment.class, ShoppingCartFragment.class};
    private int[] tabIconIds = {R.drawable.tab_home_btn, R.drawable.tab_store_btn, R.drawable.tab_bid_btn, R.drawable.tab_news_btn, R.drawable.tab_user_btn, R.drawable.tab_shopping_btn};

    public MainTabController(MainActivity activity) {
        this.activity = activity;
        this.tabTitles = activity.getResources().getStringArray(R.array.main_title);
    }

    public void setup(FragmentTabHost tabHost, Bundle savedInstanceState) {
        this.tabHost = tabHost;
        tabHost.setup(this.activity, this.activity.getSupportFragmentManager(), R.id.realtabcontent);
        // Drops the divider drawn between tab indicator views.
        tabHost.getTabWidget().setDividerDrawable(null);

        for (int index = 0, num = fragmentClasses.length; index < num; index++) {
            // The title is both the tab tag and the label, and findFragmentByTag later depends on
            // that tag.
            TabSpec spec = tabHost.newTabSpec(this.tabTitles[index]).setIndicator(createTabView(index));
            tabHost.addTab(spec, this.fragmentClasses[index], null);
            tabHost.getTabWidget().getChildAt(index).setBackgroundColor(Color.WHITE);
        }
    }

    public void selectTab(int tab) {
        // tabHost is null until setup runs, so earlier calls do nothing.
        if (tabHost != null) {
            tabHost.setCurrentTab(tab);
        }
    }

    private View createTabView(int index) {
        View view = View.inflate(this.activity, R.layout.tab_item_view, null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
        mImageView.setImageResource(this.tabIconIds[index]);
        TextView txtName = (TextView) view.findViewById(R.id.textview);
        txtName.setText(this.tabTitles[index]);
        return view;
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Hands the key to the fragment of the visible tab; returning false when no
        // BaseFluxFragment is found leaves the event to the caller.
        BaseFluxFragment f = findFragmentByTag(this.tabHost.getCurrentTabTag());
        if (f != null) {
            return f.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Nothing is kept here; the info is passed straight to the UserPageNotifier singleton.
     */
    public void cacheUserPageInfo(UserPageInfo userPageInfo) {
        UserPageNotifier.getInstance().dispatchUserPageInfo(userPageInfo);
    }

    BaseFluxFragment findFragmentByTag(String tag) {
        Fragment f = this.activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Yields null both for a tag with no fragment and for a fragment that does not extend
        // BaseFluxFragment.
        return f != null && f instanceof BaseFluxFragment ? (BaseFluxFragment) f : null;
    }

    public void refreshUserTab() {
        // The user tab's fragment is found by its tab tag; it is null until that tab was first shown.
        MineFragment mineFragment = (MineFragment) findFragmentByTag(tabTitles[TAB_USER]);
        if (mineFragment != null) {
            // Only sets a flag; the reload itself is left to MineFragment.
            mineFragment.setNeedRefresh(true);
        }
    }

}
