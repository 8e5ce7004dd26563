/*
 * Picker that lists waste categories in an expandable list and returns the chosen one to the
 * calling screen. The presenter loads the types and emits a TYPE_SUCCESS event to setData, which
 * only then attaches the presenter's adapter. Tapping a child sends back "label-name" text and the
 * id as the result and closes the screen.
 */
package com.belrilin.wang.ui.home.waste;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import app.nav.Navigator;
import app.waste.CategoryPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.dictionnary.CarSeries;

public class WasteCategoryActivity extends BaseFluxActivity implements View.OnClickListener {

    private ExpandableListView categoryList;
    CategoryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wast_type);
        presenter = new CategoryPresenter(this);
        registerListener();
    }

    private void registerListener() {
        TopTitleView titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);

        categoryList = (ExpandableListView) findViewById(R.id.wt_elv);
        // Loading starts before any adapter is set; the list stays empty until the success event
        // arrives.
        presenter.loadWasteTypes();
        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child view's tag must hold a CarSeries, set by the presenter's adapter, or
                // this cast fails.
                CarSeries group = (CarSeries) v.getTag();
                Intent intent = new Intent();
                // The result text joins label and name with a dash, e.g. label "Metal" and name
                // "Copper" give "Metal-Copper".
                intent.putExtra("RESULT_CONTENT", group.getLabel() + "-" + group.getName());
                intent.putExtra("RESULT_ID", group.getId());
                Navigator.setResultAndFinish(WasteCategoryActivity.this, intent, true);
                return true;
            }
        });
    }

    @Override
    public void setData(Object data) {
        if (data instanceof CategoryPresenter.CategoryEvent) {
            CategoryPresenter.CategoryEvent event = (CategoryPresenter.CategoryEvent) data;
            if ("TYPE_SUCCESS".equals(event.getKey())) {
                categoryList.setAdapter(presenter.getAdapter());
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        // Returns the resource id as a number in text, not the title string.
        return String.valueOf(R.string.wast_type);
    }
}
