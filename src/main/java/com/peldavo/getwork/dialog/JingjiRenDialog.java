/*
 * Shows a phone number and a QQ number given at construction. Tapping the phone number opens the
 * dialer with it filled in and closes the dialog; the close button only dismisses.
 */
package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldavo.getwork.R;

/**
 * 经纪人联系方式：显示手机号和QQ，点手机号打开拨号界面
 */
public class JingjiRenDialog extends Dialog {
    private String mobile;
    private String qq;

    public JingjiRenDialog(Context context, String mobile, String qq) {
        super(context);
        this.mobile = mobile;
        this.qq = qq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jingjiren);
        TextView tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        TextView tv_qq = (TextView) findViewById(R.id.tv_qq);
        // Both values are shown exactly as passed in; setText with null shows empty text.
        tv_mobile.setText(mobile);
        tv_qq.setText(qq);
        tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is involved. A null mobile yields the URI "tel:null".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                getContext().startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
