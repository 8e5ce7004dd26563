/*
 * Robolectric tests of BaseRefreshListener's paging. A recording subclass keeps the RefreshParams
 * of every page requested instead of loading anything. deliver plays the screen's part: it fills
 * the adapter and calls finishRefresh with the row count. Each test then checks the requested page
 * numbers, the listener's page and last-page state, the state view, and whether pull-to-load is
 * enabled, with a page size of 10.
 */
package app.refresh;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.cytalia.refresh.PagingRefreshController.RefreshParams;
import com.cytalia.refresh.RefreshStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paging rules of the list screens: a refresh asks for the first page, a load-more for the page
 * after the last one that finished, a short page ends the paging and a refresh starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRefreshListenerTest {

    /** Like the screens' own refreshers: it records each page asked for. */
    private static class Refresher extends BaseRefreshListener {
        /**
         * Every loadPage call is kept in order, so a test can count the requests and read the
         * latest one.
         */
        final List<RefreshParams> requests = new ArrayList<>();

        Refresher(Context context) {
            super(context);
        }

        @Override
        public void loadPage(RefreshParams params) {
            requests.add(params);
        }

        RefreshParams last() {
            return requests.get(requests.size() - 1);
        }
    }

    private Refresher refresher;
    private ArrayAdapter<String> adapter;
    private View refreshView;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflates a real screen layout, so attachView finds the refresh views it works with.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_hot_bid, null);
        refreshView = root.findViewById(R.id.layout_refresh);
        refresher = new Refresher(context);
        refresher.attachView(refreshView);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // The adapter starts empty, which is what lets the first start load a page.
        refresher.setAdapter(adapter);
    }

    /** What a screen does with a page that came back. */
    private void deliver(int rows) {
        RefreshParams params = refresher.last();
        // A first page replaces the rows and a later page adds to them. Rows are named by page and
        // index, such as "row 2.0".
        if (params.isFirstPage()) {
            adapter.clear();
        }
        for (int i = 0; i < rows; i++) {
            adapter.add("row " + params.getPage() + "." + i);
        }
        // The count passed here decides a short page: fewer than 10 rows marks the last page.
        refresher.finishRefresh(rows, false);
    }

    private void loadFirstPage() {
        refresher.startRefresh();
        // Lets main-looper tasks due within 50 ms run, so the start has made its request before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void firstPageLoadsWhileTheListIsEmptyAndHidesTheStatePage() {
        loadFirstPage();
        assertEquals(1, refresher.requests.size());
        assertEquals(1, refresher.last().getPage());
        assertEquals(10, refresher.last().getPageSize());
        assertTrue(refresher.last().isFirstPage());
        // The state view shows loading while the first page is out.
        assertEquals(RefreshStateView.STATE_LOADING, refresher.getState());

        deliver(10);
        // Ten rows hide the state page and keep the page at 1. A full page leaves pull-to-load on.
        assertEquals(RefreshStateView.STATE_HIDDEN, refresher.getState());
        assertEquals(1, refresher.getPage());
        assertTrue(refresher.getListView().isPullLoadEnable());

        // with rows on screen a start does not reload
        loadFirstPage();
        assertEquals(1, refresher.requests.size());
    }

    @Test
    public void loadMoreAsksForThePageAfterTheLastFinishedOne() {
        loadFirstPage();
        deliver(10);

        refresher.onLoadMore();
        assertEquals(2, refresher.last().getPage());
        assertFalse(refresher.last().isFirstPage());
        // Page 2 is requested because page 1 is the last one finished. The loading flag blocks the
        // repeated call below.
        assertTrue(refresher.isLoadingMore());
        // no second request while one runs
        refresher.onLoadMore();
        assertEquals(2, refresher.requests.size());

        deliver(10);
        assertEquals(2, refresher.getPage());
        // Two pages of 10 give 20 rows, and the next load-more asks for page 3.
        assertEquals(20, adapter.getCount());
        refresher.onLoadMore();
        assertEquals(3, refresher.last().getPage());
    }

    @Test
    public void failedPageIsAskedForAgain() {
        loadFirstPage();
        deliver(10);
        refresher.onLoadMore();
        refresher.finishWithMessage("System is busy");

        // A failed load-more does not advance the page, so the same page 2 is asked for again.
        assertEquals(1, refresher.getPage());
        refresher.onLoadMore();
        assertEquals(2, refresher.last().getPage());
    }

    @Test
    public void shortPageIsTheLastOne() {
        loadFirstPage();
        deliver(10);
        refresher.onLoadMore();
        deliver(4);

        // 4 rows is under the page size of 10, so page 2 is the last. Load-more is switched off,
        // and a further call makes no request.
        assertTrue(refresher.isLastPage());
        assertFalse(refresher.getListView().isPullLoadEnable());
        refresher.onLoadMore();
        assertEquals(2, refresher.requests.size());
    }

    @Test
    public void refreshStartsOverFromTheFirstPage() {
        loadFirstPage();
        deliver(10);
        refresher.onLoadMore();
        deliver(3);

        refresher.doRefresh();
        // The 3-row page had made page 2 the last. A refresh clears that state and asks for page 1
        // again.
        assertEquals(1, refresher.last().getPage());
        assertTrue(refresher.last().isFirstPage());
        assertFalse(refresher.isLastPage());
        deliver(10);
        // The first-page delivery cleared the 13 earlier rows, leaving 10, and paging resumes from
        // page 2.
        assertEquals(10, adapter.getCount());
        assertTrue(refresher.getListView().isPullLoadEnable());
        refresher.onLoadMore();
        assertEquals(2, refresher.last().getPage());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyStateWithItsText() {
        refresher.setEmptyText("No records");
        loadFirstPage();
        // showEmpty after a start shows the empty state with the text set beforehand, and marks
        // the last page so no load-more follows.
        refresher.showEmpty();

        assertEquals(RefreshStateView.STATE_EMPTY, refresher.getState());
        TextView text = (TextView) refreshView.findViewById(R.id.common_refresh_text);
        assertEquals("No records", text.getText().toString());
        assertTrue(refresher.isLastPage());
    }
}
