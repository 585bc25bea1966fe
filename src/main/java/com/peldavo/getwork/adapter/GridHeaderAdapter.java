/*
 * Feeds a grid of avatars for the users who liked a post, one cell per LikeEntity. Each cell's
 * image is loaded through ImageUtil with the default portrait drawable. setData swaps in a new
 * list and refreshes the grid; null from the constructor or from setData is stored as an empty
 * list.
 */
package com.peldavo.getwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.entity.LikeEntity;
import com.peldavo.getwork.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞用户的头像网格，null列表按空处理
 */
public class GridHeaderAdapter extends BaseAdapter {
    private Context context;
    private List<LikeEntity> list;

    public GridHeaderAdapter(Context context, List<LikeEntity> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<LikeEntity>() : list;
    }

    public void setData(List<LikeEntity> list) {
        // Keeps the reference it is given, so later changes to that list show after the next
        // notify.
        this.list = list == null ? new ArrayList<LikeEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only new cells are inflated; with no holder, iv_headimg is looked up again on every
            // bind.
            view = LayoutInflater.from(context).inflate(R.layout.item_header_img, viewGroup, false);
        }
        ImageView iv_headimg = (ImageView) view.findViewById(R.id.iv_headimg);
        ImageUtil.load(list.get(position).getHeader_img(), iv_headimg, R.drawable.icon_defaultportrait);
        return view;
    }
}
