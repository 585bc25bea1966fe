package com.peldavo.getwork.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldavo.getwork.R;

/**
 * 联系客服：显示电话号码，点击打开拨号界面；取消文字为空时显示"取消"
 */
public class SelectPhonePopup extends PopupWindow {

    public SelectPhonePopup(final Activity activity, final String content, String cancelText) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_select_phone, null);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView pop_cancel = (TextView) view.findViewById(R.id.pop_cancel);
        tv_phone.setText(content);
        if (!TextUtils.isEmpty(cancelText)) {
            pop_cancel.setText(cancelText);
        }
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content));
                activity.startActivity(intent);
            }
        });
        pop_cancel.setOnClickListener(new View.OnClickListener() {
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
