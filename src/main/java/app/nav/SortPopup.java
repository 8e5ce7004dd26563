/*
 * Drop-down sort menu shown under an anchor view. A full-screen PopupWindow wraps an inflated
 * layout whose RecyclerView lists the option labels, and tapping the background view closes it.
 * The constructor builds the view, the list and the adapter once; show creates the PopupWindow
 * lazily, loads the labels and the highlighted index into the adapter, and drops the window below
 * the anchor. Calling show while the menu is visible closes it instead, so show acts as a toggle.
 * Choosing a row reports its index and label to the listener and then dismisses, which nulls the
 * window so the next show builds a new one.
 */
package app.nav;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrilin.wang.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.util.ToastUtil;

public class SortPopup {

	private Activity activity;
	private PopupWindow popupWindow;
	private View contentView;
	private View background;
	private RecyclerView recyclerView;
	private SortAdapter adapter;

	public SortPopup(Activity activity,OnSortItemListener listener) {
		this.activity = activity;
		contentView = View.inflate(this.activity, R.layout.view_popup_sort, null);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_sort);
		background = contentView.findViewById(R.id.background);
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new SortAdapter(activity,listener);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * 设置宽高和事件监听
	 */
	public void show(final View view, String[] itemNames,int current) {
		if (popupWindow == null) {
			// Built only when absent. Because dismiss nulls the field, this branch runs again, and
			// the keyboard is hidden again, on every show after a dismissal.
			popupWindow = new PopupWindow(contentView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
			// 设置动画
			popupWindow.setAnimationStyle(R.style.sort_ppw_anim_style);
			fixAnchorScrollBug(popupWindow);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ToastUtil.hideKeyboard(activity);
		} else {
			// A second show while the menu is visible closes it and returns without touching the
			// list.
			if (popupWindow.isShowing()) {
				dismiss();
				return;
			}
		}
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable is what lets a PopupWindow react to outside touches and
		// the back key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);
		// The labels are copied into a new list, and the adapter copies them again into its own
		// list, so later changes to itemNames do not affect the rows shown.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < itemNames.length; i++) {
			list.add(itemNames[i]);
		}
		adapter.update(list,current);
		recyclerView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.sort_list_in));
		popupWindow.showAsDropDown(view);
		popupWindow.setFocusable(true);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void dismiss() {
		if (popupWindow != null) {
			// Setting the field to null makes the next show create a fresh window.
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	public boolean isShowing(){
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	//外部回调方法
	public interface OnSortItemListener{
		void onItemSelected(int position, String tag);
	}

	/**
	 * Row adapter that keeps its own copy of the labels and the highlighted index, and acts as the
	 * click handler for every row.
	 */
	private class SortAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		private Activity activity;
		private OnSortItemListener listener;
		private ArrayList<String> items = new ArrayList<>();
		/**
		 * -1 means no row is highlighted; passing -1 as current to show leaves every row in the
		 * normal text color.
		 */
		private int selectedIndex = -1;

		public SortAdapter(Activity activity, OnSortItemListener listener) {
			this.activity = activity;
			this.listener = listener;
		}

		public void update(ArrayList<String> items,int selectedIndex){
			this.selectedIndex = selectedIndex;
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((SortViewHolder)holder,position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent,viewType);
		}

		public SortViewHolder createHolder(ViewGroup parent, int viewType){
			View view = LayoutInflater.from(activity).inflate(R.layout.item_popup_sort, parent, false);
			SortViewHolder holder = new SortViewHolder(view);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.llSort = (LinearLayout) view.findViewById(R.id.ll_sort);
			return holder;
		}

		public void bindHolder(SortViewHolder holder, int position){
			// Odd positions get a light grey background and even positions white, giving striped
			// rows; the highlighted row changes only its text color.
			if(position%2 == 1){
				holder.llSort.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}else{
				holder.llSort.setBackgroundColor(Color.WHITE);
			}
			if(selectedIndex != -1 && position == selectedIndex){
				holder.tvContent.setTextColor(activity.getResources().getColor(com.cytalia.core.R.color.main_title_bg));
			}else {
				holder.tvContent.setTextColor(activity.getResources().getColor(R.color.text_main));
			}

			holder.tvContent.setText(items.get(position));
			// The row's index is stored as its tag so the shared click handler can tell which
			// label was tapped.
			holder.llSort.setTag(position);
			holder.llSort.setOnClickListener(this);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_sort:
				int position = (int)v.getTag();
				// With no listener, a tap neither reports a selection nor closes the menu.
				if(listener != null){
					listener.onItemSelected(position,items.get(position));
					dismiss();
				}
			break;
		}
		}
	}

	private class SortViewHolder extends RecyclerView.ViewHolder{
		private LinearLayout llSort;
		private TextView tvContent;
		public SortViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 低版本系统（API 14以下）上PopupWindow的anchor失效后滚动回调的问题修复
	 */
	private void fixAnchorScrollBug(PopupWindow popupWindow) {
		// Returns at once on API 14 and above, so the reflection below runs only on older systems.
		// There it replaces the popup's internal scroll listener with a wrapper that forwards
		// calls only while the weakly held anchor still exists. Any reflection failure is printed,
		// and the popup then keeps its original listener.
		if (Build.VERSION.SDK_INT >= 14) {
			return;
		}
		try {
			//通过反射获取内部的WeakReference类对象
			Field field = PopupWindow.class
					.getDeclaredField("mAnchor");
			field.setAccessible(true);

			Field listenerField = PopupWindow.class
					.getDeclaredField("mOnScrollChangedListener");
			listenerField.setAccessible(true);
			//获取内部的监听类对象
			final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField
					.get(popupWindow);
			listenerField.set(popupWindow,
					new ViewTreeObserver.OnScrollChangedListener() {
						@Override
						public void onScrollChanged() {
							try {
								WeakReference mAnchor = (WeakReference) field
										.get(popupWindow);
								//检测到anchor可用时，执行正常的回调逻辑
								if (mAnchor != null && mAnchor.get() != null) {
									originalListener.onScrollChanged();
								}
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
