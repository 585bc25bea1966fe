// Small replacement for the photo module's MyPicSelectActivity, written from its callers
// (SendTalkActivity, CircleFragment): a grid of the device's images (MediaStore, newest first);
// a tap ticks / unticks one, up to the int extra "count" (default: 9 minus the images already in
// Bimp.tempSelectBitmap). "完成" returns RESULT_OK with extras "sendOrigin" (boolean, false) and
// "android.intent.extra.RETURN_RESULT" (ArrayList<Uri> of file:// Uris, in tick order).
package com.yy.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.photo.Bimp;

import java.io.File;
import java.util.ArrayList;

public class MyPicSelectActivity extends Activity {

    private final ArrayList<String> mPaths = new ArrayList<String>();
    private final ArrayList<String> mChosen = new ArrayList<String>();
    private final LruCache<String, Bitmap> mThumbs = new LruCache<String, Bitmap>(60);
    private int mMax;
    private Button mDone;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = getIntent().getIntExtra("count", 9 - Bimp.tempSelectBitmap.size());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDone = new Button(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mDone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new ThumbAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                if (mChosen.contains(path)) {
                    mChosen.remove(path);
                } else if (mChosen.size() < mMax) {
                    mChosen.add(path);
                } else {
                    Toast.makeText(MyPicSelectActivity.this, "最多选择" + mMax + "张", Toast.LENGTH_SHORT).show();
                }
                updateDone();
                mAdapter.notifyDataSetChanged();
            }
        });
        root.addView(bar);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            query();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        query();
    }

    private void query() {
        mPaths.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(1);
                if (data != null) {
                    mPaths.add(data);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mDone.setText("完成(" + mChosen.size() + "/" + mMax + ")");
        mDone.setEnabled(!mChosen.isEmpty());
    }

    private void done() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : mChosen) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent data = new Intent();
        data.putExtra("sendOrigin", false);
        data.putParcelableArrayListExtra("android.intent.extra.RETURN_RESULT", uris);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ThumbAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                int side = parent.getResources().getDisplayMetrics().widthPixels / 3;
                cell = new FrameLayout(MyPicSelectActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, side));
                ImageView image = new ImageView(MyPicSelectActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                TextView tick = new TextView(MyPicSelectActivity.this);
                tick.setTextColor(Color.WHITE);
                tick.setBackgroundColor(0xAA000000);
                tick.setPadding(12, 4, 12, 4);
                cell.addView(tick, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            String path = mPaths.get(position);
            Bitmap thumb = mThumbs.get(path);
            if (thumb == null) {
                thumb = Pictures.load(MyPicSelectActivity.this, path, 240);
                if (thumb != null) {
                    mThumbs.put(path, thumb);
                }
            }
            ((ImageView) cell.getChildAt(0)).setImageBitmap(thumb);
            int order = mChosen.indexOf(path);
            ((TextView) cell.getChildAt(1)).setText(order < 0 ? "○" : String.valueOf(order + 1));
            return cell;
        }
    }
}
