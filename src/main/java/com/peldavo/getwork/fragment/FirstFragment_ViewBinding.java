/*
 * Binds a FirstFragment's view fields to the views under a root view, and sends clicks on ll_city
 * and iv_jingjiren to the fragment's onClick; unbind undoes all of it. The constructor must run
 * before the fragment reads those fields. unbind may run once: the first call clears target, so a
 * second call throws.
 */
package com.peldavo.getwork.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;

public class FirstFragment_ViewBinding<T extends FirstFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the ll_city view so unbind can remove its click listener.
   */
  private View view2131165367;

  /**
   * Holds the iv_jingjiren view so unbind can remove its click listener.
   */
  private View view2131165330;

  @UiThread
  public FirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found under source, so a layout missing any of
    // these views fails at bind time instead of later.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PullableListView.class);
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AddBannerPullToRefreshlayout.class);
    target.rl_top1 = Utils.findRequiredViewAsType(source, R.id.rl_top1, "field 'rl_top1'", RelativeLayout.class);
    target.rl_top2 = Utils.findRequiredViewAsType(source, R.id.rl_top2, "field 'rl_top2'", RelativeLayout.class);
    // The view is looked up once, cast into the field and kept for unbind; the description names
    // both the field and the method for the error text.
    view = Utils.findRequiredView(source, R.id.ll_city, "field 'll_city' and method 'onClick'");
    target.ll_city = Utils.castView(view, R.id.ll_city, "field 'll_city'", LinearLayout.class);
    view2131165367 = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // dispatched, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_jingjiren, "field 'iv_jingjiren' and method 'onClick'");
    target.iv_jingjiren = Utils.castView(view, R.id.iv_jingjiren, "field 'iv_jingjiren'", ImageView.class);
    view2131165330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv = null;
    target.refresh_view = null;
    target.rl_top1 = null;
    target.rl_top2 = null;
    target.ll_city = null;
    target.iv_jingjiren = null;
    target.tv_city = null;
    target.tv_search = null;

    // Removing the listeners stops the views from keeping the anonymous classes, which hold
    // target.
    view2131165367.setOnClickListener(null);
    view2131165367 = null;
    view2131165330.setOnClickListener(null);
    view2131165330 = null;

    this.target = null;
  }
}
