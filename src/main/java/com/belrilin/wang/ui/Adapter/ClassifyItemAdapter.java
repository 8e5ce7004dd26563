/*
 * Lists classification items by name. Rows are reused through a holder stored in the view tag. The
 * single text view is filled from the item at that position in the list inherited from
 * BaseListAdapter.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.classify.ClassifyItemInfo;

import app.list.BaseListAdapter;

import java.util.List;

public class ClassifyItemAdapter extends BaseListAdapter<ClassifyItemInfo>{

	private Context context;

	public ClassifyItemAdapter(Context context, List<ClassifyItemInfo> items) {
		super(items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassifyItemHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dic_data, null);
			holder = new ClassifyItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ClassifyItemHolder) convertView.getTag();
		}
		if (holder != null) {
			ClassifyItemInfo itemInfo = (ClassifyItemInfo) list.get(position);
			// A null item or an empty name leaves the text untouched, so a recycled row keeps the
			// name it showed before.
			if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getName())) {
				holder.nameView.setText(itemInfo.getName());
			}
		}
		return convertView;
	}
	
	private static class ClassifyItemHolder { // ViewHolder静态类
		private TextView nameView;
	}
}
