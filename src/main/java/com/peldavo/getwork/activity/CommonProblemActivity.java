/*
 * Lists common questions fetched from the server and opens the details screen for a tapped one.
 * getCommProblemList posts to the problem endpoint. On a parseable reply it fills commProblemList
 * with Gson and only then calls initView, which builds the adapter over that list and the click
 * listener that passes the chosen CommProblem as an extra. Until a reply arrives the ListView has
 * no adapter, so it shows no rows.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.CommProblem;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：常见问题列表
 */
public class CommonProblemActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private List<CommProblem> commProblemList;
    /**
     * Path appended to the host string in getCommProblemList.
     */
    private String commproblem = "/api/common/problem";
    private Unbinder unbinder;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commonproblem);
        unbinder = ButterKnife.bind(this);
        tv_title.setText("常见问题");
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        getCommProblemList();
    }

    /**
     * Called only from the response handler, after commProblemList has been filled.
     */
    private void initView() {
        listview.setAdapter(new CommonAdapter<CommProblem>(mActivity, R.layout.item_comproblem, commProblemList) {

            @Override
            protected void convert(ViewHolder holder, CommProblem item, int position) {
                // Numbers are one-based: the row at position 0 is labelled "1.".
                holder.setText(R.id.tv_question_num, String.valueOf(position + 1) + ".");
                holder.setText(R.id.tv_question_content, item.getQuestions());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes commProblemList, the same list handed to the adapter, so the
                // tapped row and the entry match.
                CommProblem commProblemd = commProblemList.get(position);
                Intent intent = new Intent(mActivity, CommProblemDetailsActivity.class);
                // Sent as a Serializable under the key CommProblemDetailsActivity reads back.
                intent.putExtra("commProblemEntity", commProblemd);
                startActivity(intent);
            }
        });
    }

    private void getCommProblemList() {
        OkHttpUtils.post()
                .url("http://k.jobsite.example/" + commproblem)
                .id(100)
                .tag(this)
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The msg toast is shown and the data parsed whatever value the
                            // reply's code field has.
                            ToastUtil.getInstance().showShort(object.getString("msg"));
                            Gson gson = new Gson();
                            commProblemList = gson.fromJson(object.getString("data"), new TypeToken<List<CommProblem>>() {
                            }.getType());
                            // Each successful reply installs a new adapter and click listener over
                            // the freshly parsed list.
                            initView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON shows the same toast as a network
                            // failure.
                            ToastUtil.getInstance().showShort("加载失败");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
