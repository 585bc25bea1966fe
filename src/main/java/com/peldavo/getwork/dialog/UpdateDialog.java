/*
 * Update prompt that shows a version label and release notes. "Update now" dismisses the dialog
 * and then calls the listener's update(); "later" only dismisses.
 */
package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldavo.getwork.R;

/**
 * 发现新版本：显示版本号和更新说明，"立即更新"交给监听，"以后再说"关闭
 */
public class UpdateDialog extends Dialog {
    private String version;
    private String message;
    private SureListener sureListener;

    public UpdateDialog(Context context, String version, String message, SureListener sureListener) {
        super(context);
        this.version = version;
        this.message = message;
        this.sureListener = sureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before super.onCreate and setContentView, since window
        // features must be set before content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_version)).setText(version);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before update() is called, and it is dismissed even when
                // no listener is set.
                dismiss();
                if (sureListener != null) {
                    sureListener.update();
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

    public interface SureListener {
        void update();
    }
}
