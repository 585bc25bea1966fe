/*
 * Wires the views of ProblemListActivity into its fields and routes clicks on rl_right to its
 * onClick; unbind reverses this and can run only once.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;

public class ProblemListActivity_ViewBinding<T extends ProblemListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the rl_right view.
   */
  private View view2131165471;

  @UiThread
  public ProblemListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, so the
    // bound layout must contain all five views.
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PullableListView.class);
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AddBannerPullToRefreshlayout.class);
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rl_right' and method 'onClick'");
    target.rl_right = Utils.castView(view, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
    view2131165471 = view;
    // The debouncing listener drops repeat clicks that arrive together, so rapid taps do not open
    // SendTalkActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.tv_title = null;
    target.lv = null;
    target.refresh_view = null;
    target.rl_right = null;

    view2131165471.setOnClickListener(null);
    view2131165471 = null;

    this.target = null;
  }
}
