/*
 * Binds SetActivity's views for ButterKnife. The constructor looks up each required view by id,
 * assigns the target's fields, and wires three rows to target.onClick. The clickable views are
 * kept in fields so unbind can detach their listeners. unbind then nulls every bound field, and it
 * may run only once.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavo.getwork.R;

public class SetActivity_ViewBinding<T extends SetActivity> implements Unbinder {
  protected T target;

  private View rlClearView;

  private View rlAboutView;

  private View rlXieyiView;

  @UiThread
  public SetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The string
    // names the field in that error.
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.tb_sound = Utils.findRequiredViewAsType(source, R.id.tb_sound, "field 'tb_sound'", ToggleButton.class);
    // rl_sound gets only a field and no listener, since onClick lists just three ids.
    target.rl_sound = Utils.findRequiredViewAsType(source, R.id.rl_sound, "field 'rl_sound'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_clear, "field 'rl_clear' and method 'onClick'");
    target.rl_clear = Utils.castView(view, R.id.rl_clear, "field 'rl_clear'", RelativeLayout.class);
    rlClearView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then forwards to the shared onClick,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'rl_about' and method 'onClick'");
    target.rl_about = Utils.castView(view, R.id.rl_about, "field 'rl_about'", RelativeLayout.class);
    rlAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_xieyi, "field 'rl_xieyi' and method 'onClick'");
    target.rl_xieyi = Utils.castView(view, R.id.rl_xieyi, "field 'rl_xieyi'", RelativeLayout.class);
    rlXieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.tb_sound = null;
    target.rl_sound = null;
    target.rl_clear = null;
    target.rl_about = null;
    target.rl_xieyi = null;

    // Removing the listeners stops these views from holding the activity through their click
    // handlers.
    rlClearView.setOnClickListener(null);
    rlClearView = null;
    rlAboutView.setOnClickListener(null);
    rlAboutView = null;
    rlXieyiView.setOnClickListener(null);
    rlXieyiView = null;

    this.target = null;
  }
}
