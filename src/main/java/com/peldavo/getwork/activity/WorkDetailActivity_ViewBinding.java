/*
 * Wires WorkDetailActivity's @BindView fields and its @OnClick method to the views of an inflated
 * layout. The constructor looks up each id in source and casts it to the field's type. For the
 * five clickable ids, it also installs a DebouncingOnClickListener that forwards to
 * target.onClick, and keeps that view in a field. unbind reverses all of this: it nulls every
 * target field, removes the five listeners and drops target, so a second call throws
 * IllegalStateException. ButterKnife.bind(this) in WorkDetailActivity returns this object as its
 * Unbinder.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.peldavo.getwork.R;
import com.peldavo.getwork.view.indicator.CirclePageIndicator;
import com.zhy.view.flowlayout.TagFlowLayout;

public class WorkDetailActivity_ViewBinding<T extends WorkDetailActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind; the guard at the top of unbind relies on that.
     */
    protected T target;

    /**
     * Keeps the rl_right view so unbind can detach its click listener. The next four fields do the
     * same for rl_question, tv_enroll, rl_jingjiren and iv_eye.
     */
    private View view2131165471;

    private View view2131165470;

    private View view2131165564;

    private View view2131165463;

    private View view2131165319;

    /**
     * Must run on the main thread, because it reads views and sets listeners on them.
     */
    @UiThread
    public WorkDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing from source or has another type. A layout missing any of these views therefore
        // fails at bind time.
        target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // Views bound to both a field and onClick are looked up once, cast for the field, then
        // reused for the listener, and the error text names both uses.
        view = Utils.findRequiredView(source, R.id.rl_right, "field 'rl_right' and method 'onClick'");
        target.rl_right = Utils.castView(view, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
        view2131165471 = view;
        // Debouncing drops a repeat click that arrives before the previous click's re-enable post
        // has run, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on, and onClick switches on its id.
                target.onClick(p0);
            }
        });
        target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_question, "field 'rl_question' and method 'onClick'");
        target.rl_question = Utils.castView(view, R.id.rl_question, "field 'rl_question'", RelativeLayout.class);
        view2131165470 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_enroll, "field 'tv_enroll' and method 'onClick'");
        target.tv_enroll = Utils.castView(view, R.id.tv_enroll, "field 'tv_enroll'", TextView.class);
        view2131165564 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_jingjiren, "field 'rl_jingjiren' and method 'onClick'");
        target.rl_jingjiren = Utils.castView(view, R.id.rl_jingjiren, "field 'rl_jingjiren'", RelativeLayout.class);
        view2131165463 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        target.autoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.autoScrollViewPager, "field 'autoScrollViewPager'", AutoScrollViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
        target.rl_banner = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'rl_banner'", RelativeLayout.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_eye, "field 'iv_eye' and method 'onClick'");
        target.iv_eye = Utils.castView(view, R.id.iv_eye, "field 'iv_eye'", ImageView.class);
        view2131165319 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_enrollcount = Utils.findRequiredViewAsType(source, R.id.tv_enrollcount, "field 'tv_enrollcount'", TextView.class);
        target.tagflowlayout = Utils.findRequiredViewAsType(source, R.id.tagflowlayout, "field 'tagflowlayout'", TagFlowLayout.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.tv_endtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tv_endtime'", TextView.class);
        target.tv_butiecontent = Utils.findRequiredViewAsType(source, R.id.tv_butiecontent, "field 'tv_butiecontent'", TextView.class);
        target.ll_butie = Utils.findRequiredViewAsType(source, R.id.ll_butie, "field 'll_butie'", LinearLayout.class);
        target.wb = Utils.findRequiredViewAsType(source, R.id.wb, "field 'wb'", WebView.class);
        target.wb_qiyejieshao = Utils.findRequiredViewAsType(source, R.id.wb_qiyejieshao, "field 'wb_qiyejieshao'", WebView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end, so a second unbind lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears the activity's references so the views are no longer reachable through these
        // fields.
        target.rl_top = null;
        target.tv_title = null;
        target.rl_right = null;
        target.iv_right = null;
        target.rl_question = null;
        target.tv_enroll = null;
        target.rl_jingjiren = null;
        target.iv_left = null;
        target.rl_left = null;
        target.autoScrollViewPager = null;
        target.indicator = null;
        target.rl_banner = null;
        target.tv_company = null;
        target.iv_eye = null;
        target.tv_enrollcount = null;
        target.tagflowlayout = null;
        target.tv_money = null;
        target.tv_endtime = null;
        target.tv_butiecontent = null;
        target.ll_butie = null;
        target.wb = null;
        target.wb_qiyejieshao = null;
        target.llBottom = null;

        // Removes each listener before dropping the view, since the listener captures target and
        // would otherwise keep the view tied to the activity.
        view2131165471.setOnClickListener(null);
        view2131165471 = null;
        view2131165470.setOnClickListener(null);
        view2131165470 = null;
        view2131165564.setOnClickListener(null);
        view2131165564 = null;
        view2131165463.setOnClickListener(null);
        view2131165463 = null;
        view2131165319.setOnClickListener(null);
        view2131165319 = null;

        // Cleared last; this null is what the guard above checks on a repeat call.
        this.target = null;
    }
}
