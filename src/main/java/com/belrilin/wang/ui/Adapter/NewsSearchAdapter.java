/*
 * Shows news search results as rows of publish date and title. It inflates item_news_search once
 * per recycled row and reuses its two text views through a NewsViewHolder kept in the row tag.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;

import java.util.Date;
import java.util.List;

import app.list.BaseListAdapter;

/**
 * 新闻搜索结果适配器
 */

public class NewsSearchAdapter extends BaseListAdapter  {

    private Context context;

    public NewsSearchAdapter(Context context, List list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NewsViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_search, null);
            holder = new NewsViewHolder();
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);

            view.setTag(holder);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }

        // With no list, or no holder in the tag, the row is returned without binding.
        if (null == holder || null == list) {
            return view;
        }

        // Entries that are not News objects are skipped, and the row's text is left as it was.
        if (!(list.get(position) instanceof News)) {
            return view;
        }

        News impl = (News) list.get(position);

        // The news time is in seconds; multiplying by 1000L gives the milliseconds Date expects
        // before it is formatted.
        holder.timeView.setText(AppUtils.formatDate(new Date(impl.getTime() * 1000L)));
        holder.titleView.setText(impl.getTitle());

        return view;
    }

    /**
     * Caches the two text views found at inflation so later binds skip the lookup.
     */
    static class NewsViewHolder {

        private TextView timeView;
        private TextView titleView;
    }
}
