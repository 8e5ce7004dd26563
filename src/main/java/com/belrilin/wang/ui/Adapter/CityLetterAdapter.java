/*
 * Supplies the city list for a letter-bar widget: a hot-city block, then areas grouped under
 * letter headers, with a map from each letter to its row. The first full list is built once and
 * cached along with a copy of that map. Search results rebuild the map with positions relative to
 * the result list. The inherited areaList, indexMap, data and context hold the shared state.
 */
package com.belrilin.wang.ui.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.area.AreaResolver;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.ui.widget.letterbarview.LetterBarAdapter;
import com.belrilin.wang.ui.widget.letterbarview.LetterBarViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CityLetterAdapter extends LetterBarAdapter<Area> {

    public ArrayList<Object> items;
    /**
     * Snapshot of the first full list and its letter map, kept so later calls can restore the map
     * after a search has cleared it.
     */
    public ArrayList<Object> cachedItems;
    public HashMap<String, Integer> letterIndex;

    private Area selectedArea;

    public CityLetterAdapter(Context context) {
        super(context, null);
        initLists();
    }

    private void initLists() {
        items = new ArrayList<>();
        cachedItems = new ArrayList<>();
        letterIndex = new HashMap<>();
    }

    public ArrayList<Object> getItems() {
        ArrayList<Object> sections;
        // An empty cache means this is the first call: build the hot cities and sections, then
        // cache both. Later calls restore the saved letter positions and return the cache.
        if (cachedItems.size() == 0) {
            fillHotCities();
            areaList = AreaResolver.getAreas(context);
            // buildSectionList returns null for an empty list, and this guard keeps that null away
            // from addAll.
            if (areaList != null && areaList.size() != 0) {
                this.items.addAll(buildSectionList(areaList));
            }
            cachedItems.addAll(this.items);
            letterIndex.putAll(indexMap);
            sections = this.items;
        } else {
            indexMap.clear();
            indexMap.putAll(letterIndex);
            sections = cachedItems;
        }
        return sections;
    }

    private ArrayList<Object> buildSectionList(ArrayList<Area> areas) {
        ArrayList<Object> sections = null;
        if (areas != null && areas.size() != 0) {
            sections = new ArrayList<>();
            int size = areas.size();
            String currentAlpha = "";

            for (int i = 0; i < size; i++) {
                Area area = areas.get(i);
                // add section
                if (!currentAlpha.equals(area.getAlpha())) {
                    // Example: after the six hot-city entries the first letter maps to 6. If that
                    // letter has three areas, the next letter maps to 6 + 4 = 10, because the
                    // header row counts too.
                    currentAlpha = area.getAlpha();
                    // position counts the entries already held in items
                    indexMap.put(currentAlpha, sections.size() + items.size());
                    sections.add(currentAlpha);
                }
                // add area
                sections.add(area);
            }
        }
        return sections;
    }

    public ArrayList<Object> searchItems(String key) {
        // Search results hold no hot-city block, so letter positions count from the first row.
        items.clear();
        indexMap.clear();
        areaList = AreaResolver.searchAreas(context, key);
        return buildSectionList(areaList);
    }

    /**
     * Replaces index 1 of the shown data with this area and redraws; when data has one entry or
     * none, it only stores the area.
     */
    public void setSelectedArea(Area area) {
        this.selectedArea = area;
        if (data.size() > 1) {
            data.remove(1);
            data.add(1, selectedArea);
            notifyDataSetChanged();
        }
    }

    private void fillHotCities() {
        items.clear();
        items.add("热门城市");
        items.add(new Area("110100", "北京市"));
        items.add(new Area("310100", "上海市"));
        items.add(new Area("440100", "广州市"));
        items.add(new Area("440300", "深圳市"));
        items.add(new Area("120100", "天津市"));
    }

    @Override
    public void bindView(int position, View itemView, Area item) {
        TextView textView = (TextView) LetterBarViewHolder.findView(itemView, R.id.tv_content);
        textView.setText(item.getName());
    }
}
