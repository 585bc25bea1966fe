/*
 * Connects MainActivity's layout to its fields and its two handlers. The constructor assigns each
 * view by id and adds a page-change listener to the pager that passes only onPageSelected on to
 * the activity. It gives the four tab containers debouncing click listeners that call onClick. It
 * keeps references to the pager, its listener and the tab views so that unbind can remove exactly
 * the listeners it added, after nulling the activity's fields. A second unbind throws, because
 * target is already null by then.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavo.getwork.R;
import com.peldavo.getwork.view.CustomViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Cleared by unbind, which also serves as the check that the binding was not already released.
   */
  protected T target;

  /**
   * The pager is held here because unbind nulls target.viewPager before it removes the listener.
   */
  private View viewPagerView;
  /**
   * Kept because removeOnPageChangeListener must receive the same object that was added.
   */
  private ViewPager.OnPageChangeListener viewPagerListener;
  private View rlFirstView;
  private View rlCircleView;
  private View rlMineView;
  private View rlZixunView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The pager id is used both for a field and for a method, so the view is found once and reused
    // for the cast and for the listener.
    view = Utils.findRequiredView(source, R.id.viewPager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
    viewPagerView = view;
    // The scroll-state and scroll-offset callbacks stay empty; only a finished selection reaches
    // the activity.
    viewPagerListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerListener);
    // These views only get assigned to fields; none of them gets a listener.
    target.tv_first = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tv_first'", TextView.class);
    target.tv_circle = Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tv_circle'", TextView.class);
    target.tv_mine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tv_mine'", TextView.class);
    target.iv_first = Utils.findRequiredViewAsType(source, R.id.iv_first, "field 'iv_first'", ImageView.class);
    target.iv_circle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field 'iv_circle'", ImageView.class);
    target.iv_mine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'iv_mine'", ImageView.class);
    target.iv_zixun = Utils.findRequiredViewAsType(source, R.id.iv_zixun, "field 'iv_zixun'", ImageView.class);
    target.tv_zixun = Utils.findRequiredViewAsType(source, R.id.tv_zixun, "field 'tv_zixun'", TextView.class);
    target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", RelativeLayout.class);
    // Each tab container follows the same pattern: find it once, cast it into the field, keep a
    // reference for unbind, then attach the click listener.
    view = Utils.findRequiredView(source, R.id.rl_first, "field 'rl_first' and method 'onClick'");
    target.rl_first = Utils.castView(view, R.id.rl_first, "field 'rl_first'", RelativeLayout.class);
    rlFirstView = view;
    // A second tap that comes too soon after the first is dropped, so one tap triggers one
    // loginValid check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_circle, "field 'rl_circle' and method 'onClick'");
    target.rl_circle = Utils.castView(view, R.id.rl_circle, "field 'rl_circle'", RelativeLayout.class);
    rlCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine, "field 'rl_mine' and method 'onClick'");
    target.rl_mine = Utils.castView(view, R.id.rl_mine, "field 'rl_mine'", RelativeLayout.class);
    rlMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_zixun, "field 'rl_zixun' and method 'onClick'");
    target.rl_zixun = Utils.castView(view, R.id.rl_zixun, "field 'rl_zixun'", RelativeLayout.class);
    rlZixunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind stops here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the activity's view fields first; the views stay reachable through the references kept
    // in this binding.
    target.viewPager = null;
    target.tv_first = null;
    target.tv_circle = null;
    target.tv_mine = null;
    target.iv_first = null;
    target.iv_circle = null;
    target.iv_mine = null;
    target.iv_zixun = null;
    target.tv_zixun = null;
    target.ll_menu = null;
    target.activityMain = null;
    target.rl_first = null;
    target.rl_circle = null;
    target.rl_mine = null;
    target.rl_zixun = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerListener);
    // The pager no longer calls into the activity once the listener is removed, so the references
    // can be dropped.
    viewPagerListener = null;
    viewPagerView = null;
    // Clearing each click listener on the view itself makes the views let go of target.
    rlFirstView.setOnClickListener(null);
    rlFirstView = null;
    rlCircleView.setOnClickListener(null);
    rlCircleView = null;
    rlMineView.setOnClickListener(null);
    rlMineView = null;
    rlZixunView.setOnClickListener(null);
    rlZixunView = null;

    this.target = null;
  }
}
