/*
 * Binds the views of a MineFragment's layout to its fields and routes clicks on ten rows to the
 * fragment's single onClick method, then undoes all of that on unbind. The constructor looks up
 * each view in the source hierarchy by resource id, casts it to the field's type and stores it on
 * the target. For each clickable row it also keeps the view in a private field so the listener can
 * be detached later. unbind() can succeed only once: it nulls the target's view fields, removes
 * every click listener it set and drops the target, after which a second call throws.
 */
package com.peldavo.getwork.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldavo.getwork.R;
import com.peldavo.getwork.view.CircleImageView;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these ten fields holds a row that was given a click listener; they let unbind() still
   * reach those views after the target's own fields have been nulled.
   */
  private View rlLeftClickView;

  private View rlMymessageClickView;

  private View rlCommonproblemClickView;

  private View rlContactkfClickView;

  private View rlSetClickView;

  private View rlInviteClickView;

  private View rlExitloginClickView;

  private View rlBaomingClickView;

  private View rlGuanzhuClickView;

  private View rlShoucangClickView;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable row is first found as a plain View, then cast for
    // the target field and kept uncast for its listener.
    View view;
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // The description names both the field and onClick, so a missing rl_left reports both bindings
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rl_left' and method 'onClick'");
    target.rl_left = Utils.castView(view, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    rlLeftClickView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches onClick
    // once; doClick passes the tapped view through unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten rows call this same method, so onClick has to tell them apart by v's id.
        target.onClick(v);
      }
    });
    // Views without click handling are found and cast in one step.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_mymessage, "field 'rl_mymessage' and method 'onClick'");
    target.rl_mymessage = Utils.castView(view, R.id.rl_mymessage, "field 'rl_mymessage'", RelativeLayout.class);
    rlMymessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_commonproblem, "field 'rl_commonproblem' and method 'onClick'");
    target.rl_commonproblem = Utils.castView(view, R.id.rl_commonproblem, "field 'rl_commonproblem'", RelativeLayout.class);
    rlCommonproblemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contactkf, "field 'rl_contactkf' and method 'onClick'");
    target.rl_contactkf = Utils.castView(view, R.id.rl_contactkf, "field 'rl_contactkf'", RelativeLayout.class);
    rlContactkfClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_set, "field 'rl_set' and method 'onClick'");
    target.rl_set = Utils.castView(view, R.id.rl_set, "field 'rl_set'", RelativeLayout.class);
    rlSetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invite, "field 'rl_invite' and method 'onClick'");
    target.rl_invite = Utils.castView(view, R.id.rl_invite, "field 'rl_invite'", RelativeLayout.class);
    rlInviteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exitlogin, "field 'rl_exitlogin' and method 'onClick'");
    target.rl_exitlogin = Utils.castView(view, R.id.rl_exitlogin, "field 'rl_exitlogin'", RelativeLayout.class);
    rlExitloginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_baoming, "field 'rl_baoming' and method 'onClick'");
    target.rl_baoming = Utils.castView(view, R.id.rl_baoming, "field 'rl_baoming'", RelativeLayout.class);
    rlBaomingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_guanzhu, "field 'rl_guanzhu' and method 'onClick'");
    target.rl_guanzhu = Utils.castView(view, R.id.rl_guanzhu, "field 'rl_guanzhu'", RelativeLayout.class);
    rlGuanzhuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shoucang, "field 'rl_shoucang' and method 'onClick'");
    target.rl_shoucang = Utils.castView(view, R.id.rl_shoucang, "field 'rl_shoucang'", RelativeLayout.class);
    rlShoucangClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views: bound to fields but given no listener, so unbind() only nulls them.
    target.tv_baoming_count = Utils.findRequiredViewAsType(source, R.id.tv_baoming_count, "field 'tv_baoming_count'", TextView.class);
    target.tv_guanzhu_count = Utils.findRequiredViewAsType(source, R.id.tv_guanzhu_count, "field 'tv_guanzhu_count'", TextView.class);
    target.tv_shoucang_count = Utils.findRequiredViewAsType(source, R.id.tv_shoucang_count, "field 'tv_shoucang_count'", TextView.class);
    target.tv_redpoint = Utils.findRequiredViewAsType(source, R.id.tv_redpoint, "field 'tv_redpoint'", TextView.class);
    target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(): target is null once a previous call has finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's view fields releases its references to the layout; fragment code that
    // touches these fields after unbind() gets null.
    target.rl_top = null;
    target.rl_left = null;
    target.iv_head = null;
    target.tv_name = null;
    target.rl_mymessage = null;
    target.rl_commonproblem = null;
    target.rl_contactkf = null;
    target.rl_set = null;
    target.rl_invite = null;
    target.rl_exitlogin = null;
    target.rl_baoming = null;
    target.rl_guanzhu = null;
    target.rl_shoucang = null;
    target.tv_baoming_count = null;
    target.tv_guanzhu_count = null;
    target.tv_shoucang_count = null;
    target.tv_redpoint = null;
    target.scroll_main = null;

    // Each listener is removed before its field is cleared, because the anonymous listener
    // captures target and would otherwise keep it reachable from the view.
    rlLeftClickView.setOnClickListener(null);
    rlLeftClickView = null;
    rlMymessageClickView.setOnClickListener(null);
    rlMymessageClickView = null;
    rlCommonproblemClickView.setOnClickListener(null);
    rlCommonproblemClickView = null;
    rlContactkfClickView.setOnClickListener(null);
    rlContactkfClickView = null;
    rlSetClickView.setOnClickListener(null);
    rlSetClickView = null;
    rlInviteClickView.setOnClickListener(null);
    rlInviteClickView = null;
    rlExitloginClickView.setOnClickListener(null);
    rlExitloginClickView = null;
    rlBaomingClickView.setOnClickListener(null);
    rlBaomingClickView = null;
    rlGuanzhuClickView.setOnClickListener(null);
    rlGuanzhuClickView = null;
    rlShoucangClickView.setOnClickListener(null);
    rlShoucangClickView = null;

    // Clearing target last marks this binder as spent for the check at the top.
    this.target = null;
  }
}
