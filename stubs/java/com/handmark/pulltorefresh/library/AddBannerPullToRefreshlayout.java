// Small replacement for the app's pull-to-refresh module (com.handmark.pulltorefresh.library): a
// PullToRefreshLayout that lets mostly-horizontal drags (a banner in the list header) through without pulling.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class AddBannerPullToRefreshlayout extends PullToRefreshLayout {

    public AddBannerPullToRefreshlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVerticalDrag(float dx, float dy) {
        return Math.abs(dy) > Math.abs(dx);
    }
}
