/*
 * The three sort options share one listener. The caller branches on v.getId() and closes the sheet
 * itself.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.view.View;

import com.peldavo.getwork.R;

/**
 * 圈子排序：最新 / 评论最多 / 点赞最多
 */
public class SelectCircleWindow extends BottomPopup {

    public SelectCircleWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity, R.layout.pop_select_circle, itemsOnClick, R.id.tv_new, R.id.tv_comment_most, R.id.tv_most_like);
    }
}
