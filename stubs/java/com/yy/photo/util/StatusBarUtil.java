// Small replacement for the photo module's StatusBarUtil, written from the app's calls:
// getHeight(context) gives the status bar height in px (CropActivity's top padding).
package com.yy.photo.util;

import android.content.Context;

public class StatusBarUtil {

    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
