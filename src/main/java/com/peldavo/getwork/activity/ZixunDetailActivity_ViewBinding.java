/*
 * Binds the views of a detail screen to fields on its activity and later releases them. The
 * constructor looks up twelve views by id in the given root view and assigns each to the matching
 * field of the target. unbind() sets those same fields back to null and drops the target, so it
 * must follow construction and can run only once.
 */
package com.peldavo.getwork.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldavo.getwork.R;

public class ZixunDetailActivity_ViewBinding<T extends ZixunDetailActivity> implements Unbinder {
  /**
   * Holds the activity until unbind(); null afterwards marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public ZixunDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails here, and the quoted
    // text names the field in that error.
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.ll_say = Utils.findRequiredViewAsType(source, R.id.ll_say, "field 'll_say'", LinearLayout.class);
    target.iv_goods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'iv_goods'", ImageView.class);
    target.tv_likescounts = Utils.findRequiredViewAsType(source, R.id.tv_likescounts, "field 'tv_likescounts'", TextView.class);
    target.ll_good = Utils.findRequiredViewAsType(source, R.id.ll_good, "field 'll_good'", LinearLayout.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    target.tv_commentnumber = Utils.findRequiredViewAsType(source, R.id.tv_commentnumber, "field 'tv_commentnumber'", TextView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.rl_share = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rl_share'", RelativeLayout.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() call fails here rather than silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_top = null;
    target.tv_title = null;
    target.webview = null;
    target.ll_say = null;
    target.iv_goods = null;
    target.tv_likescounts = null;
    target.ll_good = null;
    target.iv_comment = null;
    target.tv_commentnumber = null;
    target.iv_share = null;
    target.rl_share = null;
    target.ll_bottom = null;

    // Clearing the reference frees the activity and arms the check above for any repeated call.
    this.target = null;
  }
}
