/*
 * Adds up a ListView's full content height by inflating and measuring every row, then writes that
 * height into the view's layout params so the list does not scroll. Call it after setting the
 * adapter and again after the data changes, because nothing here reacts to later changes.
 */
package com.peldavo.getwork.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 放在 ScrollView 里时，把高度设为所有行（含头部）高度之和，
 * 让列表全部展开。
 */
public class ListViewUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 宽度已知时按宽度测量，让多行文字得到正确的高度
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // Before the first layout getWidth() is 0, so width falls back to UNSPECIFIED and wrapped
        // text is measured as a single line.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter inflate a new row for each position. These rows
            // are measured but never attached.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 80 px with a 2 px divider and no padding give 240 + 4 = 244 px.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
