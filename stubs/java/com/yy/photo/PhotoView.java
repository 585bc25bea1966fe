// Small replacement for the photo module's PhotoView, written from the app's calls: an ImageView
// that Glide loads into (PhotoviewActivity); taps reach PhotoViewAttacher. No zoom.
package com.yy.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
