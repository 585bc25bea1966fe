/*
 * Binds the title, top bar, list and refresh layout of a FourTypeActivity by id. Each lookup
 * throws if the id is missing or the view has another type. Unbinding nulls the four fields and
 * drops the target, so a second unbind throws.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;

public class FourTypeActivity_ViewBinding<T extends FourTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FourTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PullableListView.class);
    // refresh_view must be present before initActivity continues, since the load-state
    // registration and the pull listener are attached to it.
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AddBannerPullToRefreshlayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.rl_top = null;
    target.lv = null;
    target.refresh_view = null;

    this.target = null;
  }
}
