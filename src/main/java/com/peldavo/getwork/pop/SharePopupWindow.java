/*
 * Wraps the caller's listener so each of the four share targets closes the sheet before the caller
 * runs. The caller receives the tapped view and branches on its id.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.view.View;

import com.peldavo.getwork.R;

/**
 * 分享面板：微信、朋友圈、QQ、QQ空间；先关闭面板，再把点击交给调用方
 */
public class SharePopupWindow extends BottomPopup {

    public SharePopupWindow(Activity activity, final View.OnClickListener itemsOnClick) {
        super(activity, R.layout.pop_share, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                itemsOnClick.onClick(v);
            }
        };
        // All four ids must exist in pop_share, and itemsOnClick must be non-null, because the
        // wrapper calls it without a check.
        for (int id : new int[]{R.id.share_weixin, R.id.share_friend, R.id.share_qq, R.id.share_qqzone}) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }
}
