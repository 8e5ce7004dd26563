package com.cytalia.refresh;

import android.view.View;

/**
 * refresh controller interface
 *
 */
public interface RefreshController {

    /**
     * 设置起始值 set page default start, default is 1
     */
    BaseRefreshController setStartPage(int startPage);

    /**
     * 关联控件 Associated control
     */
    BaseRefreshController attachView(View view);

    /**
     * 结束刷新 finish the refresh with the loaded data size
     *
     */
    void finishRefresh(int pageSize, boolean loadAll);

    /**
     * A null or empty errMsg means the caller gives no text; BaseRefreshController then picks a
     * message from the network state.
     */
    void finishWithMessage(String errMsg);

    /**
     * 设置页面大小 set page item's size, default is 10
     */
    BaseRefreshController setPageSize(int pageSize);

    /**
     * 设置刷新和加载状态可用 set refresh loading state visible
     */
    BaseRefreshController setRefreshEnabled(boolean refreshEnabled);

    /**
     * 刷新数据 doRefresh
     */
    void doRefresh();

    /**
     * set loading more enabled
     */
    BaseRefreshController setLoadMoreEnabled(boolean enabled);

    /**
     * 重置 reset before finishing
     */
    void reset();

    /**
     * Decides whether a finish shows a full-page state or only a toast.
     */
    boolean isRefreshing();

    boolean isLoadMoreEnabled();

    boolean canLoadMore();

    /**
     * 加载下一页
     */
    void onLoadMore();

    /**
     * 加载完毕
     */
    void onRefreshEnd();

}
