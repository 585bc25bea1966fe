/*
 * Measures with an unbounded height so the grid lays out all of its rows at once and leaves
 * scrolling to the list or scroll view around it.
 */
package com.peldavo.getwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在列表里的GridView：不滚动，高度撑开显示全部内容
 */
public class GridViewForList extends GridView {

    public GridViewForList(Context context) {
        super(context);
    }

    public GridViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView measure every row instead of only one screen.
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
