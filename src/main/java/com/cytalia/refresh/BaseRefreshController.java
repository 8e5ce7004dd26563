/*
 * Decides which status the attached refresh view shows when a load starts and ends. startRefresh
 * switches to loading and runs doRefresh on the handler 50 ms later. finishRefresh picks the empty
 * or hidden state from the returned data size. finishWithMessage maps errors to a failed, empty or
 * network-error state, or to a toast when the status view is disabled or not refreshing. The
 * enabled and clickEnabled flags it sets are the ones RefreshStateView reads.
 */
package com.cytalia.refresh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * 基础刷新; Refresh logic for general purpose
 *
 */
public abstract class BaseRefreshController extends RefreshStateView
        implements RefreshController {

    /**
     * Created on the thread that builds the controller, so the delayed doRefresh runs on that
     * thread's looper.
     */
    Handler handler = new Handler();

    public BaseRefreshController(Context context) {
        super(context);
    }

    @Override
    public BaseRefreshController attachView(View view) {
        setView(view);
        return this;
    }

    @Override
    public BaseRefreshController setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public BaseRefreshController setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        return this;
    }

    @Override
    public void startRefresh() {
        // Nothing happens unless isRefreshing is true; the loading state is shown at once and the
        // actual refresh follows after the delay.
        if (isRefreshing()) {
            // 切换到LOADING状态; Set current state to LOADING
            showState(STATE_LOADING);

            // 延迟刷新; Delayed refresh
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefresh();
                }
            }, 50);
        }
    }

    /**
     * 以默认页大小结束刷新; finish the refresh with the default page size
     */
    public void finishWithDefaultPageSize() {
        // Passing 10 means a non-zero size, so this always ends in the hidden state and never in
        // the empty one.
        finishRefresh(10, false);
    }

    @Override
    public void finishRefresh(int dataSize, boolean loadAll) {
        // reset runs before any state is chosen; the loadAll flag does not influence the outcome
        // here.
        reset();
        // 已处于刷新状态, 且返回数据为空，则显示空界面; if current state was STATE_LOADING and result is
        // null, then info is empty; otherwise hidden the view
        if (isRefreshing() && dataSize == 0) {
            // 数据加载完毕，但数据为空; Load completely, but empty
            showState(STATE_EMPTY);
        } else {
            // 数据加载完毕，并非空; Load completely, not empty
            showState(STATE_HIDDEN);
        }

    }

    /**
     * With a message and an enabled view, refreshing shows the empty state and otherwise the
     * message is shown as a failed state; a disabled view gets a toast. With an empty message the
     * network decides, e.g. no network while refreshing and enabled shows the network-error state,
     * and otherwise a toast.
     */
    @Override
    public void finishWithMessage(String message) {
        reset();
        if (!TextUtils.isEmpty(message)) {
            if (enabled) {
                if (isRefreshing()) {
                    // 刷新过程中发生错误
                    // an exception occurred during a refresh
                    showState(STATE_EMPTY);
                } else {
                    setState(STATE_FAILED, message);
                }
            } else {
                showToast(context, message);
            }

        } else {
            // 判断网络
            // check network
            if (!isNetworkAvailable(context)) {
                // 无网络
                // no network
                if (isRefreshing() && enabled) {
                    showState(STATE_NET_ERROR);
                } else {
                    showToastRes(context, R.string.refresh_no_network);
                }
            } else {
                // 操作失败
                // operation fail
                if (isRefreshing() && enabled) {
                    showState(STATE_EMPTY);
                } else {
                    showToastRes(context, R.string.refresh_operation_fail);
                }
            }
        }
    }

    /**
     * Returns false when there is no active network, when it is not available, or when any lookup
     * throws, since the catch leaves isConnected at false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            isConnected = (ni != null && ni.isAvailable());
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Any exception from building or showing the toast is printed and swallowed, so callers never
     * see a failure.
     */
    public static void showToast(Context context, CharSequence message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    public static void showToastRes(Context context, int messageId) {
        try {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

}
