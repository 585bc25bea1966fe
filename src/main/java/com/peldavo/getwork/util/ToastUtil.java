/*
 * Shows toast messages through one shared Toast object, so a new message replaces the text of the
 * current toast instead of queueing another one.
 */
package com.peldavo.getwork.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.peldavo.getwork.MyApplication;
import com.peldavo.getwork.R;

public class ToastUtil {
	private static ToastUtil mInstance;
	private Toast mToast;

	public static synchronized ToastUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ToastUtil();
		}
		return mInstance;
	}

	public ToastUtil() {
		// Built once with the app name text; every show call overwrites the text and duration
		// before showing. MyApplication.context must already be set when the first instance is
		// made.
		mToast = Toast.makeText(MyApplication.context, R.string.app_name, Toast.LENGTH_SHORT);
	}

	public void showShort(String message) {
		// A fixed set of status messages and empty text are dropped silently; the other three show
		// methods filter nothing.
		if(message.equals("数据获取成功") || message.equals("暂无数据") || message.equals("已获取到token")||TextUtils.isEmpty(message)||message.equals("请先登录")){
			return;
		}

			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();

	}

	public void showLong(String message) {
		mToast.setText(message);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	public void showShort(int resId) {
		mToast.setText(resId);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showLong(int resId) {
		mToast.setText(resId);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	public void cancel() {
		mToast.cancel();
	}
}
