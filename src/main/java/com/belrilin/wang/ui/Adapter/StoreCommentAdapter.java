/*
 * Fills each row of a comment list from a Comment record. The row layout is inflated only for new
 * views and its three text views are kept in a holder tag. Each bind then sets the name, the
 * formatted time and the content, falling back to the phone field wherever the nickname or the
 * content is empty.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.nav.AppUtils;
import com.belrilin.wang.R;
import com.belrilin.wang.ui.Comment;
import app.list.BaseListAdapter;

import java.util.List;

public class StoreCommentAdapter extends BaseListAdapter {

    private Activity activity;

    public StoreCommentAdapter(Activity activity, List<Comment> list) {
        super(list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder = null;

        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = View.inflate(activity, R.layout.item_store_comment, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Each list element is cast to Comment; a null element leaves the row's texts as they
        // were.
        Comment comment = (Comment) list.get(position);
        if (holder != null && comment != null) {
            // Both branches use the same user_pre format, so only the value placed inside it
            // changes.
            if (!TextUtils.isEmpty(comment.getNickname())) {
                holder.nameText.setText(activity.getString(R.string.user_pre, comment.getNickname()));
            } else {
                holder.nameText.setText(activity.getString(R.string.user_pre, comment.getPhone()));
            }

            // The dateline is narrowed to int before formatting; an empty result leaves the time
            // view unchanged.
            String time = AppUtils.formatTimestamp((int) comment.getDateline());
            if (!TextUtils.isEmpty(time)) {
                holder.timeText.setText(time);
            }
            if (!TextUtils.isEmpty(comment.getContent())) {
                holder.contentText.setText(comment.getContent());
            } else {
                holder.contentText.setText(comment.getPhone());
            }

        }

        return convertView;
    }

    static class CommentViewHolder {

        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
    }
}
