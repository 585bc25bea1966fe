/*
 * Draws one dot per page of the attached ViewPager's adapter, filling the current page's dot in
 * opaque white and the others in translucent white. setViewPager registers the view as the pager's
 * page-change listener and asks for a new measure and draw. onMeasure sizes the view from the page
 * count, dot radius and gap, and onDraw centres the row of dots in the padded area. onPageSelected
 * only triggers a redraw, which reads the pager's current item again. Without a pager or adapter
 * the count is 0, so the view measures to its padding plus one pixel and draws nothing.
 */
package com.peldavo.getwork.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：ViewPager每页一个点，当前页为白色实心点
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mGap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and gap are given in dp and turned into pixels: at density 2.0 the radius is 6px
        // and the gap 12px.
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
        mPaintPage.setColor(0x88FFFFFF);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // 刷新时会对同一个ViewPager再次调用，只需重新测量
        if (mViewPager != view) {
            // Unregistering from the previous pager stops its page changes from still invalidating
            // this view.
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(this);
            }
            mViewPager = view;
            mViewPager.addOnPageChangeListener(this);
        }
        // The page count may have changed since the last call, so the width must be measured
        // again, not just redrawn.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The content is count diameters plus count - 1 gaps, and max() keeps the gap term at 0
        // for an empty adapter. With 3 pages, radius 6 and gap 12 this is 36 + 24 = 60 plus
        // padding, and the +1 covers the fraction the int cast drops. resolveSize then lets the
        // parent's spec limit or override it.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(count - 1, 0) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // left is the centre x of the first dot. With a content width of 100 and total 60, it is
        // paddingLeft + 20 + 6.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The modulo keeps the highlighted index within 0..count-1.
        int current = mViewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            // Each dot's centre is one diameter plus one gap to the right of the previous one.
            canvas.drawCircle(left + i * (2 * mRadius + mGap), cy, mRadius, i == current ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection redraws, so the filled dot jumps to the new page rather than
        // following the scroll.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
