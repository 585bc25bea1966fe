// Small replacement for the crop module's GestureCropImageView, written from the app's calls
// (CropActivity): shows the image under the crop frame (the centred rect of the target aspect
// ratio that OverlayView draws), lets the user pan and pinch-zoom it (never leaving the frame
// uncovered), and cropImage() returns the framed part, scaled down to the max result size.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {

    OverlayView mOverlay;
    private float mTargetAspectRatio;
    private int mMaxResultX, mMaxResultY;
    private boolean mScaleEnabled = true;
    private boolean mResetLast;
    private float mLastX, mLastY;
    private final ScaleGestureDetector mScaleDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                // Each pinch step is applied with no upper or lower limit on the scale, unlike
                // uCrop's crop view, which ignores a step that would take the scale past its max
                // or min.
                mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                if (mListener != null) {
                    mListener.onScale(currentScale());
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        // rotation is not supported here, so there is nothing to switch
    }

    public void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
        if (mOverlay != null) {
            mOverlay.setTargetAspectRatio(ratio);
        }
        fit();
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setMaxResultImageSizeX(int size) {
        mMaxResultX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        mMaxResultY = size;
    }

    /** Scales up and moves the image as little as needed so that it covers the crop frame. */
    public void setImageToWrapCropBounds() {
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        RectF crop = OverlayView.cropRect(this, mTargetAspectRatio);
        float min = minScale(crop);
        float scale = currentScale();
        if (scale < min) {
            // The scale and shift are applied in one step here, while uCrop's
            // setImageToWrapCropBounds() animates the image back over the crop bounds.
            mMatrix.postScale(min / scale, min / scale, crop.centerX(), crop.centerY());
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = image.left > crop.left ? crop.left - image.left : image.right < crop.right ? crop.right - image.right : 0;
        float dy = image.top > crop.top ? crop.top - image.top : image.bottom < crop.bottom ? crop.bottom - image.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /** The part of the image inside the crop frame, as a new bitmap; null if there is none. */
    public Bitmap cropImage() {
        Matrix inverse = new Matrix();
        if (mBitmap == null || !mMatrix.invert(inverse)) {
            return null;
        }
        RectF src = OverlayView.cropRect(this, mTargetAspectRatio);
        inverse.mapRect(src);
        if (!src.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            return null;
        }
        Rect srcRect = new Rect();
        src.round(srcRect);
        if (srcRect.isEmpty()) {
            return null;
        }
        float down = 1f;
        if (mMaxResultX > 0 && mMaxResultY > 0) {
            down = Math.min(1f, Math.min((float) mMaxResultX / srcRect.width(), (float) mMaxResultY / srcRect.height()));
        }
        int w = Math.max(1, Math.round(srcRect.width() * down));
        int h = Math.max(1, Math.round(srcRect.height() * down));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(mBitmap, srcRect, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onImageLoaded() {
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mResetLast = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mResetLast && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mResetLast = false;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
        }
        return true;
    }

    /** Centres the image on the crop frame at the smallest scale that covers it. */
    private void fit() {
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        RectF crop = OverlayView.cropRect(this, mTargetAspectRatio);
        float s = minScale(crop);
        mMatrix.setScale(s, s);
        mMatrix.postTranslate(crop.centerX() - mBitmap.getWidth() * s / 2, crop.centerY() - mBitmap.getHeight() * s / 2);
        setImageMatrix(mMatrix);
    }

    private float minScale(RectF crop) {
        return Math.max(crop.width() / mBitmap.getWidth(), crop.height() / mBitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
