// Small replacement for the crop module's TransformImageView, written from the app's calls
// (CropActivity): an ImageView drawn through a Matrix; setImageUri(uri) decodes the image (at most
// 2048 px a side) in a task posted to the main thread, then calls the listener's onLoadComplete()
// or onLoadFailure(e) there. Rotation is not supported, so onRotate is never called.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.IOException;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix mMatrix = new Matrix();
    protected TransformImageListener mListener;
    protected Bitmap mBitmap;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mListener = listener;
    }

    public void setImageUri(final Uri uri) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapLoadUtils.decode(getContext(), uri, 2048);
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + uri);
                    }
                    mBitmap = bitmap;
                    setImageBitmap(bitmap);
                    onImageLoaded();
                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onLoadFailure(e);
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.onLoadComplete();
                }
            }
        });
    }

    /** Called after a new image is shown; subclasses place it. */
    protected void onImageLoaded() {
    }
}
