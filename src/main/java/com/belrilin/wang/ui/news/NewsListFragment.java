/*
 * Shows a list of News items and opens a tapped item's page in WebActivity. Callers create the
 * fragment with newInstance, which stores an index and, optionally, an initial list in the
 * arguments bundle. onCreateView reads them back, picks NewsAdapter2 for index 0 and NewsAdapter
 * for any other index, and fills the adapter with the passed list. setNews later replaces the
 * items on that same adapter.
 */
package com.belrilin.wang.ui.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.news.News;
import com.belrilin.wang.ui.Adapter.NewsAdapter;
import com.belrilin.wang.ui.Adapter.NewsAdapter2;
import com.belrilin.wang.ui.WebActivity;

import app.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String ARG_INDEX = "ARGS_INDEX";
    public static final String ARG_CONTENT = "ARGS_CONTENT";
    private ArrayList<News> newsList;
    private ListView listView;
    private BaseListAdapter adapter;
    /**
     * Stays -1 until onCreateView reads the argument; -1 is also the value used when the bundle
     * has no index.
     */
    private int index = -1;

    public static NewsListFragment newInstance(int index){
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static NewsListFragment newInstance(int index,
                                               ArrayList<News> list){
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        bundle.putParcelableArrayList(ARG_CONTENT, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_listview, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setDivider(null);
        // getArguments is used without a null check, which holds when the fragment was created
        // through one of the newInstance methods.
        index = getArguments().getInt(ARG_INDEX, -1);
        newsList = getArguments().getParcelableArrayList(ARG_CONTENT);
        initAdapter();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both adapters start from an empty list, and the passed items are added through addItems;
     * when no list was passed, the list stays empty until setNews is called.
     */
    private void initAdapter(){
        if (index == 0){
            adapter = new NewsAdapter2(getContext(), new ArrayList<News>(0));
        }else {
            adapter = new NewsAdapter(getContext(), new ArrayList<News>(0));
        }
        if (newsList != null){
            adapter.addItems((List) newsList);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 重新设置数据
     */
    public void setNews(List news){
        // Before onCreateView has run there is no adapter, so the new items are dropped.
        if (adapter != null){
            adapter.setItems(news);
            adapter.notifyDataSetChanged();
        }
    }

    public BaseListAdapter getAdapter(){
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that do not hold a News object, such as header rows, are ignored.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof News){
            News news = (News) object;
            WebActivity.startNews(getActivity(), getString(R.string.headline_news_detail),
                    news.getUrl(), news.getId(), news.getTypeId());
        }
    }
}
