/*
 * Only tv_modify_bg reaches the caller's listener. Closing after that tap is left to the caller.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.view.View;

import com.peldavo.getwork.R;

/**
 * 更换相册封面的底部菜单
 */
public class ModifyBgWindow extends BottomPopup {

    public ModifyBgWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity, R.layout.pop_modify_bg, itemsOnClick, R.id.tv_modify_bg);
    }
}
