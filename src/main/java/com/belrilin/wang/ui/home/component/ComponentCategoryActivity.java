/*
 * Shows product categories in an expandable list and returns the child category the user taps to
 * the calling screen. onCreate creates the CategoryStore and reads INTENT_TYPE. registerListener
 * then wires the title bar and the list and asks the store to load. When the store reports a
 * TYPE_SUCCESS action through setData, the store's adapter is attached to the list. Whether
 * INTENT_TYPE was supplied decides the shape of the result intent.
 */
package com.belrilin.wang.ui.home.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import app.nav.Navigator;
import app.waste.CategoryStore;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.ProductCategory;
import com.belrilin.wang.ui.Adapter.ModelExpandableAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配件分类
 */
public class ComponentCategoryActivity extends BaseFluxActivity implements View.OnClickListener {
    public final static int MAX_LEVEL = 4;

    CategoryStore categoryStore;
    private ExpandableListView categoryList;
    private int intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component_type);
        categoryStore = new CategoryStore(this);
        // A missing extra gives -1, which selects the text, id and parent result. Any other value
        // selects the ClassifyItemInfo result.
        intentType = getIntent().getIntExtra("INTENT_TYPE", -1);
        registerListener();

    }

    private void registerListener() {
        TopTitleView topTitleView = (TopTitleView) findView(R.id.rl_title);
        topTitleView.setTopTitleViewClickListener(this);
        categoryList = (ExpandableListView) findViewById(R.id.com_elv);
        // The load starts only after categoryList is assigned, because setData uses that field as
        // soon as the store reports success.
        categoryStore.loadCategories();
        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter is read from the tapped child view's tag, so it must set itself as
                // the tag on its child views. The parent list is indexed by group position, and
                // the child lists by group and then child position.
                ModelExpandableAdapter2 adapter = (ModelExpandableAdapter2) v.getTag();
                List<ProductCategory> parentList = adapter.getCategories();
                ArrayList<List<ProductCategory>> categoryList = adapter.getChildCategories();
                String parentcategoryName = parentList.get(groupPosition).getCatName();
                String categoryName = categoryList.get(groupPosition).get(childPosition).getCatName();
                int categoryId = categoryList.get(groupPosition).get(childPosition).getCatId();
                // 是否返回父节点
                if (intentType == -1) {
                    Intent intent = new Intent();
                    // The text joins parent and child names, so group "Engine" with child "Filter"
                    // returns "Engine-Filter". The child's id and the whole parent category object
                    // are returned with it.
                    intent.putExtra("RESULT_CONTENT", parentcategoryName + "-" + categoryName);
                    intent.putExtra("RESULT_ID", categoryId);
                    intent.putExtra("INTENT_TYPE_PAR", parentList.get(groupPosition));
                    Navigator.setResultAndFinish(ComponentCategoryActivity.this, intent, true);
                } else {
                    // In this mode only the child's id and name are returned, wrapped in a
                    // ClassifyItemInfo under the same INTENT_TYPE_PAR key.
                    ClassifyItemInfo classifyItemInfo = new ClassifyItemInfo();
                    classifyItemInfo.setId(categoryId);
                    classifyItemInfo.setName(categoryName);
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_TYPE_PAR", classifyItemInfo);
                    Navigator.setResultAndFinish(ComponentCategoryActivity.this, intent, true);
                }
                // Returning true marks the click as handled, so the list does no default handling
                // of its own.
                return true;
            }
        });
    }

    @Override
    public void setData(Object object) {
        // 获取配件分类
        if (object instanceof CategoryStore.CategoryAction && "TYPE_SUCCESS".equals(((CategoryStore.CategoryAction) object).getKey())) {
            categoryList.setAdapter(categoryStore.getAdapter());
        }
    }

    @Override
    public BaseStore getStore() {
        return categoryStore;
    }

    @Override
    public void onClick(View v) {
        // The title bar routes its clicks here; only the left button is handled, and it closes the
        // screen without setting a result.
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "选择类型";
    }
}
