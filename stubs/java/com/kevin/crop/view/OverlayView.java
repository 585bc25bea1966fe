// Small replacement for the crop module's OverlayView, written from the app's calls
// (CropActivity): draws the crop frame (the largest centred rect of the target aspect ratio, 16dp
// in from the edges; a ratio <= 0 counts as 1), dims the outside (rect or oval), and optionally the
// frame line and a 3x3 grid. GestureCropImageView crops to the same rect.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    private float mTargetAspectRatio;
    private int mDimmedColor = 0x8C000000;
    private boolean mOvalDimmedLayer;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    public void setDimmedColor(int color) {
        mDimmedColor = color;
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        mOvalDimmedLayer = oval;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
        invalidate();
    }

    /** The crop frame inside view v for the given aspect ratio (width / height). */
    static RectF cropRect(View v, float ratio) {
        float pad = 16 * v.getResources().getDisplayMetrics().density;
        float w = Math.max(0, v.getWidth() - 2 * pad);
        float h = Math.max(0, v.getHeight() - 2 * pad);
        float r = ratio > 0 ? ratio : 1f;
        if (w / r > h) {
            w = h * r;
        } else {
            h = w / r;
        }
        float left = (v.getWidth() - w) / 2;
        float top = (v.getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF crop = cropRect(this, mTargetAspectRatio);
        mPath.reset();
        if (mOvalDimmedLayer) {
            mPath.addOval(crop, Path.Direction.CW);
        } else {
            mPath.addRect(crop, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        float density = getResources().getDisplayMetrics().density;
        if (mShowCropGrid) {
            mPaint.setStrokeWidth(density);
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, mPaint);
                canvas.drawLine(crop.left, y, crop.right, y, mPaint);
            }
        }
        if (mShowCropFrame) {
            mPaint.setStrokeWidth(2 * density);
            canvas.drawRect(crop, mPaint);
        }
    }
}
