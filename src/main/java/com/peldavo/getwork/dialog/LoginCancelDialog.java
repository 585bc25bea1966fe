package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldavo.getwork.R;

/**
 * 退出登录确认：确定时回调 out()
 */
public class LoginCancelDialog extends Dialog {
    private OutListener outListener;

    public LoginCancelDialog(Context context, OutListener outListener) {
        super(context);
        this.outListener = outListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sure);
        ((TextView) findViewById(R.id.tv_message)).setText("确定退出登录吗？");
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (outListener != null) {
                    outListener.out();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OutListener {
        void out();
    }
}
