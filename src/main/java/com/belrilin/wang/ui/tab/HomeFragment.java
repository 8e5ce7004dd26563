/*
 * Home tab that connects a pull-to-refresh layout, a search entry and a message button to a
 * HomePresenter, which also serves as this fragment's store. Pulling down calls
 * UpdateActionCreator.update(), and the refresh header stops when setData receives the store key
 * TYPE_UPDATE_SUCCESS. Search opens with request code 8, and a RESULT_OK on code 7 or 8 switches
 * the host's tabs to index 1 or 2. Back needs two presses within two seconds before it is passed
 * on.
 */
package com.belrilin.wang.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.action.UpdateActionCreator;
import app.nav.LoginChecker;
import app.session.UserSession;
import app.nav.Navigator;
import app.util.ToastUtil;
import app.waste.HomePresenter;

import com.cytalia.core.base.ui.BaseFluxFragment;
import com.cytalia.core.flux.BaseStore;
import com.belrilin.wang.R;
import com.belrilin.wang.ui.SearchPreviewActivity;
import com.belrilin.wang.ui.user.MessageActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class HomeFragment extends BaseFluxFragment implements View.OnClickListener {

    private HomePresenter homePresenter;
    private long lastBackPressTime;
    private PtrClassicFrameLayout refreshLayout;
    private UpdateActionCreator updateAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which binds it to the layout, and before
        // getStore, which returns it.
        homePresenter = new HomePresenter(this);
        updateAction = new UpdateActionCreator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built on first call only; later calls reuse the same tree, so the presenter stays bound
        // to the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pl_refresh);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    updateAction.update();
                }
            });

            // The presenter is reset through clearEntries and then bound to the ll_main container;
            // both steps run only on first inflation.
            homePresenter.clearEntries().bindViews(rootView.findViewById(R.id.ll_main));
            rootView.findViewById(R.id.ib_message).setOnClickListener(this);
            rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return String.valueOf(R.string.tab_home);
    }

    @Override
    public void setData(Object o) {
        // Only a BaseStore.Key named TYPE_UPDATE_SUCCESS is handled; any other payload passed to
        // setData is ignored.
        if (o instanceof BaseStore.Key) {
            if ("TYPE_UPDATE_SUCCESS".equals(((BaseStore.Key)o).getKey())) {
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Both branches need the host to still be attached, hence the null check on
            // getActivity; code 8 is the search request started in onClick.
            if (requestCode == 7) {
                MainActivity parent = (MainActivity) getActivity();
                if (parent != null) {
                    parent.getTabManager().selectTab(1);
                }
            }else if(requestCode == 8){
                MainActivity parent = (MainActivity) getActivity();
                if (parent != null) {
                    parent.getTabManager().selectTab(2);
                }
            }
        }
    }

    @Override
    public BaseStore getStore() {
        return homePresenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {

            Bundle bundle = new Bundle();
            // SearchPreviewActivity receives INTENT_FROM 0 and SEARCH_TYPE 1 unchanged; its
            // RESULT_OK under code 8 moves the host to tab 2.
            bundle.putInt("INTENT_FROM",0);
            bundle.putInt("SEARCH_TYPE",1);
            Navigator.startForResult(getActivity(), this, SearchPreviewActivity.class, 8, bundle);
        } else if (v.getId() == R.id.ib_message) {
            // The message screen opens only for a logged-in user; its request code 88 has no
            // branch in onActivityResult.
            if (UserSession.isLoggedIn(getActivity())) {
                MessageActivity.start(this, 88);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with lastBackPressTime 0, a press at 10000 ms shows the toast and consumes
            // the key. A second press at 11500 ms is within 2000 ms, so false is returned and the
            // host's default handling runs. A press at 14000 ms starts the cycle again.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000L) {
                lastBackPressTime = currentTime;
                ToastUtil.showToast(getActivity(), R.string.press_once_again);
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

}
