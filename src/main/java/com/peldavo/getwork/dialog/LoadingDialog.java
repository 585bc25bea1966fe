/*
 * Dialog that only sets the loading layout; its look, such as a transparent background, comes from
 * the theme resource the caller passes in.
 */
package com.peldavo.getwork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.peldavo.getwork.R;

/**
 * 加载中对话框：透明背景上的进度圈和"加载中..."，主题由调用方给出（NoBgProgressDialog）
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
