/*
 * Shows saved search keywords with a remove icon on each row. When an entry is removed, the list
 * is persisted through SearchHistoryStore. setFilter must first be called with a type and mode;
 * with the default type -1 nothing is written. A removal shortens the list, refreshes the rows,
 * saves, then reports to the OnHistoryRemoveListener.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.geo.SearchHistoryStore;
import com.belrilin.wang.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RegionAwareListAdapter implements View.OnClickListener {

    /**
     * The value -1 marks no filter chosen yet, for both type and mode.
     */
    private int filterType = -1;
    private int filterMode = -1;
    private OnHistoryRemoveListener listener;
    private Activity activity;

    private SearchHistoryStore listHelper;

    public SearchHistoryAdapter(Activity activity, List<String> list) {
        super(activity,list);
        this.activity = activity;
        listHelper = new SearchHistoryStore(activity);
    }

    public void setFilter(int type, int mode){
        this.filterType = type;
        this.filterMode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HistoryViewHolder holder;
        if (view == null) {
            holder = new HistoryViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.view_search_item, null);
            holder.keyView = (TextView) view.findViewById(R.id.tv_key);
            holder.removeView = (ImageView) view.findViewById(R.id.iv_remove);
            holder.removeView.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        // An empty list leaves the row unbound.
        if (null == holder || list.size() == 0) {
            return view;
        }

        // recycled rows must point at their current position
        holder.removeView.setTag(position);
        holder.keyView.setText((String) list.get(position));

        return view;
    }

    static class HistoryViewHolder {
        private TextView keyView;
        private ImageView removeView;
    }

    @Override
    public void onClick(View v) {
        Integer remIdx = (Integer) v.getTag();
        // Calling intValue selects List.remove(int), which removes by index; passing the Integer
        // itself would call remove(Object) and look for an equal element instead.
        list.remove(remIdx.intValue());

        notifyDataSetChanged();

        // A non-empty list is saved in reversed order through a new copy; an empty list is saved
        // as it stands.
        if(list.size() > 0){
            List<String> invertedQueryWords = new ArrayList<>();
            for(int i = list.size() - 1; i >= 0; i--){
                invertedQueryWords.add((String) list.get(i));
            }
            resolveRegionNames(invertedQueryWords);
        }else{
            resolveRegionNames(list);
        }

        // The listener gets the removed index and the already shortened list.
        listener.onRemoved(remIdx, list);
    }

    public void setOnHistoryRemoveListener(OnHistoryRemoveListener listener){
        this.listener = listener;
    }

    /**
     * Type 1 chooses by mode: mode 0 calls saveDingList, mode 2 calls saveAgainstList, and any
     * other mode calls saveGoodsList. Type 2 calls saveShopList and type 3 calls saveWantList.
     * Type -1 or any other type saves nothing. For example, setFilter(1, 2) followed by a removal
     * calls saveAgainstList.
     */
    public void resolveRegionNames(List<String> arr){
        if (filterType != -1) {
            if (filterType == 1) {
                if (filterMode == 0) {
                    listHelper.saveDingList(arr);
                } else if(filterMode == 2){
                    listHelper.saveAgainstList(arr);
                } else {
                    listHelper.saveGoodsList(arr);
                }
            } else if (filterType == 2) {
                listHelper.saveShopList(arr);
            } else if (filterType == 3) {
                listHelper.saveWantList(arr);
            }
        }
    }

    public interface OnHistoryRemoveListener{
        void onRemoved(int pos, List<String> queryWords);
    }

}
