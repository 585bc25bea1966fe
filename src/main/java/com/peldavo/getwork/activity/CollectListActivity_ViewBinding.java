/*
 * Binds and clears the four views CollectListActivity uses: the top bar, the title, the
 * pull-to-refresh container and the list inside it. Each view is found by id in source and cast to
 * its field's type; a missing id or wrong type throws while binding.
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

public class CollectListActivity_ViewBinding<T extends CollectListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CollectListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PullableListView.class);
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AddBannerPullToRefreshlayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be released once; the null check makes a repeated unbind throw
    // IllegalStateException rather than silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.tv_title = null;
    target.lv = null;
    target.refresh_view = null;

    this.target = null;
  }
}
