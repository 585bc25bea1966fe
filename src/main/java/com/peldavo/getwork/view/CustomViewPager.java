/*
 * Both touch methods return false, so a swipe never changes the page and touches still reach the
 * child pages. Only setCurrentItem calls move the pager.
 */
package com.peldavo.getwork.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主页的ViewPager：禁止手势滑动，只能通过底部tab切换页面（tab会先检查登录）
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
