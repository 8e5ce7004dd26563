/*
 * Runs callback.fetch on a ThreadPools worker, then returns to the main thread through a Handler
 * to pass the data to onResult. Each loadPage takes a new number from request, and its result is
 * used only if no later load has started and the activity isn't finishing. A null reply, a nonzero
 * errno and null data all end silently: onResult is not called and nothing else is told.
 */
package app.paging;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.concurrent.ThreadPools;
import app.net.ApiResponse;

/**
 * Loads a list page by page: the callback fetches a page off the main thread and gets the
 * successful result on it. Pages count from 1; only the latest request's result is delivered.
 */
public class ListLoader {

    public interface LoaderCallback {
        /**
         * Runs off the main thread.
         */
        ApiResponse fetch(int pageIndex);

        /**
         * The page's data and its area names; true when the page was full, so more may follow.
         */
        boolean onResult(Object result, Object objData, int pageIndex);

        boolean isEmpty();
    }

    public static final int FIRST_PAGE = 1;

    private final Activity activity;
    private final LoaderCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of the latest load; each result compares its own number with it to tell whether a
     * newer load replaced it.
     */
    private int request;

    public ListLoader(Activity activity, Bundle savedInstanceState, LoaderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Loads the first page unless the list already has rows.
     */
    public void load() {
        if (callback.isEmpty()) {
            loadPage(FIRST_PAGE);
        }
    }

    /**
     * Starts over from the first page.
     */
    public void reload() {
        loadPage(FIRST_PAGE);
    }

    private void loadPage(final int pageIndex) {
        final int id = ++request;
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = callback.fetch(pageIndex);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: two quick reloads get ids 1 and 2; when the first reply arrives
                        // request is already 2, so that reply is dropped and only the second one
                        // is shown.
                        if (id != request || activity.isFinishing()) {
                            return;
                        }
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            callback.onResult(response.getData(), response.getAreaMap(), pageIndex);
                        }
                    }
                });
            }
        });
    }
}
