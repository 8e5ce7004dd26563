/*
 * Shows each product item of an activity as a full-width image in a list. The constructor computes
 * one layout size from the screen width and every row shares it. getView inflates a row once,
 * keeps its ImageView in a holder stored as the view tag for reuse, and then loads the item's
 * product image into it.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesComponent;

import app.nav.ImageLoader;
import app.list.BaseListAdapter;
import app.util.ToastUtil;

import java.util.List;

public class ActivitiesImageAdapter extends BaseListAdapter{
	static class ActivityImageHolder{
		ImageView image;
	}
	private Context context;
	/**
	 * Shared by every row. Width is the screen width and height is width * 7 / 15 in integer math,
	 * e.g. 1080 px wide gives 7560 / 15 = 504 px tall.
	 */
	private LinearLayout.LayoutParams imageLayoutParams;

	public ActivitiesImageAdapter(Activity context, List dataList) {
		super(dataList);
		this.context = context;
		int screenWidth = ToastUtil.getScreenWidth(context);
		imageLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 7 / 15);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityImageHolder holder = null;
		if(convertView == null){
			holder = new ActivityImageHolder();
			convertView = View.inflate(context, R.layout.view_imageview, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_activities_img);
			holder.image.setLayoutParams(imageLayoutParams);
			convertView.setTag(holder);
		}else{
			holder = (ActivityImageHolder) convertView.getTag();
		}
		
		// Items are cast to ActivitiesComponent.ProductItem, so the list given to the constructor
		// must hold only that type.
		ActivitiesComponent.ProductItem productItem = (ActivitiesComponent.ProductItem) getItem(position);
		ImageLoader.loadImage(parent.getContext(), holder.image, productItem.getProductImage());
		
		return convertView;
	}

}
