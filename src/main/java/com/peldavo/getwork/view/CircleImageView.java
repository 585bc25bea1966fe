/*
 * Draws the normal ImageView content through a circular clip that is recomputed on each onDraw
 * from the current size and padding, so any image source and scale type still work.
 */
package com.peldavo.getwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把ImageView的内容裁剪成圆形绘制，setImageResource/setImageBitmap/Glide都照常可用
 */
public class CircleImageView extends ImageView {
    private Path path = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 没有在xml里指定scaleType时按头像习惯居中裁剪
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        path.reset();
        // Example: a 100×80 view with 10 px padding has w 80 and h 60, so the centre is (50, 40)
        // and the radius is 30. The circle fits the shorter side.
        path.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring removes the clip so that later drawing on the same canvas is not limited to
        // the circle.
        canvas.restoreToCount(save);
    }
}
