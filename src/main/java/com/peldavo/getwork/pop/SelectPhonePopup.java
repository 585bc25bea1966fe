/*
 * Bottom sheet that shows one phone number. Tapping the number closes the sheet and hands that
 * same text to the dialer.
 */
package com.peldavo.getwork.pop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldavo.getwork.R;

/**
 * 联系客服：显示电话号码，点击打开拨号界面；取消文字为空时显示"取消"
 */
public class SelectPhonePopup extends BottomPopup {

    public SelectPhonePopup(final Activity activity, final String content, String cancelText) {
        // With a null listener and no ids, only pop_cancel is wired by the base class, so the
        // number's row is wired below.
        super(activity, R.layout.pop_select_phone, null);
        TextView tv_phone = (TextView) getContentView().findViewById(R.id.tv_phone);
        tv_phone.setText(content);
        if (!TextUtils.isEmpty(cancelText)) {
            ((TextView) getContentView().findViewById(R.id.pop_cancel)).setText(cancelText);
        }
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The displayed text becomes the tel: Uri as is.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content)));
            }
        });
    }
}
