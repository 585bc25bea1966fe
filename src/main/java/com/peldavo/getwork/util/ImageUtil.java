/*
 * Three separate jobs: resolving stored image paths to full addresses for Glide, decoding local
 * images at a reduced size, and sizing a GridView to fit every row. getUri feeds both load
 * overloads. getBitmap calls decode twice, first for the bounds and then for the pixels.
 */
package com.peldavo.getwork.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bumptech.glide.Glide;
import com.peldavo.getwork.MyApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：用 Glide 加载网络图片，解码本地图片，撑开 GridView 的高度。
 */
public class ImageUtil {
    /** 服务器上传目录（路径中含 upload）的图片地址前缀 */
    private static final String SERVER_HOST = "http://server.example/";
    /** 七牛空间的图片地址前缀（上传时的 key） */
    private static final String IMAGE_HOST = "http://images.example/";
    /** 本地图片解码后的最大边长 */
    private static final int MAX_SIDE = 1280;

    /**
     * 图片的完整地址：http 地址、本地文件与 Uri 原样返回，
     * 服务器上传目录的路径加服务器地址，其余（七牛 key）加图片空间地址
     */
    public static String getUri(String path) {
        // The http test matches anywhere in the string, so https addresses are also returned
        // unchanged. Empty input comes back as given, and null stays null.
        if (TextUtils.isEmpty(path) || path.contains("http") || path.startsWith("/")
                || path.startsWith("file:") || path.startsWith("content:")) {
            return path;
        }
        // Example: "upload/a.jpg" becomes SERVER_HOST + "upload/a.jpg", and "abc.jpg" becomes
        // IMAGE_HOST + "abc.jpg". A full address containing upload has already been returned
        // above.
        if (path.contains("upload")) {
            return SERVER_HOST + path;
        }
        return IMAGE_HOST + path;
    }

    /**
     * 加载图片，地址为空时不加载
     */
    public static void load(String url, ImageView imageView) {
        // With an empty url the view keeps the image it already showed, which in a reused list row
        // may belong to another item. The three-argument overload resets it instead.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // dontAnimate：圆形头像不支持渐变动画
        Glide.with(imageView.getContext().getApplicationContext()).load(getUri(url))
                .dontAnimate().into(imageView);
    }

    /**
     * 加载图片，加载中与失败时显示 defaultResId；地址为空时直接显示 defaultResId
     */
    public static void load(String url, ImageView imageView, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        // The application context ties the request to the app's lifetime rather than to the
        // activity's.
        Glide.with(imageView.getContext().getApplicationContext()).load(getUri(url))
                .placeholder(defaultResId).error(defaultResId).dontAnimate().into(imageView);
    }

    /**
     * 解码本地图片（content:// 或 file:// 的 Uri 文字，或文件路径），按比例缩小；失败返回 null
     */
    public static Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, allocates no pixel memory and returns null.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a 4000×3000 image has side 4000. The loop gives 4000/1 = 4000 and 4000/2 =
        // 2000, then stops at 4000/4 = 1000 ≤ 1280, so sampleSize 4 decodes about 1000×750.
        while (side / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // Anything not starting with content: or file: is treated as a plain file path and read
        // directly.
        if (!path.startsWith("content:") && !path.startsWith("file:")) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = null;
        try {
            in = MyApplication.context.getContentResolver().openInputStream(Uri.parse(path));
            // The stream is opened again on each pass, because the bounds pass has already
            // consumed it.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable Uri returns null, and getBitmap passes that on.
            // FileNotFoundException is an IOException, so it also lands here.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把 GridView 的高度设为 行数 × 行高 + 行间距，使其全部展开
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Clamped to 1 so the row count below never divides by zero or by a negative column count.
        int columns = Math.max(gridView.getNumColumns(), 1);
        // Ceiling division: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows.
        int rows = (count + columns - 1) / columns;
        int itemHeight = 0;
        if (count > 0) {
            // Only the first cell is measured, and its height is used for every row, so this
            // assumes cells of equal height.
            View item = adapter.getView(0, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Example: 3 rows of 100 px with 10 px spacing and no padding give 300 + 20 = 320 px. The
        // grid must already have layout params.
        params.height = itemHeight * rows + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
