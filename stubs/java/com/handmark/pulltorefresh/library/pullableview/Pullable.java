// Small replacement for the app's pull-to-refresh module (com.handmark.pulltorefresh.library): what
// PullToRefreshLayout asks its content view before a pull starts.
package com.handmark.pulltorefresh.library.pullableview;

public interface Pullable {
    /** 已在顶部，可以下拉刷新 */
    boolean canPullDown();

    /** 已到底部，可以上拉加载 */
    boolean canPullUp();
}
