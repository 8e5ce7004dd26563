/*
 * Shows the splash layout, starts push toggling and a background area-loading job, then opens
 * MainActivity, passing on any "BUNDLE" extra. When GuideState.needShowGuide returns true,
 * MainActivity starts at once; otherwise it starts after 3000 ms through a Handler that onDestroy
 * clears. The background job loads area data if needed, refreshes waste data when the network is
 * up, and groups areas into parent-to-children maps for AreaCache. It runs on a shared thread pool
 * and does not depend on the activity.
 */
package com.belrilin.wang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import app.geo.AreaCache;
import app.geo.DataUpdateHelper;
import common.ImageRecycler;

import app.session.GuideState;
import app.area.AreaResolver;

import com.cytalia.core.base.ui.BaseActivity;
import com.belrilin.wang.R;
import com.belrilin.wang.WasteApplication;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.service.PushHelper;
import com.belrilin.wang.ui.tab.MainActivity;

import app.concurrent.ThreadPools;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    /**
     * Level keys under which cacheAreas stores the province list, the province-to-city map and the
     * city-to-district map in AreaCache.
     */
    private static final int LEVEL_PROVINCE = 1;
    private static final int LEVEL_CITY = 2;
    private static final int LEVEL_DISTRICT = 3;
    /**
     * Milliseconds before scheduleEnter opens MainActivity.
     */
    private final long splashDelay = 3000;

    private Bundle extras;
    private Handler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        extras = getIntent().getBundleExtra("BUNDLE");
        if (GuideState.needShowGuide(activity)) {
            // gotoMain already calls finish(); startInitTasks still runs because finishing does
            // not stop the rest of onCreate.
            gotoMain();
            startInitTasks();
            finish();
        } else {
            startInitTasks();
            scheduleEnter();
        }
    }

    private void scheduleEnter() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMain();
            }
        }, splashDelay);
    }

    private void startInitTasks() {
        PushHelper.togglePush(WasteApplication.getAppContext());
        ThreadPools.getExecutor().execute(initTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler exists only in the delayed branch; clearing its callbacks keeps a pending
        // gotoMain from opening MainActivity after the splash is gone, e.g. when the user backs
        // out within 3 seconds.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Any exception while recycling the background image is printed, so onDestroy still
        // completes.
        try {
            ImageView ivBg = (ImageView) findView(R.id.iv_bg);
            ImageRecycler.recycle(ivBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到首页
     */
    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Extras received under "BUNDLE" are passed on under the same key.
        if (extras != null) {
            intent.putExtra("BUNDLE", extras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.activity_splash);
    }

    /**
     * Static, so it holds no reference to the activity. A null application context ends it early,
     * and every failure lands in one catch. Offline, the refresh is skipped, but cacheAreas still
     * runs on whatever AreaResolver already holds.
     */
    private static final Runnable initTask = new Runnable() {
        @Override
        public void run() {
            try {
                Context context = WasteApplication.getAppContext();
                if (context == null) {
                    return;
                }

                // Areas must be loaded before cacheAreas reads them below.
                if (!AreaResolver.isAreasLoaded(context)) {
                    AreaResolver.loadAreas(context);
                }

                if (ToastUtil.isNetworkAvailable(context)) {
                    DataUpdateHelper.refreshWasteData(context);
                }
                cacheAreas(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Groups children under parent codes by matching each child's getPid() against each parent's
     * getCode(). E.g. a city with code "A" and two districts whose pid is "A" gives cityAreas "A"
     * → [both districts]; a city with no districts maps to an empty list, and a repeated code
     * keeps the later list.
     */
    public static void cacheAreas(Context context) {
        List<Area> provinces = AreaResolver.getProvinces(context);
        List<Area> cities = AreaResolver.getCities(context);
        List<Area> districts = AreaResolver.getDistricts(context);

        Map<String, List<Area>> provinceAreas = new HashMap<>();
        Map<String, List<Area>> cityAreas = new HashMap<>();

        for (int i = 0; i < cities.size(); i++) {
            List<Area> subAreas = new ArrayList<>();
            for (int j = 0; j < districts.size(); j++) {
                if (cities.get(i).getCode().equals(districts.get(j).getPid())) {
                    subAreas.add(districts.get(j));
                }
            }
            cityAreas.put(cities.get(i).getCode(), subAreas);
        }

        for (int i = 0; i < provinces.size(); i++) {
            List<Area> subAreas = new ArrayList<>();
            for (int j = 0; j < cities.size(); j++) {
                if (provinces.get(i).getCode().equals(cities.get(j).getPid())) {
                    subAreas.add(cities.get(j));
                }
            }
            provinceAreas.put(provinces.get(i).getCode(), subAreas);
        }

        // An empty list or map is skipped, so nothing is written to AreaCache for that level.
        if (!provinces.isEmpty())
            AreaCache.putAreas(LEVEL_PROVINCE, provinces);
        if (!provinceAreas.isEmpty())
            AreaCache.putAreaMap(LEVEL_CITY, provinceAreas);
        if (!cityAreas.isEmpty())
            AreaCache.putAreaMap(LEVEL_DISTRICT, cityAreas);
    }
}
