// Small replacement for the app's pull-to-refresh module (com.handmark.pulltorefresh.library), written from
// the app's calls: a vertical layout whose one XML child is the Pullable view, with a header and a footer
// made in code. Dragging down at the top past REFRESH_DIST calls onRefresh; dragging up at the end calls
// onLoadMore; refreshFinish/loadmoreFinish (via StateUtil) end them.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.pullableview.Pullable;

public class PullToRefreshLayout extends LinearLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private int state = INIT;
    private View pullableView;
    private final TextView headView;
    private final TextView loadmoreView;
    /** 超过这个距离松手即刷新/加载 */
    private final float refreshDist;
    private final int touchSlop;
    private float pullDownY;
    private float pullUpY;
    private float downX, downY, lastY;
    private boolean decided, vertical, pulling;

    private final Runnable collapse = new Runnable() {
        @Override
        public void run() {
            if (!pulling && state == INIT) {
                pullDownY = 0;
                pullUpY = 0;
                update();
            }
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp here; the library uses a fixed 200 px for both refresh and load-more.
        refreshDist = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = tipView(context);
        loadmoreView = tipView(context);
    }

    private static TextView tipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first XML child is used, as the content; the library's layout expects three XML
        // children: header, content and footer, in that order.
        pullableView = getChildAt(0);
        pullableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 结束下拉刷新 */
    public void refreshFinish(int refreshResult) {
        state = INIT;
        if (pullDownY > 0) {
            headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
            postDelayed(collapse, 500);
        }
    }

    /** 结束上拉加载 */
    public void loadmoreFinish(int refreshResult) {
        state = INIT;
        if (pullUpY > 0) {
            loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
            postDelayed(collapse, 500);
        }
    }

    /** 本次拖动是否按竖直拖动处理（子类可让横向拖动通过） */
    protected boolean isVerticalDrag(float dx, float dy) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                decided = false;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!decided) {
                    float tdx = ev.getX() - downX;
                    float tdy = ev.getY() - downY;
                    if (Math.abs(tdx) < touchSlop && Math.abs(tdy) < touchSlop) {
                        break;
                    }
                    decided = true;
                    vertical = isVerticalDrag(tdx, tdy);
                }
                if (vertical && state == INIT && pullableView instanceof Pullable) {
                    Pullable p = (Pullable) pullableView;
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && p.canPullDown())) {
                        // The pull follows the finger at a fixed half speed; the library's
                        // resistance grows as the pull gets longer.
                        pullDownY = Math.max(0, pullDownY + dy / 2);
                    } else if (pullUpY > 0 || (dy < 0 && p.canPullUp())) {
                        pullUpY = Math.max(0, pullUpY - dy / 2);
                    }
                    if (pulling || pullDownY > 0 || pullUpY > 0) {
                        if (!pulling) {
                            pulling = true;
                            removeCallbacks(collapse);
                            // 子视图不再处理这次触摸
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        update();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (pullDownY >= refreshDist) {
            state = REFRESHING;
            pullDownY = refreshDist;
            update();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (pullUpY >= refreshDist) {
            state = LOADING;
            pullUpY = refreshDist;
            update();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            pullDownY = 0;
            pullUpY = 0;
            update();
        }
    }

    private void update() {
        if (state == REFRESHING) {
            headView.setText("正在刷新...");
        } else {
            headView.setText(pullDownY >= refreshDist ? "释放立即刷新" : "下拉刷新");
        }
        if (state == LOADING) {
            loadmoreView.setText("正在加载...");
        } else {
            loadmoreView.setText(pullUpY >= refreshDist ? "释放立即加载" : "上拉加载更多");
        }
        headView.getLayoutParams().height = (int) pullDownY;
        loadmoreView.getLayoutParams().height = (int) pullUpY;
        headView.requestLayout();
        loadmoreView.requestLayout();
    }
}
