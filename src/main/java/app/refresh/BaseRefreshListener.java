/*
 * Adds paging state for a list on top of PagingRefreshController. It finds the QLXListView in the
 * attached view, sends the list's load-more pulls back through its own onLoadMore, and keeps
 * lastPage, loading and loadingMore in step with doRefresh, onLoadMore, finishRefresh and reset.
 * The adapter and item listener can be set before or after attachView, and both end up on the list
 * either way.
 */
package app.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cytalia.refresh.BaseRefreshController;
import com.cytalia.refresh.PagingRefreshController;
import com.cytalia.refresh.R;
import com.cytalia.refresh.xlistview.QLXListView;

/**
 * A paged list: the QLXListView inside the attached view, its adapter, and the state page
 * (loading, empty, failed) of RefreshStateView. A subclass loads the page it is given in
 * loadPage(RefreshParams) and reports back with finishRefresh(rows, loadAll), showEmpty() or
 * finishWithMessage(text).
 * <p>
 * Paging: a refresh asks for the start page; a load-more asks for the page after the last one that
 * finished. A page with fewer rows than the page size is the last one, and load-more stops there
 * until the next refresh.
 */
public abstract class BaseRefreshListener extends PagingRefreshController {

    /**
     * Null until attachView finds one; every method that touches the list checks for that.
     */
    private QLXListView listView;
    /**
     * Kept so that an adapter set before attachView is put on the list at attach time.
     */
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    /**
     * Set from the size of the last finished page and cleared by each refresh; while true it
     * blocks load-more and hides the footer.
     */
    private boolean lastPage;
    /**
     * True from a refresh or load-more request until reset; canLoadMore refuses while it is set.
     */
    private boolean loading;
    private boolean loadingMore;
    private boolean needRefresh;
    private String emptyText;
    /**
     * Counts the finishes, so that a load that finished before its request returned is not marked
     * as running.
     */
    private int finishCount;

    public BaseRefreshListener(Context context) {
        super(context);
    }

