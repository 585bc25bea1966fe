package com.peldavo.getwork.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.peldavo.getwork.R;

/**
 * 圈子排序：最新 / 评论最多 / 点赞最多
 */
public class SelectCircleWindow extends PopupWindow {

    public SelectCircleWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_select_circle, null);
        view.findViewById(R.id.tv_new).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_comment_most).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_most_like).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopBottomAnim);
    }
}
