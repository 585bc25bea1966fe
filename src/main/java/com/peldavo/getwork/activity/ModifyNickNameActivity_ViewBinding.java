/*
 * Connects ModifyNickNameActivity's fields to the views in its layout and routes clicks on the
 * right-hand title text and its container to the activity's onClick. Each view is found by id in
 * the source view and must exist with the declared type, or binding fails. unbind reverses all of
 * this: it nulls the fields, detaches both click listeners and drops the target, after which
 * another call throws.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavo.getwork.R;

public class ModifyNickNameActivity_ViewBinding<T extends ModifyNickNameActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listener placed on this view.
   */
  private View tvRightView;

  private View rlRightView;

  @UiThread
  public ModifyNickNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // The view is looked up as a plain View first, because the same view both fills a field and
    // receives a click listener.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // does not post the rename twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_right, "field 'rl_right' and method 'onClick'");
    target.rl_right = Utils.castView(view, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
    rlRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'etUsername'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_left = null;
    target.tvTitle = null;
    target.tv_right = null;
    target.rl_right = null;
    target.rl_top = null;
    target.rl_left = null;
    target.etUsername = null;

    // Removing the listeners stops the detached views from calling back into a finished activity.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    rlRightView.setOnClickListener(null);
    rlRightView = null;

    this.target = null;
  }
}
