/*
 * Lists collected news items with their time and title, and in edit mode shows a selection marker
 * on each row. A marker is drawn selected when the item's collect id is in the selectedIds set.
 * getSelectedIds hands out that set itself, so changes made through it show on the next bind.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.nav.AppUtils;
import app.list.BaseListAdapter;
import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsCollectAdapter extends BaseListAdapter {

    private Context context;
    private boolean editMode;

    private Set<Integer> selectedIds;

    public NewsCollectAdapter(Context context, List items) {
        super(items);
        selectedIds = new HashSet<>();
        this.context = context;
    }

    /**
     * Only toggles marker visibility and redraws; the selected id set is kept across mode changes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public Set getSelectedIds() {
        return selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;

        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_collect, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.selectView = (ImageView) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        if (holder != null) {
            // Only News entries are bound; with a null list or another entry type, the row stays
            // as it was inflated or recycled.
            if (list != null && (list.get(position) instanceof News)) {
                News itemNews = (News) list.get(position);
                // Item time is in seconds. The 1000L factor makes the millisecond product a long,
                // so 1500000000 s becomes 1500000000000 ms without int overflow.
                holder.timeView.setText(AppUtils.formatDateTime(new Date(itemNews.getTime() * 1000L)));
                holder.titleView.setText(itemNews.getTitle());
                holder.selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                holder.selectView.setSelected(selectedIds.contains(itemNews.getCollectId()));
            }
        }
        return convertView;
    }

    static class NewsViewHolder {
        private TextView timeView;
        private TextView titleView;

        private ImageView selectView;
    }
}
