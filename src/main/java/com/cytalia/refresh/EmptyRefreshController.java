/*
 * Refresh controller with no paging: canLoadMore is always false, the load-more and refresh-end
 * hooks do nothing, and the page and load-more setters ignore their argument and return null, so
 * they cannot be chained.
 */
package com.cytalia.refresh;

import android.content.Context;

/**
 * no load more
 * 无页码的空刷新； 加载的数据可能是全部数据
 *
 */
public abstract class EmptyRefreshController extends BaseRefreshController {

    public EmptyRefreshController(Context context) {
        super(context);
    }

    @Override
    public BaseRefreshController setPageSize(int pageSize) {
        return null;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public BaseRefreshController setStartPage(int startPage) {
        return null;
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public BaseRefreshController setLoadMoreEnabled(boolean enabled) {
        return null;
    }

}
