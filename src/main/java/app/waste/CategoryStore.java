/*
 * Loads the product category list on a background task, trying the cached copy first and the
 * network only when the cache gives no successful response, then turns the flat list into groups
 * and children for ModelExpandableAdapter2. loadCategories starts the task, and its result comes
 * back through onPostExecute, which builds and stores a new adapter and then publishes a
 * TYPE_SUCCESS CategoryAction. Listeners should read getAdapter only after that action. onStop
 * cancels the running task and drops its reference.
 */
package app.waste;

import android.app.Activity;

import app.api.DictionaryApi;
import app.net.ApiResponse;
import app.task.ManagedActivityTask;
import app.util.ToastUtil;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.model.ProductCategory;
import com.belrilin.wang.ui.Adapter.ModelExpandableAdapter2;

import java.util.ArrayList;
import java.util.List;

public class CategoryStore extends BaseStore {

    /**
     * Null until the first non-empty load finishes; each such load replaces it with a new adapter
     * instead of updating the old one.
     */
    private ModelExpandableAdapter2 adapter;

    private Activity activity;

    private CategoryTask loadTask;

    public CategoryStore(Activity activity) {
        this.activity = activity;
    }

    public ModelExpandableAdapter2 getAdapter() {
        return adapter;
    }

    public void setAdapter(ModelExpandableAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void dispatch(Action action) {

    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Runs the task, so requestCategories runs in the background and its result is passed to
     * showCategories.
     */
    public void loadCategories() {
        loadTask = new CategoryTask(activity);
        loadTask.executeTask(new Void[0]);
    }

    private class CategoryTask extends ManagedActivityTask<Void, Void, ArrayList<ProductCategory>> {

        public CategoryTask(Activity activity) {
            super(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final ArrayList<ProductCategory> doInBackground(Void... params) {
            return requestCategories(params);
        }

        /**
         * Returns null in every failure case: a missing or unsuccessful cache and network
         * response, no network (after a toast), or any exception, which is printed and swallowed.
         */
        protected ArrayList<ProductCategory> requestCategories(Void... params) {
            try {
                ApiResponse result = loadCachedCategories();
                if (result != null && result.isSuccess()) {
                    return (ArrayList<ProductCategory>) result.getData();
                }
                if (ToastUtil.isNetworkAvailable(activity)) {
                    result = DictionaryApi.getDataByType(activity, 4);
                    if (result != null && result.isSuccess()) {
                        return (ArrayList<ProductCategory>) result.getData();
                    }
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.common_loading_net_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private ApiResponse loadCachedCategories() {
            return DictionaryApi.getCachedDataByType(activity, 4);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(ArrayList<ProductCategory> categories) {
            showCategories(categories);
        }

        protected void showCategories(ArrayList<ProductCategory> categories) {
            super.onPostExecute(categories);
            // A null or empty result leaves the current adapter untouched and publishes nothing,
            // so listeners get no TYPE_SUCCESS for such a load.
            if (categories == null || categories.size() == 0) {
                return;
            }
            final ArrayList<ProductCategory> groups = new ArrayList<>();
            final ArrayList<Integer> categoryIdList = new ArrayList<>();
            ArrayList<List<String>> children = new ArrayList<>();
            final ArrayList<List<ProductCategory>> categoryChildren = new ArrayList<>();

            // Level-1 categories become the groups in input order, and their ids are collected in
            // the same order, so index i of categoryIdList matches index i of groups.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCatLevel() == 1) {
                    groups.add(categories.get(i));
                    categoryIdList.add(categories.get(i).getCatId());
                }
            }
            // For each group, a full scan gathers every category whose parent id equals that
            // group's id, with names and objects in two parallel lists. For example, with A(id 1,
            // level 1), B(id 2, level 1), C(parent 1), D(parent 2) and E(parent 1), groups are [A,
            // B] and child names are [[C, E], [D]]. A category whose parent id matches no level-1
            // id is left out.
            for (int i = 0; i < categoryIdList.size(); i++) {
                List<String> childData = new ArrayList<>();
                List<ProductCategory> children2 = new ArrayList<>();
                for (int j = 0; j < categories.size(); j++) {
                    if (categoryIdList.get(i).intValue() == categories.get(j).getCatFid()) {
                        childData.add(categories.get(j).getCatName());
                        children2.add(categories.get(j));
                    }
                }
                categoryChildren.add(children2);
                children.add(childData);
            }
            ModelExpandableAdapter2 adapter = new ModelExpandableAdapter2(groups, children, categoryChildren, activity);
            setAdapter(adapter);
            // Published only after setAdapter, so a listener handling TYPE_SUCCESS gets the new
            // adapter from getAdapter.
            publish(new CategoryAction("TYPE_SUCCESS"));
        }
    }

    public class CategoryAction extends Key {

        public CategoryAction(String type) {
            super(type);
        }
    }
}
