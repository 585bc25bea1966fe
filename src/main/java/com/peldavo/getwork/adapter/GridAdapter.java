/*
 * Backs the image grid on the publish screen from the shared static list Bimp.tempSelectBitmap.
 * There is one cell per selected image, plus a trailing add cell while fewer than nine are
 * selected. The adapter keeps no copy of that list, so whoever changes it must call
 * notifyDataSetChanged.
 */
package com.peldavo.getwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peldavo.getwork.R;
import com.yy.photo.Bimp;

/**
 * 发布页的图片网格：显示Bimp.tempSelectBitmap里已选的图片，不满9张时最后一格是“添加”
 */
public class GridAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 9;
    private Context context;

    public GridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int size = Bimp.tempSelectBitmap.size();
        // Counts: 0 selected gives 1 cell (only add), 4 gives 5, and 9 gives 9 with no add cell.
        return size < MAX_COUNT ? size + 1 : MAX_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing item, so getItem returns null for it.
        return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_add, viewGroup, false);
        }
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        // The position equal to the list size is the add cell; with nine images getCount is 9, so
        // that position is never asked for.
        if (position == Bimp.tempSelectBitmap.size()) {
            // 添加按钮
            Glide.clear(iv_image);
            iv_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // 相册返回content://或file://的Uri，拍照返回文件路径，Glide都能加载
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(Bimp.tempSelectBitmap.get(position).getImagePath()).centerCrop()
                    .placeholder(R.drawable.ic_none).into(iv_image);
        }
        return view;
    }
}
