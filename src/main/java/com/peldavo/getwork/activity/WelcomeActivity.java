/*
 * Splash screen that shows its layout for three seconds, then opens either the guide screen or the
 * main screen and finishes itself. init reads the boolean "isFirstIn" from the private
 * "first_pref" preferences, where a missing key counts as true, and queues one delayed message on
 * mHandler. handleMessage then picks the destination from msg.what. Pressing Back drops the queued
 * message, so no screen opens after the user has left.
 */
package com.peldavo.getwork.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.peldavo.getwork.R;

public class WelcomeActivity  extends Activity{
    /**
     * 延迟
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;

    /**
     * sharedPreferences的名字
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * 去主页的标记
     */
    private static final int GO_HOME = 10;
    /**
     * 去引导页的标记
     */
    private static final int GO_GUIDE = 11;

    /**
     * 是不是第一次启动的标记
     */
    boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        init();
    }

    /**
     * 去引导页
     */
    private void goGuide() {
        Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
        // finish() takes the splash off the back stack, so pressing Back on the guide does not
        // return here.
        finish();
    }

    /**
     * 去主页
     */
    private void goHome() {
        // 跳转至 MainActivity
        Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Created on the main thread without a Looper argument, so its messages are handled on the UI
     * thread. The anonymous class holds the activity until the delayed message is handled or
     * removed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Values of what other than GO_HOME and GO_GUIDE fall through the switch and do
            // nothing.
            if (msg == null)
                return;
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化数据
     */
    private void init() {
        // 读取SharedPreferences中需要的数据
        SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

        // 判断是不是首次启动
        isFirstIn = settings.getBoolean("isFirstIn", true);
        // With no stored value, the default true routes to the guide; only a stored false leads
        // home.
        if (!isFirstIn) {
            // 3秒后跳转到MainActivity
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    @Override
    public void onBackPressed() {
        // Passing null clears every pending message and callback, so the 3000 ms message cannot
        // start another screen once the activity has gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

}
