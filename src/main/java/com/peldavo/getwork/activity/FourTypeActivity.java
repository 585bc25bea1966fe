/*
 * Shows a paged list of jobs of one type, chosen by the type extra, and opens a job's detail
 * screen when an item is tapped. adddata posts the user's credentials, the saved province and
 * city, the type and the current page to the job list endpoint. A reply with code 1 is parsed into
 * WorkSimp items, which replace the list on page 1 and are appended on later pages. The inherited
 * page counter is the shared state: pull-to-refresh and reload reset it to 1, each successful
 * reply advances it, and load-more sends the current value.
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
import com.peldavo.getwork.adapter.WorkAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类描述:兼职临工 普工 寒暑假工类activity
 */

public class FourTypeActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    /**
     * Path appended to the base URL in adddata.
     */
    private String work="api/job/index";
    private WorkAdapter workAdapter;
    /**
     * Holds only the items from the latest reply. allWorkSimpList gathers every page and backs
     * both the adapter and item clicks.
     */
    private List<WorkSimp> workSimpList;
    private List<WorkSimp> allWorkSimpList;
    private Gson gson;
    /**
     * Taken from the intent extra. The values 1 to 4 pick the title, and the same string is sent
     * as the type parameter.
     */
    private String type="";

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fourtype);
        unbinder= ButterKnife.bind(this);
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        isRegist=true;
        type=getIntent().getStringExtra("type");
        setTitle();
        // A reload from the error view starts again from page 1, like a pull-to-refresh, but
        // passes the Common state.
        registLoadSir(refresh_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
                page = 1;
                adddata(PullToRefreshState.Common);
            }
        });
        // Both lists exist before the first request, whose page 1 reply clears allWorkSimpList.
        workSimpList = new ArrayList<WorkSimp>();
        allWorkSimpList = new ArrayList<WorkSimp>();
        adddata(PullToRefreshState.Common);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                lv.requestLayout();
                page = 1;
                adddata(PullToRefreshState.Refresh);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                adddata(PullToRefreshState.Loadmore);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mActivity, WorkDetailActivity.class);
                // position indexes allWorkSimpList directly, which is the same list the adapter
                // shows.
                intent.putExtra("data", allWorkSimpList.get(position));
                MyLog.e(allWorkSimpList.get(position).getCompany()+"=====================");
                startActivity(intent);
            }
        });
    }
    private void setTitle(){
        // Any other value leaves the title unchanged.
        if (type.equals("1")){
            tv_title.setText("兼职临工");
        }else if (type.equals("2")){
            tv_title.setText("普工");
        }else if (type.equals("3")){
            tv_title.setText("寒暑假工");
        }else if (type.equals("4")){
            tv_title.setText("入职补贴");
        }
    }
    private void adddata(final PullToRefreshState state) {
        gson = new Gson();
        User user = UserUtils.getUser(mActivity);
        String city = SPUtil.getInstance().getCity();
        String province = SPUtil.getInstance().getProvince();
        MyLog.e(province+"==============="+city);
        // When there is no user, empty mid and token strings are sent instead of failing. page is
        // sent as text.
        OkHttpUtils.post()   .url("https://getwork.example/"+work)
                .id(100)
                .tag(this)
                .addParams("mid", user == null ? "" : user.getMid())
                .addParams("token", user == null ? "" : user.getToken())
                .addParams("province", province)
                .addParams("city", city)
                .addParams("type", type)
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                        // The error view replaces the list only when the first page fails. A
                        // failed load-more keeps the items already shown and only reports the
                        // failure to StateUtil.
                        if (page == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                        StateUtil.s(state, refresh_view, false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The pull state is reported as successful for any reply, before its code
                        // is checked.
                        StateUtil.s(state, refresh_view, true);
                        MyLog.e(response + "------------");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            loadService.showWithConvertor(jsonObject);
                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            // Only code 1 changes the list and the page. Any other code leaves
                            // both as they were, so the next load-more asks for the same page.
                            if ("1".equals(jsonObject.getString("code"))) {
                                workSimpList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<WorkSimp>>() {
                                }.getType());
                                // Example: a refresh sets page to 1, so its reply clears the old
                                // items, adds the new ones and leaves page at 2. A load-more then
                                // sends 2, appends its items and moves page to 3.
                                if(page==1){
                                    allWorkSimpList.clear();
                                }
                                allWorkSimpList.addAll(workSimpList);
                                // The adapter is created once with the gathered list. Later
                                // replies give it the same list again through setData.
                                if(workAdapter==null){
                                    workAdapter=new WorkAdapter(mActivity,allWorkSimpList);
                                    lv.setAdapter(workAdapter);
                                }
                                else {
                                    workAdapter.setData(allWorkSimpList);
                                }
                                page++;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            loadService.showCallback(ErrorCallback.class);
                        }


                    }
                });
    }
}
