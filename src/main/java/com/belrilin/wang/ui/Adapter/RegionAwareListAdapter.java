/*
 * Base class for list adapters whose items carry city and county codes. Every setItems or addItems
 * call passes the new items to a task that turns the codes into names and stores them in
 * AreaCache. Subclass getView methods read only that cache. When the task finishes without an
 * exception it calls notifyDataSetChanged, so rows bound before the names existed are redrawn with
 * them.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.TextUtils;

import app.list.BaseListAdapter;
import app.geo.AreaCache;
import app.area.AreaResolver;
import app.task.SimpleActivityTask;
import com.belrilin.wang.model.Region2;

import java.util.List;

/**
 * A list adapter which is region name aware.
 */
public abstract class RegionAwareListAdapter<T> extends BaseListAdapter<T> {
	/**
	 * Shared with subclasses for inflating rows and reading strings, and passed to the task and to
	 * AreaResolver.
	 */
	protected Activity activity;

	public RegionAwareListAdapter(Activity activity, List mData) {
		super(mData);
		this.activity = activity;
	}

	@Override
	public void addItems(List mData) {
		super.addItems(mData);
		resolveRegionNames(mData);
	}

	@Override
	public void setItems(List mData) {
		super.setItems(mData);
		resolveRegionNames(mData);
	}

	/**
	 * Each item must be a Region2, or the cast throws. The exception is caught and the list is
	 * not refreshed.
	 */
	private void resolveRegionNames(List<T> data) {
		// Null or empty input starts no task.
		if (data == null || data.size() <= 0) return;

		new SimpleActivityTask<List, Void, Boolean>(activity) {
			@Override
			protected Boolean doInBackground(List... params) {
				try {
					List<Region2> regionList = params[0];
					for (int i = 0; i < regionList.size(); i++) {
						Region2 bean = (Region2) regionList.get(i);
						if (bean != null) {
							// Cache entries map the city code to the city name and the county code
							// to the city and county names joined by a space. For example, city A
							// and county B store "A B" under the county code.
							String city = AreaCache.getValue(bean.getCity());//先在缓存中获取城市名称
							// When the city name has to be resolved, the county is resolved too,
							// without checking the cache first. If the city cannot be resolved,
							// the county is skipped.
							if (TextUtils.isEmpty(city)) {
								city = AreaResolver.getAreaName(activity, bean.getCity());//如果缓存中没有，解析城市名称
								if (!TextUtils.isEmpty(city)) {
									StringBuilder builder = new StringBuilder();
									AreaCache.putValue(bean.getCity(), city);//把城市存到缓存中
									builder.append(city).append(" ");
									String county = AreaResolver.getAreaName(activity, bean.getCounty());//解析区域名称
									if (!TextUtils.isEmpty(county)) {
										builder.append(county);
										AreaCache.putValue(bean.getCounty(), builder.toString());
									}
								}
							} else {
								String county = AreaCache.getValue(bean.getCounty());
								if (TextUtils.isEmpty(county)) {
									String resolvedName = AreaResolver.getAreaName(activity, bean.getCounty());
									if (!TextUtils.isEmpty(resolvedName)) {
										StringBuilder builder = new StringBuilder();
										builder.append(city).append(" ");
										builder.append(resolvedName);
										AreaCache.putValue(bean.getCounty(), builder.toString());
									}
								}
							}
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Only a run that finished without an exception refreshes the list.
				if (result)
					notifyDataSetChanged();
			}
		}.executeTask(data);
	}
}
