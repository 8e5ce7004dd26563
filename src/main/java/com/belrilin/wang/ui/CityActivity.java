/*
 * Lets the user pick a city from a letter-indexed list with a search box, then either return that
 * city or drill into its child areas. Typing in the search header and pull-to-refresh both go
 * through SearchActionCreator, and SearchListStore fills cityAdapter. When the store reports
 * "TYPE_CITY_UPDATE", setData stops the refresh and shows the letter bar. With
 * "INTENT_TYPE_BOOLEAN" set, a city pick loads its child areas on a background task and swaps the
 * list into area mode, where a tap returns the filled Region. Back in that mode restores the city
 * list instead of leaving.
 */
package com.belrilin.wang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.action.SearchActionCreator;
import app.area.AreaResolver;
import app.nav.Navigator;
import app.task.SimpleActivityTask;
import app.waste.SearchListStore;
import com.cytalia.refresh.RefreshHelper;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.xlistview.QLXListView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.Area;
import com.belrilin.wang.model.Region;
import com.belrilin.wang.ui.Adapter.AreaAdapter;
import com.belrilin.wang.ui.Adapter.CityLetterAdapter;
import com.belrilin.wang.ui.widget.letterbarview.LetterBarListeners;
import com.belrilin.wang.ui.widget.letterbarview.LetterBarView;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseFluxActivity implements View.OnClickListener{

	private TopTitleView topTitleView;
	private LetterBarView	letterBarView;
	private QLXListView	cityListView;
    private PullRefreshHelper refreshHelper;
    /**
     * Built in c() around cityAdapter and handed to the base class through getStore.
     */
    private SearchListStore cityStore;
	
	private View searchHeaderView;
	private CityLetterAdapter cityAdapter;
	private List<Area> areaList;
	private AreaAdapter areaListAdapter;
	
	/**
	 * Collects the city fields in selectArea and the county fields later in countyClickListener,
	 * so one object carries both levels.
	 */
	private Region region = new Region();
	/**
	 * Chooses the path in selectArea: true drills into child areas, false returns the picked city
	 * at once.
	 */
	private boolean fromResult = false;
	private SearchActionCreator searchActionCreator;
	/**
	 * True while the list shows areaListAdapter; onBackPressed checks it to return to the city
	 * list.
	 */
	private boolean inSearchMode = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        searchActionCreator = new SearchActionCreator();
        c();
        fromResult = getIntent().getBooleanExtra("INTENT_TYPE_BOOLEAN", false);
        // areaList and areaListAdapter exist only in this mode, which is the only one that runs
        // LoadAreaTask.
        if(fromResult){
        	areaList = new ArrayList<Area>();
        	areaListAdapter = new AreaAdapter(activity);
        }
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Asks for fresh city data every time the screen becomes visible, not only on first
		// create.
		searchActionCreator.refresh();
	}

	private void c() {
		letterBarView = (LetterBarView) findView(R.id.letter_bar);
		// Stays hidden until setData gets the first city update.
		letterBarView.setVisibility(View.GONE);
		topTitleView = (TopTitleView) findView(R.id.rl_title);
		cityListView = (QLXListView) findView(R.id.listview);
		topTitleView.setTopTitleViewClickListener(this);
		cityAdapter = new CityLetterAdapter(this);
		f();
		// refreshHelper must exist before setData runs, because setData calls it.
		e();
		searchHeaderView = LayoutInflater.from(this).inflate(R.layout.header_search,null);
		EditText searchEdit = (EditText) searchHeaderView.findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the box to an empty string, fires a new search.
				searchActionCreator.search(s.toString());
			}
		});
		// The header is added before setAdapter, so it takes list position 0.
		cityListView.addHeaderView(searchHeaderView);
		cityListView.setPullLoadEnable(false); 
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(areaSelectListener);
		cityStore = new SearchListStore(this, cityAdapter);
	}

    @Override
    public void setData(Object event) {
        // Other events and other keys are ignored here.
        if (event != null && event instanceof BaseStore.Key
                && "TYPE_CITY_UPDATE".equals(((BaseStore.Key) event).getKey())) {
            refreshHelper.finishWithDefaultPageSize();
            letterBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseStore getStore() {
        return cityStore;
    }
	
	private LetterBarListeners.LetterItemSelectListener<Area> areaSelectListener = new LetterBarListeners.LetterItemSelectListener<Area>() {

		@Override
		public void onItemSelected(Area area) {
			 selectArea(area);
		}
		
	};
	
	/**
	 * 根据id查询地点数据
	 * @param area
	 */
	public void selectArea(Area area){
		if(area != null){
		    // An area with no code is looked up again by name, and the result replaces it before
		    // its fields are read.
		    if (TextUtils.isEmpty(area.getCode())){
		        area = AreaResolver.findAreaByName(activity, area.getName());
		    }
			// Region is filled before the branch, so a later county pick keeps this city and
			// province.
			region.setCity(area.getCode());
			region.setCityName(area.getName());
			region.setProvince(area.getPid());
			if(fromResult){
				new LoadAreaTask(activity, area).execute(new Void[0]);
			} else {
				Intent intent = new Intent();
				// Returns the Area itself under "INTENT_TYPE_PAR" and closes the screen.
				intent.putExtra("INTENT_TYPE_PAR", area);
				CityActivity.this.setResult(RESULT_OK, intent);
				CityActivity.this.finish();
			}
		}
	}

    private void e() {
        refreshHelper = new PullRefreshHelper(this);
        refreshHelper.attachView(findView(R.id.layout_refresh));
    }
	
	
    private class PullRefreshHelper extends RefreshHelper {

        public PullRefreshHelper(Context context) {
            super(context);
        }

        @Override
        public boolean isRefreshing() {
            // Reports refreshing while the adapter has no rows, which ends once the store fills
            // it.
            return cityAdapter.getCount() == 0;
        }

        @Override
        public void doRefresh() {
            searchActionCreator.refresh();
        }

    }
	
	private void f(){
		letterBarView.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
			@Override
			public void onLetterSelected(String letter) {
				// "#" jumps to position 0, the search header. A letter with no cities gives -1 and
				// leaves the scroll where it is.
				if (letter.equals("#")) {
					cityListView.setSelection(0); 
				} else {
					int position = cityAdapter.getPositionForLetter(letter);
					if (position != -1) {
						cityListView.setSelection(position); 
					}
				}
			}
		});
	}
	
	/**
	 * 更新搜索样式
	 * @param isCity
	 */
	private void b(boolean isCity){
		// true brings back city mode with header, letter bar and areaSelectListener; false removes
		// the header and routes taps to countyClickListener.
		letterBarView.setVisibility(isCity ? View.VISIBLE : View.GONE);
		if(isCity){
			cityListView.addHeaderView(searchHeaderView);
			cityListView.setOnItemClickListener(areaSelectListener);
		} else {
			cityListView.removeHeaderView(searchHeaderView);
			cityListView.setOnItemClickListener(countyClickListener);
		}
		searchHeaderView.setVisibility(isCity ? View.VISIBLE : View.GONE);
		inSearchMode = !isCity;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_left){
			onBackPressed();
		}
	}


	@Override
	public void onBackPressed() {
		if(inSearchMode){
			// b(true) restores the header and the click listener before the city adapter goes
			// back, as older platform versions refuse a header added after setAdapter.
			b(true);
			cityListView.setAdapter(cityAdapter);
		} else {
		    super.onBackPressed();
			finish();
		}
	}


	@Override
	public String getPageName() {
		// String.valueOf on a resource id gives the id's decimal digits, not the title text.
		return String.valueOf(R.string.select_city);
	}
    
	private AdapterView.OnItemClickListener countyClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(areaList != null){
				// The header was removed in b(false), so the tap position indexes areaList
				// directly.
				Area area = areaList.get(position);
				if(area != null){
					// The city name is looked up from the county's parent id and overwrites the
					// region's city name only when found.
					String cityName = AreaResolver.getAreaName(activity,
					    area.getPid());
					region.setCounty(area.getCode());
					region.setCountyName(area.getName());
					if(cityName != null){
						region.setCityName(cityName);
					}
					Intent intent = new Intent();
					intent.putExtra("INTENT_TYPE_PAR", region);
					Navigator.setResultAndFinish(activity, intent, true);
				}
			}
		}
	};
	
    private class LoadAreaTask extends SimpleActivityTask{
        
    	private Area area;
        
    	public LoadAreaTask(Activity context, Area area) {
        	super(context);
        	this.area = area;
		}
    	
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadAreas((Void[])params);
		}
		
		protected List<Area> loadAreas(Void[] params){
		    List<Area> areas = null;
		    // Children of parent "1" load when no area is given; otherwise the picked area's code
		    // is the parent.
		    String pid = "1";
		    if(area != null){
		        pid = area.getCode();
		    }
		    try{
                // The picked area's own parent is stored as the region's province.
                Area province = AreaResolver.getAreaById(activity, pid);
                if(province != null){
                    region.setProvince(province.getPid());
                }
                areas = AreaResolver.getAreasByParent(activity, pid);
            } catch(Exception e){
                // A failure leaves areas null, and showAreas then leaves the list unchanged.
                e.printStackTrace();
            }
		    return areas;
		}
		
		@SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            showAreas((List<Area>) result);
        }
		
		protected void showAreas(List<Area> areas){
			super.onPostExecute(areas);
			if(areas != null){
				// The shared areaList is refilled before being handed to the adapter, then
				// b(false) switches the list to area mode.
				areaList.clear();
				areaList.addAll(areas);
				areaListAdapter.setAreas(areaList);
				cityListView.setAdapter(areaListAdapter);
				b(false);
			}
		}

    }
}
