/*
 * Lists news items with a picture, a date, a title and an optional category label. Rows are reused
 * through a holder kept in the view tag. A row is filled from the list entry at its position only
 * when that entry is a News.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;

import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.list.BaseListAdapter;

import java.util.Date;
import java.util.List;

/**
 * 热点资讯的适配器
 */
public class NewsAdapter extends BaseListAdapter{
	
	private Context context;
	
	public NewsAdapter(Context context, List dataList) {
		super(dataList);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_hot_news, null);
			holder = new NewsHolder(); 
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_newsImg); 
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_newsTime); 
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_newsTitle);
			holder.stockView = (TextView) convertView.findViewById(R.id.tv_stockProduct);
			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		if (holder != null) {
			if (list != null) {
				// An entry of any other type leaves a recycled row showing its previous content.
				if (list.get(position) instanceof News) {
					News news = (News) list.get(position);
					ImageLoader.loadImage(context , holder.imageView, news.getPicUrl());
					// The news time is in seconds and is multiplied by a long 1000 to get Date
					// milliseconds.
					holder.timeView.setText(AppUtils.formatDate(new Date(news.getTime() * 1000l)));
					holder.titleView.setText(news.getTitle());
					// An empty category hides the label with GONE, and the text is still set
					// afterwards.
					holder.stockView.setVisibility(TextUtils.isEmpty(news.getCategory())?View.GONE:View.VISIBLE);
					holder.stockView.setText(news.getCategory());
				}
			}
		}
		return convertView;
	}

	static class NewsHolder{
		private ImageView imageView;
		private TextView timeView;
		private TextView titleView;
		private TextView stockView;
	}
}
