/*
 * Shows a filter screen whose behavior comes from a ClassifySelector built for the requested type.
 * Its input is the "BUNDLE" extra: "INTENT_TYPE" picks the type and layout variant, and
 * "INTENT_TYPE_PAR" seeds the selector with earlier choices. List taps, reset, done, the city row
 * and results from picker screens are all passed to the selector. Some taps are first checked
 * against the row above it.
 */
package com.belrilin.wang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.classify.ClassifySelector;
import app.classify.ClassifySelectorFactory;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.NamedEntity;
import com.belrilin.wang.model.classify.ClassifyInfo;
import com.belrilin.wang.ui.widget.RadioLayout;

import app.util.ToastUtil;

import java.util.HashMap;

public class ClassifyActivty extends BaseActivity implements View.OnClickListener {

	private TopTitleView topTitleView;
	private ClassifySelectorFactory classifyAdapterFactory;
	private ClassifySelector classifyAdapter;

	private ListView listView;
	private RadioLayout[] radioLayouts;
	private int classifyType;
	private int searchType;

    private ClassifyInfo classifyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		// Without the bundle the screen closes before any view or selector is set up.
		if(bundle == null){
			finish();
			return;
		}
		classifyAdapterFactory = new ClassifySelectorFactory(this);
		// Read before c(), which uses the type to choose layout variants.
		classifyType = bundle.getInt("INTENT_TYPE");
		searchType = bundle.getInt("SEARCH_TYPE");
		// c() fills radioLayouts, which the factory then receives.
		c();
		classifyAdapter = classifyAdapterFactory.create(classifyType, radioLayouts);
		classifyAdapter.bindClassify(
				(ClassifyInfo)bundle.getParcelable("INTENT_TYPE_PAR"));
		listView.setAdapter(classifyAdapter.getAdapter());
	}
	
	private void c() {
		topTitleView = (TopTitleView) findView(R.id.rl_title);
		topTitleView.setTopTitleViewClickListener(this);
		listView = (ListView) findView(R.id.listView);
		// Type 3, types 15 and 16, and type 14 each change which labels and sections show; other
		// types keep the layout as inflated.
		if(classifyType == 3){
			((TextView) findView(R.id.tv_text1)).setText(R.string.deliver_way);
			findView(R.id.rl_exist).setVisibility(View.VISIBLE);
		} else if (classifyType == 15 
		        || classifyType == 16) {
			((TextView) findView(R.id.tv_text1)).setText(R.string.deliver_way);
			findView(R.id.ll_place).setVisibility(View.VISIBLE);
			((TextView) findView(R.id.tv_text2)).setText(R.string.action_rules);
		} else if (classifyType == 14) {
			findView(R.id.ll_chop).setVisibility(View.GONE);
			findView(R.id.rl_city).setVisibility(View.GONE);
		}
		// Four slots in a fixed order; reset skips any that findView left null.
		radioLayouts = new RadioLayout[4];
		radioLayouts[0] = (RadioLayout) findView(R.id.rl_price);
		radioLayouts[1] = (RadioLayout) findView(R.id.rl_place);
		radioLayouts[2] = (RadioLayout) findView(R.id.rl_status);
		radioLayouts[3] = (RadioLayout) findView(R.id.rl_soleout);
		findViewById(R.id.ll_reset).setOnClickListener(this);
		findViewById(R.id.ll_done).setOnClickListener(this);
		findViewById(R.id.rl_city).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row is enabled only when the row above has a value: with type 2, row 1 skips
				// the check. Example: tapping row 2 while row 1's "TYPE_VALUE" is empty shows
				// tip_second_brandNodata.
				if(position == 1 && classifyType != 2){
					if(TextUtils.isEmpty((CharSequence) ((HashMap<?, ?>) classifyAdapter.getRows().get(0))
					            .get("TYPE_VALUE"))) {
						ToastUtil.showToast((Context) ClassifyActivty.this, R.string.tip_brandNodata);
					} else {
						classifyAdapter.onItemClick(position);
					}
				} else if (position == 2 &&
				    TextUtils.isEmpty((CharSequence)
				        ((HashMap<?, ?>) classifyAdapter.getRows().get(1)).get("TYPE_VALUE"))){
					ToastUtil.showToast((Context) ClassifyActivty.this, R.string.tip_second_brandNodata);
				} else {
					classifyAdapter.onItemClick(position);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker leaves the selector unchanged.
		if(resultCode == RESULT_OK){
			classifyAdapter.onPicked(
					(NamedEntity)data.getParcelableExtra("INTENT_TYPE_PAR"));
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_left){
			finish();
		} else if(v.getId() == R.id.ll_reset){
			for(RadioLayout radioLayout : radioLayouts){
				if(radioLayout != null){
					radioLayout.reset();
				}
			}
			// Radio groups are reset first, then the selector's own state.
			classifyAdapter.reset();
		} else if(v.getId() == R.id.ll_done){
			classifyAdapter.submit();
		} else if(v.getId() == R.id.rl_city){
			// Passes the city row's view id, not a list position, to the selector.
			classifyAdapter.onItemClick(v.getId());
		}
	}
	
	@Override
	public String getPageName() {
	    return String.valueOf(R.string.classify);
	}
}
