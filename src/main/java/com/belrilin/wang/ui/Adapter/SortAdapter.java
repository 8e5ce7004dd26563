/*
 * Shows sort options in a popup list with alternating row backgrounds and the selected option in
 * the title color. setItems and setSelected change the selection and refresh all rows. Tapping an
 * option's text reports its position and text to the OnSortSelectListener.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrilin.wang.R;

import java.util.ArrayList;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder>{

    private Activity activity;
    /**
     * setItems copies entries into this list, so later changes to the caller's list are not seen
     * here.
     */
    private ArrayList<String> items = new ArrayList<>();
    private OnSortSelectListener sortListener;
    /**
     * The value -1 means no option is highlighted.
     */
    private int selectedPosition = -1;

    public SortAdapter(Activity activity){
        this.activity = activity;
    }

    public void setItems(ArrayList<String> items, int selPos) {
        this.selectedPosition = selPos;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelected(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_popup_sort, parent, false);
        SortViewHolder holder = new SortViewHolder(view);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
        holder.llSort = (LinearLayout) view.findViewById(R.id.ll_sort);
        return holder;
    }

    @Override
    public void onBindViewHolder(SortViewHolder viewHolder, final int position) {
        // Odd positions, which are the second, fourth and later rows, get the tinted background;
        // even positions get white.
        if (position % 2 == 1) {
            //表示双数
            viewHolder.llSort.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            viewHolder.llSort.setBackgroundColor(Color.WHITE);
        }

        // Every bind sets the text color either way, so a recycled row does not keep an old
        // highlight.
        if (selectedPosition != -1 && position == selectedPosition) {
            viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.main_title_bg));
        } else {
            viewHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.text_main));
        }

        viewHolder.tvContent.setText(items.get(position));
        // A new listener is created per bind and captures this bind's position; a tap calls
        // sortListener, so setOnSortSelectListener must have been called first.
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortListener.onSortSelect(position, items.get(position));
            }
        });
        viewHolder.llSort.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * sort 监听
     */
    public void setOnSortSelectListener(OnSortSelectListener listener) {
        this.sortListener = listener;
    }

    public interface OnSortSelectListener {
        void onSortSelect(int position, String sort);
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSort;
        private TextView tvContent;
        public SortViewHolder(View htmlView) {
            super(htmlView);
        }
    }

}
