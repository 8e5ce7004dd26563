package com.cytalia.refresh.xlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.cytalia.refresh.R;

/**
 * 可替代XListView的列表, 支持上拉加载更多
 */
public class QLXListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 滑动值不改变；
     */
    private static final int SCROLL_NONE = 0;
    /**
     * 滑动值发生变化；
     */
    private static final int SCROLL_REBOUND = 1;

    /**
     * 回弹时间
     */
    private static final int SCROLL_DURATION_MS = 400;

    /**
     * 回弹到触发分页事件的距离
     */
    private static final int LOAD_MORE_THRESHOLD = 50;

    /**
     * 拖动阻力系数
     */
    private static final float PULL_RESISTANCE = 1.8f;

    /**
     * Animates the footer's bottom margin back to 0 after a release.
     */
    private Scroller scroller;
    /**
     * Caller's listener; the list registers itself as the real listener and forwards every event
     * here.
     */
    private OnScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;

    private QLXListViewFooter footerView;

    private boolean pullLoadEnabled;
    private boolean loading;
    /**
     * From onScroll, counting header and footer rows; a last visible position of totalItemCount -
     * 1 means the bottom row is on screen.
     */
    private int totalItemCount;
    private int scrollMode;

    private boolean hideUpdateTimeTextView = true;

    // 上次触摸的Y坐标; last touch Y
    private float lastY = -1;

    private boolean dealSwipeAround = false;

    private boolean footerAdded = false;

    public QLXListView(Context context) {
        super(context);
        initView(context);
    }

    public QLXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Without the enableLoadMore attribute, load-more stays off, since pullLoadEnabled starts
        // false.
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.QLXListView);
        if (typedArray.hasValue(R.styleable.QLXListView_enableLoadMore)) {
            updatePullLoadEnable(typedArray.getBoolean(R.styleable.QLXListView_enableLoadMore,
                    true), false);
        }

    }

    public void setDealSwipeAroud(boolean dealSwipeAround) {
        this.dealSwipeAround = dealSwipeAround;
    }

    /**
     * Loading判断
     *
     * @return
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 是否隐藏头部刷新事件时间
     *
     * @param hideUpdateTimeTextView
     */
    public void setHideUpdateTimeTextView(boolean hideUpdateTimeTextView) {
        this.hideUpdateTimeTextView = hideUpdateTimeTextView;
    }

    @SuppressLint("NewApi")
    private void initView(Context context) {
        // Drops the overscroll footer drawable where the API exists, 2.3 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // 处理listview的过度滚动break；
            // disable OverScrollFooter when the version is great or equal than 2.3
            setOverscrollFooter(null);
        }

        // Must go to super: this class's setOnScrollListener only stores the caller's listener,
        // and the list needs its own callbacks to track totalItemCount.
        super.setOnScrollListener(this);
        // Scroller使用DecelerateInterpolator; Scroller is instantiated with
        // DecelerateInterpolator
        scroller = new Scroller(context, new DecelerateInterpolator());
        footerView = new QLXListViewFooter(context);
    }

    /**
     * The footer is added once, whatever pullLoadEnabled is; footerAdded stops a second add when
     * the adapter is replaced, and updatePullLoadEnable(false) removes it.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XFooterView is the last footer view, and only add once.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 滑动到底部是否显示“显示更多”
     * 启用或关闭上拉加载更多功能;  / Enable or disable <i>load more</i> functionality.
     * If not enabled, do nothing
     *
     * @param enable 显示底部; show footer visibility
     */
    public void setPullLoadEnable(boolean enable) {
        updatePullLoadEnable(enable, false);
    }

    /**
     * check is LoadMoreEnabled
     * 底部区域可加载更多; footer is available
     *
     * @return true,footer is available
     */
    public boolean isPullLoadEnable() {
        return pullLoadEnabled;
    }

    /**
     * 启用或关闭分页功能;  / Enable or disable loadMore functionality.
     * If not enabled, do nothing;
     *
     * @param enable  显示底部; show footer visibility
     * @param showBtn 关闭时再次移除底部; remove the footer again when disabling
     */
    public void updatePullLoadEnable(boolean enable, boolean showBtn) {
        // Disabling removes and collapses the footer and drops its click listener; showBtn then
        // tries a second removal and ignores any error. Enabling re-adds the footer if needed and
        // resets it to NORMAL, with a tap starting a load.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            // 关闭底部布局; disable footerView
            if (footerAdded) {
                removeFooterView(footerView);
                footerAdded = false;
            }
            footerView.hideContent();
            footerView.setOnClickListener(null);

            if (showBtn) {
                try {
                    removeFooterView(footerView);
                } catch (Exception e) {
                }
            }
        } else {
            // Clearing loading here makes a later stopLoading for an earlier load a no-op.
            loading = false;

            if (!footerAdded) {
                addFooterView(footerView);
                footerAdded = true;
            }

            // 显示底部布局，并点击启用加载更多
            // show the footer view, and re-set its view, and its owns listener
            footerView.showContent();
            footerView.setState(QLXListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * stop load more , just show the click more footer view
     */
    public void stopLoading() {
        // Acts only while a load is pending; call it when the load completes so the footer leaves
        // the progress state.
        if (loading) {
            loading = false;
            footerView.setState(QLXListViewFooter.STATE_NORMAL);
        }
    }

    private void notifyAttachListener() {
        // Only a scroll listener that also implements FooterAttachListener is told, once per
        // rebound frame.
        if (scrollListener instanceof FooterAttachListener) {
            ((FooterAttachListener) scrollListener).onAttach(this);
        }
    }


    /**
     * 与display相关的为:底部显示文字; footer visibility text;
     *
     * @param delta 底部margin计算值; the amount offset of the footer's bottom margin;
     */
    private void updateFooterMargin(float delta) {
        /**
         * 上拉的距离
         */
        int h = footerView.getBottomMargin() + (int) delta;
        /**
         * 上拉到超过触发距离
         */
        if (pullLoadEnabled && !loading) {
            // Example: margin 40 plus delta 15 gives 55, above 50, so the footer shows READY. The
            // state changes only while enabled and idle, but the margin always moves.
            if (h > LOAD_MORE_THRESHOLD) {
                // last results is greater than LOAD_MORE_THRESHOLD and
                // set the footer view should be ready to invoke onceXListViewListener when the state
                // switch to idle.
                footerView.setState(QLXListViewFooter.STATE_READY);
            } else {
                footerView.setState(QLXListViewFooter.STATE_NORMAL);
            }
        }
        // A negative h is ignored by setBottomMargin, leaving the old margin in place.
        footerView.setBottomMargin(h);
    }

    /**
     * 从底部回弹到initial位置; scroll the footer view to the bounce position
     */
    private void resetFooterMargin() {
        int h = footerView.getBottomMargin();
        if (h > 0) {
            // 需要滚动,触发回弹
            scrollMode = SCROLL_REBOUND;

            // Scrolls from h down to 0 over 400 ms; computeScroll applies each step to the margin.
            scroller.startScroll(0, h, 0, -h, SCROLL_DURATION_MS);
            // trigger computeScroll
            invalidate();
        }
    }

    /**
     * 执行加载更多事件；并回弹到底部
     * step1:修改footerView状态为STATE_LOADING
     * step2:执行LoadMoreListener.onLoadMore()方法
     * step3:重置footerView到原始位置
     */
    private void startLoadMore() {

        // Set before the listener runs, so drags during the load no longer switch the footer
        // between NORMAL and READY.
        loading = true;

        footerView.setState(QLXListViewFooter.STATE_LOADING);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        // 底部回弹动画
        resetFooterMargin();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 marks no gesture; seeding here covers a gesture whose first event reaching this view
        // is not ACTION_DOWN.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull counts only with the bottom row on screen and the footer already
                // stretched or the finger moving up. Resistance 1.8 turns a 36-pixel move into 20
                // pixels of margin.
                if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 底部刚好与屏幕底部是重合的
                    // last item, already pulled up or want to pull up.
                    updateFooterMargin((-deltaY) / PULL_RESISTANCE);
                }
                break;
            default:
                // Every other action, including UP and CANCEL, ends the gesture.
                lastY = -1; // reset
                // On release with the bottom row on screen, a margin above 50 starts a load; the
                // footer rebounds either way.
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    // 判断是执行分页加载更多还是回弹
                    if (pullLoadEnabled && !loading
                            && footerView.getBottomMargin() > LOAD_MORE_THRESHOLD) {
                        //执行加载更多事件
                        loading = true;

                        footerView
                                .setState(QLXListViewFooter.STATE_LOADING);
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                    // 底部回弹
                    resetFooterMargin();
                }
                break;
        }

        // Always passed on, so normal list scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollMode == SCROLL_REBOUND) {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            // Keeps frames coming until the scroller finishes.
            postInvalidate();
            notifyAttachListener();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; the list stays registered as its own listener from initView.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setXListViewListener(LoadMoreListener listViewListener) {
        this.loadMoreListener = listViewListener;
    }

    public QLXListViewFooter getmFooterView() {
        return footerView;
    }


    public void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Also ends any pending loading state.
            stopLoading();
        }
    }

    public boolean isFooterVisible() {
        return footerView != null && footerView.getVisibility() == View.VISIBLE;
    }


    /**
     * 分页事件接口
     */
    public interface LoadMoreListener {
        /**
         * 加载更多事件
         */
        void onLoadMore();
    }

    /**
     * FooterAttachListener, notified while the footer scrolls back
     */
    public interface FooterAttachListener extends OnScrollListener {

        /**
         * Receives this list once per rebound frame while the footer scrolls back.
         */
        void onAttach(View view);
    }

}
