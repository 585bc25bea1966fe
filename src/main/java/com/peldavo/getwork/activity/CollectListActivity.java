/*
 * Shows a paged list of Circle entries from the collection_list endpoint, with pull-to-refresh and
 * load-more. initActivity binds views, resets paging state, wires the refresh and reload listeners
 * and starts the first request. adddata sends mid, token, jid and the current page, parses the
 * JSON reply with Gson and merges it into allCircleList. page is shared by every path: refresh and
 * reload set it to 1, and each reply with code "1" advances it, so load-more asks for the next
 * page. The adapter is created once and then handed the same list again; a delete removes one row
 * by position.
 */
package com.peldavo.getwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshState;
import com.handmark.pulltorefresh.library.StateUtil;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.CircleOldAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.SureDeleteDialog;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：收藏列表
 */
public class CollectListActivity extends BaseActivity {
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;

    private Gson gson;
    private String jid;
    /**
     * Holds only the page parsed from the latest successful reply; it is replaced, not appended
     * to.
     */
    private List<Circle> circleList;//每次获取的pager个数据

    /**
     * Next page to request, starting at 1; after two successful loads it is 3.
     */
    private int page;//记录当前page
    private CircleOldAdapter circleOldAdapter;
    /**
     * Accumulates every loaded page in order; this is the list the adapter shows and the delete
     * listener edits.
     */
    private List<Circle> allCircleList;//全部数据

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baomingguanzhu);
        unbinder = ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tv_title.setText("已收藏");
        jid = getIntent().getStringExtra("jid");
        page = 1;
        allCircleList = new ArrayList<>();
        circleList = new ArrayList<>();
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                lv.requestLayout();
                // Reset before the request so the reply handler sees page 1, clears allCircleList
                // and replaces rather than appends.
                page = 1;
                adddata(PullToRefreshState.Refresh);
            }

            // page is left alone here, so the request fetches the page after the last one that
            // succeeded.
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                adddata(PullToRefreshState.Loadmore);
            }
        });
        registLoadSir(refresh_view, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                page = 1;
                adddata(PullToRefreshState.Common);
            }
        });
        adddata(PullToRefreshState.Common);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * state is passed through to StateUtil.s in both callbacks alongside refresh_view.
     */
    private void adddata(final PullToRefreshState state) {
        // Without u no request is sent and the list stays as it was.
        if (null == u)
            return;
        gson = new Gson();
        OkHttpUtils.get()
                .url("https://k.jobsite.example/api/member/collection_list")
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("jid", jid)
                .addParams("page", String.valueOf(page))
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a failure on the first page swaps in the error view; a failed
                        // load-more keeps the rows already shown.
                        if (page == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                        StateUtil.s(state, refresh_view, false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        StateUtil.s(state, refresh_view, true);
                        MyLog.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a first-page reply is handed to loadService.showWithConvertor;
                            // later pages do not change that view.
                            if (page == 1) {
                                loadService.showWithConvertor(object);
                            }
                            ToastUtil.getInstance().showShort(object.getString("msg"));
                            // The msg toast appears for every parsed reply, but only code "1"
                            // changes the data or advances page.
                            if ("1".equals(object.getString("code"))) {

                                circleList =
                                        gson.fromJson(
                                                object.getString("data"),
                                                new TypeToken<List<Circle>>() {
                                                }.getType()
                                        );
                                // Example: a refresh reply with 10 items clears the list, adds 10
                                // and sets page to 2; a load-more reply with 10 more gives 20 rows
                                // and page 3.
                                if (page == 1) {//第一次加载数据
                                    allCircleList.clear();
                                }
                                allCircleList.addAll(circleList);
                                page++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            // A malformed reply on page 1 also shows the error view; on later
                            // pages it is only logged.
                            if (page == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }
                        // Runs after every reply, even one without new data, so the list always
                        // reflects allCircleList. The first call creates the adapter and later
                        // calls pass the same list to setData.
                        if (null == circleOldAdapter) {
                            circleOldAdapter = new CircleOldAdapter(mActivity, allCircleList, true, u, deleteListener);
                            lv.setAdapter(circleOldAdapter);
                        } else {
                            circleOldAdapter.setData(allCircleList, true, u);
                        }
                    }
                })
        ;
    }

    private SureDeleteDialog.DeleteListener deleteListener = new SureDeleteDialog.DeleteListener() {
        @Override
        public void deleteSuccess(Circle circle, int position) {
            // position indexes allCircleList, the list the adapter was built on, so removing there
            // and notifying keeps the rows in step.
            allCircleList.remove(position);
            circleOldAdapter.notifyDataSetChanged();
        }
    };
}
