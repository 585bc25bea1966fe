package com.peldavo.getwork.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.peldavo.getwork.R;

/**
 * 投诉/屏蔽动态的底部菜单，点击交给调用方（调用方负责关闭）
 */
public class ComplainShieldWindow extends PopupWindow {

    public ComplainShieldWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_complain_shield, null);
        view.findViewById(R.id.tv_complain).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_shield).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopBottomAnim);
    }
}
