/*
 * Every message goes out at error level under one fixed tag, so a single logcat filter shows them
 * all.
 */
package com.peldavo.getwork.util;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {
    private static final String TAG = "GetWork";

    public static void e(String msg) {
        // Log.e 不接受 null
        Log.e(TAG, String.valueOf(msg));
    }
}
