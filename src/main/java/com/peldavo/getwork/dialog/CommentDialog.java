/*
 * Full-width input dialog anchored to the bottom of the screen that opens with the keyboard shown.
 * Tapping send trims the text and ignores it if it is blank; otherwise it passes the text to the
 * listener and dismisses. The listener is read only at click time, so it can be set before or
 * after show.
 */
package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.peldavo.getwork.R;

/**
 * 写评论对话框：底部输入框 + 发送，发送时把去掉首尾空白的内容交给监听
 */
public class CommentDialog extends Dialog {
    private EditText et_comment;
    private OnCommitListener onCommitListener;

    public CommentDialog(Context context) {
        super(context);
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks the window to show the soft keyboard when the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        et_comment = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空白内容不发送
                String trim = et_comment.getText().toString().trim();
                // "  " trims to "" and leaves the dialog open, while " hi " is sent as "hi".
                if (!TextUtils.isEmpty(trim)) {
                    if (onCommitListener != null) {
                        onCommitListener.onCommit(trim);
                    }
                    // The dialog is dismissed for any non-blank text, even when no listener is
                    // set.
                    dismiss();
                }
            }
        });
    }

    public interface OnCommitListener {
        void onCommit(String trim);
    }
}
