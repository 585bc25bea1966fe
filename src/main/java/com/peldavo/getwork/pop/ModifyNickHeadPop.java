/*
 * Sends taps on the picture item and the nickname item to one listener, which tells them apart by
 * view id. Neither tap closes the sheet here.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.view.View;

import com.peldavo.getwork.R;

/**
 * 修改头像 / 昵称的底部菜单
 */
public class ModifyNickHeadPop extends BottomPopup {

    public ModifyNickHeadPop(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity, R.layout.pop_modify_nick_head, itemsOnClick, R.id.modify_user_pic, R.id.modify_user_nickname);
    }
}
