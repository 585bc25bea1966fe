/*
 * Binds the four views of the article list fragment to its fields by resource id and clears them
 * again on unbind(), which can succeed only once.
 */
package com.peldavo.getwork.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;

public class ZixunFragment_ViewBinding<T extends ZixunFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ZixunFragment_ViewBinding(T target, View source) {
    // Every lookup is required, so a layout missing any of these ids or holding a view of another
    // type makes this constructor throw.
    this.target = target;

    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PullableListView.class);
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AddBannerPullToRefreshlayout.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target is null after a first unbind(), so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.lv = null;
    target.refresh_view = null;
    target.rg = null;

    this.target = null;
  }
}
