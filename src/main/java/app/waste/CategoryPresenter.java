/*
 * Loads the waste category dictionary on a background task, turns the flat list into groups with
 * their child entries, and hands them to a ModelExpandableAdapter stored on the presenter. Loading
 * starts only through loadWasteTypes, because dispatch ignores every action. After the adapter is
 * set, a CategoryEvent with type TYPE_SUCCESS tells subscribers to read getAdapter. onDestroy
 * cancels a pending load.
 */
package app.waste;

import android.app.Activity;

import app.api.DictionaryApi;
import app.api.RequestHelper;
import app.net.ApiResponse;
import app.parser.CategoryParsers;
import app.task.SimpleActivityTask;
import com.cytalia.core.flux.Action;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.model.dictionnary.CarSeries;
import com.belrilin.wang.ui.Adapter.ModelExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: category dispatcher
 */
public class CategoryPresenter extends BaseStore {

    private Activity activity;
    private LoadWasteTypesTask loadTask;
    public ModelExpandableAdapter adapter;


    public ModelExpandableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ModelExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    public CategoryPresenter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void dispatch(Action action) {

    }


    /**
     * Each call starts a new task and overwrites loadTask without cancelling an earlier one, so
     * onDestroy can cancel only the latest task.
     */
    public void loadWasteTypes() {
        loadTask = new LoadWasteTypesTask(activity);
        loadTask.executeTask(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }


    // 调取本地或者缓存数据方法类型为：字典化
    private class LoadWasteTypesTask extends SimpleActivityTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDictionary((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object data) {
            buildGroups((ArrayList) data);
        }

        public LoadWasteTypesTask(Activity activity) {
            super(activity);
        }

        /**
         * Tries the dictionary request cached under CACHE_DIC_WASTE first and falls back to
         * DictionaryApi when that returns null or fails. It returns null if the second request
         * also fails or any exception is thrown, and buildGroups then does nothing.
         */
        protected ArrayList<CarSeries> fetchDictionary(Void... params) {
            try {
                // 如果缓存没有调取接口
                String url = RequestHelper.toApiUrl("/shopapi/dataDictionary/getDataListByType.do");
                ApiResponse resp = RequestHelper.getJsonResponse(activity, url,
                        CategoryParsers.categoryListParser, "CACHE_DIC_WASTE");
                if (resp == null || !resp.isSuccess()) {
                    resp = DictionaryApi.getDataByType(activity, 1);
                }
                if (resp != null && resp.isSuccess()) {
                    return (ArrayList<CarSeries>) resp.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Entries with sort order 1 become groups, and entries whose parent id is a group id
         * become that group's children, in data order. A child that is the parent of sort-order-3
         * entries is replaced by each of them, renamed as child name, dash, entry name. If that
         * child is named 其他, it is dropped with no replacement. For example, group 5, child 8
         * named A with parent 5, and entry X with sort order 3 and parent 8 give group 5 the
         * single child A-X.
         */
        protected void buildGroups(ArrayList<CarSeries> data) {
            // The onPostExecute override calls this method, so the base task's post-execute step
            // runs here first.
            super.onPostExecute(data);
            if (data != null && data.size() != 0) {

                ArrayList<CarSeries> dadaList = new ArrayList<CarSeries>();
                ArrayList<Integer> dadaIdList = new ArrayList<Integer>();
                ArrayList<CarSeries> dadaDoorList = new ArrayList<CarSeries>();
                List<List<CarSeries>> childList2 = new ArrayList<List<CarSeries>>();
                for (int i = 0; i < data.size();
                     i++) { //遍历父列取index，并且可以初步得到父列与 id 集合

                    if (data.get(i).getSortOrder() == 1) {
                        dadaList.add(data.get(i));
                        dadaIdList.add(data.get(i).getId());
                    }
                    if (data.get(i).getSortOrder() == 3) {
                        dadaDoorList.add(data.get(i));
                    }
                }

                for (int h = 0; h < dadaIdList.size(); h++) {
                    List<CarSeries> childList = new ArrayList<CarSeries>();//创建 孩子容器
                    for (int i = 0; i < data.size(); i++) {//遍历所有父列表选的data
                        if ((dadaIdList.get(h)).intValue() == data.get(i).getParentId()) {
                            childList.add(data.get(i));
                            for (int j = 0; j < dadaDoorList.size();
                                 j++) { //将所有子列的id 在sortorder为3类型的集合中对比
                                if (dadaDoorList.get(j).getParentId() == data.get(i).getId()) {
                                    childList.remove(data.get(i));
                                    CarSeries str = data.get(i);
                                    if (!str.getName().equals("其他")) {
                                        // setName changes the shared entry in place, so the data
                                        // list holds the renamed text afterwards.
                                        dadaDoorList.get(j).setName(str.getName() + "-" + dadaDoorList.get(j).getName());
                                        childList.add(dadaDoorList.get(j));
                                    }
                                }
                            }
                        }
                    }
                    childList2.add(childList);
                }
                ModelExpandableAdapter adapter = new ModelExpandableAdapter(
                        dadaList, childList2, activity);
                setAdapter(adapter);
                // Published only after setAdapter and only for a non-empty list; an empty or null
                // result leaves the adapter unchanged and publishes nothing.
                publish(new CategoryEvent("TYPE_SUCCESS"));
            }
        }
    }

    public class CategoryEvent extends BaseStore.Key {

        public CategoryEvent(String type) {
            super(type);
        }
    }
}
