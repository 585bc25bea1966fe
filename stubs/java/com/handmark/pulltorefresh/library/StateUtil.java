// Small replacement for the app's pull-to-refresh module (com.handmark.pulltorefresh.library): ends the
// refresh or load-more that a request was made for, with its outcome.
package com.handmark.pulltorefresh.library;

public class StateUtil {

    public static void s(PullToRefreshState state, PullToRefreshLayout layout, boolean success) {
        if (state == PullToRefreshState.Refresh) {
            layout.refreshFinish(success ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
        } else if (state == PullToRefreshState.Loadmore) {
            layout.loadmoreFinish(success ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
        }
    }
}
