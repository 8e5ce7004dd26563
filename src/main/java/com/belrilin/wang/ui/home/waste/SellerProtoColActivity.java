/*
 * Shows a seller agreement whose whole text is passed in the "contant_type" extra; the back button
 * only closes the screen.
 */
package com.belrilin.wang.ui.home.waste;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytalia.core.base.ui.BaseActivity;
import com.cytalia.core.view.TopTitleView;
import com.belrilin.wang.R;

public class SellerProtoColActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_proto_col);
        ((TopTitleView) findView(R.id.rl_title)).setTopTitleViewClickListener(this);
        final String str = getIntent().getStringExtra("contant_type");
        // Without the extra, the text view keeps whatever its layout defines.
        if (str != null) {
            TextView temp = (TextView) findViewById(R.id.tv_context);
            temp.setText(str);
        }
    }

    /**
     * 卖家协议
     */
    @Override
    public String getPageName() {
        return "卖家协议";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }
}
