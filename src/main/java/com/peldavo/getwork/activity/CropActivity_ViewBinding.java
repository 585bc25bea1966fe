/*
 * Attaches the crop screen's five views to fields of a CropActivity by id, and clears them again
 * on unbind. Each lookup throws if its id is missing from the layout or the view has another type,
 * so the layout must contain all five. A second unbind throws because the target has already been
 * cleared.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kevin.crop.view.UCropView;
import com.peldavo.getwork.R;

public class CropActivity_ViewBinding<T extends CropActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CropActivity_ViewBinding(T target, View source) {
    this.target = target;

    // mUCropView must be set before the activity's initViews runs, since that method reads the
    // crop and overlay views from it.
    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.weixin_act_ucrop, "field 'mUCropView'", UCropView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", TextView.class);
    target.bt_send = Utils.findRequiredViewAsType(source, R.id.send, "field 'bt_send'", Button.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUCropView = null;
    target.back = null;
    target.sendButton = null;
    target.bt_send = null;
    target.rl_top = null;

    this.target = null;
  }
}
