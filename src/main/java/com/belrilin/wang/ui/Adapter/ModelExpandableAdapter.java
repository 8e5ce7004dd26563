/*
 * Feeds a two-level expandable list of car series, with one group row per series in the group list
 * and one child row per entry in the matching inner list. The inner list at index g must belong to
 * the group at index g. Both views are inflated fresh on every call and tagged with their
 * CarSeries, so a click handler can read the object back from the view.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.ExpandableListBaseAdapter;
import com.belrilin.wang.R;
import com.belrilin.wang.model.dictionnary.CarSeries;

import java.util.List;

/**
 *车型ExpandableListView适配器
 */
public class ModelExpandableAdapter extends ExpandableListBaseAdapter {
	/** 车型分子列表 */
	private List<List<CarSeries>> modelChildren;
	/** 车型分组列表 */
	private List<CarSeries> modelGroups;
	/** 上下文 */
	private Context       context;

	/**
	 * Returns the nested list reference stored by the three-argument constructor, so label changes
	 * made in getChildView are visible to callers.
	 */
	public List<List<CarSeries>> getModelChildren() {
		return modelChildren;
	}
	public ModelExpandableAdapter(List mModelGroups, List mModelChildren) {
		super(mModelGroups, mModelChildren);
	}
	//构造函数
	public ModelExpandableAdapter(List mModelGroups, List mModelChildren,Context context) {
		// This constructor keeps its own references to the lists and the context that the view
		// methods read.
		super(mModelGroups, mModelChildren);
		this.modelGroups = mModelGroups;
		this.modelChildren = mModelChildren;
		this.context = context;

	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view   = LayoutInflater.from(context).inflate(R.layout.view_model_group, null);
		//车型名
		TextView tv_Model = (TextView)view.findViewById(R.id.tv_model);
		//向上展开
		ImageView imageViewUp = (ImageView)view.findViewById(R.id.image_up);
		//向下收起
		ImageView imageViewDown = (ImageView)view.findViewById(R.id.image_down);
		tv_Model.setText(modelGroups.get(groupPosition).getName());
		// An expanded group shows the image_down icon and hides image_up, and a collapsed group
		// does the reverse. INVISIBLE keeps the hidden icon's space in the layout.
		if (isExpanded){
			imageViewUp.setVisibility(View.INVISIBLE);
			imageViewDown.setVisibility(View.VISIBLE);
		} else {
			imageViewDown.setVisibility(View.INVISIBLE);
			imageViewUp.setVisibility(View.VISIBLE);
		}
		view.setTag(modelGroups.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view   = LayoutInflater.from(context).inflate(R.layout.view_model_child, null);
		TextView tv_modelChild = (TextView)view.findViewById(R.id.tv_modlename);
		CarSeries carSeries=modelChildren.get(groupPosition).get(childPosition);
		// A null child gets no name text, but the row is still returned and tagged with null.
		if(carSeries!=null){
			tv_modelChild.setText(carSeries.getName());
			// Writes the group's name into the shared child object as its label.
			carSeries.setLabel(modelGroups.get(groupPosition).getName());
		}
		view.setTag(modelChildren.get(groupPosition).get(childPosition));
		return view;
	}
}
