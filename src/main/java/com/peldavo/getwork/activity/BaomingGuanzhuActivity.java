/*
 * Lists the jobs the user has enrolled in (type "1") or follows (any other type) in a
 * pull-to-refresh list, fetched page by page by POST with the user's mid and token. adddata is the
 * single loader. The first load, a LoadSir reload and pull-down all reset page to 1, while pull-up
 * keeps the current page. A successful response feeds allWorkSimpList, which backs both the
 * adapter and item clicks, and advances page. Tapping an item opens WorkDetailActivity with that
 * job.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.peldavo.getwork.adapter.WorkAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaomingGuanzhuActivity extends BaseActivity {

    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

    /**
     * Endpoint paths added to the base URL: type "1" selects baoming, and any other type selects
     * guanzhu.
     */
    private String baoming = "api/enrolls/index";
    private String guanzhu = "api/attention/index";
    private String shoucang = "api/member/collection_list";

    /**
     * Next page to request. It is reset to 1 on refresh or reload and advanced only after a
     * successful response. Example: after pages 1 and 2 load it is 3, so the next pull-up requests
     * page 3.
     */
    private int page = 1;
    private String type = "";

    /**
     * Holds every loaded page and is the list the adapter shows and clicks index into.
     * workSimpList holds only the most recent page.
     */
    private List<WorkSimp> allWorkSimpList;
    private List<WorkSimp> workSimpList;
    private WorkAdapter workAdapter;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baomingguanzhu);
        unbinder=ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        type = getIntent().getStringExtra("type");
        if (type.equals("1")) {
            tv_title.setText("已报名");
        } else {
            tv_title.setText("已关注");
        }

        allWorkSimpList = new ArrayList<>();
        workSimpList = new ArrayList<>();

        // The LoadSir reload callback restarts from page 1 and loads in the Common state, the same
        // way the first load does.
        registLoadSir(refresh_view, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                BaomingGuanzhuActivity.this.page = 1;
                adddata(PullToRefreshState.Common);
            }
        });

        adddata(PullToRefreshState.Common);

        //下拉刷新和上拉加载更多的监听
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                lv.requestLayout();
                // Resetting to page 1 makes the response replace the accumulated list instead of
                // appending to it.
                BaomingGuanzhuActivity.this.page = 1;
                adddata(PullToRefreshState.Refresh);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps page unchanged, so it requests whatever page follows the last
                // successful load.
                adddata(PullToRefreshState.Loadmore);
                // 加载操作

            }
        });

        //====================列表item的点击监听================================
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, WorkDetailActivity.class);
                intent.putExtra("data", allWorkSimpList.get(position));
                MyLog.e(allWorkSimpList.get(position).getCompany() + "=====================");
                startActivity(intent);
            }
        });

    }

    private void adddata(final PullToRefreshState state) {
        User u = UserUtils.getUser(mActivity);
        // Without a logged-in user no request is sent; LoginActivity is opened instead.
        if (u == null) {
            StateUtil.s(state, refresh_view, false);
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        OkHttpUtils.post().url("https://k.jobs-backend.example/" + (type.equals("1") ? baoming : guanzhu)).id(100).tag(this)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("page", String.valueOf(page))
                .build().execute(new FinalCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                StateUtil.s(state, refresh_view, false);
                // The error screen is shown only for the first page. After a failed load-more, the
                // rows already loaded stay visible.
                if (page == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                StateUtil.s(state, refresh_view, true);
                MyLog.e(response + "------------");
                try {
                    JSONObject object = new JSONObject(response);
                    if (page == 1) {
                        // For page 1 the whole response goes to LoadSir's convertor, which picks
                        // the screen to show.
                        loadService.showWithConvertor(object);
                    }
                    ToastUtil.getInstance().showShort(object.getString("msg"));
                    // The msg toast appears for any code, but only code "1" changes the list or
                    // the page.
                    if ("1".equals(object.getString("code"))) {
                        Gson gson = new Gson();
                        workSimpList = gson.fromJson(object.getString("data"), new TypeToken<List<WorkSimp>>() {
                        }.getType());
                        // Page 1 replaces the list and later pages append to it. Example: 10 rows
                        // from page 1 plus 10 from page 2 give 20 rows.
                        if (page == 1) {
                            allWorkSimpList.clear();
                        }
                        allWorkSimpList.addAll(workSimpList);
                        // The adapter is created on the first success and reused through setData
                        // after that.
                        if (workAdapter == null) {
                            workAdapter = new WorkAdapter(mActivity, allWorkSimpList);
                            lv.setAdapter(workAdapter);
                        } else {
                            workAdapter.setData(allWorkSimpList);
                        }
                        // Because page advances only here, a failed load-more retries the same
                        // page.
                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is handled like a network error.
                    if (page == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        });
    }
}
