/*
 * Drives page-by-page loading: doRefresh restarts from the start page, onLoadMore asks for the
 * page after the last finished one, and each request is built as RefreshParams and handed to the
 * subclass's loadPage. The latest request is remembered, and when finishRefresh is called its page
 * becomes the current page, so the next load-more continues from there. finishWithMessage runs
 * onRefreshEnd before the base error handling.
 */
package com.cytalia.refresh;

import android.content.Context;

import app.classify.ClassifyInfo2;

/**
 * 分页刷新
 *
 */
public abstract class PagingRefreshController extends BaseRefreshController {

    public static final int DEFAULT_START_PAGE = 1;
    public static final int DEFAULT_PAGE_SIZE = 10;

    private int startPage = DEFAULT_START_PAGE;

    private int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Set back to startPage by setStartPage and doRefresh, and moved forward only in
     * finishRefresh.
     */
    private volatile int currentPage = 1;

    private volatile int volatilePageSize = DEFAULT_PAGE_SIZE;

    private RefreshParams pageInfo;

    public PagingRefreshController(Context context) {
        super(context);
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The last page whose load finished.
     */
    public int getPage() {
        return currentPage;
    }

    @Override
    public BaseRefreshController setStartPage(int startPage) {
        this.startPage = startPage;
        this.currentPage = startPage;
        return this;
    }

    @Override
    public BaseRefreshController setPageSize(int pageSize) {
        this.pageSize = pageSize;
        this.volatilePageSize = pageSize;
        return this;
    }

    @Override
    public void doRefresh() {
        if (isRefreshing()) {
            showState(STATE_LOADING);
        }
        // currentPage must equal startPage before requestPage, so the built params report
        // isFirstPage as true.
        this.currentPage = startPage;
        requestPage(this.startPage);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private void loadNextPage() {
        requestPage(0);
    }

    /**
     * A page of 0 means the next page: with currentPage 3 the request is page 4, sized by
     * volatilePageSize, and carries currentPage 3 as its startPage, so isFirstPage is false for
     * load-more requests.
     */
    private void requestPage(int page) {
        int requestedPage = page;
        if (requestedPage == 0) {
            requestedPage = currentPage + 1;
        }
        RefreshParams pageInfo = new RefreshParams(requestedPage,
                volatilePageSize, currentPage);
        this.pageInfo = pageInfo;
        loadPage(pageInfo);
    }

    /**
     * The base decides the empty or hidden state first; only then does currentPage move to the
     * page of the last request, and it stays unchanged if no request was ever made.
     */
    @Override
    public void finishRefresh(int dataSize, boolean loadAll) {
        //实现BaseRefresController 完成刷新 方法
        super.finishRefresh(dataSize, loadAll);
        onRefreshEnd();
        if (pageInfo != null) {
            currentPage = pageInfo.getPage();
        }

    }

    /**
     * An empty message sends the base into its network check, giving the network-error or empty
     * state, or a toast.
     */
    public void reload() {
        finishWithMessage("");
    }

    @Override
    public void finishWithMessage(String errMsg) {
        onRefreshEnd();
        super.finishWithMessage(errMsg);

    }

    public abstract void loadPage(RefreshParams refreshParams);


    /**
     * Page request handed to loadPage; isFirstPage compares the requested page with the startPage
     * it carries.
     */
    public static class RefreshParams implements ClassifyInfo2 {

        //当前页
        int page = DEFAULT_START_PAGE;
        //每页数量
        int pageSize = DEFAULT_PAGE_SIZE;
        //初始页
        int startPage = DEFAULT_START_PAGE;

        public RefreshParams() {
        }

        public RefreshParams(int page, int pageSize) {
            super();
            this.page = page;
            this.pageSize = pageSize;
        }

        public RefreshParams(int page, int pageSize, int startPage) {
            super();
            this.page = page;
            this.pageSize = pageSize;
            this.startPage = startPage;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public boolean isFirstPage() {
            return this.page == this.startPage;
        }

    }

}
