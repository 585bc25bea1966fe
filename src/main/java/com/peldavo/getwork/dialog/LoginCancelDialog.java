/*
 * Logout confirmation built on SureDialog: confirming dismisses the dialog and then calls the
 * listener's out(), which is skipped when the listener is null.
 */
package com.peldavo.getwork.dialog;

import android.content.Context;

/**
 * 退出登录确认：确定时回调 out()
 */
public class LoginCancelDialog extends SureDialog {
    private OutListener outListener;

    public LoginCancelDialog(Context context, OutListener outListener) {
        super(context, "确定退出登录吗？");
        this.outListener = outListener;
    }

    @Override
    protected void onSure() {
        if (outListener != null) {
            outListener.out();
        }
    }

    public interface OutListener {
        void out();
    }
}
