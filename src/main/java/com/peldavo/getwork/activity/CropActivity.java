/*
 * Lets the user crop one image and hands the result back as the activity result. The input and
 * output URIs, plus an optional aspect ratio and size limits, arrive as UCrop intent extras.
 * initActivity binds the views, initViews takes the crop and overlay views out of the UCropView,
 * and initCropView configures them before loading the image. Pressing the send button crops the
 * image, writes it as a PNG to the output URI and finishes with RESULT_OK. Failures instead set
 * UCrop.RESULT_ERROR, with the throwable carried in UCrop.EXTRA_ERROR.
 */
package com.peldavo.getwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kevin.crop.UCrop;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.yy.photo.util.StatusBarUtil;

import java.io.OutputStream;

public class CropActivity extends BaseActivity {
    private static final String TAG = "CropActivity";
    /**
     * Read from the intent in setImageData. cropAndSaveImage later uses it both as the place to
     * write and as the URI returned to the caller.
     */
    private Uri mOutputUri;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.send_button)
    TextView sendButton;
    @BindView(R.id.send)
    Button bt_send;
    @BindView(R.id.weixin_act_ucrop)
    UCropView mUCropView;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    /**
     * Both are filled from mUCropView in initViews, so they stay null until initActivity has bound
     * the views.
     */
    GestureCropImageView mGestureCropImageView;
    OverlayView mOverlayView;
    private Unbinder unbinder;
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop);
        unbinder=ButterKnife.bind(this);
        // The top bar is pushed down by the status bar height only from KitKat on. On older
        // versions its padding is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rl_top.setPadding(0,  StatusBarUtil.getHeight(this), 0, 0);
        }
        initViews();
    }

    protected void initViews() {
        // These two lookups must come before initCropView, which configures both views and then
        // loads the image through them.
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        initCropView();
        // The listener handles the end of image loading, both success and failure. It is attached
        // after initCropView has already asked the crop view to load the URI.
        mGestureCropImageView.setTransformImageListener(mImageListener);
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSaveImage();
            }
        });
    }
    private void initCropView(){
        // Pinch scaling is on and rotation is off, so the image can be zoomed under the frame but
        // not turned.
        mGestureCropImageView.setScaleEnabled(true);
        mGestureCropImageView.setRotateEnabled(false);

        // The area outside the crop frame is drawn in this dimmed color. The dimmed layer is
        // rectangular, and the frame is shown without its grid.
        mOverlayView.setDimmedColor(Color.parseColor("#AA000000"));
        mOverlayView.setOvalDimmedLayer(false);
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(false);
        setImageData(getIntent());

    }
    private void setImageData(@NonNull Intent intent) {
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

        // Both URIs are required, and if either is missing the activity finishes with an error
        // result. A failure inside setImageUri is reported the same way.
        if (inputUri != null && mOutputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultException(e);
                finish();
            }
        } else {
            setResultException(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        // Get the optional inputs
        // Set the aspect ratio if provided
        if (intent.getBooleanExtra(UCrop.EXTRA_ASPECT_RATIO_SET, false)) {
            float aspectRatioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float aspectRatioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);

            // Example: X 16 and Y 9 give a target ratio of about 1.78. A zero or negative value on
            // either side passes 0.0F instead.
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                mGestureCropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            } else {
                mGestureCropImageView.setTargetAspectRatio(0.0F);
            }
        }

        // Get and set crop limit
        if (intent.getBooleanExtra(UCrop.EXTRA_MAX_SIZE_SET, false)) {
            int maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);

            // Limits are applied only when both values are positive. Otherwise a warning is logged
            // and no limit is set here.
            if (maxSizeX > 0 && maxSizeY > 0) {
                mGestureCropImageView.setMaxResultImageSizeX(maxSizeX);
                mGestureCropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void cropAndSaveImage() {
        OutputStream outputStream = null;
        try {
            // A null bitmap becomes an error result, and the method returns before any stream is
            // opened.
            Bitmap croppedBitmap = mGestureCropImageView.cropImage();
            if (croppedBitmap == null) {
                setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
                return;
            }
            outputStream = getContentResolver().openOutputStream(mOutputUri);
            // PNG is lossless, so the quality value 100 does not change the output. The bitmap is
            // recycled right after being written, so it must not be used again.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            croppedBitmap.recycle();

            // The result carries the output URI and the aspect ratio the crop view ended up with.
            setResultUri(mOutputUri, mGestureCropImageView.getTargetAspectRatio());
            finish();
        } catch (Exception e) {
            setResultException(e);
            finish();
        } finally {
            // Runs on success, on error and on the early null return alike. In the early-return
            // case outputStream is still null.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private void setResultUri(Uri uri, float resultAspectRatio) {
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, uri)
                .putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    private void setResultException(Throwable throwable) {
        // Result code UCrop.RESULT_ERROR marks failure; the caller reads the
        // Throwable from the UCrop.EXTRA_ERROR extra.
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Butterknife-bound fields. unbind throws if called twice, so it is called only
        // here.
        unbinder.unbind();
    }

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            // The crop view becomes visible when the fade-in starts. At that moment the image is
            // also fitted to wrap the crop bounds, so its first visible frame already covers the
            // crop area.
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mUCropView.setVisibility(View.VISIBLE);
                    mGestureCropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {   }

                @Override
                public void onAnimationRepeat(Animation animation) {  }
            });
            mUCropView.startAnimation(fadeIn);
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // A failed image load ends the screen with the same kind of error result as a bad
            // intent.
            setResultException(e);
            finish();
        }

    };
}
