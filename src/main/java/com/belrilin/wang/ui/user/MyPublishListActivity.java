/*
 * Lists the user's published entries of one type, taken from the "contant_type" extra, using the
 * Flux base activity. SupplyListPresenter serves both as the store and as the source of the list
 * adapter. Two radio tabs switch between bid and supply. The choice is saved in the session as 2
 * or 4 and is reapplied in onStart, where the list is refreshed. The edit button checks the
 * network and the login before starting the publish flow.
 */
package com.belrilin.wang.ui.user;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.action.SupplyActionCreator;
import app.geo.CacheProvider;
import app.nav.LoginChecker;
import app.session.UserSession;
import app.nav.Navigator;
import app.session.SessionStore;
import app.waste.SupplyListPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.cytalia.refresh.xlistview.QLXListView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.WasteDetails;
import com.belrilin.wang.ui.home.waste.PublishWasteDetailsActivity;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPublishListActivity extends BaseFluxActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
    /**
     * Type values passed in by MyPublishActivity and handed to SupplyListPresenter.
     */
    public static final String TYPE_COMPONENT = "component";
    public static final String TYPE_CHOP = "chop";
    public static final String TYPE_WASTE = "waste";
    public static final String FORM_MINE_KEY="FORM_MINE";
    public static final String STATUS_ALL = "0";
    public static final String STATUS_SUPPLY = "2";
    public static final int PAGE_FIRST = 1;
    private static final int REQUEST_CODE = 1;

    private QLXListView listView;
    private SessionStore session;
    private String publishType;
    private SupplyActionCreator publishRequest;
    private SupplyListPresenter adapter;
    /**
     * Passed to the presenter, which fills it for the list.
     */
    private final List<Parcelable> items = new ArrayList<Parcelable>();
    private boolean refreshNeeded = false;
    private RadioButton bidRadio,supplyRadio;//点击供应需求时用到
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlist);
        session = CacheProvider.getCache(this);
        publishType = getIntent().getStringExtra("contant_type");
        publishRequest = new SupplyActionCreator();
        initViews();
        // 0 means no tab has been stored yet.
        if(session.getSupplyBid(this)==0) {
            session.setSupplyBid(this,2);//默认显示求购页面
        }
        // hasExtra is checked first because getStringExtra returns null for a missing key. A
        // caller passing FORM_MINE always lands on the bid tab.
        if(getIntent().hasExtra("constant_key")&&getIntent().getStringExtra("constant_key").equals(FORM_MINE_KEY)){
            session.setSupplyBid(this,2);
        }
        // Built after the session value is settled, with the saved state so the presenter can
        // restore itself.
        adapter = new SupplyListPresenter(this, publishType, savedInstanceState,
                publishRequest,session,items);
        listView.setAdapter(adapter.getAdapter(publishType));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // setChecked fires onCheckedChanged only when the checked state changes; in that case the
        // listener also stores the value and refreshes before the refresh below.
        if(session.getSupplyBid(this)==2) {//刷新请求并显示求购或者供应界面
            bidRadio.setChecked(true);
        }else {
            supplyRadio.setChecked(true);
        }
        adapter.refresh();
    }

    private void initViews() {
        TopTitleView topNav = (TopTitleView) findView(R.id.rl_title);
        topNav.setTopTitleViewClickListener(this);//返回按钮的监听事件
        findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        RadioGroup radioGroup= (RadioGroup) findView(R.id.rg_supply);
        radioGroup.setOnCheckedChangeListener(this);
        bidRadio= (RadioButton) findView(R.id.rbtn_bid);
        supplyRadio= (RadioButton) findView(R.id.rbtn_supply);
        listView = (QLXListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_edit://发布
                // The network is checked before the login; without a network only a toast is
                // shown.
                if (ToastUtil.isNetworkAvailable(activity)) {
                    if (UserSession.isLoggedIn(activity)) {
                        startPublish();
                        refreshNeeded = true;
                    }
                } else {
                    ToastUtil.showToast(activity,
                            getString(R.string.network_error));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tapped row is cast to WasteDetails and passed to the detail screen.
        Navigator.startWithData(this, PublishWasteDetailsActivity.class,(WasteDetails)parent.getItemAtPosition(position));
    }

    /**
     * The presenter is returned as the Flux store.
     */
    @Override
    public BaseStore getStore() {
        return adapter;
    }


    private void startPublish() {
        publishRequest.checkPermission(-1L, 5);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The supply tab stores 4 and any other id stores 2, which is the value onStart treats as
        // the bid tab.
        if(checkedId==R.id.rbtn_supply){
            session.setSupplyBid(this,4);
        }else{
            session.setSupplyBid(this,2);
        }
        adapter.refresh();
    }
}
