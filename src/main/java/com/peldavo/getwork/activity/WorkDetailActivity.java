/*
 * Job detail screen built from the WorkSimp passed in the "data" extra. initData fills in company,
 * salary, enroll count, subsidy, two web pages, a deadline countdown and an image carousel
 * straight from that object. getDetail fetches the per-job flags is_enroll, is_attention and
 * issubsidy, which showDetailState applies when the reply arrives. The enroll and follow actions
 * each pick the add or cancel endpoint from the current flag, and flip that flag locally only when
 * the server answers code "1". The countdown timer is cancelled in onDestroy.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.peldavo.getwork.R;
import com.peldavo.getwork.adapter.pageAdapter.ImageScrollAdapter;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.dialog.JingjiRenDialog;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.view.indicator.CirclePageIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//职位详情
public class WorkDetailActivity extends BaseActivity {
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.rl_banner)
    RelativeLayout rl_banner;
    @BindView(R.id.rl_question)
    RelativeLayout rl_question;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_enroll)
    TextView tv_enroll;
    @BindView(R.id.wb)
    WebView wb;
    @BindView(R.id.tagflowlayout)
    TagFlowLayout tagflowlayout;
    @BindView(R.id.autoScrollViewPager)
    AutoScrollViewPager autoScrollViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.rl_jingjiren)
    RelativeLayout rl_jingjiren;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.tv_enrollcount)
    TextView tv_enrollcount;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_endtime)
    TextView tv_endtime;
    @BindView(R.id.tv_butiecontent)
    TextView tv_butiecontent;
    @BindView(R.id.iv_eye)
    ImageView iv_eye;
    @BindView(R.id.ll_butie)
    LinearLayout ll_butie;
    @BindView(R.id.wb_qiyejieshao)
    WebView wb_qiyejieshao;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Expected to be non-null. initActivity, getDetail, the click handlers and showDetailState
     * read its getters directly.
     */
    private WorkSimp workSimp;
    /**
     * Server flags held as strings, with "1" meaning set. They stay null until getDetail succeeds,
     * and baoming and guanzhu treat null the same as not set.
     */
    private String is_enroll;
    private String is_attention;
    /**
     * Any value other than "1" hides the subsidy block in showDetailState.
     */
    private String issubsidy;

    /**
     * Only created when the deadline is still in the future, so it may stay null.
     */
    private CountDownTimer timer;
    /**
     * Relative paths appended to the host. baoming and guanzhu choose between each add/cancel pair
     * based on the current flag.
     */
    private String baoming = "api/enrolls/add";
    private String qvxiaobaoming = "api/enrolls/cancel";
    private String guanzhu = "api/attention/add";
    private String qvxiaoguanzhu = "api/attention/cancel";
    private String detail = "api/job/detaile";
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_workdetail);
        unbinder = ButterKnife.bind(this);
        // Top padding equal to the status bar height keeps the title bar from sitting under the
        // status bar.
        rl_top.setPadding(0,getStatusBarHeight(),0,0);
        workSimp = (WorkSimp) getIntent().getSerializableExtra("data");
        MyLog.e(workSimp.getPics()+"==================================");
        // The request is asynchronous, so initData fills in the cached fields first, and the
        // flag-dependent state appears only when the reply arrives.
        getDetail();
        initData();
    }

    private void getDetail(){
        OkHttpUtils
                .post()
                .url("https://jobs.example/"+detail)
                .addParams("mid",u==null?"":u.getMid())
                .addParams("token",u==null?"":u.getToken())
                .addParams("jid",workSimp.getJid())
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
                        MyLog.e(response);
                        try {
                            JSONObject obj=new JSONObject(response);
                            // The server's msg is shown for every parsed reply, success or not. A
                            // reply missing msg, code, data or any of the three flags throws
                            // JSONException and ends in the catch with the failure toast.
                            ToastUtil.getInstance().showShort(obj.getString("msg"));
                            if("1".equals(obj.getString("code"))){
                                // data is read as a string and parsed again, which works whether
                                // it arrives as a nested object or as an encoded JSON string.
                                JSONObject job=new JSONObject(obj.getString("data"));
                                is_enroll=job.getString("is_enroll");
                                is_attention=job.getString("is_attention");
                                issubsidy=job.getString("issubsidy");
                                showDetailState();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.getInstance().showShort("加载失败");
                        }
                    }
                });
    }
    private void showDetailState(){
        // The enroll button is enabled here, once the flags have arrived. An empty flag leaves its
        // matching view as it was.
        tv_enroll.setEnabled(true);
        tv_enroll.setClickable(true);
        if(!TextUtils.isEmpty(is_enroll)){
            tv_enroll.setText(is_enroll.equals("1")?"已报名":"马上报名");
            tv_enroll.setBackgroundResource(is_enroll.equals("1")?R.drawable.shape_jbgray_baoming:R.drawable.shape_rightnow_baoming);
        }
        if(!TextUtils.isEmpty(is_attention)){
            iv_eye.setBackgroundResource(is_attention.equals("1")?R.drawable.icon_eye:R.drawable.icon_noeye);
        }
        if(!TextUtils.isEmpty(issubsidy)){
            // This only hides the block. A "1" here never shows again a block that initData or
            // setTime already hid.
            if(!issubsidy.equals("1")){
                ll_butie.setVisibility(View.GONE);
            }

        }
        // For example, a tag of "A,B" gives two chips, while an empty tag gives one empty chip,
        // because split returns [""].
        final List<String> mVals = Arrays.asList(workSimp.getTag().split(","));
        tagflowlayout.setAdapter(new TagAdapter<String>(mVals)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                // Inflated against the flow layout for its layout params but not attached, since
                // the returned view is added by the flow layout.
                TextView tv = (TextView) LayoutInflater.from(mActivity)
                        .inflate(R.layout.mainfg_tag, tagflowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }

    private void initData(){
        if(workSimp!=null){
            tv_company.setText(workSimp.getCompany());
            tv_title.setText(workSimp.getCompany());
            // For example, an enroll value of 12 shows "已报名12人".
            tv_enrollcount.setText("已报名"+workSimp.getEnroll()+"人");
            tv_money.setText(workSimp.getSalary());
            // Uses the cached WorkSimp value. showDetailState may hide the block again later,
            // based on the server flag.
            if(workSimp.getIssubsidy().equals("1")){
                tv_butiecontent.setText(workSimp.getSubsidy());
            }else{
                ll_butie.setVisibility(View.GONE);
            }
            // Both pages are loaded by job id: the company introduction goes into wb_qiyejieshao
            // and the second detail page into wb.
            wb_qiyejieshao.loadUrl("http://jobs.example/api/job/detaile1?jid="+workSimp.getJid());
            wb.loadUrl("http://jobs.example/api/job/detaile2?jid="+workSimp.getJid());
            setTime();
            //图片轮播
            List<String> pics= FormatUtil.splitBy(workSimp.getPics(),",");
            if(pics.size()>0){
                ImageScrollAdapter pageAdapter = new ImageScrollAdapter(mActivity, pics);
                // Stops any running scroll, then sets a cycling 6000 ms interval that pauses while
                // the pager is touched, and restarts it.
                autoScrollViewPager.stopAutoScroll();
                autoScrollViewPager.setCycle(true);
                autoScrollViewPager.setInterval(6000);
                autoScrollViewPager.setStopScrollWhenTouch(true);
                autoScrollViewPager.startAutoScroll();
                autoScrollViewPager.setAdapter(pageAdapter);
                // With a single picture, the indicator is never bound to the pager.
                if(pics.size()>1){
                    indicator.setViewPager(autoScrollViewPager);
                }
            }
        }
    }
    private void setTime(){
        String endtime=workSimp.getEndtime();

        // An empty endtime, or a deadline already passed, hides the subsidy block and starts no
        // timer, leaving timer null.
        if(TextUtils.isEmpty(endtime)){
            ll_butie.setVisibility(View.GONE);
            return;
        }else{
            long time=System.currentTimeMillis();
            long time_s=time/1000;
            // endtime is compared with currentTimeMillis()/1000, so it is read as whole seconds,
            // and parseLong throws NumberFormatException for a non-numeric string. Example: now
            // 1,000,000 s and end 1,003,600 s give last = 3600, so the timer runs 3,600,000 ms,
            // ticking every 1000 ms.
            long end=Long.parseLong(endtime);
            long last=end-time_s;
            if(last<=0){
                ll_butie.setVisibility(View.GONE);
            }else{
                tv_endtime.setText(FormatUtil.secToTime(last));
                timer=new CountDownTimer(last*1000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick disables the label and shows the remaining whole seconds.
                        // onFinish enables it again and hides the subsidy block.
                        tv_endtime.setEnabled(false);
                        tv_endtime.setClickable(false);
                        tv_endtime.setFocusable(false);
                        tv_endtime.setFocusableInTouchMode(false);
                        tv_endtime.setText(FormatUtil.secToTime(millisUntilFinished/1000));
                    }
                    @Override
                    public void onFinish() {
                        tv_endtime.setEnabled(true);
                        tv_endtime.setClickable(true);
                        tv_endtime.setFocusable(true);
                        tv_endtime.setFocusableInTouchMode(true);
                        ll_butie.setVisibility(View.GONE);
                    }
                };
                timer.start();
            }
        }
    }

    @OnClick({R.id.rl_right, R.id.rl_question, R.id.tv_enroll,R.id.rl_jingjiren, R.id.iv_eye})
    public void onClick(View view) {
        // One handler for every bound clickable view, dispatched on the view id.
        switch (view.getId()) {
            case R.id.iv_eye://关注
                guanzhu();
                break;
            case R.id.tv_enroll:
                baoming();
                break;
            case R.id.rl_jingjiren:
                // Reads a stored JSON string and passes its "mobile" and "qq" values to the
                // dialog.
                String jsonJingjiren=SPUtil.getInstance().getJingjiren();
                new JingjiRenDialog(mActivity, JsonUtil.getString(jsonJingjiren,"mobile"),JsonUtil.getString(jsonJingjiren,"qq")).show();
                break;
            case R.id.rl_question://问题列表
                Intent i=new Intent(mActivity,ProblemListActivity.class);
                // Hands the job id to the problem list under "jid".
                i.putExtra("jid",workSimp.getJid());
                startActivity(i);
                break;
            default:
                break;
        }
    }
    //报名
    private void baoming(){
        // When u is null, opens LoginActivity instead of sending anything, and the flag stays
        // unchanged.
        if(u==null){
            startActivity(new Intent(mActivity,LoginActivity.class));
            return;
        }
        String city=SPUtil.getInstance().getCity();
        String province=SPUtil.getInstance().getProvince();
        OkHttpUtils
                .get()
                .url("https://jobs.example/"+("1".equals(is_enroll)?qvxiaobaoming:baoming))
                .addParams("mid",u.getMid())
                .addParams("token",u.getToken())
                .addParams("province",province)
                .addParams("city",city)
                .addParams("jid",workSimp.getJid())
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
                        MyLog.e(response);
                        try {
                            JSONObject obj=new JSONObject(response);
                            ToastUtil.getInstance().showShort(obj.getString("msg"));
                            if("1".equals(obj.getString("code"))){
                                // The flag flips only on code "1". For example, "0" becomes "1",
                                // which shows 已报名 with the gray background. A failed call or parse
                                // error keeps the old state.
                                is_enroll="1".equals(is_enroll)?"0":"1";
                                tv_enroll.setText(is_enroll.equals("1")?"已报名":"马上报名");
                                tv_enroll.setBackgroundResource(is_enroll.equals("1")?R.drawable.shape_jbgray_baoming:R.drawable.shape_rightnow_baoming);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //关注
    private void guanzhu(){
        if(u==null){
            startActivity(new Intent(mActivity,LoginActivity.class));
            return;
        }
        OkHttpUtils
                .get()
                .url("https://jobs.example/"+("1".equals(is_attention)?qvxiaoguanzhu:guanzhu))
                .addParams("mid",u.getMid())
                .addParams("token",u.getToken())
                .addParams("province","")
                .addParams("city","太原")
                .addParams("jid",workSimp.getJid())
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
                        MyLog.e(response);
                        try {
                            JSONObject obj=new JSONObject(response);
                            ToastUtil.getInstance().showShort(obj.getString("msg"));
                            if("1".equals(obj.getString("code"))){
                                // Flips is_attention and swaps the eye icon only after code "1". A
                                // failure leaves both unchanged.
                                is_attention="1".equals(is_attention)?"0":"1";
                                iv_eye.setBackgroundResource(is_attention.equals("1")?R.drawable.icon_eye:R.drawable.icon_noeye);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to tv_endtime after destroy. timer is null when no
        // countdown was started.
        if(timer!=null){
            timer.cancel();
        }
    }
}
