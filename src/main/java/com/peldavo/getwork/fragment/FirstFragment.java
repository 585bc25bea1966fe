/*
 * Shows a paged list of jobs for one city under a pull-to-refresh layout, with a header that holds
 * an auto-scrolling ad banner and four category tiles. adddata posts the city, province and page
 * number to the job endpoint and also reloads the banner through getAds; a page-1 reply replaces
 * the accumulated list, later pages append to it, and page only moves forward after a reply with
 * code "1". The city comes from saved preferences, a one-shot location fix or the city picker
 * result, and adddata reads it from tv_city on each call. During initPrepare the fragment also
 * asks the server for a version number; if it differs from the installed versionName, the user can
 * download an APK, which is installed only when its package name and signature set match the
 * running app.
 */
package com.peldavo.getwork.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.AddBannerPullToRefreshlayout;
import com.handmark.pulltorefresh.library.PullToRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshState;
import com.handmark.pulltorefresh.library.StateUtil;
import com.handmark.pulltorefresh.library.pullableview.PullableListView;
import com.peldavo.getwork.R;
import com.peldavo.getwork.activity.FourTypeActivity;
import com.peldavo.getwork.activity.SearchActivity;
import com.peldavo.getwork.activity.WorkDetailActivity;
import com.peldavo.getwork.adapter.WorkAdapter;
import com.peldavo.getwork.adapter.pageAdapter.ImagePagerAdapter;
import com.peldavo.getwork.base.BaseLazyFragment;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.JingjiRenDialog;
import com.peldavo.getwork.dialog.UpdateDialog;
import com.peldavo.getwork.entity.ArticleEntity;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.CityUtil;
import com.peldavo.getwork.util.DingWeiUtil;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.peldavo.getwork.view.indicator.CirclePageIndicator;
import com.zaaach.citypicker.CityPickerActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends BaseLazyFragment implements View.OnClickListener {
    @BindView(R.id.ll_city)
    LinearLayout ll_city;
    @BindView(R.id.iv_jingjiren)
    ImageView iv_jingjiren;
    @BindView(R.id.refresh_view)
    AddBannerPullToRefreshlayout refresh_view;

    @BindView(R.id.lv)
    PullableListView lv;

    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.rl_top1)
    RelativeLayout rl_top1;
    @BindView(R.id.rl_top2)
    RelativeLayout rl_top2;

    private WorkAdapter workAdapter;
    /**
     * Holds only the most recently parsed page; allWorkSimpList is what the adapter and item
     * clicks actually use.
     */
    private List<WorkSimp> workSimpList;
    /**
     * Accumulates every loaded page and backs workAdapter; item clicks index it with the list
     * position minus one for the header.
     */
    private List<WorkSimp> allWorkSimpList;
    private List<ArticleEntity> articleList;
    private String work = "api/job/index";
    private String ads = "/api/common/advertisement";

    private Gson gson = new Gson();
    /**
     * Number of the next page to request; the refresh paths reset it to 1 and a successful reply
     * sets it to the answered page plus one.
     */
    private int page = 1;

    private AutoScrollViewPager viewpager;
    private CirclePageIndicator indicator;

    /**
     * The four tiles live in the separately inflated header view, so they are looked up with
     * findViewById instead of being bound by ButterKnife.
     */
    RelativeLayout rl_jianzhi;
    RelativeLayout rl_linshi;
    RelativeLayout rl_shuqi;
    RelativeLayout rl_hanjia;
    /**
     * Matched in onActivityResult to recognise the city picker's result.
     */
    private static final int REQUEST_CODE_PICK_CITY = 0;
    /**
     * version holds the server's version_number; versions caches the installed versionName that
     * getVersions reads.
     */
    private String version;
    private String versions;
    private Dialog downloadDialog;

    private ProgressBar mProgress;

    /**
     * Only sets the starting value of the bar when the download dialog is built; later progress is
     * written straight into mProgress.
     */
    private int progress = 0;
    private PackageInfo info;

    /**
     * Location is stopped on the first non-null callback, so this yields one fix per initLocation.
     * On error code 0 the city and province suffixes are stripped, e.g. "太原市" becomes "太原". The
     * list is not reloaded here; the new city is used on the next adddata call because adddata
     * reads tv_city.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                DingWeiUtil.getInstance().stopLocation();
                if (amapLocation.getErrorCode() == 0) {
                    tv_city.setText(amapLocation.getCity().replace("市", ""));
                    SPUtil.getInstance().saveCity(amapLocation.getCity().replace("市", ""));
                    SPUtil.getInstance().saveProvince(amapLocation.getProvince().replace("省", ""));
                    SPUtil.getInstance().saveUserLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
                }
            } else {
                ToastUtil.getInstance().showShort("定位失败");
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the base class attaches the returned root.
        View view = inflater.inflate(R.layout.fg_first, null);
        return view;
    }

    @Override
    protected void initPrepare() {
        // Binding must come first, because every step below touches bound views.
        unbinder = ButterKnife.bind(this, mRootView);
        // Pushes both top bars down by the status bar height so their content sits below the
        // status bar.
        rl_top1.setPadding(0, getStatusBarHeight(), 0, 0);
        rl_top2.setPadding(0, getStatusBarHeight(), 0, 0);

        workSimpList = new ArrayList<>();
        allWorkSimpList = new ArrayList<>();

        String city = SPUtil.getInstance().getCity();
        // With no saved city the label falls back to "太原", and the first job request uses that
        // value.
        if (TextUtils.isEmpty(city)) {
            tv_city.setText("太原");
        } else {
            tv_city.setText(city);
        }
        // The fix arrives asynchronously through locationListener, so the first list request may
        // still use the saved or default city.
        DingWeiUtil.getInstance().initLocation(locationListener);
        // Must run after binding, since it uses lv, tv_search, rl_top1 and refresh_view.
        initHeadView();
        closeInputMethod();
        getVersion();

    }

    @Override
    protected void onVisible() {
        MyLog.e("onVisible---》");
        page = 1;
        adddata(PullToRefreshState.Refresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When u is null, the icon is hidden and page 1 is reloaded. Otherwise only
        // loadMemberStats runs and the icon is shown. At startup this reload and initData can both
        // request page 1, which adddata's requested capture handles.
        if (u == null) {
            MyLog.e("onResume---》");
            iv_jingjiren.setVisibility(View.GONE);
            page = 1;
            adddata(PullToRefreshState.Common);
        } else {
            loadMemberStats();
            iv_jingjiren.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initData() {
        adddata(PullToRefreshState.Common);

        MyLog.e("initData");
    }


    /**
     * 头部
     */
    private void initHeadView() {
        // The header is inflated on its own and added to lv as a header view, so every list
        // position is shifted by one.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.including_mainfg_top, null);
        viewpager = (AutoScrollViewPager) view.findViewById(R.id.autoScrollViewPager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        rl_jianzhi = (RelativeLayout) view.findViewById(R.id.rl_jianzhi);
        rl_linshi = (RelativeLayout) view.findViewById(R.id.rl_linshi);
        rl_shuqi = (RelativeLayout) view.findViewById(R.id.rl_shuqi);
        rl_hanjia = (RelativeLayout) view.findViewById(R.id.rl_hanjia);
        rl_jianzhi.setOnClickListener(this);
        rl_linshi.setOnClickListener(this);
        rl_shuqi.setOnClickListener(this);
        rl_hanjia.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // The header is added here, while the adapter is only set later inside the adddata reply,
        // keeping addHeaderView before setAdapter.
        lv.addHeaderView(view);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the top bar in as the banner scrolls away. height is the banner height
                // minus the bar height, and remaining is clamped at 0. Example: banner 400, bar
                // 100 gives height 300; scrollY 0 gives alpha 0, scrollY 150 gives 0.5, and
                // scrollY 300 or more gives 1.
                int scrollY = getScrollY(view, firstVisibleItem);
                int height = viewpager.getHeight() - rl_top1.getHeight();
                int remaining = height - scrollY;
                float alpha = remaining > 0 ? remaining : 0;// 透明度范围是0-1，0为全透明，1为不透明
                // View.setAlpha exists only from API 11 (Honeycomb); on older devices the bar
                // keeps its initial look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    rl_top1.setAlpha(1 - alpha / height);
                }
            }
        });

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always restarts from page 1 with the Refresh indicator state.
                lv.requestLayout();
                MyLog.e("onRefresh");
                page = 1;
                adddata(PullToRefreshState.Refresh);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more requests the current page value, which the previous successful reply
                // already advanced.
                adddata(PullToRefreshState.Loadmore);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so only later rows open details, each mapped to
                // allWorkSimpList index position - 1.
                if (position > 0) {
                    Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
                    intent.putExtra("data", allWorkSimpList.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the height and top of each list position seen as the first visible child, keyed by
     * adapter position.
     */
    private SparseArray<ItemRecod> recordSp = new SparseArray<>(0);
    private int mCurrentfirstVisibleItem = 0;

    /**
     * Estimates the list's scroll offset by adding the recorded heights of all positions before
     * firstVisibleItem and subtracting the first child's top, which is negative once it is partly
     * scrolled off. Example: header recorded at 400 px and row 1 first visible with top -50 gives
     * 400 - (-50) = 450. Positions never recorded, for instance skipped by a fast fling, count as
     * 0.
     */
    private int getScrollY(AbsListView view, int firstVisibleItem) {
        mCurrentfirstVisibleItem = firstVisibleItem;
        View firstVisibleChild = view.getChildAt(0);
        if (firstVisibleChild != null) {
            ItemRecod itemRecod = recordSp.get(firstVisibleItem);
            if (itemRecod == null) {
                itemRecod = new ItemRecod();
            }
            itemRecod.height = firstVisibleChild.getHeight();
            itemRecod.top = firstVisibleChild.getTop();
            // Stores or overwrites the record for this position; append falls back to put when the
            // key is not past the last one.
            recordSp.append(firstVisibleItem, itemRecod);
            int h = 0;
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                ItemRecod record = recordSp.get(i);
                if (record != null) {
                    h += record.height;
                }
            }
            ItemRecod itemRecod1 = recordSp.get(mCurrentfirstVisibleItem);
            if (itemRecod1 == null) {
                itemRecod1 = new ItemRecod();
            }
            return h - itemRecod1.top;
        }
        // Returns 0 when the list has no children yet.
        return 0;
    }

    @OnClick({R.id.iv_jingjiren, R.id.ll_city})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jingjiren:
                // Reads the "message" object that loadMemberStats stored in memberStats and passes
                // its mobile and qq fields to the dialog.
                String message = JsonUtil.getString(memberStats, "message");
                new JingjiRenDialog(getActivity(), JsonUtil.getString(message, "mobile"), JsonUtil.getString(message, "qq")).show();
                break;
            case R.id.ll_city:
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                // The picked city comes back through onActivityResult under this request code.
                startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
                break;
            case R.id.rl_jianzhi:
                // The four tiles open the same activity and differ only in the "type" extra, "1"
                // through "4".
                Intent intent1 = new Intent(getActivity(), FourTypeActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            case R.id.rl_linshi:
                Intent intent2 = new Intent(getActivity(), FourTypeActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.rl_shuqi:
                Intent intent3 = new Intent(getActivity(), FourTypeActivity.class);
                intent3.putExtra("type", "3");
                startActivity(intent3);
                break;
            case R.id.rl_hanjia:
                Intent intent4 = new Intent(getActivity(), FourTypeActivity.class);
                intent4.putExtra("type", "4");
                startActivity(intent4);
                break;
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }


    /**
     * state tells StateUtil which pull-to-refresh indicator to finish. Every call also refetches
     * the banner ads.
     */
    private void adddata(final PullToRefreshState state) {
        getAds();
        final int requested = page; // 回复到达时 page 可能已被先到的回复改过（启动时 onResume 与 initData 各请求一次第1页）
        User user = UserUtils.getUser(getActivity());
        // Taken from the label, not from preferences, so a freshly located or picked city applies
        // immediately.
        String city = tv_city.getText().toString();
        String province = SPUtil.getInstance().getProvince();
        // A missing province, including the "" returned by byCityToProvince, is sent as "全国".
        if (TextUtils.isEmpty(province)) province = "全国";
        OkHttpUtils.post().url("https://getwork.example/" + work).id(100).tag(this)
                .addParams("mid", user == null ? "" : user.getMid())
                .addParams("token", user == null ? "" : user.getToken())
                .addParams("province", province)
                .addParams("city", city)
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                        // On failure page is left unchanged, so the next load-more asks for the
                        // same page again.
                        StateUtil.s(state, refresh_view, false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The indicator is finished as successful before parsing, even when code
                        // is not "1" or the JSON fails to parse.
                        StateUtil.s(state, refresh_view, true);
                        MyLog.e(response + "------------");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            // Only code "1" changes the list; any other code just shows the
                            // server's msg.
                            if ("1".equals(jsonObject.getString("code"))) {
                                workSimpList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<WorkSimp>>() {
                                }.getType());
                                // Keyed on the page this request asked for, so two page-1 replies
                                // each clear first and the list ends with a single copy.
                                if (requested == 1) {
                                    allWorkSimpList.clear();
                                }
                                allWorkSimpList.addAll(workSimpList);
                                // The adapter is created on the first successful reply and reused
                                // afterwards with the whole accumulated list.
                                if (workAdapter == null) {
                                    workAdapter = new WorkAdapter(getActivity(), allWorkSimpList);
                                    lv.setAdapter(workAdapter);
                                } else {
                                    workAdapter.setData(allWorkSimpList);
                                }
                                // Setting the page from requested means two page-1 replies both
                                // leave page at 2 instead of advancing it to 3.
                                page = requested + 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取广告
     */
    private void getAds() {
        // Each reply builds a new banner adapter from the "data" array and restarts auto-scroll on
        // a 6000 ms interval. The scroll pauses while the banner is touched, and the indicator is
        // re-attached to follow the new adapter.
        OkHttpUtils.post().url("http://getwork.example/" + ads).id(100).tag(this).build().execute(new FinalCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                MyLog.e("广告返回的数据--》" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                    Gson gson = new Gson();
                    articleList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<ArticleEntity>>() {
                    }.getType());
                    ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), articleList);
                    // Auto-scroll is stopped before reconfiguring so the old schedule does not run
                    // against the adapter being replaced.
                    viewpager.stopAutoScroll();
                    viewpager.setCycle(true);
                    viewpager.setInterval(6000);
                    viewpager.setStopScrollWhenTouch(true);
                    viewpager.startAutoScroll();
                    viewpager.setAdapter(adapter);
                    indicator.setViewPager(viewpager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 城市选择回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the city picker's result, and only when it returns RESULT_OK with data.
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String city = data.getStringExtra("picked_city");
                    tv_city.setText(city);
                    SPUtil.getInstance().saveCity(city);
                    // The province is derived from the city's name, so adddata sends a matching
                    // pair.
                    SPUtil.getInstance().saveProvince(byCityToProvince(city));
                    // A new city restarts paging, so the page-1 reply replaces the old city's
                    // list.
                    page = 1;
                    adddata(PullToRefreshState.Common);
                }
            }
        }
    }

    /**
     * Walks the provinces of "中国" and returns the first one with a city whose name is contained in
     * byCity; contains lets "太原市" match "太原". Returns "" when nothing matches.
     */
    private String byCityToProvince(String byCity) {
        CityUtil util = CityUtil.getInstance(getActivity());
        String[] provinces = util.getProvinces("中国");
        for (String byProvince : provinces) {
            String[] cities = util.getCities("中国", byProvince);
            for (String city : cities) {
                if (byCity.contains(city)) {
                    return byProvince;
                }
            }
        }
        return "";
    }

    /**
     * Sends u's mid and token, keeps the returned "data" object in memberStats for the
     * iv_jingjiren click, and saves its "message" field with saveJingjiren.
     */
    private void loadMemberStats() {
        OkHttpUtils.post().url("https://getwork.example/" + "api/member/tj")
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken()).id(100).tag(this).build().execute(new FinalCallBack() {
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
                    memberStats = jsonObject.getJSONObject("data");
                    SPUtil.getInstance().saveJingjiren(JsonUtil.getString(memberStats, "message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; its cancel button is the only way
     * out, and it cancels every request tagged "down" before dismissing.
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        downloadDialog = new Dialog(getActivity());
        Window window = downloadDialog.getWindow();
        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.softupdate_progress);
        downloadDialog.setCancelable(false);
        // 给下载对话框增加进度条
        mProgress = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
        mProgress.setProgress(progress);
        Button cancel = (Button) downloadDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OkHttpUtils.getInstance().cancelTag("down");
                downloadDialog.dismiss();
            }
        });
        downloadDialog.show();
        // Clears the decor view's padding after show so the layout fills the dialog window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The download starts as soon as the dialog is up; the dialog shows no idle state.
        downloadApk();
    }

    private void downloadApk() {

        // The file is written to Constants.APK_CACHE_DIR as "app-debug.apk", the same path
        // installApk reads; the "down" tag links it to the cancel button.
        OkHttpUtils
                .get()
                .url("http://getwork.example/app-debug.apk")
                .tag("down")
                .build()
                .execute(new FileCallBack(Constants.APK_CACHE_DIR, "app-debug.apk") {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 ToastUtil.getInstance().showShort("下载失败");
                             }

                             @Override
                             public void onResponse(File response, int id) throws JSONException {
                                 // The dialog is dismissed before the install check, so a rejected
                                 // file only leaves a toast behind.
                                 if (downloadDialog != null) {
                                     downloadDialog.dismiss();
                                 }
                                 installApk();
                                 MyLog.e("onResponse");
                             }

                             @Override
                             public void inProgress(float progress, long total, int id) {

                                 // The parameter, which shadows the progress field, arrives as a
                                 // 0–1 fraction and is scaled to a percentage, e.g. 0.42 becomes
                                 // 42 on the bar.
                                 progress = (progress * 100);
                                 MyLog.e(progress + "%");
                                 mProgress.setProgress((int) progress);
                             }
                         }
                );

    }

    /**
     * 安装apk文件
     */
    private void installApk() {
        File file = new File(Constants.APK_CACHE_DIR, "app-debug.apk");
        // 文件不存在则不安装
        if (!file.exists()) {
            return;
        }
        // A file whose signatures don't match is deleted and reported as a failed download instead
        // of being handed to the installer.
        if (!matchesInstalledSignature(file)) {
            file.delete();
            ToastUtil.getInstance().showShort("下载失败");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Starts the installer in a new task, with the downloaded file as a file URI and the
        // package archive MIME type.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        getActivity().startActivity(install);
    }

    /**
     * Returns true only when the archive and the installed app have the same package name and
     * non-empty signature arrays holding the same signatures in any order, checked by mutual
     * containsAll. Example: archive [A, B] against installed [B, A] gives true; [A] against [A, B]
     * gives false. Any exception gives false.
     */
    private boolean matchesInstalledSignature(File file) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!installed.packageName.equals(archive.packageName)) {
                return false;
            }
            Signature[] a = archive.signatures.clone();
            Signature[] b = installed.signatures.clone();
            return Arrays.asList(a).containsAll(Arrays.asList(b)) && Arrays.asList(b).containsAll(Arrays.asList(a));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionName and also stores it in info and versions; if the lookup
     * throws, the can_not_find_version_name string is returned instead.
     */
    public String getVersions() {
        try {
            info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versions = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versions = getString(R.string.can_not_find_version_name);
        }
        return versions;

    }

    private String get_version = "/api/common/get_version";

    /**
     * The "data" field is parsed again as a JSON object. Its version_number is compared with the
     * installed versionName by plain string equality, so any difference, higher or lower, opens
     * the update dialog. Confirming the dialog starts showDownloadDialog.
     */
    private void getVersion() {
        OkHttpUtils.post().url("http://getwork.example/" + get_version).id(100).tag(this).build().execute(new FinalCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("获取版本号失败");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                MyLog.e(response + "===========================");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject js = new JSONObject(jsonObject.getString("data"));
                    version = js.getString("version_number");
                    if (version != null) {
                        MyLog.e(version + versions);
                        if (!version.equals(getVersions())) {
                            new UpdateDialog(getActivity(), version, js.getString("message"), new UpdateDialog.SureListener() {
                                @Override
                                public void update() {
                                    showDownloadDialog();
                                }
                            }).show();
                        }
                    } else {
                        ToastUtil.getInstance().showShort("网络跑路了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Pixel height and top of a list row, recorded by getScrollY when that row is the first
     * visible child.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

}
