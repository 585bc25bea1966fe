// Small replacement for the app's pull-to-refresh module (com.handmark.pulltorefresh.library): why a list
// request was made — first load/reload (Common), a pull-down (Refresh) or a pull-up (Loadmore).
package com.handmark.pulltorefresh.library;

public enum PullToRefreshState {
    Common, Refresh, Loadmore
}
