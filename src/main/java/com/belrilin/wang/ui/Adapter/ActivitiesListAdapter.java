/*
 * Feeds a list view with activity cards. A caller pushes pages of ActivitiesListInfo through
 * addActivities, which either replaces or extends the backing list and asks the view to rebind.
 * getView inflates a row once, caches its child views in a ViewHolder kept as the row's tag, and
 * sizes the card from the screen width measured in the constructor. It then fills the image,
 * title, state badge and a date or winner line according to the item's status. Rows are recycled,
 * so a status branch that skips a view leaves whatever a previous item put there.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ActivitiesListInfo;

import app.nav.ImageLoader;
import app.nav.SpanUtils;
import app.nav.AppUtils;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动列表适配器
 */


public class ActivitiesListAdapter extends BaseAdapter {

    /**
     * Backing list. It starts empty and is never reassigned, so it only changes through
     * addActivities.
     */
    private List<ActivitiesListInfo> activities = new ArrayList<ActivitiesListInfo>();
    private Activity activity;
    /**
     * Computed once in the constructor, then handed to every newly inflated row.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    public ActivitiesListAdapter(Activity activity) {
        this.activity = activity;
        //动态设置item大小,宽为屏幕宽度,宽高比为33:20
        int screenWidth = ToastUtil.getScreenWidth(activity);
        // Height is width*20/33 in integer arithmetic, multiplying first so precision is kept
        // until the final division. A 1080-pixel-wide screen gives 21600/33 = 654 pixels.
        itemLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 20 / 33);
    }

    /**
     * Mode 1 drops the existing items before appending; any other mode appends after them.
     * notifyDataSetChanged then makes the list call getView again for the visible rows.
     */
    public void addActivities(List<ActivitiesListInfo> activities, int mode) {
        //mode：1为刷新
        if (mode == 1) {
            this.activities.clear();
        }
        this.activities.addAll(activities);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activities == null ? 0 : activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities == null ? null : activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflating and looking up child views happen only for a fresh row; a recycled row carries
        // its holder in the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            convertView = layoutInflater.inflate(R.layout.item_activities_list, parent, false);

            vh.contentLayout = convertView.findViewById(R.id.fl_content);
            vh.activityImage = (ImageView) convertView.findViewById(R.id.iv_activity);
            vh.stateImage = (ImageView) convertView.findViewById(R.id.iv_activities_state);
            vh.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            vh.dateView = (TextView) convertView.findViewById(R.id.tv_date);

            //设置item大小
            vh.contentLayout.setLayoutParams(itemLayoutParams);

            // Storing the holder as the tag is what lets the reuse branch skip every findViewById
            // call.
            convertView.setTag(vh);
        } else {
            //复用ViewHolder
            vh = (ViewHolder) convertView.getTag();
        }
        if (vh != null) {
            ActivitiesListInfo info = activities.get(position);
            ImageLoader.loadImage(parent.getContext(), vh.activityImage, info.getActListsImage());//加载活动图片
            vh.titleView.setText(activity.getString(R.string.activity_name, info.getTitle()));
            // The date colour is reset on each bind before the status branches, so every row
            // starts from the same base colour whatever it showed before.
            vh.dateView.setTextColor(activity.getResources().getColor(R.color.text_secondary));
            //0:未开始；1：开始中；2：结束
            if (info.getStatus() == 0) {
                vh.stateImage.setImageResource(R.drawable.icon_corner_coming);
                if (info.getDate_start() > 0) {//活动开始日期大于0
                    // Dates arrive in seconds. Multiplying by 1000L gives the milliseconds Date
                    // expects and keeps the product in long arithmetic, so 1700000000 becomes
                    // 1700000000000.
                    String date_start = AppUtils.formatDate(new Date(info.getDate_start() * 1000L));//开始日秒转日期string
                    // The span covers the whole formatted string, from index 0 to its length,
                    // before it is inserted into the format resource.
                    SpannableString ss = SpanUtils.foregroundSpanFlagged(date_start, Color.parseColor("#3db110"), 0, date_start.length());
                    vh.dateView.setText(activity.getString(R.string.predict_start_date, ss));//预计开始日期绿色显示
                } else {
                    vh.dateView.setText("--");
                }
            } else if (info.getStatus() == 1) {
                vh.stateImage.setImageResource(R.drawable.icon_corner_ongoing);
                if (info.getDate_end() > 0) {
                    String date_end = AppUtils.formatDate(new Date(info.getDate_end() * 1000L));
                    vh.dateView.setText(activity.getString(R.string.predict_end_date, date_end));
                } else {
                    vh.dateView.setText("--");
                }
            } else if (info.getStatus() == 2) {
                vh.stateImage.setImageResource(R.drawable.icon_corner_end);
                List<String> bidder = info.getBidder();//中标人（几家）
                if (bidder != null && bidder.size() > 0) {
                    // With several winners only the first name is shown, followed by the
                    // factory_more text formatted with the total count. For names A, B and C the
                    // argument becomes A plus factory_more formatted with 3.
                    if (bidder.size() > 1) {
                        vh.dateView.setText(activity.getString(R.string.bid_winner, (bidder.get(0) + activity.getString(R.string.factory_more, bidder.size()))));//中标公司
                    } else {
                        vh.dateView.setText(activity.getString(R.string.bid_winner, bidder.get(0)));
                    }
                } else {
                    vh.dateView.setText(activity.getString(R.string.bid_winner, "--"));
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the child views found at inflate time, so rebinding a recycled row needs no further
     * lookups.
     */
    private class ViewHolder {
        View contentLayout;
        ImageView activityImage;
        ImageView stateImage;
        TextView titleView;
        TextView dateView;
    }
}
