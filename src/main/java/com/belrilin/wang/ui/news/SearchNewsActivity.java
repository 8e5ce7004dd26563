/*
 * Hosts the news search screen: a search box above a SearchNewsFragment that runs the search. When
 * the contant_type extra is present, the box starts with its value, and the same value seeds the
 * fragment when the fragment is first created. The search button, or the keyboard's search or go
 * action, passes the box text to the fragment. The back button or a tap on the box closes the
 * screen.
 */
package com.belrilin.wang.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.nav.Navigator;

import com.cytalia.core.base.ui.BaseFragmentActivity;
import com.belrilin.wang.R;

import app.util.ToastUtil;

/**
 * Description: 搜索页
 */

public class SearchNewsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText editText;
    private TextView searchView;
    private Fragment contentFragment;
    /**
     * Value of the contant_type extra; it stays null when the extra is absent, and initFragment
     * turns null into an empty string.
     */
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews(){
        editText = (EditText) findClickableView(R.id.et_content, this);
        editText.setHint(R.string.search_key);
        // The box is not focusable, so a tap does not open the keyboard; the tap reaches onClick
        // instead, which closes the screen.
        editText.setFocusable(false);
        searchView = (TextView) findClickableView(R.id.tv_search, this);
        findView(R.id.btn_clear).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean isConsumed = false;
                // The search and go keyboard actions both act as a tap on the search button; any
                // other action returns false and is left to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_GO) {
                    searchView.callOnClick();
                    isConsumed = true;
                }
                return isConsumed;
            }
        });
        if (getIntent().hasExtra("contant_type")){
            contentType = getIntent().getStringExtra("contant_type");
            editText.setText(contentType);
        }
        initFragment();
    }

    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After re-creation, the restored fragment is reused so that its state is kept; a new one
        // is made only when the container is empty, and it is added only if it is not already
        // attached.
        contentFragment = fm.findFragmentById(R.id.fl_content);
        if (contentFragment == null) {
            contentFragment = SearchNewsFragment.newInstance(TextUtils.isEmpty(contentType) ? "" : contentType);
        }
        if (!contentFragment.isAdded()){
            transaction.add(R.id.fl_content, contentFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes and passes the result on only for request code 8 with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            Navigator.setResultAndFinish(this, null, true);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the box closes the screen in the same way as the back button.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.et_content){
            finish();
        }else if (v.getId() == R.id.btn_clear){
            editText.setText("");
            ToastUtil.hideKeyboard(this);
        }else if (v.getId() == R.id.tv_search){
            // The search runs only when the container holds a SearchNewsFragment, and the keyboard
            // is hidden afterwards.
            if (contentFragment instanceof SearchNewsFragment){
                ((SearchNewsFragment)contentFragment).search(editText.getText().toString());
                ToastUtil.hideKeyboard(this);
            }
        }
    }
}
