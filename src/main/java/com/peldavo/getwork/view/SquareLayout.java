/*
 * Forces its height to equal the width its parent allows, so each cell of a grid comes out square.
 */
package com.peldavo.getwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 正方形布局：高度等于宽度。继承LinearLayout，因为GridPhotoAdapter给里面的图片设置LinearLayout.LayoutParams
 */
public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass finds the width. The second pass measures again with that width as the
        // exact height, e.g. a 120 px wide cell becomes 120×120 whatever heightMeasureSpec asked
        // for.
        int spec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
