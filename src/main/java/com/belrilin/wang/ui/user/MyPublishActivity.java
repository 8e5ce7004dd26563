/*
 * Menu screen whose rows open MyPublishListActivity for the component, waste or chop type, passing
 * the type in the "contant_type" extra. The back button in the title bar finishes it.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

public class MyPublishActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        initViews();
    }

    private void initViews() {
        TopTitleView topTitle = (TopTitleView) findView(R.id.rl_title);
        topTitle.setTopTitleViewClickListener(this);
        findViewById(R.id.rl_component).setOnClickListener(this);
        findViewById(R.id.rl_waste).setOnClickListener(this);
        findViewById(R.id.rl_chop).setOnClickListener(this);
        findViewById(R.id.rl_component_flash_sale).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_component:
                openList(MyPublishListActivity.TYPE_COMPONENT);
                break;
            case R.id.rl_waste:
                openList(MyPublishListActivity.TYPE_WASTE);
                break;
            case R.id.rl_chop:
                openList(MyPublishListActivity.TYPE_CHOP);
                break;
        }
    }

    /**
     * MyPublishListActivity reads this key with getStringExtra, so the type must be passed as one
     * of its String constants.
     */
    private void openList(String type) {
        Intent intent = new Intent(this, MyPublishListActivity.class);
        intent.putExtra("contant_type", type);
        startActivity(intent);
    }

}
