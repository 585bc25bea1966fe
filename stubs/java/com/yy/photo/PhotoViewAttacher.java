// Small replacement for the photo module's PhotoViewAttacher, written from the app's calls:
// new PhotoViewAttacher(imageView).setOnViewTapListener(l); a tap (click) on the view calls
// l.onViewTap(view, x, y) with the position of the last touch-down.
package com.yy.photo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private OnViewTapListener mListener;
    private float mX, mY;

    public PhotoViewAttacher(ImageView imageView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mX = event.getX();
                    mY = event.getY();
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewTap(v, mX, mY);
                }
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mListener = listener;
    }
}
