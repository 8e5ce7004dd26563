/*
 * Lets the user pick one waste category at one level of the category tree. onCreate reads the
 * parent category and the requested level from the intent, then LoadTask fetches the whole waste
 * dictionary. childrenOf keeps only the direct children of that parent, and a tap returns the
 * picked item under the same INTENT_TYPE_PAR key that brought the parent in. A caller can
 * therefore feed the result back in to go one level deeper.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.classify.ClassifyItemInfo;
import com.belrilin.wang.model.dictionnary.CarSeries;
import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;

import app.api.DictionaryApi;
import app.api.RequestHelper;
import app.nav.Navigator;
import app.net.ApiResponse;
import app.task.DialogActivityTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a waste category: the top level, or the children of the ClassifyItemInfo under
 * INTENT_TYPE_PAR. The picked one goes back under INTENT_TYPE_PAR.
 */
public class DicInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ClassifyItemAdapter adapter;
    /**
     * 0 when no parent is given, which selects the categories whose parent id is 0.
     */
    private int parentId;
    /**
     * The level stamped on every item this screen returns.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic_info);
        ClassifyItemInfo parent = getIntent().getParcelableExtra("INTENT_TYPE_PAR");
        // No parent means the top level: parentId 0 and the title "Category".
        parentId = parent == null ? 0 : parent.getId();
        // Requests 12 and 13 ask for the second and third levels.
        level = getIntent().getIntExtra("INTENT_TYPE", 11) - 11;
        TopTitleView titleView = findView(R.id.rl_title);
        titleView.setTitle(parent == null ? "Category" : parent.getName());
        titleView.setTopTitleViewClickListener(this);
        // Starts empty, and LoadTask fills it once the dictionary arrives.
        adapter = new ClassifyItemAdapter(this, new ArrayList<ClassifyItemInfo>());
        ListView listView = findView(R.id.lv_dic);
        listView.setEmptyView(findView(R.id.tv_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new LoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The same key as the input, so the picked item can be passed straight back in as the next
        // parent.
        data.putExtra("INTENT_TYPE_PAR", adapter.getItem(position));
        Navigator.setResultAndFinish(this, data, true);
    }

    /** The categories whose parent is the given one, as picker items of this level. */
    static List<ClassifyItemInfo> childrenOf(List<CarSeries> categories, int parentId, int level) {
        List<ClassifyItemInfo> children = new ArrayList<>();
        if (categories != null) {
            for (CarSeries category : categories) {
                if (category.getParentId() == parentId) {
                    ClassifyItemInfo info = new ClassifyItemInfo();
                    info.setId(category.getId());
                    info.setName(category.getName());
                    // Position carries the level, not the index in the list.
                    info.setPosition(level);
                    children.add(info);
                }
            }
        }
        return children;
    }

    private class LoadTask extends DialogActivityTask<Void, Void, ApiResponse> {

        LoadTask() {
            super(DicInfoActivity.this);
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Always fetches the whole waste dictionary, whatever the level, and the filtering
            // happens on the main thread afterwards.
            return DictionaryApi.getDataByType(DicInfoActivity.this, DictionaryApi.TYPE_WASTE);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            if (response != null && response.isSuccess()) {
                // The cast trusts that the waste dictionary's data is a list of CarSeries, and
                // setItems replaces any earlier items.
                adapter.setItems(childrenOf((List<CarSeries>) response.getData(), parentId, level));
            } else {
                RequestHelper.showErrorToast(DicInfoActivity.this, response);
            }
        }
    }
}
