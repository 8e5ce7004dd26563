/*
 * Shows one status panel (loading, hidden, network error, empty, failed) inside an attached view.
 * setView looks up the panel, its text and its image, shows loading when enabled, and makes a
 * click on the panel start a refresh. showState applies a state only when enabled, whereas
 * setState always updates the stored state and the panel. The panel fields are set only in
 * setView, so setState needs setView to have run first.
 */
package com.cytalia.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 统一管理重新加载界面和加载提示界面
 *
 */
public abstract class RefreshStateView extends AttachedViewHolder implements RefreshStateCallback {
    //loading
    public static final int STATE_LOADING = 0; // 数据加载中; loading data
    //隐藏
    public static final int STATE_HIDDEN = 1; // 数据加载完毕，并非空; Load completely, not empty
    //网络错误
    public static final int STATE_NET_ERROR = 2; // 网络出错; Network error
    //没有数据
    public static final int STATE_EMPTY = 3; // 数据加载完毕，但数据为空; Load completely, but is empty
    //加载数据失败
    public static final int STATE_FAILED = 4; // 数据加载失败; Load data failure

    private View refreshLayout;
    private TextView refreshText;
    private ImageView refreshImage;
    private Button clickButton;
    /**
     * Volatile so reads from other threads see the last set state; the click handler checks it to
     * ignore taps while loading.
     */
    private volatile int state = STATE_HIDDEN;
    private int layoutId = R.id.common_refresh_layout;
    private int imageId = R.id.common_refresh_img;
    private int textId = R.id.common_refresh_text;

    public boolean enabled = true;
    protected boolean clickEnabled = true;

    public RefreshStateView(Context context) {
        super(context);
    }

    public int getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        // The attached view must contain the layout id, because the text and image are then looked
        // up inside that layout.
        refreshLayout = this.view.findViewById(layoutId);
        refreshText = ((TextView) refreshLayout.findViewById(textId));
        refreshImage = ((ImageView) refreshLayout.findViewById(imageId));
        // A disabled view keeps the panel gone and does not enter the loading state.
        if (enabled) {
            refreshLayout.setVisibility(View.VISIBLE);
            showState(STATE_LOADING);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户点击某些按钮时，不需要响应加载事件; When the user clicks the button,
                // does not need to respond to the load events
                if (clickEnabled && state != STATE_LOADING && enabled) {
                    // Fires only when clicks are enabled, the panel is not already loading, and
                    // the view is enabled.
                    startRefresh();
                }
            }
        });
        // Looked up on the whole attached view and may be absent, which is why the button methods
        // check for null.
        clickButton = (Button) this.view.findViewById(R.id.btn_click);

    }

    /**
     * 显示某一种数据状态 - 显示正在加载或者显示异常信息或者隐藏界面
     * Display a data status - Show loading or exception message, or hide view
     *
     * @param newState 新的状态; the new state
     */
    public void showState(int newState) {
        // When disabled, the state and the panel stay as they are.
        if (enabled) {
            setState(newState, null);
        }
    }

    public void showButton(String text, View.OnClickListener onClickListener) {
        if (clickButton != null) {
            clickButton.setVisibility(View.VISIBLE);
            clickButton.setText(text);
            clickButton.setOnClickListener(onClickListener);
        }
    }

    public void setButtonVisible(boolean visible) {
        if (clickButton != null) {
            clickButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setState(int newState, String errMessage) {

        // The state is stored before the switch, so an unknown value is still remembered but
        // leaves the panel unchanged.
        state = newState;
        switch (state) {
            case STATE_LOADING:    //加载中
                refreshText.setText(R.string.refresh_loading);
                refreshImage.setImageResource(R.drawable.icon_loading);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_HIDDEN:    //隐藏加载界面
                refreshLayout.setVisibility(View.GONE);
                break;
            case STATE_NET_ERROR:    //网络错误
                refreshText.setText(R.string.refresh_loading_net_error);
                refreshImage.setImageResource(R.drawable.icon_load_failure);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:    //空数据
                refreshText.setText(R.string.refresh_loading_empty);
                refreshImage.setImageResource(R.drawable.icon_no_data);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:    //加载失败
                // An empty or null message falls back to the generic failure text.
                if (!TextUtils.isEmpty(errMessage)) {
                    refreshText.setText(errMessage);
                } else {
                    refreshText.setText(R.string.refresh_loading_fail);
                }
                refreshImage.setImageResource(R.drawable.icon_load_failure);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
