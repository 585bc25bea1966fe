/*
 * Binds the comment activity's seven view fields from the layout and wires the bottom bar and the
 * say area to the activity's onClick. The two clickable views are kept in fields so unbind can
 * remove their listeners as well as clear the activity's references. Calling unbind a second time
 * throws.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;

public class ZixunCommentActivity_ViewBinding<T extends ZixunCommentActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the ll_bottom view so that unbind can detach its click listener.
   */
  private View view2131165365;

  /**
   * Holds the ll_say view for the same reason.
   */
  private View view2131165378;

  @UiThread
  public ZixunCommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // The view is found first and cast afterwards, so the same instance is both assigned to the
    // field and kept here for its listener.
    view = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom' and method 'onClick'");
    target.ll_bottom = Utils.castView(view, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    view2131165365 = view;
    // The debouncing listener forwards to onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_say, "field 'll_say' and method 'onClick'");
    target.ll_say = Utils.castView(view, R.id.ll_say, "field 'll_say'", LinearLayout.class);
    view2131165378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PullableListView.class);
    target.refresh_view = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh_view'", AddBannerPullToRefreshlayout.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_Submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.rl_top = null;
    target.ll_bottom = null;
    target.ll_say = null;
    target.lv = null;
    target.refresh_view = null;
    target.tvSubmit = null;

    // Listeners are removed before the stored views are nulled, so the views no longer call back
    // into the cleared target.
    view2131165365.setOnClickListener(null);
    view2131165365 = null;
    view2131165378.setOnClickListener(null);
    view2131165378 = null;

    this.target = null;
  }
}
