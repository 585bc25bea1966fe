/*
 * Shows a paged list of articles for one of two categories, switched by a radio group, with
 * pull-to-refresh and load-more. Every trigger (first load, radio change, pull down, pull up,
 * reload after an error) sets the shared page counter as needed and calls adddata, which sends a
 * GET request with the current page and category. Its callback ends the refresh animation,
 * discards replies that no longer match the current category or page, appends parsed items to the
 * list backing the adapter, and advances page on success. Tapping a row opens a detail screen for
 * that item.
 */
package com.peldavo.getwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshState;
import com.handmark.pulltorefresh.library.StateUtil;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.activity.ZixunDetailActivity;
import com.peldavo.getwork.adapter.ZixunAdapter;
import com.peldavo.getwork.base.BaseLazyFragment;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.ZiXun;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunFragment extends BaseLazyFragment {


    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.rg)
    RadioGroup rg;


    /**
     * ziXunList holds only the latest page as parsed; allZiXunList accumulates pages and is the
     * list the adapter shows and item clicks index into.
     */
    private List<ZiXun> ziXunList;
    private List<ZiXun> allZiXunList;//全部
    private ZixunAdapter zixunAdapter;
    /**
     * Category sent with each request; starts as "2", the same value the rb_xiao button selects.
     */
    private String article_cate_id = "2";

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_zixun, null);
    }

    @Override
    protected void initPrepare() {
        // Binding must come before any field use below; the returned unbinder is kept for
        // releasing the views.
        unbinder = ButterKnife.bind(this, mRootView);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        ziXunList = new ArrayList<>();
        allZiXunList = new ArrayList<>();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing category restarts at page 1 so the first reply clears the old
                // category's items instead of appending to them.
                switch (checkedId) {
                    case R.id.rb_gong:
                        article_cate_id = "1";
                        page = 1;
                        adddata(PullToRefreshState.Common, "");
                        break;
                    case R.id.rb_xiao:
                        article_cate_id = "2";
                        page = 1;
                        adddata(PullToRefreshState.Common, "");
                        break;
                }
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                lv.requestLayout();
                // Pull down restarts from page 1, so the reply replaces the list.
                page = 1;
                adddata(PullToRefreshState.Refresh, "");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps page as is, since the last successful reply already advanced it
                // to the next page.
                adddata(PullToRefreshState.Loadmore, "");
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes allZiXunList directly, so rows and list entries must stay in
                // the same order.
                if (position >= 0) {
                    Intent intent = new Intent(getActivity(), ZixunDetailActivity.class);
                    intent.putExtra("data", allZiXunList.get(position));
                    MyLog.e(allZiXunList.get(position).getTitle() + "=====================");
                    startActivity(intent);
                }
            }
        });
        // After an error screen, reload starts again from page 1.
        registLoadSir(refresh_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                page = 1;
                adddata(PullToRefreshState.Common, "");
            }
        });
    }

    @Override
    protected void initData() {
        page = 1;
        adddata(PullToRefreshState.Common, "");
    }

    private void adddata(final PullToRefreshState state, String type) {
        // With u null nothing is sent and the list keeps what it shows.
        if (u == null) {
            return;
        }
        // Snapshot category and page at send time; the reply compares them with the current values
        // to detect that it is stale.
        final String cate = article_cate_id;
        final int requested = page;
        OkHttpUtils.get().url("https://app.example/api/news/index")
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("type", type)
                .addParams("page", String.valueOf(page))
                .addParams("article_cate_id", article_cate_id)
                .id(100).tag(this)
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error view replaces the content only for a first page; a failed
                        // load-more keeps the items already shown.
                        if (page == 1) {//第一页的时候显示error
                            loadService.showCallback(ErrorCallback.class);
                        }
                        StateUtil.s(state, refresh_view, false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Finishes the pull animation before the staleness check, so even a stale
                        // reply ends the refresh or load-more state.
                        StateUtil.s(state, refresh_view, true);
                        // Example: at category "2" and page 3, a load-more captures requested 3;
                        // the user then taps rb_gong, making category "1" and page 1. When the old
                        // reply arrives, "2" differs from "1" and it is dropped, so old items
                        // never mix into the new list.
                        if (!cate.equals(article_cate_id) || requested != page) {
                            return;//已换了分类或重新从第1页加载，这个回复已过时
                        }
                        MyLog.e(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (page == 1) {
                                loadService.showWithConvertor(object);
                            }
                            ToastUtil.getInstance().showShort(object.getString("msg"));
                            // Items are taken only when code is "1"; any other code shows msg and
                            // leaves both list and page unchanged.
                            if ("1".equals(object.getString("code"))) {
                                Gson gson = new Gson();
                                ziXunList = gson.fromJson(object.getString("data"), new TypeToken<List<ZiXun>>() {
                                }.getType());
                                // Page 1 replaces the list, later pages append. After a success on
                                // page 2, page becomes 3, which the next load-more sends.
                                if (page == 1) {
                                    allZiXunList.clear();//清空
                                }
                                allZiXunList.addAll(ziXunList);
                                page++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            if (page == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }
                        // The adapter is built once on the first reply and afterwards handed the
                        // same allZiXunList to redraw, even when parsing failed.
                        if (zixunAdapter == null) {
                            zixunAdapter = new ZixunAdapter(getActivity(), allZiXunList);
                            lv.setAdapter(zixunAdapter);
                        } else {
                            zixunAdapter.setData(allZiXunList);
                        }
                    }
                });
    }

    /**
     * Visibility changes trigger no loading here.
     */
    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }
}
