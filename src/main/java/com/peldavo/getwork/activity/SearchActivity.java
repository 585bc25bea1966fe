/*
 * Runs a keyword search over job listings. The user types a query or taps a saved history tag, and
 * adddata posts that keyword to the job list endpoint together with the saved province and city,
 * the user's mid and token, and the current page. Responses are parsed with Gson into WorkSimp
 * items that build up in allWorkSimpList, which backs both the WorkAdapter list and the item taps
 * that open WorkDetailActivity. A LoadSir service wraps the pull-to-refresh layout and, for
 * first-page responses only, picks the empty, error or success view from the JSON. Each new search
 * or pull-down refresh resets the page counter to 1, and only a successful page advances it, so
 * load-more asks for the next page of the keyword kept in content.
 */
package com.peldavo.getwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.excallback.EmptyCallback;
import com.kingja.loadsir.excallback.ErrorCallback;
import com.kingja.loadsir.excallback.LoadingNullCallback;
import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.WorkAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * content holds the last keyword sent, so refresh and load-more repeat it, and searchTags caches
 * the comma-joined history string read from SPUtil.
 */
public class SearchActivity extends BaseActivity {
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tagflowlayout)
    TagFlowLayout tfl;
    @BindView(R.id.lv)
    PullableListView lv;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;
    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    /**
     * Path appended to the base address for every search request.
     */
    private String work = "api/job/index";
    /**
     * Holds only the most recently parsed page and is replaced by each successful response.
     */
    private List<WorkSimp> workSimpList;
    /**
     * Every item received since the last first-page response; the adapter and item clicks both
     * index into this list.
     */
    private List<WorkSimp> allWorkSimpList;
    private WorkAdapter workAdapter;
    private String content;
    private String searchTags;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        unbinder = ButterKnife.bind(this);
        // Pads the header by the status bar height so its content sits below the status bar.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        workSimpList = new ArrayList<>();
        allWorkSimpList = new ArrayList<>();
        //初始化Tag
        searchTags = SPUtil.getInstance().getSearchTag();
        // The tag list is built once from the history as read here, so later searches are saved
        // but not shown until the screen is created again; tag clicks index into this same list.
        List<String> tags = FormatUtil.splitBy(searchTags, ",");//初始化data
        tfl.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                // Inflated without attaching (false) so that the flow layout adds the returned
                // view itself.
                TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.search_tag, tfl, false);
                view.setText(t);
                return view;
            }
        });

        //搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a search; any other editor action
                // returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before validating the query, so it closes even when the
                    // query turns out to be empty.
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // page is reset before the empty check, so an empty query still leaves the
                    // counter at 1.
                    page = 1;
                    content = et_search.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.getInstance().showShort("内容为空");
                        return false;
                    }
                    // Prepends to the stored history. Repeats are stored again, not deduplicated.
                    searchTags = SPUtil.getInstance().getSearchTag();
                    SPUtil.getInstance().saveSearchTag(TextUtils.isEmpty(searchTags) ? content : content + "," + searchTags);
                    adddata(PullToRefreshState.Common, content);
                    return true;
                }
                return false;

            }
        });
        tfl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag search reuses the stored keyword and does not write it to the history
                // again.
                page = 1;
                content = tags.get(position);
                adddata(PullToRefreshState.Common, content);
                return false;
            }
        });

        //下拉刷新上拉加载
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                lv.requestLayout();
                // Refresh restarts at page 1 with the last keyword; before any search content is
                // null, and adddata then sends an empty keywords value.
                page = 1;
                adddata(PullToRefreshState.Refresh, content);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more uses page as the last successful response left it, so it requests the
                // next page; after a failed page the same page number is requested again.
                adddata(PullToRefreshState.Loadmore, content);
            }
        });
        //点击跳转
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allWorkSimpList directly, and the chosen WorkSimp travels in
                // the intent under the key data, which requires it to be Serializable or
                // Parcelable.
                if (position >= 0) {
                    Intent intent = new Intent(mActivity, WorkDetailActivity.class);
                    intent.putExtra("data", allWorkSimpList.get(position));
                    MyLog.e(allWorkSimpList.get(position).getCompany() + "=====================");
                    startActivity(intent);
                }


            }
        });
        //重新加载
        thisRegistLoadSir(refresh_view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {

            }
        });
    }

    /**
     * Builds a LoadSir service with loading, empty and error callbacks around includeView, stores
     * it in loadService and returns it; the convertor turns a response JSON into the callback to
     * show.
     */
    protected LoadService thisRegistLoadSir(View includeView, Callback.OnReloadListener onReloadListener) {
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingNullCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .build()
                .register(includeView, onReloadListener, new Convertor<JSONObject>() {
                    @Override
                    public Class<? extends Callback> map(JSONObject jo) {
                        // Any code other than the two handled below keeps the success view.
                        Class<? extends Callback> status = SuccessCallback.class;
                        String code = JsonUtil.getString(jo, "code");
                        switch (code) {
                            // Codes 1 and 1012 follow the same rule: an empty data array shows the
                            // empty view on the first page, while an empty later page keeps
                            // success so the loaded items stay visible.
                            case "1":
                                JSONArray ja = JsonUtil.getJsonArray(jo, "data");
                                if (ja.length() == 0) {
                                    status = page > 1 ? SuccessCallback.class : EmptyCallback.class;
                                } else {
                                    status = SuccessCallback.class;
                                }
                                break;
                            case "1012":
                                JSONArray jar = JsonUtil.getJsonArray(jo, "data");
                                if (jar.length() == 0) {
                                    status = page > 1 ? SuccessCallback.class : EmptyCallback.class;
                                } else {
                                    status = SuccessCallback.class;
                                }
                                break;
                            default:
                                break;
                        }
                        return status;
                    }
                });
        return loadService;
    }

    /**
     * Handles the text search button and the clear-history button.
     */
    @OnClick({R.id.tv_right, R.id.tv_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                page = 1;
                content = et_search.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().showShort("内容为空");
                    return;
                }
                searchTags = SPUtil.getInstance().getSearchTag();
                // Same history update as the keyboard search; with stored history "java,cook" and
                // query "cook", the saved string becomes "cook,java,cook".
                SPUtil.getInstance().saveSearchTag(TextUtils.isEmpty(searchTags) ? content : content + "," + searchTags);
                adddata(PullToRefreshState.Common, content);
                break;
            case R.id.tv_clear:
                // Clearing stores an empty string and shows no tags.
                SPUtil.getInstance().saveSearchTag("");
                // The new adapter has an empty list, so the tag area stays blank for the rest of
                // this screen's life; the click listener still holds the original tags list, but
                // there are no tags left to tap.
                tfl.setAdapter(new TagAdapter<String>(new ArrayList<String>()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String t) {
                        TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.search_tag, tfl, false);
                        view.setText(t);
                        return view;
                    }
                });
                break;
        }
    }

    /**
     * Posts a request for one page of results for content; the outcome goes to the pull layout
     * through pullToRefreshState and, for page 1, to the LoadSir service as well.
     */
    private void adddata(final PullToRefreshState pullToRefreshState, String content) {
        // Without a logged-in user, mid and token are sent as empty strings.
        User user = UserUtils.getUser(mActivity);
        String city = SPUtil.getInstance().getCity();
        String province = SPUtil.getInstance().getProvince();
        OkHttpUtils
                .post()
                .url("https://jobs.example/" + work)
                .id(100)
                .tag(this)
                .addParams("mid", user == null ? "" : user.getMid())
                .addParams("token", user == null ? "" : user.getToken())
                .addParams("province", province)
                .addParams("city", city)
                .addParams("keywords", TextUtils.isEmpty(content) ? "" : content)
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                        // Ends the pull state as failed; only a first-page failure replaces the
                        // content with the error view, so a failed load-more keeps the list
                        // already shown.
                        StateUtil.s(pullToRefreshState, refresh_view, false);
                        if (page == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Runs FinalCallBack's own response handling first.
                        super.onResponse(response, id);
                        // Marks the pull as succeeded as soon as any response arrives, even if the
                        // body then fails to parse.
                        StateUtil.s(pullToRefreshState, refresh_view, true);
                        MyLog.e(response + "------------");
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            if (page == 1) {
                                // Only first-page responses pass through the convertor that picks
                                // the empty, error or success view.
                                loadService.showWithConvertor(jo);
                            }
                            // Every parsed response shows the server's msg as a toast; getString
                            // throws JSONException if msg is missing, and that lands in the catch
                            // below.
                            ToastUtil.getInstance().showShort(jo.getString("msg"));
                            // Only code 1 updates the list and advances page; any other code
                            // leaves both unchanged.
                            if ("1".equals(jo.getString("code"))) {
                                Gson gson = new Gson();
                                workSimpList = gson.fromJson(jo.getString("data"), new TypeToken<List<WorkSimp>>() {
                                }.getType());
                                // Page 1 replaces the list, later pages append.
                                if (page == 1) allWorkSimpList.clear();
                                allWorkSimpList.addAll(workSimpList);
                                // An empty accumulated list makes the refresh layout INVISIBLE, so
                                // it keeps its space in the layout instead of collapsing.
                                if (allWorkSimpList.size() > 0) {
                                    refresh_view.setVisibility(View.VISIBLE);
                                } else {
                                    refresh_view.setVisibility(View.INVISIBLE);
                                }
                                // The adapter is created on the first successful response and is
                                // handed the same accumulated list after that.
                                if (workAdapter == null) {
                                    workAdapter = new WorkAdapter(mActivity, allWorkSimpList);
                                    lv.setAdapter(workAdapter);
                                } else {
                                    workAdapter.setData(allWorkSimpList);
                                }
                                // Example: a first search fills the list and moves page from 1 to
                                // 2, so the next load-more requests page 2 and appends its items.
                                page++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON on page 1 shows the error view; on later pages the
                            // list stays as it was.
                            if (page == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }

                        }
                    }

                });

    }
}
