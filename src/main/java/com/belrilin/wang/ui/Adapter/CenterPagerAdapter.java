/*
 * Builds a tabbed pager whose titles come from one of three string arrays chosen by the center
 * type. It makes one CenterFragment per title up front, passing the type and the tab index, then
 * reads its pages, count and titles from those two structures.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.CenterFragment;

public class CenterPagerAdapter extends FragmentPagerAdapter {

    private int centerType;
    private String[] titles;
    private Context context;
    /**
     * Keyed by tab index and filled once in the constructor; getItem returns these prebuilt
     * instances and never creates new ones.
     */
    private SparseArray<CenterFragment> fragments = new SparseArray<>();

    public CenterPagerAdapter(Context context, FragmentManager fm, int centerType) {
        super(fm);
        this.context = context;
        this.centerType = centerType;

        // Type 5 uses the bid titles, types 0 and 3 use the real titles, and every other value
        // uses the warehouse titles.
        if (centerType == 5) {
            titles = context.getResources().getStringArray(R.array.center_bid);
        } else if (centerType == 0 ||
                centerType == 3) {
            titles = context.getResources().getStringArray(R.array.center_real);
        } else {
            titles = context.getResources().getStringArray(R.array.center_warehouse);
        }

        for (int i = 0; i < titles.length; i++) {
            fragments.put(i, CenterFragment.newInstance(centerType,i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
