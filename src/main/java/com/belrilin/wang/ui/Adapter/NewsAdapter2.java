/*
 * Binds News items to rows showing the item's time of day and its description, reusing each row's
 * views through NewsViewHolder.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.nav.AppUtils;
import app.list.BaseListAdapter;

import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;

import java.util.Date;
import java.util.List;

public class NewsAdapter2 extends BaseListAdapter {
    private Context context;

    public NewsAdapter2(Context cx, List list) {
        super(list);
        context = cx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder newsViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_live_news, null);
            newsViewHolder = new NewsViewHolder();
            newsViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_newstime);
            newsViewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_newsmsg);
            convertView.setTag(newsViewHolder);
        } else {
            newsViewHolder = (NewsViewHolder) convertView.getTag();
        }
        if (newsViewHolder != null && list != null) {
            Object obj = list.get(position);
            // Items that are not News return the row unchanged, so a recycled row keeps the text
            // it last showed.
            if (!(obj instanceof News))
                return convertView;
            News news = (News) obj;
            // keep only the HH:mm part of the formatted date
            String time = AppUtils.formatDateTime(new Date(news.getTime() * 1000L)).substring(11, 16);
            newsViewHolder.timeText.setText(time);
            newsViewHolder.messageText.setText(news.getDescrpt());
        }
        return convertView;
    }

    /**
     * Caches the time and message views of one inflated row.
     */
    static class NewsViewHolder {
        private TextView timeText;
        private TextView messageText;
    }
}
