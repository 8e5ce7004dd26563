/*
 * Feeds a two-level expandable list of product categories. Groups show the category name with an
 * up or down image that follows the expansion state. Children show a name and the category id.
 * Group data and child names go to ExpandableListBaseAdapter and are also kept here, along with a
 * parallel list of child ProductCategory objects indexed by the same group and child positions.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.ProductCategory;

import app.list.ExpandableListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ModelExpandableAdapter2 extends ExpandableListBaseAdapter{
	/**
	 * getGroupView and getChildView read fields that only the four-argument constructor sets.
	 */
	public ModelExpandableAdapter2(List groupname,List childname) {
		super(groupname, childname);
		
	}
	private List<ProductCategory> categories;
	private List<List<String>> childNames;
	ArrayList<List<ProductCategory>> childCategories;
	private Context context;

	/**
	 * categories2 must hold ProductCategory objects and childNames2 lists of String.
	 * childNames2.get(g).get(c) and childCategories.get(g).get(c) must describe the same child.
	 */
	public ModelExpandableAdapter2(List categories2,List childNames2 ,ArrayList<List<ProductCategory>> childCategories, Context context) {
		super(categories2,childNames2);
		this.categories=categories2;
		this.childNames=childNames2;
		this.childCategories=childCategories;
		this.context = context;
	}

	public List<ProductCategory> getCategories() {
		return categories;
	}
	public ArrayList<List<ProductCategory>> getChildCategories() {
		return childCategories;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new view is inflated on every call and convertView is not reused.
		View v = inflater.inflate(R.layout.view_model_group, null);
		TextView tv_model=(TextView) v.findViewById(R.id.tv_model);
		ImageView image1=(ImageView) v.findViewById(R.id.image_up);
		ImageView image2=(ImageView) v.findViewById(R.id.image_down);
		tv_model.setText(categories.get(groupPosition).getCatName());
		// When expanded, image_down shows and image_up hides; when collapsed, the reverse.
		// INVISIBLE keeps both slots in the layout.
		if(isExpanded){
			image1.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.VISIBLE);
		}else{
			image2.setVisibility(View.INVISIBLE);
			image1.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_model_child, null);
		TextView tv_modelname = (TextView) view
				.findViewById(R.id.tv_modlename);
		TextView tv_id=(TextView) view.findViewById(R.id.id);
		tv_modelname.setText(childNames.get(groupPosition).get(childPosition));
		// Concatenating with "" turns the id into text, avoiding the setText(int) overload that
		// would look up a resource.
		tv_id.setText(""+childCategories.get(groupPosition).get(childPosition).getCatId());
		// The tag is the adapter itself, so code handling the child view can reach getCategories
		// and getChildCategories.
		view.setTag(this);
		return view;
	}

}
