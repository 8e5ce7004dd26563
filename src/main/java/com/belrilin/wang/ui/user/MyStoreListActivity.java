/*
 * Lists the current user's stores and lets them open one or start creating a new one.
 * ShopListPresenter serves as this page's store, and its results reach setData as ShopListAction
 * objects keyed "TYPE_SUCCESS" or "TYPE_FAILED". On success the loading layout is hidden and the
 * adapter carried by the action is installed, together with an item click listener bound to that
 * same adapter. On failure only the loading text changes. The create button hands the presenter's
 * current shop list to CreateStoreActivity1 and starts it for a result.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.action.ShopActionCreator;
import app.nav.AppUtils;
import app.nav.LoginChecker;
import app.waste.ShopListPresenter;

import com.cytalia.core.base.ui.BaseFluxActivity;
import com.cytalia.core.flux.BaseStore;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.model.MyShopList;
import com.belrilin.wang.ui.Adapter.MyStoreAdapter;
import com.belrilin.wang.ui.MyStoreActivity;

import java.util.ArrayList;

public class MyStoreListActivity extends BaseFluxActivity implements View.OnClickListener
{
    private ShopActionCreator storeData;
    private ShopListPresenter presenter;
    private TopTitleView titleView;
    private ListView listView;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private Button createStoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_list);
        storeData = new ShopActionCreator();
        presenter = new ShopListPresenter(this);
        // This has to run after setContentView, because the lookups search the layout that call
        // inflates.
        registerListener();
    }

    private void registerListener()
    {
        titleView = (TopTitleView) findView(R.id.rl_title);
        titleView.setTopTitleViewClickListener(this);
        listView = (ListView) findView(R.id.lv_storelist);
        loadingLayout = (RelativeLayout) findView(R.id.rl_loding);
        loadingText = (TextView) findView(R.id.tv_loadingtext);

        createStoreButton = (Button) findViewById(R.id.btn_create_store);
        createStoreButton.setOnClickListener(this);
    }


    @Override
    public String getPageName()
    {
        return String.valueOf(R.string.mystore);
    }

    @Override
    public void setData(Object change)
    {
        // Any other kind of change object is ignored, so the list and the loading state stay as
        // they were.
        if (change instanceof ShopListPresenter.ShopListAction)
        {
            ShopListPresenter.ShopListAction result = (ShopListPresenter.ShopListAction) change;
            if ("TYPE_SUCCESS".equals(result.getKey()))
            {
                MyStoreAdapter storeAdapter=result.getAdapter();
                loadingLayout.setVisibility(View.GONE);
                listView.setAdapter(storeAdapter);
                // The listener holds the adapter that was just installed, so a later success
                // replaces the rows and the position lookup together.
                listView.setOnItemClickListener(new StoreItemClickListener(storeAdapter));
            }
            else if ("TYPE_FAILED".equals(result.getKey()))
            {
                // The loading layout stays visible here, so this message is shown in place of the
                // list.
                loadingText.setText(R.string.none_store);
            }
        }
    }

    @Override
    public BaseStore getStore()
    {
        // Exposes the presenter as this page's store, and also keeps it reachable for getShops in
        // onClick.
        return this.presenter;
    }

    @Override
    public void onClick(View v){
        // While isFastClick reports true the whole handler is skipped, so a quick double tap
        // cannot finish the page or start two create screens.
        if (!AppUtils.isFastClick())
        {
            if (v.getId() == R.id.btn_left)
            {
                finish();
            }
            else if (v.getId()==R.id.btn_create_store){

                // putParcelableArrayListExtra needs an ArrayList. If getShops returns any other
                // List type, this cast throws ClassCastException.
                ArrayList<MyShopList> mShopList = (ArrayList<MyShopList>)presenter.getShops();

                Intent intent = new Intent(this,CreateStoreActivity1.class);
                intent.putParcelableArrayListExtra("INTENT_STORE_LIST",mShopList);
                startActivityForResult(intent,35);
            }
        }
    }

    private class StoreItemClickListener implements AdapterView.OnItemClickListener
    {
        private MyStoreAdapter adapter;
        public  StoreItemClickListener(MyStoreAdapter adapter){
            this.adapter=adapter;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Items with getAuditStatus() other than 1 only get a non-cancelable notice; store type 2
            // opens MyStoreActivity and every other type goes to the shared store detail page.
            MyShopList store = (MyShopList)adapter.getItem(position);
            // A null item at the tapped position is ignored without any notice.
            if (store != null)
            {
                if(store.getAuditStatus()==1) {
                    if (store.getStoreType()==2) {
                        Intent intent = new Intent(MyStoreListActivity.this, MyStoreActivity.class);
                        // The store's getPosition value travels as the "INTENT_STOREID" extra.
                        intent.putExtra("INTENT_STOREID", store.getPosition());
                        startActivity(intent);
                    }else{
                        // Passes the store's position value and type, and a trailing 0, to the
                        // shared detail opener.
                        AppUtils.openStoreDetail(MyStoreListActivity.this, store.getPosition(), store.getStoreType(), 0);
                    }
                }else{
                    LoginChecker lc = new LoginChecker(MyStoreListActivity.this);
                    lc.setCancelable(false);
                    lc.show("店铺审核中");
                }
            }
        }
    }
}
