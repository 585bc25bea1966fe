/*
 * Shows the paginated list of questions for one job, identified by the "jid" extra, and lets the
 * user post a new one. Every load goes through adddata. It requests the current page and, on a
 * successful response, appends the parsed items to allProblemList and advances page.
 * Pull-to-refresh, the LoadSir reload and a successful return from SendTalkActivity each reset
 * page to 1 first, so the list is replaced rather than extended. The single adapter is built on
 * the first response and afterwards just given the accumulated list again. Deletions made through
 * it remove the row from that same list.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshState;
import com.handmark.pulltorefresh.library.StateUtil;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.ProblemAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.ProSureDeleteDialog;
import com.peldavo.getwork.entity.Problem;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：提问列表
 */
public class ProblemListActivity extends BaseActivity {
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_right)//title右面按钮
    RelativeLayout rl_right;

    /**
     * Job id read from the launching intent; it is sent with every list request and passed on to
     * SendTalkActivity.
     */
    private String jid;
    /**
     * Next page to request, counting from 1. It is reset to 1 before reloads and incremented only
     * after a response with code "1", so a failed load-more asks for the same page again.
     */
    private int page;
    /**
     * Holds just the last page parsed by Gson; allProblemList is what the adapter shows.
     */
    private List<Problem> problemList;
    /**
     * All pages loaded since the last reset, in request order. It is cleared when page 1 succeeds
     * and is shared with the adapter and the delete listener.
     */
    private List<Problem> allProblemList;
    private Gson gson;
    private ProblemAdapter problemAdapter;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_problemlist);
        // Binding must follow setContentView so the views exist; the result is stored in the
        // inherited unbinder field.
        unbinder = ButterKnife.bind(this);

        // Pushes the title bar down by the status bar height.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tv_title.setText("提问");

        jid = getIntent().getStringExtra("jid");
        page = 1;
        allProblemList = new ArrayList<>();
        problemList = new ArrayList<>();
        //添加刷新
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                lv.requestLayout();
                // Reset so the response replaces the list instead of appending to it.
                page = 1;
                adddata(PullToRefreshState.Refresh);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No page reset here, so this requests the page after the last successful one.
                adddata(PullToRefreshState.Loadmore);
            }
        });
        // A reload from the LoadSir error page starts again from page 1.
        registLoadSir(refresh_view, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                page = 1;
                adddata(PullToRefreshState.Common);
            }
        });

        // First load; its response decides whether LoadSir shows an error page or the list.
        adddata(PullToRefreshState.Common);
    }

    @OnClick({R.id.rl_right})
    public void onClick(View view) {
        if (view.getId() == R.id.rl_right) {
            Intent intent = new Intent(mActivity, SendTalkActivity.class);
            intent.putExtra("a", "1");
            intent.putExtra("jid", jid);
            // The outcome comes back in onActivityResult under Constants.SENDTALK.
            startActivityForResult(intent, Constants.SENDTALK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads from the first page; cancelling leaves the list as it is.
        if (requestCode == Constants.SENDTALK && resultCode == RESULT_OK) {
            page = 1;
            adddata(PullToRefreshState.Common);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page for jid using the user's mid and token and merges it into allProblemList.
     * state tells StateUtil which refresh indicator to finish. Returns at once when there is no
     * user u.
     */
    private void adddata(final PullToRefreshState state) {
        if (u == null) {
            return;
        }
        gson = new Gson();
        OkHttpUtils.get()
                .url("https://api.jobboard.example/api/job/questionlist")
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
                        // Only the first page swaps the whole view for the error page; a failed
                        // load-more just stops the indicator and keeps the rows.
                        if (page == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                        StateUtil.s(state, refresh_view, false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The indicator is finished as successful as soon as any response arrives,
                        // before the body is checked.
                        StateUtil.s(state, refresh_view, true);
                        MyLog.e(response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (page == 1) {
                                // For page 1, LoadSir picks the page to show from the JSON through
                                // its convertor.
                                loadService.showWithConvertor(jsonObject);
                            }
                            // msg is toasted for every response, whether or not it succeeded.
                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            if ("1".equals(jsonObject.getString("code"))) {
                                problemList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Problem>>() {
                                }.getType());
                                // page still holds the requested page here because it is
                                // incremented only below. Example: a refresh with page 1 clears
                                // the list, adds the returned items, and then page becomes 2.
                                if (page == 1) {
                                    allProblemList.clear();
                                }
                                allProblemList.addAll(problemList);
                                page++;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            // Malformed JSON is treated like a network error, but only for the
                            // first page.
                            if (page == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }

                        // Runs whether or not parsing succeeded. The adapter is created once with
                        // the delete listener and afterwards handed the same list again.
                        if (problemAdapter == null) {
                            problemAdapter = new ProblemAdapter(mActivity, allProblemList, true, u, deleteListener);
                            lv.setAdapter(problemAdapter);
                        } else {
                            problemAdapter.setData(allProblemList, true, u);
                        }

                    }
                });
    }

    /**
     * Called after a deletion; position is used as an index into allProblemList, the list the
     * adapter shows, so removing the item there and notifying keeps the two in step.
     */
    private ProSureDeleteDialog.DeleteListener deleteListener = new ProSureDeleteDialog.DeleteListener() {
        @Override
        public void deleteSuccess(Problem problem, int position) {
            allProblemList.remove(position);
            problemAdapter.notifyDataSetChanged();
        }
    };
}
