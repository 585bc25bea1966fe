/*
 * Connects LoginActivity's layout to its fields. The constructor finds each view by id in the
 * source view, casts it to the declared type and assigns it to the target. It gives the three
 * buttons debouncing click listeners that all call target.onClick. It keeps its own references to
 * those buttons so that unbind can detach their listeners after clearing the target's fields.
 * unbind works once only: a second call finds target null and throws IllegalStateException.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldavo.getwork.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * unbind sets this to null, so it also marks the binding as already released.
   */
  protected T target;

  /**
   * Kept apart from the target's fields because unbind nulls those fields before it removes the
   * listeners.
   */
  private View getCodeView;
  private View loginView;
  private View registView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing or the view has
    // another type.
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_yanzheng = Utils.findRequiredViewAsType(source, R.id.et_yanzheng, "field 'et_yanzheng'", EditText.class);
    // The button needs both a field and a click handler, so it is found once, then cast for the
    // field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.bt_getcode, "field 'bt_getcode' and method 'onClick'");
    target.bt_getcode = Utils.castView(view, R.id.bt_getcode, "field 'bt_getcode'", Button.class);
    getCodeView = view;
    // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
    // double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
    target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_regist, "field 'bt_regist' and method 'onClick'");
    target.bt_regist = Utils.castView(view, R.id.bt_regist, "field 'bt_regist'", Button.class);
    registView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.rl_left = null;
    target.et_phone = null;
    target.et_yanzheng = null;
    target.bt_getcode = null;
    target.bt_login = null;
    target.bt_regist = null;

    // Clearing the listeners removes the anonymous classes' reference to target, so the views no
    // longer hold on to the activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registView.setOnClickListener(null);
    registView = null;

    // Nulling target last makes any later unbind call fail at the guard above.
    this.target = null;
  }
}
