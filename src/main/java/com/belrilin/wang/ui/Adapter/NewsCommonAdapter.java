/*
 * Binds News entries to rows with an image, time, title and optional category label, in one of two
 * display modes fixed at construction. Mode 0 shows a full date-time and shows the category when
 * it is non-empty. Any other mode shows a relative time and hides the category. Rows reuse cached
 * child views through a ViewHolder stored in the view tag.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.Date;
import java.util.List;

public class NewsCommonAdapter extends BaseListAdapter {

    private Context context;

    // 为0时显示完整时间和分类
    private int mode = 1;


    /**
     * The given mode replaces the default of 1; only 0 is treated specially, and every other value
     * behaves like 1.
     */
    public NewsCommonAdapter(Context context, int mode, List score) {
        super(score);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_common, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_newsImg);
            holder.time = (TextView) convertView.findViewById(R.id.tv_newsTime);
            holder.title = (TextView) convertView.findViewById(R.id.tv_newsTitle);
            holder.category = (TextView) convertView.findViewById(R.id.tv_newsCategory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null) {
            if (list != null) {
                if (list.get(position) instanceof News) {
                    News model = (News) list.get(position);
                    ImageLoader.loadImage(context, holder.image, model.getPicUrl());

                    // In mode 0 the time is read as seconds and multiplied by 1000L, as a long so
                    // the product cannot overflow an int, to build a millisecond Date; for
                    // example, 1,700,000,000 becomes 1,700,000,000,000 ms.
                    holder.time.setText(this.mode == 0 ? AppUtils.formatDateTime(new Date(model.getTime() * 1000L)) : AppUtils.formatRelativeTime(model.getTime()));
                    holder.title.setText(model.getTitle());
                    //mode为0并且Category不是空的  那么就显示
                    holder.category.setVisibility((mode == 0 && !TextUtils.isEmpty(model.getCategory())) ? View.VISIBLE : View.GONE);
                    // Text is set even when the label is hidden, so a recycled row always carries
                    // the current item's category.
                    holder.category.setText(model.getCategory());
                }

            }
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView image;
        private TextView time;
        private TextView title;
        private TextView category;
    }

}
