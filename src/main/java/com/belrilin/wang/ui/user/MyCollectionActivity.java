/*
 * Hosts three collection lists (products, stores and news) as fragments in one container, switched
 * by three tab labels, with a shared Edit/Done toggle in the title bar. selectTab hides the
 * current fragment and shows or adds the chosen one. If the chosen fragment implements
 * EditListener, it becomes the listener, so the toggle reaches the tab being shown. The editMode
 * flag is kept in step with the toggle text, and every tab switch turns it off first.
 */
package com.belrilin.wang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;
import com.belrilin.wang.ui.tab.MainActivity;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    TopTitleView titleBar;
    TextView rightText;

    /**
     * True while the title toggle reads Done; it changes only in the tv_right branch of onClick.
     */
    private boolean editMode;
    TextView productTab;
    TextView storeTab;
    TextView newsTab;


    /**
     * Index into fragments; the TAB_ constants serve both as these indices and as the tags on the
     * tab views.
     */
    private int currentTab = TAB_PRODUCT;
    private ArrayList<Fragment> fragments;
    private Fragment currentFragment;
    private MyCollectionActivity.EditListener editListener;


    public static final int TAB_PRODUCT = 0;
    public static final int TAB_STORE = 1;
    public static final int TAB_NEWS = 2;

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_colllection2);

        titleBar = (TopTitleView) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.myCollections);
        titleBar.setTopTitleViewClickListener(this);
        rightText = (TextView) titleBar.findViewById(R.id.tv_right);
        rightText.setVisibility(View.VISIBLE);

        productTab = (TextView) findClickableView(R.id.tv_collect_product, this);
        storeTab = (TextView) findClickableView(R.id.tv_collect_store, this);
        newsTab = (TextView) findClickableView(R.id.tv_collect_news, this);
        productTab.setTag(TAB_PRODUCT);
        storeTab.setTag(TAB_STORE);
        newsTab.setTag(TAB_NEWS);

        initTabs();
    }

    private void initTabs() {
        fragments = new ArrayList<Fragment>();
        fragments.add(CollectionFragment.newInstance(TAB_PRODUCT));
        fragments.add(CollectionFragment.newInstance(TAB_STORE));
        fragments.add(NewsCollectionFragment.newInstance(TAB_NEWS));

        productTab.setSelected(true);
        selectTab(TAB_PRODUCT);

    }

    /**
     * Lets a fragment set the mode from outside. It reuses the toggle click so the label and the
     * listener stay in step, and it does nothing when the mode already matches.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            onClick(rightText);
        }
    }

    private void selectTab(int tabIndex) {
        currentTab = tabIndex;
        productTab.setSelected(tabIndex == TAB_PRODUCT);
        storeTab.setSelected(tabIndex == TAB_STORE);
        newsTab.setSelected(tabIndex == TAB_NEWS);

        // Setting true and then toggling always leaves edit mode off, with the label at Edit. The
        // change goes to the listener still registered, which is the previously shown tab, because
        // the new fragment is assigned further below.
        editMode = true;
        onClick(rightText);

        FragmentTransaction xf = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            xf.hide(currentFragment);
            // Visibility hints are set by hand because fragments are hidden and shown rather than
            // replaced, so a tab switch does not move them through their lifecycle.
            currentFragment.setUserVisibleHint(false);
        }
        Fragment fragment = fragments.get(tabIndex);
        currentFragment = fragment;
        // Each fragment is added once, on its first visit, and after that it is only hidden or
        // shown, so its state survives switching back.
        if (!fragment.isAdded()) {
            xf.add(R.id.fl_content, fragment);
            fragment.setUserVisibleHint(true);
        } else {
            xf.show(fragment);
            fragment.setUserVisibleHint(true);
        }
        // A fragment that does not implement EditListener leaves the previous listener in place.
        if (fragment instanceof MyCollectionActivity.EditListener) {
            setEditListener((MyCollectionActivity.EditListener) fragment);
        }
        xf.commit();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // 返回
                finish();
                break;
            case R.id.tv_collect_product:
                // 商品
                productTab.setSelected(false);
                storeTab.setSelected(false);
                selectTab(TAB_PRODUCT);
                break;
            case R.id.tv_collect_store:
                // 商店
                productTab.setSelected(false);
                storeTab.setSelected(false);
                selectTab(TAB_STORE);
                break;
            case R.id.tv_collect_news:
                // 资讯
                productTab.setSelected(false);
                storeTab.setSelected(false);
                selectTab(TAB_NEWS);
                break;
            case R.id.tv_right:
                editMode = !editMode;
                // After the flip, the label names the next action: Done while editing, Edit
                // otherwise.
                rightText.setText(editMode ? R.string.done : R.string.edit);
                if (editListener != null) {
                    editListener.onEditModeChanged(editMode);
                }
                break;
            default:
                break;
        }
    }

    public interface EditListener {

        void onEditModeChanged(boolean isEditMode);
    }

    // 按返回键时，推出该Activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断触发的键码,如果是返回键码
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //做退出操作
            finish();
            return true;
        } else {
            //如果不是退出键码，则执行默认的处理
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 with RESULT_OK opens MainActivity with INTENT_TYPE set to 2 rather than
        // simply returning to this screen.
        if (resultCode == RESULT_OK && requestCode == 8) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("INTENT_TYPE", 2);
            startActivity(intent);
        }
    }

}
