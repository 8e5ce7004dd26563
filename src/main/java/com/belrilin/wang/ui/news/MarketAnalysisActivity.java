/*
 * Hosts the market analysis screen. It has a title bar whose left button closes the activity and a
 * container that receives a NewsListFragment2 created with index 0. When a result with RESULT_OK
 * arrives for request code 8, the activity finishes and passes the result on through Navigator.
 */
package com.belrilin.wang.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

/**
 * Description: 市场分析
 */
public class MarketAnalysisActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_analysis);
        initViews();

    }

    /**
     * Called from onCreate after setContentView, because it looks up views in that layout.
     */
    private void initViews() {
        TopTitleView titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        NewsListFragment2 fragment = NewsListFragment2.newInstance(0);
        // The fragment is created fresh on each call; the add runs only when the container does
        // not already hold a restored fragment.
        if (fm.findFragmentById(R.id.fl_content) == null){
            ft.add(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code is left to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            Navigator.setResultAndFinish(this, null, true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_left){
            finish();
        }
    }
}
