/*
 * Shows the user's messages as a paged, pull-to-refresh list. message(state) posts the user's id,
 * token and the shared page counter to the message endpoint. A page-1 answer replaces the list,
 * later pages are appended, and the counter advances only when the server returns code "1".
 * Pull-to-refresh and the error-page reload reset the counter to 1, while load-more reuses it as
 * it stands. Tapping an item opens MessageDetailsActivity with the message text. For unread
 * messages whose type is above 1, it also calls confirm, which marks the message read on the
 * server and in the list.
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
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.MessageAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.MyMessage;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {

    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    /**
     * Holds only the latest page as parsed; the adapter is given allMList instead.
     */
    private List<MyMessage> mList;
    private MessageAdapter mAdapter;

    /**
     * Holds every page loaded since the last successful page-1 answer, in order. This is what the
     * list shows and what click positions index into.
     */
    private List<MyMessage> allMList;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baomingguanzhu);
        unbinder = ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tv_title.setText("我的消息");
        allMList = new ArrayList<>();
        mList = new ArrayList<>();

        // Lets the error view, which only a failed first page shows, retry from page 1.
        registLoadSir(refresh_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                page = 1;
                message(PullToRefreshState.Common);
            }
        });

        message(PullToRefreshState.Common);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                lv.requestLayout();
                page = 1;
                message(PullToRefreshState.Refresh);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                message(PullToRefreshState.Loadmore);
            }

        });

//        设置点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes allMList directly, so the adapter must be showing that same
                // list.
                MyMessage myMessage = allMList.get(position);
                // Only unread messages (is_read 0) with a type above 1 are confirmed; others open
                // without a server call. The detail screen opens at once either way, without
                // waiting for confirm.
                if(myMessage.getIs_read()==0&&myMessage.getType()>1){
                    confirm(allMList.get(position));
                }
                Intent intent = new Intent(mActivity,MessageDetailsActivity.class);
                intent.putExtra("data",myMessage.getMessage());
                startActivity(intent);
            }
        });
    }


    private void message(final PullToRefreshState state) {
        // With no stored user, this opens the login screen and sends no request, so neither
        // callback runs.
        User user = UserUtils.getUser(mActivity);
        if (user == null) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        OkHttpUtils.post().url("https://api.example/api/member/mymessage").id(100).tag(this)
                .addParams("mid", user.getMid())
                .addParams("token", user.getToken()).addParams("page", String.valueOf(page)).build().execute(new FinalCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                StateUtil.s(state, refresh_view, false);
                // A failure on a later page keeps the list already shown; only a failed first page
                // swaps in the error view.
                if (page == 1) loadService.showCallback(ErrorCallback.class);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                StateUtil.s(state, refresh_view, true);
                MyLog.e(response+"------------");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first page's JSON decides the load-state view; later pages leave it
                    // alone.
                    if (page == 1) loadService.showWithConvertor(jsonObject);
                    ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                    if ("1".equals(jsonObject.getString("code"))) {
                        Gson gson = new Gson();
                        mList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<MyMessage>>() {}.getType());
                        // Clearing waits for a successful page-1 answer, so a failed refresh keeps
                        // the old items. Example: after pages 1 and 2 load, page is 3. A refresh
                        // sets page to 1, the list is rebuilt from that answer alone, and page
                        // becomes 2.
                        if (page == 1) allMList.clear();
                        allMList.addAll(mList);
                        // The adapter is created once, on the first successful answer, and
                        // afterwards receives the same accumulated list.
                        if (mAdapter == null) {
                            mAdapter = new MessageAdapter(mActivity, allMList);
                            lv.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(allMList);
                        }
                        // Because page advances only on code 1, a failed load-more asks for the
                        // same page again next time.
                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or that lacks msg or code, is shown as an error
                    // only on the first page.
                    if(page==1)loadService.showCallback(ErrorCallback.class);
                }
            }
        });

    }

    /**
     * Tells the server that a message was read, identified by its eid and type. On code 1, it
     * marks the same object read in place and redraws the list.
     */
    private void confirm(final MyMessage myMessage) {
        final User user = UserUtils.getUser(mActivity);
        if (user == null) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        OkHttpUtils.post().url("https://api.example/api/member/confirm")
                .addParams("mid", user.getMid())
                .addParams("token", user.getToken())
                .addParams("eid", myMessage.getEid()+"")
                .addParams("type", myMessage.getType()+"")
                .id(100).tag(this).build().execute(new FinalCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("加载失败");
            }
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                MyLog.e(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                    // myMessage is the element taken from allMList, so changing it here changes
                    // the row the adapter shows. mAdapter is already set, because the click came
                    // from the list.
                    if(jsonObject.getString("code").equals("1")){
                        //已读
                        myMessage.setIs_read(1);
                        //类型无变化
                        MyLog.e("dothis========================");
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
