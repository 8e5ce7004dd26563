/*
 * Lists system messages with icon, title, content and creation time. updateMessages clears the
 * list when pageIndex is 1 and otherwise appends, then notifies the view. getView reuses rows
 * through a holder kept in the view tag.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.SystemMessage;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

	private Activity activity;

	public MessageAdapter(Activity activity) {
		this.activity = activity;
	}
	
	private ArrayList<SystemMessage> messages = new ArrayList<SystemMessage>();
	
	/**
	 * For example, page 1 with 10 messages and then page 2 with 10 gives 20 rows. Calling page 1
	 * again resets to that call's messages.
	 */
	public void updateMessages(ArrayList<SystemMessage> msgs, int pageIndex) {
		if(pageIndex == 1)
			messages.clear();
		messages.addAll(msgs);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder messageHolder = null;
		if (convertView == null) {
			messageHolder = new MessageHolder();
			convertView = View.inflate(activity, R.layout.item_message, null);
			messageHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			messageHolder.goView = (ImageView) convertView.findViewById(R.id.go);
			messageHolder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
			messageHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			messageHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(messageHolder);
		} else {
			messageHolder = (MessageHolder) convertView.getTag();
		}

		if (messageHolder != null) {
			SystemMessage message = messages.get(position);
			// Only type 1 sets the icon. Other types keep whatever icon the layout or a recycled
			// row already had.
			if (message.getMessageType() == 1) {
				messageHolder.iconView.setImageResource(R.drawable.system_news);
			}
			messageHolder.numberView.setText(message.getTitle());
			// The go view is hidden on every row, recycled or new.
			messageHolder.goView.setVisibility(View.GONE);
			messageHolder.contentView.setText(message.getMessage());
			// The creation time is in seconds and is multiplied by a long 1000 to get Date
			// milliseconds without int overflow.
			messageHolder.timeView.setText(DateUtils.formatTime(new Date(message.getCreateTime() * 1000l)));
		}
		return convertView;
	}

	class MessageHolder {
		TextView timeView, contentView, numberView;
		ImageView iconView, goView;
	}
}
