/*
 * Collects a contact number and a complaint text and posts them to one of three complaint
 * endpoints. The intent extra type chooses the endpoint and the name of the id parameter, and the
 * extra id is sent under that name. Submitting runs verify, which stores telphone and content in
 * fields. initData then sends them along with mid and token from u. The screen closes only when
 * the reply's code is "1".
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：投诉
 */
public class ComplainActivity extends BaseActivity {
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_icon3)
    ImageView ivIcon3;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.tv_number1)
    TextView tvNumber1;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.iv_left)
    ImageButton iv_left;
    private Unbinder unbinder;
    private String ordermethod = "/api/order/order_complaint";
    private String ringmethod = "/api/friends/ring_complaint";
    String url;
    private String telphone;
    private String content;
    /**
     * The default "" is replaced by the intent's id extra in initActivity.
     */
    private String id = "";
    private String type;
    private String skillmethod = "/api/skill/skill_complaint";
    String orderid = "orderid";
    String fid = "fid";
    String skillid = "skillid";
    /**
     * Request parameter name for id, chosen from type: orderid, fid or skillid.
     */
    String idName;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complain);
        unbinder = ButterKnife.bind(this);
        tv_title.setText("投诉");
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        MyLog.e(id + "-----------------");

        // "1" selects the order endpoint with orderid, "2" the ring endpoint with fid, "3" the
        // skill endpoint with skillid. Any other value leaves url and idName unset.
        if (type.equals("1")) {
            url = "https://k.jobsite.example/" + ordermethod;
            idName = orderid;
        } else if (type.equals("2")) {
            url = "https://k.jobsite.example/" + ringmethod;
            idName = fid;
        } else if (type.equals("3")) {
            url = "https://k.jobsite.example/" + skillmethod;
            idName = skillid;
        }
        // Pre-fills the number from u and moves the cursor to the end of it.
        if (null != u) {
            etNumber.setText(u.getTelphone());
            etNumber.setSelection(etNumber.getText().length());
        }

    }

    /**
     * Relies on verify having just filled telphone and content.
     */
    private void initData() {
        OkHttpUtils.post()
                .url(url)
                .id(100)
                .tag(this)
                .addParams("mid", u.getMid())
                .addParams("token", u.getToken())
                .addParams("content", content)
                .addParams("telphone", telphone)
                .addParams(idName, id)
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
                            ToastUtil.getInstance().showShort(object.getString("msg"));
                            // Any other code keeps the screen open with the server's msg shown, so
                            // the user can correct the input and submit again.
                            if ("1".equals(object.getString("code"))) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick(R.id.btnSubmit)
    public void onClick() {
        // The request is sent only when every check in verify passes.
        if (verify()) {
            initData();
        }
    }

    /**
     * 验证数据
     */
    private boolean verify() {
        // Checks run in order and stop at the first failure: empty, then length, then
        // FormatUtil.isMobileNO. A 10-digit entry stops at the length check with the 11-digit
        // message.
        telphone = etNumber.getText().toString();
        if (TextUtils.isEmpty(telphone)) {
            ToastUtil.getInstance().showShort("联系方式不能为空");
            return false;
        } else if (telphone.length() != 11) {
            ToastUtil.getInstance().showShort("请输入11位手机号");
            return false;

        } else if (!FormatUtil.isMobileNO(telphone)) {
            ToastUtil.getInstance().showShort("请正确输入联系方式");
            return false;
        }
        // The complaint text is read only after the number has passed, so a bad number leaves
        // content holding its previous value.
        content = etReason.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.getInstance().showShort("投诉内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
