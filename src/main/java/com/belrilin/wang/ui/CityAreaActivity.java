/*
 * Walks the user down three levels, province to city to district, and returns all three choices.
 * Each level's rows come from AreaResolver.getAreasByParent on LoadAreaListTask. pageIndex moves
 * to the new level only when that load returns a list. Each level keeps its own list, and the one
 * adapter is pointed at the list for the current level. Picking a district puts the province, city
 * and district into the result intent. The back button climbs one level using the cached list.
 * Level, selections and lists are saved across recreation.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.area.AreaResolver;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;

import app.concurrent.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市区域选择页面
 */
public class CityAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Result extra keys; each holds an Area set by returnResult.
     */
    public static final String EXTRA_PROVINCE = "extra_province"; // 省份
    public static final String EXTRA_CITY = "extra_city"; // 城市
    public static final String EXTRA_AREA = "extra_area"; // 区县


    /**
     * Values for pageIndex and for a task's target level.
     */
    private static final int LEVEL_PROVINCE = 0; // 省份
    private static final int LEVEL_CITY = 1; // 城市
    private static final int LEVEL_AREA = 2; // 区县

    private TopTitleView topTitleView;
    private ListView listView;

    private AreaAdapter areaAdapter;

    /**
     * Set on the way down and cleared by the back button when leaving the level that used them.
     */
    private Area selectedProvince; // 查找选中的省份
    private Area selectedCity; // 查找选中的城市

    /**
     * The adapter holds these same list objects, so clear and addAll in showAreas change the shown
     * rows, and back shows a level again without reloading.
     */
    private List<Area> provinceList = new ArrayList<>(); // 省份列表
    private List<Area> cityList = new ArrayList<>(); // 城市列表
    private List<Area> districtList = new ArrayList<>(); // 区县列表

    /**
     * Changes only in showAreas after a non-null load, or in onClick when stepping back.
     */
    private int pageIndex = LEVEL_PROVINCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // AreaResolver.loadAreas starts on a pool thread at every create, including after
        // recreation.
        ThreadPools.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                AreaResolver.loadAreas(CityAreaActivity.this);
            }
        });

        // Lists that were empty were not saved, so they come back empty here.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("state_pageIndex");
            selectedProvince = savedInstanceState.getParcelable("state_data");
            selectedCity = savedInstanceState.getParcelable("state_data1");
            List<Area> data = savedInstanceState.getParcelableArrayList("state_listdata");
            if (data != null && !data.isEmpty()) {
                provinceList.addAll(data);
            }

            List<Area> data1 = savedInstanceState.getParcelableArrayList("state_listdata1");
            if (data1 != null && !data1.isEmpty()) {
                cityList.addAll(data1);
            }

            List<Area> data2 = savedInstanceState.getParcelableArrayList("state_listdata2");
            if (data2 != null && !data2.isEmpty()) {
                districtList.addAll(data2);
            }
        }

         // Must follow the restore so the adapter is bound to the restored list for the saved
         // level.
         c();
        // A fresh start loads the top level (parent "0"). A restored instance reuses the saved
        // lists and loads again only if it is still on the top level with no provinces.
        if (savedInstanceState == null || (pageIndex == LEVEL_PROVINCE && provinceList.isEmpty())) {
            new LoadAreaListTask(null, pageIndex).execute(new Void[0]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_pageIndex", pageIndex);
        // Nulls and empty lists are skipped; the casts hold because each list field is created as
        // an ArrayList and only cleared and refilled.
        if (selectedProvince != null) {
            outState.putParcelable("state_data", selectedProvince);
        }
        if (selectedCity != null) {
            outState.putParcelable("state_data1", selectedCity);
        }
        if (!provinceList.isEmpty()) {
            outState.putParcelableArrayList("state_listdata", (ArrayList<Area>) provinceList);
        }
        if (!cityList.isEmpty()) {
            outState.putParcelableArrayList("state_listdata1", (ArrayList<Area>) cityList);
        }
        if (!districtList.isEmpty()) {
            outState.putParcelableArrayList("state_listdata2", (ArrayList<Area>) districtList);
        }
    }

    private void c() {
        topTitleView = (TopTitleView) findView(R.id.rl_title);
        topTitleView.setTitle(R.string.city);
        listView = (ListView) findView(R.id.listview);
        topTitleView.setTopTitleViewClickListener(this);
        areaAdapter = new AreaAdapter();
        // 加载当前页数数据
        if (pageIndex == LEVEL_PROVINCE) {
            areaAdapter.setAreas(provinceList);
        } else if (pageIndex == LEVEL_CITY) {
            areaAdapter.setAreas(cityList);
        } else if (pageIndex == LEVEL_AREA) {
            areaAdapter.setAreas(districtList);
        }

        listView.setAdapter(areaAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 选择完成“区县”，返回
     *
     * @param district 选中的“区县”
     */
    private void returnResult(Area district) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PROVINCE, selectedProvince);
        intent.putExtra(EXTRA_CITY, selectedCity);
        intent.putExtra(EXTRA_AREA, district);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
                // Stepping back reuses the cached list for the higher level with no new load; from
                // the top level the screen closes.
                if (pageIndex == LEVEL_PROVINCE) {
                    finish();
                } else if (pageIndex == LEVEL_CITY) {
                    selectedCity = null;
                    selectedProvince = null;
                    pageIndex = LEVEL_PROVINCE;
                    areaAdapter.setAreas(provinceList);
                } else if (pageIndex == LEVEL_AREA) {
                    selectedCity = null;
                    pageIndex = LEVEL_CITY;
                    areaAdapter.setAreas(cityList);
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from the current level's list through AreaAdapter.getItem.
        Area item = (Area) parent.getItemAtPosition(position);
        if (pageIndex == LEVEL_PROVINCE) {
            selectedProvince = item;
            // The level changes only when the task delivers, so a second tap before then starts
            // another load.
            new LoadAreaListTask(selectedProvince, LEVEL_CITY).execute(new Void[0]);
        } else if (pageIndex == LEVEL_CITY) {
            selectedCity = item;
            new LoadAreaListTask(selectedCity, LEVEL_AREA).execute(new Void[0]);
        } else if (pageIndex == LEVEL_AREA) {
            returnResult(item);
        }
    }

    private class LoadAreaListTask extends AsyncTask {

        private Area area;
        private int pageTarget;

        public LoadAreaListTask(Area area, int pageTarget) {
            this.area = area;
            this.pageTarget = pageTarget;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return loadAreas((Void[]) params);
        }

        protected List<Area> loadAreas(Void[] params) {
            // "0" is the parent id for the top level when no area is given.
            String id = "0";
            if (area != null) {
                id = area.getCode();
            }
            List<Area> areas = AreaResolver.getAreasByParent(CityAreaActivity.this, id);

            return areas;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            showAreas((List<Area>) result);
        }

        protected void showAreas(List<Area> areas) {
            super.onPostExecute(areas);
            if (areas != null) {
                // A null result keeps the current level and its list.
                pageIndex = pageTarget;
                // 加载当前页数数据
                if (pageIndex == LEVEL_PROVINCE) {
                    provinceList.clear();
                    provinceList.addAll(areas);
                    areaAdapter.setAreas(provinceList);
                } else if (pageIndex == LEVEL_CITY) {
                    cityList.clear();
                    cityList.addAll(areas);
                    areaAdapter.setAreas(cityList);
                } else if (pageIndex == LEVEL_AREA) {
                    districtList.clear();
                    districtList.addAll(areas);
                    areaAdapter.setAreas(districtList);
                }
            }
        }

    }

    private class AreaAdapter extends BaseAdapter {

        private List<Area> areas;

        @Override
        public int getCount() {
            // No list bound yet counts as zero rows.
            return areas != null ? areas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return areas == null ? null : areas.get(position);
        }

        public void setAreas(List<Area> areas) {
            this.areas = areas;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView hands back recycled rows; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = View.inflate(CityAreaActivity.this, R.layout.item_list_alpha_content, null);
            }
            Area area = areas.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_content);
            tvName.setText(area.getName());
            return convertView;
        }

    }

    @Override
    public String getPageName() {
        // Returns the resource id's decimal digits as a string.
        return String.valueOf(R.string.activity_city_area);
    }
}
