/*
 * Keeps a stack of pages removed from the ViewPager. instantiateItem hands the most recently
 * removed page to the subclass's getView as convertView, so subclasses can rebind a page instead
 * of inflating a new one. The stack grows only in destroyItem and shrinks only in instantiateItem.
 */
package com.peldavo.getwork.adapter.pageAdapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用页面的PagerAdapter：移除的页面放入缓存，下次instantiateItem时作为convertView交给getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private List<View> scrapViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Taking from the end of the list gives last-in, first-out reuse; with no scrap,
        // convertView is null and getView must create a view.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages act as their own keys, matching what instantiateItem returns.
        return view == object;
    }

    /**
     * 取得position页的View，convertView为可复用的旧页面（可能为null）
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
