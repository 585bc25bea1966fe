/*
 * Sends taps on complain, shield and the layout's tv_cancel to the caller's listener. tv_cancel is
 * not pop_cancel, so none of these taps dismisses the sheet here.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.view.View;

import com.peldavo.getwork.R;

/**
 * 投诉/屏蔽动态的底部菜单，点击交给调用方（调用方负责关闭）
 */
public class ComplainShieldWindow extends BottomPopup {

    public ComplainShieldWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity, R.layout.pop_complain_shield, itemsOnClick, R.id.tv_complain, R.id.tv_shield, R.id.tv_cancel);
    }
}
