/*
 * Hosts the user's buying or selling center as tabbed pages. The center type from the intent picks
 * the title and is handed to CenterPagerAdapter, which builds the pages, and the indicator is
 * bound to the pager. The right title button opens MyOrderActivity, scoped to the current user's
 * own id when the center is a selling one.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrilin.wang.R;
import com.belrilin.wang.ui.Adapter.CenterPagerAdapter;
import com.belrilin.wang.ui.user.MyOrderActivity;
import com.belrilin.wang.ui.widget.viewpagerindicator.TabPageIndicator;
import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;

import app.geo.CacheProvider;
import app.session.UserSession;

/**
 * The user's buying or selling center: the pages of CenterPagerAdapter for the center type under
 * INTENT_TYPE (0 to 2 buying, 3 to 5 selling). Its title's right button opens the orders with their
 * actions (MyOrderActivity): the buyer's, or from a selling center the seller's own.
 */
public class CenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 0 to 2 mean buying and 3 to 5 mean selling, and both the title and the orders button depend
     * on this split.
     */
    private int centerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // A missing type reads as 0, a buying center.
        centerType = getIntent().getIntExtra("INTENT_TYPE", 0);
        TopTitleView titleView = (TopTitleView) findViewById(R.id.rl_title);
        titleView.setTitle(centerType < 3 ? "My purchases" : "My sales");
        titleView.setTopTitleViewClickListener(this);
        titleView.setRightButtonText(getString(R.string.myOrder));
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_center);
        viewPager.setAdapter(new CenterPagerAdapter(this, getSupportFragmentManager(), centerType));
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Bound after the pager has its adapter, since the indicator builds its tabs from the
        // pager.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            // For example, type 4 is a selling center, so the user's own id is sent as INTENT_UID;
            // buying centers send no id.
            if (centerType >= 3) {
                intent.putExtra("INTENT_UID", UserSession.getUserIdInt(CacheProvider.getCache(this)));
            }
            startActivity(intent);
        }
    }
}
