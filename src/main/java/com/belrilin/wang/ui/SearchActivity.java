/*
 * Shows search results in tabs, with one SearchResultFragment for each entry of the
 * search_content_waste string array, switched by a RadioGroup and shown in the fl_content
 * container. onCreate reads Intent extras and Navigator to fix the type, store id, sale way and
 * keyword. It then builds every fragment up front with those values in its arguments and selects
 * the starting tab. A search runs on the selected fragment when the search view or the keyboard's
 * search/go action fires, and on each tab switch when a store id was given. In read-only mode,
 * tapping the query box just finishes the activity.
 */
package com.belrilin.wang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.geo.CacheProvider;
import app.nav.Navigator;
import app.session.SessionStore;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.base.ui.BaseFragment;
import com.belrilin.wang.R;

import app.util.ToastUtil;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, 
		RadioGroup.OnCheckedChangeListener {
	public final static int TAB_FIRST = 0;
	public final static int TAB_SECOND = 1;
	private FragmentManager fragmentManager;
	/**
	 * Keyed by tab index, from 0 to contents.length - 1; selectTab and onClick look fragments up
	 * here by selectedIndex.
	 */
	private SparseArray<SearchResultFragment> fragments = new SparseArray<SearchResultFragment>();
	private RadioGroup radioGroup;
	private EditText contentEdit;

	private RadioButton[] radioButtons;
	private String[] contents=null;
	/**
	 * Starts at -1 so the first selectTab call never hits its same-tab early return.
	 */
	private int selectedIndex = -1;
	private String keyword;
	private boolean editable=true;
	private TextView searchView;
	/**
	 * A value of -1 in these three fields means the extra was not supplied; newFragment leaves the
	 * matching argument out in that case.
	 */
	private int storeId = -1;
	private int saleWay=-1;
	private int from=-1;
	private Fragment currentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		// In read-only mode the box shows the keyword, the clear and search controls are hidden,
		// and the box can't take focus; clicks on it reach onClick, which finishes the activity.
		editable = Navigator.isEditable(SearchActivity.this);
		if(!editable){
			keyword=Navigator.getKeyword(SearchActivity.this);
			contentEdit.setText(keyword);
			findView(R.id.btn_clear).setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
			contentEdit.setFocusable(false);
			contentEdit.setOnClickListener(this);
		}else{
			addTextWatcher();
		}
		int type;
		// An explicit INTENT_TYPE extra wins; otherwise the type falls back to the session's
		// current index.
		if(getIntent().getIntExtra("INTENT_TYPE", -1)!=-1){
			type = getIntent().getIntExtra("INTENT_TYPE", -1);
		}else{
			SessionStore accountManager = CacheProvider.getCache(this);
			type = accountManager.getCurrentIndex();
		}
		if (getIntent().hasExtra("INTENT_STOREID")) {
			this.storeId = getIntent().getIntExtra("INTENT_STOREID",-1);
			// With a store id the tab bar is hidden, and selectTab searches as soon as a tab is
			// shown.
			findViewById(R.id.rg_main).setVisibility(View.GONE);
		}
		// The array length sets the number of tabs and fragments; indexes 0 and 1 are filled below
		// without a check, so it needs at least two entries.
		contents=getResources().getStringArray(R.array.search_content_waste);
		if (getIntent().hasExtra("INTENT_SALE_WAY")) {
			this.saleWay = getIntent().getIntExtra("INTENT_SALE_WAY",-1);
		}

		from = getIntent().getIntExtra("INTENT_FROM",-1);
		if(from!=-1){
			// A from value of 0 shows the tab bar again, even when a store id hid it above.
			if(from==0){
				findViewById(R.id.rg_main).setVisibility(View.VISIBLE);
			}
		}
		radioButtons=new RadioButton[contents.length];
		radioButtons[0] = (RadioButton) findView(R.id.rbtn_0);
		radioButtons[1] = (RadioButton) findView(R.id.rbtn_1);
		radioButtons[0].setText(contents[0]);
		radioButtons[1].setText(contents[1]);
		if(contents.length>2){
			radioButtons[2] = (RadioButton) findView(R.id.rbtn_2);
			radioButtons[2].setText(contents[2]);
		}else{
			findViewById(R.id.rbtn_2).setVisibility(View.GONE);
		}
		fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager still holds the old fragments in
		// fl_content; they are removed so the freshly built set doesn't stack on top of them.
		if (savedInstanceState != null && fragmentManager.getFragments() != null) {
			FragmentTransaction cleanup = fragmentManager.beginTransaction();
			for (Fragment old : fragmentManager.getFragments()) {
				if (old != null && old.getId() == R.id.fl_content) {
					cleanup.remove(old);
				}
			}
			cleanup.commit();
		}

		for (int k = 0; k < contents.length; k++){
			// When from is given, each tab gets its own sale way: tab 0 gets 0, tab 1 gets 2, and
			// any later tab keeps 2. With three tabs that gives 0, 2 and 2; without from, every
			// tab gets the intent's value.
			if (from != -1) {
				if (k == 0) {
					saleWay = 0;
				} else if (k == 1) {
					saleWay = 2;
				}
			}
			fragments.put(k, newFragment(type));
		}
		int intExtra = getIntent().getIntExtra("INTENT_CURRENT_INDEX", -1);
		if(intExtra==-1){
			// If checking the button fires onCheckedChanged, that already calls selectTab, and
			// this call then returns early because the index matches. For index 2,
			// onCheckedChanged has no branch, so only this call switches the tab.
			radioButtons[0].setChecked(true);
			saleWay = 0;
			selectTab(TAB_FIRST);
		}else {
			radioButtons[intExtra].setChecked(true);
			saleWay = 2;
			selectTab(intExtra);
		}
	}

	/**
	 * Shows the fragment for index, adding it on first use and hiding the previous one, so
	 * fragments keep their state across switches. The index must be a key in fragments.
	 */
	private void selectTab(int index) {
		if(index==selectedIndex)
			return;
		selectedIndex = index;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BaseFragment f = fragments.get(index);
		f.setUserVisibleHint(true);
		if(!f.isAdded()){
			if(currentFragment!=null){
				currentFragment.setUserVisibleHint(false);
				transaction.add(R.id.fl_content,f).hide(currentFragment).commit();
			}else{
				transaction.add(R.id.fl_content,f).commit();
			}
		}else{
			// Only reached when f was added earlier, which means an earlier selection set
			// currentFragment.
			transaction.hide(currentFragment).show(f).commit();
		}
		currentFragment = f;
		// A store-scoped screen searches with the current box text on every switch; otherwise a
		// search waits for the search button.
		if(storeId!=-1)
			fragments.get(selectedIndex).search(contentEdit.getText()
					.toString(), true);
	}
	private void addTextWatcher(){
		contentEdit.addTextChangedListener(new TextWatcher() {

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
				SearchResultFragment fragment;
				for(int k=0;k<contents.length;k++){
					fragment = fragments.get(k);
					if(fragment!=null){
						Bundle bundle = fragment.getArguments();
						if(bundle!=null){
							bundle.putString("contant_type", s.toString());
						}	
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragments.clear();
	}
	@Override
	protected void onResume() {
		// Restores the visible hint on the shown fragment, because only selectTab sets it
		// otherwise.
		super.onResume();
		if (currentFragment!=null) {
			currentFragment.setUserVisibleHint(true);
		}
	}
	private SearchResultFragment newFragment(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("INTENT_TYPE", type);
		// The current index argument is always 3 here, whatever tab the fragment belongs to.
		bundle.putInt("INTENT_CURRENT_INDEX", 3);
		if(!TextUtils.isEmpty(keyword)){
			bundle.putString("contant_type", keyword);
		}
		if(storeId!=-1)
			bundle.putInt("INTENT_STOREID", storeId);
		if(saleWay!=-1)
			bundle.putInt("INTENT_SALE_WAY", saleWay);
		return SearchResultFragment.newInstance(bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back-key event finishes the activity; repeats from a held key go to the
	    // default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
	       finish();
	       return true;
	       }
	         return super.onKeyDown(keyCode, event);
	}
	private void initViews() {
		searchView = (TextView) findClickableView(R.id.tv_search, this);
		radioGroup = (RadioGroup) findViewById(R.id.rg_main);
		radioGroup.setOnCheckedChangeListener(this);
		contentEdit = (EditText) findView(R.id.et_content);
		contentEdit
			    .setOnEditorActionListener(new EditText.OnEditorActionListener() {            
			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			           boolean handled = false;
			           // The keyboard's search and go actions reuse the search view's click
			           // handler, so both paths run the same search in onClick.
			           if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_GO)) {					
							searchView.callOnClick();
			            handled = true;
			           }
			           return handled;
			         }
			    });
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == radioGroup) {
			// Only rbtn_0 and rbtn_1 are mapped; the first tab also resets the hint.
			if (checkedId == R.id.rbtn_0) {
				selectTab(TAB_FIRST);
				contentEdit.setHint(R.string.search_space);
			} else if (checkedId == R.id.rbtn_1) {
				selectTab(TAB_SECOND);			
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back||v.getId()==R.id.et_content) {
			this.finish();
		}
		else if(v.getId()==R.id.btn_clear){
			contentEdit.setText("");
			ToastUtil.hideKeyboard(this);
		}else if (v.getId() == R.id.tv_search) {
			// Searches the selected tab with the box text; this needs onCreate to have selected a
			// tab first.
			fragments.get(selectedIndex).search(contentEdit.getText()
					.toString(), true);
			ToastUtil.hideKeyboard(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// Request code 8 matches the one SearchPreviewActivity uses. An OK result from the
			// screen started here is handed to Navigator.setResultAndFinish, which closes this
			// screen as well.
			if(requestCode == 8){
				Navigator.setResultAndFinish(this,null,true);
			}
		}
	}
}
