// Small replacement for the pull-to-refresh base class the app uses (com.handmark.pulltorefresh.library),
// written from MineFragment's calls: a vertical layout with a header made in code above the refreshable
// view; children declared in XML go into the refreshable view. Only pull-down refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView headView;
    private OnRefreshListener<T> mListener;
    private boolean refreshing;
    private final float refreshDist;
    private final int touchSlop;
    private float pullY;
    private float downY, lastY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshDist = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        headView.setTextColor(Color.GRAY);
        super.addView(headView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** XML 中的子视图放进可刷新的视图里 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, -1, params);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        // Resets and shuts the header at once, even when no refresh is running; the library's
        // onRefreshComplete acts only while isRefreshing() is true, and then scrolls the header
        // back smoothly.
        refreshing = false;
        pullY = 0;
        update();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (refreshing || (!pulling && Math.abs(ev.getY() - downY) < touchSlop)) {
                    break;
                }
                if (pulling || (dy > 0 && !mRefreshableView.canScrollVertically(-1))) {
                    if (!pulling) {
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    pullY = Math.max(0, pullY + dy / 2);
                    update();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (pullY >= refreshDist) {
                        refreshing = true;
                        pullY = refreshDist;
                        update();
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else {
                        pullY = 0;
                        update();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void update() {
        if (refreshing) {
            headView.setText("正在刷新...");
        } else {
            headView.setText(pullY >= refreshDist ? "释放立即刷新" : "下拉刷新");
        }
        headView.getLayoutParams().height = (int) pullY;
        headView.requestLayout();
    }
}
