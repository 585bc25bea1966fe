/*
 * Shows a paged list of comments for one item, whose id comes from the intent, and lets the user
 * post a new comment. adddata fetches one page using the inherited page counter. On success it
 * appends the result to allzcList, clearing the list first when page is 1, and then advances page.
 * Refresh and reload reset page to 1 before fetching, while load-more fetches whatever page is
 * current. send posts a comment and, on success, reloads from page 1. The delete listener given to
 * the adapter removes the entry from allzcList by position.
 */
package com.peldavo.getwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.ZixunComAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.CommentDialog;
import com.peldavo.getwork.dialog.ZixunCommentDeleteDialog;
import com.peldavo.getwork.entity.ZixunComment;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunCommentActivity extends BaseActivity {
    /**
     * Holds only the most recently parsed page and is replaced on each successful response; the
     * list that is shown is allzcList.
     */
    private List<ZixunComment> zixunCommentList;
    private ZixunComAdapter zcAdapter;
    /**
     * Accumulates every page loaded since the last page-1 fetch, and the same list object is
     * handed to the adapter.
     */
    private List<ZixunComment> allzcList;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.ll_say)
    LinearLayout ll_say;
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.tv_Submit)
    TextView tvSubmit;
    private String comm_url = "api/news/commentlist";
    /**
     * Read from the intent extra "id", sent as "id" when listing and as "nid" when posting.
     */
    private String id = "";
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zixun_comment);
        unbinder = ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tv_title.setText("评论");
        zixunCommentList = new ArrayList<>();
        allzcList = new ArrayList<>();
        id = getIntent().getStringExtra("id");
        // The first fetch runs before the refresh listener is attached, using whatever value page
        // holds at this point.
        adddata(PullToRefreshState.Common,"");
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                lv.requestLayout();
                // Resetting to 1 makes onResponse clear allzcList, so a refresh replaces the list
                // instead of appending a duplicate first page.
                page = 1;
                adddata(PullToRefreshState.Refresh,"");
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is not touched here; it already points past the last page that loaded
                // successfully. After page 1 succeeds, page is 2, so this requests page 2. After a
                // failure page stays the same, and the same page is asked for again.
                adddata(PullToRefreshState.Loadmore,"");
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 注册你需要切换的View
        registLoadSir(refresh_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload restarts from the first page so the error view is replaced by a fresh
                // list.
                page = 1;
                adddata(PullToRefreshState.Common,"");
            }
        });

    }
    /**
     * Returns without a request when u is null; otherwise requests page number page for this id
     * and merges the result into allzcList.
     */
    private void adddata(final PullToRefreshState state,String key) {
        if (u == null) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://news.example/" + comm_url)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("id", id)
                .addParams("page", String.valueOf(page))
                .id(100)
                .tag(this)

                .build()
                .execute(new FinalCallBack() {
                    //失败回调
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a first-page failure swaps in the error view; a failed load-more
                        // keeps the list that is already shown.
                        if (page == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                        StateUtil.s(state, refresh_view, false);
                        // 请求失败的处理
                    }
                    //网络成功的回调
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // This runs before parsing, so the refresh state is ended with true even
                        // if the body later throws JSONException.
                        StateUtil.s(state, refresh_view, true);
                        MyLog.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (page == 1) {
                                loadService.showWithConvertor(jsonObject);
                            }
                           // The server's msg is toasted for every parsed reply, whether it
                           // succeeded or not.
                           ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            // Only code "1" counts as success, and only then does page advance.
                            // Example: page 1 succeeds, 10 items are added, page becomes 2.
                            if ("1".equals(jsonObject.getString("code"))) {
                                Gson gson = new Gson();
                                zixunCommentList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<ZixunComment>>() {
                                }.getType());
                                if (page == 1) allzcList.clear();
                                allzcList.addAll(zixunCommentList);
                                page++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            if (page == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }
                        // The adapter is created on the first response, even one that failed, and
                        // wraps allzcList. Later responses hand the same list back through
                        // setData.
                        if (zcAdapter == null) {
                            zcAdapter = new ZixunComAdapter(mActivity, u,allzcList,deleteListener);
                            lv.setAdapter(zcAdapter);
                        } else {
                            zcAdapter.setData(allzcList);
                        }

                    }


                });
    }

    /**
     * position must index allzcList, since that is the list the adapter was given; the removal
     * changes it in place before notifying.
     */
    private ZixunCommentDeleteDialog.DeleteListener deleteListener = new ZixunCommentDeleteDialog.DeleteListener() {
        @Override
        public void deleteSuccess(ZixunComment data, int position) {
            allzcList.remove(position);
            zcAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Both the say area and the bottom bar open the same comment dialog, and the trimmed text goes
     * to send.
     */
    @OnClick({R.id.ll_say, R.id.ll_bottom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_say:
            case R.id.ll_bottom:
                CommentDialog commentDialog = new CommentDialog(mActivity);
                commentDialog.setOnCommitListener(new CommentDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String trim) {
                        send(trim);
                    }
                });
                commentDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts content for this item. Returns early when u is null.
     */
    private void send(String content) {
        if (u == null) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://news.example/" + Constants.ZIXUNCOMMENT)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("nid", id )
                .addParams("content", content )
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    //失败回调
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    //网络成功的回调
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            // A successful post resets page and reloads from the first page, so
                            // the new comment appears through a full refetch rather than a local
                            // insert.
                            if ("1".equals(jsonObject.getString("code"))) {
                                page = 1;
                                adddata(PullToRefreshState.Common,"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.e(e.toString());
                            if (page == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }


                    }


                });
    }
}
