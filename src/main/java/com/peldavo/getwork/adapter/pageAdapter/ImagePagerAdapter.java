/*
 * Supplies banner pages for RecyclingPagerAdapter, one image per article, and reuses inflated
 * views through a ViewHolder kept in the view's tag. Tapping a page starts AdsDetailsActivity with
 * the article as the "aid" extra. Looping stays off until setInfiniteLoop(true), which changes
 * getCount and the position mapping together.
 */
package com.peldavo.getwork.adapter.pageAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldavo.getwork.R;
import com.peldavo.getwork.activity.AdsDetailsActivity;
import com.peldavo.getwork.entity.ArticleEntity;
import com.peldavo.getwork.util.ImageUtil;

import java.util.List;

/**
 * Banner pager over article entities. With infinite loop on and a non-empty list, it reports
 * Integer.MAX_VALUE pages and maps each page back onto the list by modulo.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private List<ArticleEntity> articleList;

    private Context context;
    private boolean isInfiniteLoop;

    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, List<ArticleEntity> articleList) {
        this.context = context;
        this.articleList = articleList;
        inflater = LayoutInflater.from(context);
        isInfiniteLoop = false;
    }

    /**
     * A null list counts as zero pages, and an empty list stays at zero even with looping on.
     */
    @Override
    public int getCount() {
        // Infinite loop, once there is something to loop over
        return isInfiniteLoop && articleList != null && !articleList.isEmpty() ? Integer.MAX_VALUE : articleList != null ? articleList.size() : 0;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With looping on, 3 articles and page 7 give 7 % 3 = 1.
        return isInfiniteLoop ? position % articleList.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.ad_item_layout, null, false);
            holder.imageView = (ImageView) view.findViewById(R.id.ivAdImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The click listener below captures this entity and is replaced on every bind, so a
        // recycled view opens its current article.
        ArticleEntity articleEntity = articleList.get(getPosition(position));

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,AdsDetailsActivity.class);
                // NEW_TASK lets the start succeed when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("aid",articleEntity);
                context.startActivity(intent);
            }
        });


        // Logo holds a path that is appended to the server base before loading.
        ImageUtil.load("http://api.news.example/"+articleEntity.getLogo(),holder.imageView);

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
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
