/*
 * Lists news bulletins grouped by day. The date header appears only on the first entry of each
 * date, and a calendar label appears on the top row. A map from date string to the index of that
 * date's first entry is rebuilt whenever the list order may change, and both header visibility and
 * getPositionOf read it. Callers that reorder the data should use sortAndRefresh, so the list
 * order, the index and the displayed rows stay in step. Clicks on the calendar label go to an
 * optional OnCalendarClickListener.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.list.BaseListAdapter;
import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息快报的列表的适配器。在BaseListAdapter的基础上，
 * 增加了进入一级列表时按日期跳转的功能和按日期使用日历选择的功能。
 */
public class NewsletterAdapter<T> extends BaseListAdapter  implements View.OnClickListener {

    /**
     * Maps each date to the smallest list index carrying it; filled only by buildIndex.
     */
    private Map<String, Integer> positionByKey = new HashMap<>();
    /**
     * Uses the default locale and time zone; getView keeps only the trailing time part of its
     * output.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;
    /**
     * Shown on the calendar label; stays null until setSelectedDate is called.
     */
    private String selectedDate;
    private OnCalendarClickListener calendarListener;

    /**
     * 当每一页数据填充完毕后，建立索引。
     */
    public NewsletterAdapter(Context context, List score) {
        super(score);
        this.context = context;
        buildIndex();
    }

    /**
     * 建立日期到数据列表索引的映射。构造方法之内或排序然后数据更新之后，都应当调用此方法。
     */
    private void buildIndex() {
        // The map is cleared first, so dates from a previous ordering cannot survive into the new
        // index.
        positionByKey.clear();
        for (int index = 0 ; index < list.size() ; index++) {
            if (list.get(index) instanceof News) {
                News model = (News) list.get(index);
                // Only the first index per date is kept, so after sorting it marks where each
                // date's group begins; for example, dates A, A, B give A→0 and B→2.
                if (!positionByKey.containsKey(model.getDate())) {
                    positionByKey.put(model.getDate(), index);
                }
            }
        }
    }

    /**
     * 获得某一个日期的第一个新闻快报在列表中位置。
     * @param key 不能为null。yyyy-MM-dd格式
     * @return
     */
    public int getPositionOf(String key) {
        // The key must already be in the index; the result is the first list position for that
        // date.
        return positionByKey.get(key);
    }

    // 该位置是否为某一日期的第一条
    private boolean hasPosition(int position) {
        // containsValue scans every entry, so each call costs one pass over the distinct dates.
        return positionByKey.containsValue(position);
    }

    /**
     * 对数据重新排序，并重新建立索引
     */
    public void sortAndRefresh() {
        // Sorts by the elements' natural ordering, so the list items must be mutually Comparable;
        // the index is rebuilt afterwards because positions have moved.
        Collections.sort(list);
        buildIndex();
        notifyDataSetChanged();
    }

    /**
     * 设置日历日期，yyyy-MM-dd格式
     *
     * @param date
     */
    public void setSelectedDate(String date) {
        if (TextUtils.isEmpty(date)) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            // Month and day are zero-padded to two digits, so month 3 and day 7 give "-03-07",
            // matching the yyyy-MM-dd form of explicit dates.
            selectedDate = year + "-" + ((month < 10) ? ("0" + month) : month) + "-" + ((day < 10) ? ("0" + day) : day);
        } else {
            selectedDate = date;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newsletter, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.message = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.calendar = (TextView) convertView.findViewById(R.id.tv_calendar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            if (list != null) {
                if (list.get(position) instanceof News) {
                    News model = (News) list.get(position);
                    // The stored time is in seconds and is scaled to milliseconds before
                    // formatting.
                    String timeString = dateFormat.format(model.getTime() * 1000L);
                    holder.date.setText(model.getDate());
                    // With the yyyy-MM-dd HH:mm pattern, the last six characters are the space
                    // plus HH:mm, for example " 09:30".
                    holder.time.setText(timeString.substring(timeString.length() - 6, timeString.length()));

                    holder.message.setText(model.getDescrpt());
                    // Only the row at position 0 shows the calendar label.
                    holder.calendar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    holder.calendar.setText(selectedDate);
                    // The adapter itself handles the click; onClick filters by view id.
                    holder.calendar.setOnClickListener(this);

                    // The date header shows only on the first row of each date group, as recorded
                    // by the index.
                    if (hasPosition(position)) {
                        holder.date.setVisibility(View.VISIBLE);
                    } else {
                        holder.date.setVisibility(View.GONE);
                    }
                }


            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_calendar:
                if (calendarListener != null) {
                    calendarListener.onCalendarClick();
                }
                break;
        }
    }

    /**
     * 日历点击回调
     */
    public interface OnCalendarClickListener {
        void onCalendarClick();
    }

    /**
     * 对外提供接口，设置日历点击事件监听器。
     * @param calendarListener
     */
    public void setCalendarListener(OnCalendarClickListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public static class ViewHolder {
        private TextView date;
        private TextView time;
        private TextView message;
        private TextView calendar;

    }
}