    public BaseRefreshListener(Context context, boolean loadMoreEnabled) {
        super(context);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * The view must hold the state page (common_refresh_layout) and a QLXListView.
     */
    @Override
    public BaseRefreshController attachView(View view) {
        super.attachView(view);
        listView = findListView(view);
        if (listView != null) {
            // Pulls at the list's footer come back through this class's onLoadMore, so the
            // lastPage and loading checks apply to them.
            listView.setXListViewListener(new QLXListView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    BaseRefreshListener.this.onLoadMore();
                }
            });
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            if (itemClickListener != null) {
                listView.setOnItemClickListener(itemClickListener);
            }
            updateLoadMore();
        }
        return this;
    }

    /**
     * Depth-first search in child order; the view itself is checked first, and the first
     * QLXListView found wins.
     */
    private static QLXListView findListView(View view) {
        if (view instanceof QLXListView) {
            return (QLXListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                QLXListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public QLXListView getListView() {
        return listView;
    }

    public void addHeaderView(View header) {
        // A header given before attachView is dropped, not kept for later.
        if (listView != null) {
            listView.addHeaderView(header);
        }
    }

    /**
     * A null adapter drops the rows, so that the list counts as empty again.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public boolean hasAdapter() {
        return adapter != null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * True while nothing is on screen: a finish then shows the full-page state.
     */
    @Override
    public boolean isRefreshing() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void doRefresh() {
        // Cleared before the superclass starts the load, so the new refresh can page again.
        lastPage = false;
        needRefresh = false;
        int finishes = finishCount;
        super.doRefresh();
        // If reset ran during super.doRefresh, finishCount has moved on and loading stays false.
        // Example: finishes is 3, a reset during the call makes finishCount 4, and 3 == 4 is
        // false.
        loading = finishes == finishCount;
        loadingMore = false;
    }

    @Override
    public void onLoadMore() {
        if (!canLoadMore()) {
            if (listView != null) {
                // The user's pull started the footer's spinner, so it is stopped even when no page
                // is requested.
                listView.stopLoading();
            }
            return;
        }
        int finishes = finishCount;
        super.onLoadMore();
        loading = finishes == finishCount;
        // loadingMore follows loading, so a load-more that finished at once leaves both false.
        loadingMore = loading;
    }

    @Override
    public boolean canLoadMore() {
        // No load-more while any load runs, a refresh included, so this class never requests two
        // pages at once.
        return loadMoreEnabled && !lastPage && !loading;
    }

    @Override
    public void finishRefresh(int dataSize, boolean loadAll) {
        // loadAll is not read, as in BaseRefreshController: a short page ends the paging.
        lastPage = dataSize < getPageSize();
        super.finishRefresh(dataSize, loadAll);
        // The footer follows the new lastPage: with a page size of 20, a page of 20 rows keeps it
        // on, and a page of 7 or 0 rows turns it off.
        updateLoadMore();
    }

    /**
     * The same, with the time of the load, which is not kept.
     */
    public void finishRefresh(int dataSize, boolean loadAll, long timestamp) {
        finishRefresh(dataSize, loadAll);
    }

    /**
     * No rows: an empty first page shows the empty state, an empty later page ends the paging.
     */
    public void showEmpty() {
        // Only the zero size matters here; it always sets lastPage.
        finishRefresh(0, true);
    }

    /**
     * Failed without a text of its own: the network state picks the message.
     */
    public void showLoadFailed() {
        finishWithMessage(null);
    }

    @Override
    public void reset() {
        // Advancing the count is what lets doRefresh and onLoadMore tell a load that has already
        // ended from one still running.
        finishCount++;
        loading = false;
        loadingMore = false;
    }

    @Override
    public void onRefreshEnd() {
        if (listView != null) {
            listView.stopLoading();
        }
    }

    @Override
    public BaseRefreshController setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        updateLoadMore();
        return this;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    private void updateLoadMore() {
        if (listView != null) {
            boolean enable = loadMoreEnabled && !lastPage;
            // setPullLoadEnable is called only when the value changes.
            if (enable != listView.isPullLoadEnable()) {
                listView.setPullLoadEnable(enable);
            }
        }
    }

    /**
     * Kept for the screens that turn pulling down off; the list has no pull-down of its own.
     */
    @Override
    public BaseRefreshController setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        return this;
    }

    /**
     * The last page was reached, or no adapter is attached, so there is nothing to page; a refresh
     * starts over.
     */
    public boolean isLastPage() {
        return lastPage || adapter == null;
    }

    /**
     * A page is being loaded.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * A page after the first is being loaded.
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isFailed() {
        // Both a plain failure and a network error count as failed.
        return getState() == STATE_FAILED || getState() == STATE_NET_ERROR;
    }

    public void setShowFooter(boolean visible) {
        if (listView != null) {
            listView.setFooterVisible(visible);
        }
    }

    /**
     * Starts loading at once when the list is still empty.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            // Passing false changes nothing.
            startRefresh();
        }
    }

    /**
     * Marks the list for a reload from the first page; a list that shows reloads at once.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        // A hidden or unattached list only keeps the mark; needsRefresh then reports it, and a
        // later setRefreshing(true) does the reload.
        setRefreshing(needRefresh && listView != null && listView.isShown());
    }

    /**
     * Marked for a refresh, or nothing on screen yet.
     */
    public boolean needsRefresh() {
        return needRefresh || isRefreshing();
    }

    /**
     * Reloads from the first page when a refresh is needed.
     */
    public void setRefreshing(boolean refreshing) {
        // false is ignored, so this can start a reload but never cancel one.
        if (refreshing && needsRefresh()) {
            doRefresh();
        }
    }

    /**
     * The text of the empty state; null brings back the default one. Given while a page loads, it
     * tells that the page came back empty, as showEmpty() does.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        if (loading) {
            // showEmpty finishes the running load with zero rows, so the empty state and lastPage
            // follow at once.
            showEmpty();
        }
    }

    @Override
    public void setState(int newState, String errMessage) {
        // The superclass sets its state first, and this then replaces the state page's text; a
        // null or empty emptyText leaves the default text.
        super.setState(newState, errMessage);
        if (newState == STATE_EMPTY && !TextUtils.isEmpty(emptyText) && view != null) {
            View text = view.findViewById(R.id.common_refresh_text);
            if (text instanceof TextView) {
                ((TextView) text).setText(emptyText);
            }
        }
    }

    public void destroy() {
        if (listView != null) {
            // The list's callbacks are cleared so that a list that outlives this object no longer
            // calls into it.
            listView.setXListViewListener(null);
            listView.setOnItemClickListener(null);
        }
        listView = null;
        adapter = null;
        itemClickListener = null;
        clearView();
    }
}
