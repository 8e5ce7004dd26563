/*
 * Renders news items as alarm rows with an icon, category, relative time and description, taken
 * from the untyped list held by BaseListAdapter. Rows are recycled through a ViewHolder kept in
 * the view tag. Entries that are not News instances are not bound, so their row keeps the previous
 * content.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.AppUtils;
import app.nav.ImageLoader;
import app.list.BaseListAdapter;
import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;

import java.util.List;

public class NewsAlarmAdapter extends BaseListAdapter {

    private Context context;

    public NewsAlarmAdapter(Context context, List clients) {
        super(clients);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_alarm, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            if (list != null) {
                // Non-News entries skip binding entirely, so a recycled row shows whatever the
                // earlier item set.
                if (list.get(position) instanceof News) {
                    News model = (News) list.get(position);
                    ImageLoader.loadImage(context, holder.icon, model.getPicUrl());

                    // The number field shows the news category, not a numeric value.
                    holder.number.setText(model.getCategory());
                    // The raw time value goes to the relative formatter unchanged, whereas the
                    // full-date path in NewsCommonAdapter scales the same field by 1000 to
                    // milliseconds.
                    holder.time.setText(AppUtils.formatRelativeTime(model.getTime()));
                    holder.content.setText(model.getDescrpt());
                }


            }
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView icon;
        private TextView number;
        private TextView time;
        private TextView content;

    }
}
