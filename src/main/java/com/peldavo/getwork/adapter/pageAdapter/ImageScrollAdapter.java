/*
 * Supplies pages that each show one image loaded from a URL string, reusing inflated views through
 * a ViewHolder kept in the view's tag. Every URL it loads is also logged. The page count is the
 * list size taken in the constructor, so later changes to the list are not counted, and a null
 * list gives zero pages.
 */
package com.peldavo.getwork.adapter.pageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.util.ImageUtil;
import com.peldavo.getwork.util.MyLog;

import java.util.List;

public class ImageScrollAdapter extends RecyclingPagerAdapter {
    private List<String> imageUrlList;

    private Context context;
    private int size;
    private boolean isInfiniteLoop;

    private LayoutInflater inflater;

    public ImageScrollAdapter(Context context, List<String> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.size = imageUrlList != null ? imageUrlList.size() : 0;
        inflater = LayoutInflater.from(context);
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        return size;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With looping on, wraps by the size taken in the constructor: size 4 and position 9 give
        // 1.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.ad_item_layout, null, false);
            holder.imageView = (ImageView) view.findViewById(R.id.ivAdImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Reads the list at the raw position the pager passes in.
        ImageUtil.load(imageUrlList.get(position), holder.imageView);
        MyLog.e(imageUrlList.get(position));
        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImageScrollAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
