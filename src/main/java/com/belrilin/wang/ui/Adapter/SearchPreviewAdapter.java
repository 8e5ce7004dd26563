/*
 * Shows search suggestions in a RecyclerView, each row holding a key and its result count from a
 * KeyAmountPair. The row's clickable view carries its KeyAmountPair as the tag, so the single
 * click listener passed at construction can tell which suggestion was picked.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.KeyAmountPair;

import java.util.List;

public class SearchPreviewAdapter extends RecyclerView.Adapter<SearchPreviewAdapter.SearchPreviewViewHolder>{

    private Context context;
    public List<KeyAmountPair> items;
    private View.OnClickListener itemClickListener;

    public SearchPreviewAdapter(Context context, View.OnClickListener onClickPreviewListener){
        this.context = context;
        this.itemClickListener = onClickPreviewListener;
    }

    @Override
    public SearchPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_preview, parent, false);
        return new SearchPreviewViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(SearchPreviewViewHolder viewHolder, int position) {
        // Needs items to be set; while it is null, getItemCount reports 0, so no bind is
        // requested.
        KeyAmountPair item = items.get(position);

        // Setting the tag on each bind keeps it matched to the row's current item after recycling.
        viewHolder.mainView.setTag(item);
        viewHolder.keyView.setText(item.getKey());
        viewHolder.resultView.setText(context.getString(R.string.searchResult, item.getAmount()));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 设置数据
     */
    public void setItems(List<KeyAmountPair> items) {
        // The list is kept by reference and no change is notified, so the caller has to refresh
        // the adapter.
        this.items = items;
    }

    /**
     * Empties the very list object passed to setItems, so its owner sees it emptied too; no change
     * is notified.
     */
    public void clear() {
        if (null != this.items) {
            this.items.clear();
        }
    }

    public static class SearchPreviewViewHolder extends RecyclerView.ViewHolder {

        private TextView keyView;
        private TextView resultView;
        private View mainView;

        public SearchPreviewViewHolder(View htmlView, View.OnClickListener onClickPreviewListener) {
            super(htmlView);
            keyView = (TextView) htmlView.findViewById(R.id.tv_key);
            resultView = (TextView) htmlView.findViewById(R.id.tv_result);
            mainView = htmlView.findViewById(R.id.view_main);
            // The listener is attached once per holder; the clicked item is identified through the
            // tag set in onBindViewHolder.
            mainView.setOnClickListener(onClickPreviewListener);
        }

    }
}
