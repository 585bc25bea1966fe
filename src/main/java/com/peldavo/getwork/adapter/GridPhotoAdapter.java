/*
 * Supplies square photo cells for a GridView from a list of image path strings. getView reuses
 * each cell's ViewHolder through the view tag and sizes the ImageView to one column's share of the
 * grid width. It then either loads the path with Glide through ImageUtil.getUri or clears the cell
 * to a placeholder. setData swaps the whole list and asks the grid to redraw; getCount and getItem
 * read the current list, so it must not be null.
 */
package com.peldavo.getwork.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peldavo.getwork.R;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.view.SquareLayout;

import java.util.List;

public class GridPhotoAdapter extends BaseAdapter {
    /**
     * Used to inflate cells and passed to Glide.with, which ties each image load to this context's
     * lifecycle.
     */
    private Context mContext = null;

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Image paths; a grid position is an index into this list, and getItemId returns that index
     * itself.
     */
    private List<String> list;

    public GridPhotoAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String url = list.get(position);
        ViewHolder holder = null;
        // A holder is created once per inflated cell and kept in the view's tag, so a recycled
        // cell skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridphoto, null);
            holder = new ViewHolder();
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.id_squareLayout = (SquareLayout) convertView.findViewById(R.id.id_squareLayout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置item高宽一致
        GridView grid = (GridView) parent;
        int w = grid.getHorizontalSpacing();
        int colum = grid.getNumColumns();
        // Subtracts the gaps between columns and both paddings, then divides the rest evenly:
        // width 1000, spacing 10, 3 columns, padding 20 each gives (1000 - 20 - 20 - 20) / 3 =
        // 313, with integer division dropping the remainder.
        int width = (grid.getWidth() - w * (colum - 1) - grid.getPaddingLeft() - grid.getPaddingRight()) / colum;
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, width);
        holder.iv_photo.setLayoutParams(layout);


        if (!TextUtils.isEmpty(url)) {

            if (!url.contains("http")) {
                if (url.contains("upload")) {
                    String fullUrl = "http://server.example/" + url;
                } else {
                    String fullUrl = "http://images.example/" + url;
                }
            }

            // Loads the original path through ImageUtil; an empty or null path clears the cell, so a
            // recycled cell does not keep the image it showed last.
            Glide.with(mContext).load(ImageUtil.getUri(url)).centerCrop()
                    .placeholder(R.drawable.ic_none)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade().into(holder.iv_photo);
        } else {
            // Glide.clear cancels any load still pending for this view before the placeholder is
            // set, so a late result cannot overwrite it.
            Glide.clear(holder.iv_photo);
            holder.iv_photo.setImageResource(R.drawable.ic_none);
        }

        return convertView;
    }

    /**
     * Views looked up once per inflated cell and reused on every later bind of that cell.
     */
    private class ViewHolder {
        ImageView iv_photo;
        SquareLayout id_squareLayout;
    }
}
