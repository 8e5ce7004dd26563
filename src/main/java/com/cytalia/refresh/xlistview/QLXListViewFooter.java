/*
 * Footer for a pull-up list: a fixed inflated layout whose content view shows either a hint text
 * or a progress bar. setState chooses between them. The content's bottom margin is the pulled
 * distance that the list stretches and scrolls back, and hideContent and showContent collapse or
 * restore its height.
 */
package com.cytalia.refresh.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.refresh.R;

public class QLXListViewFooter extends LinearLayout {

    /**
     * STATE_READY means the pull has passed the trigger distance; STATE_LOADING shows only the
     * progress bar.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintText;

    public QLXListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public QLXListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置当前的状态; set the current state of footer
     */
    public void setState(int state) {
        // Both children are hidden first so that exactly one of them is shown below.
        hintText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.ql_xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.ql_xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so the margin keeps its previous
        // value.
        if (height < 0) {
            return;
        }
        // The content view's params are read as LinearLayout params here, so its parent in the
        // footer layout must supply those.
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * Reports the current pulled distance; it is 0 while the footer is at rest.
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 显示提示文本同时隐藏进度; show the hint text and hide the progressbar
     */
    public void showHint() {
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示进度条同时隐藏文本; Show the progress bar with the hidden hint text
     */
    public void showProgress() {
        hintText.setVisibility(GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏布局内容; disable the footer content
     */
    public void hideContent() {
        // Only the height is set to 0; margins and visibility stay as they are.
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * 显示布局内容; show the footer content
     */
    public void showContent() {
        // Restores the wrapped height for either LinearLayout or RelativeLayout params; any other
        // params type is left untouched.
        if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LayoutParams) contentView
                    .getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(lp);
        } else if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
                    .getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(lp);
        }
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent, so the inflated root has no params of its own; full width and
        // wrapped height are set right after adding it.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.ql_xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = moreView
                .findViewById(R.id.xlistview_footer_content);
        progressBar = moreView
                .findViewById(R.id.xlistview_footer_progressbar);
        hintText = (TextView) moreView
                .findViewById(R.id.xlistview_footer_hint_textview);
    }

}
