/*
 * Registers a new user by phone number. The user first asks for a verification code, then submits
 * name, phone, QQ, the code and, when rb_yes is checked, a referrer. verify and verifyPhoneNum
 * check the input before either request and store the values read in fields, which getCode and
 * registUser then send. A code request answered with code "1" starts a 60-second countdown that
 * disables the code button. A successful registration saves the returned user data through
 * UserUtils and calls CloseActivityUtil's exit.
 */
package com.peldavo.getwork.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.util.CloseActivityUtil;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：注册
 */
public class RegistActivity extends BaseActivity {
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_qq)
    EditText et_qq;
    @BindView(R.id.et_yanzheng)
    EditText et_yanzheng;
    @BindView(R.id.bt_getcode)
    Button bt_getcode;
    @BindView(R.id.bt_regist)
    Button bt_regist;
    @BindView(R.id.rb_yes)
    RadioButton rb_yes;
    @BindView(R.id.rb_no)
    RadioButton rb_no;
    @BindView(R.id.et_tuijian)
    EditText et_tuijian;
    /**
     * Created in initActivity and cancelled in onDestroy; it is started only after a successful
     * code request.
     */
    private CountDownTimer timer;
    /**
     * Filled by verify and verifyPhoneNum from the inputs and read by the request methods, so each
     * request sends what was just validated.
     */
    private String phone, name, qq, yanzhengma, tuijianma;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        unbinder = ButterKnife.bind(this);

        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);

        // Runs 60 000 ms in 1 000 ms steps. onTick shows the whole seconds left by integer
        // division; for example, 59 400 ms left shows "59s".
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the tick when the button field is null, as it is once the bindings are
                // cleared.
                if (bt_getcode == null)
                    return;
                // Disabled on every tick, so the button stays off for the whole countdown.
                bt_getcode.setEnabled(false);
                bt_getcode.setClickable(false);
                bt_getcode.setFocusable(false);
                bt_getcode.setFocusableInTouchMode(false);
                bt_getcode.setText(Html.fromHtml("<font color=\"#04c08f\">" + millisUntilFinished / 1000 + "s</font>" + "<font color=\"#5f5f5f\">后重发</font>",
                        null, null));
            }

            @Override
            public void onFinish() {
                // Re-enables the button so a new code can be requested.
                bt_getcode.setEnabled(true);
                bt_getcode.setClickable(true);
                bt_getcode.setFocusable(true);
                bt_getcode.setFocusableInTouchMode(true);
                bt_getcode.setText("重新获取");
            }
        };
    }

    @OnClick({R.id.bt_getcode, R.id.bt_regist})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_getcode:
                // The code request needs only a valid phone number, not the other fields.
                if (verifyPhoneNum()) {
                    getCode();
                }
                break;
            case R.id.bt_regist:
                if (verify()) {
                    registUser();
                }
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. Returns true only if
     * name, phone, QQ and code are non-empty, the phone passes FormatUtil.isMobileNO and, with
     * rb_yes checked, the referrer is non-empty.
     */
    private boolean verify() {
        name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getInstance().showShort("名字不能为空");
            return false;
        }

        phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getInstance().showShort("手机号码不能为空");
            return false;
        }
        if (!verifyPhoneNum())
            return false;

        qq = et_qq.getText().toString();
        if (TextUtils.isEmpty(qq)) {
            ToastUtil.getInstance().showShort("QQ号码不能为空");
            return false;
        }

        yanzhengma = et_yanzheng.getText().toString();
        if (TextUtils.isEmpty(yanzhengma)) {
            ToastUtil.getInstance().showShort("验证码不能为空");
            return false;
        }

        // With rb_no checked, tuijianma is not read, and registUser sends an empty referee
        // instead.
        if (rb_yes.isChecked()) {
            tuijianma = et_tuijian.getText().toString();
            if (TextUtils.isEmpty(tuijianma)) {
                ToastUtil.getInstance().showShort("推荐人不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Also stores the phone in the field that getCode sends.
     */
    private boolean verifyPhoneNum() {
        phone = et_phone.getText().toString();
        if (!FormatUtil.isMobileNO(phone)) {
            ToastUtil.getInstance().showShort("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Requests a verification code for phone with s_type "1". The countdown starts only when the
     * server answers code "1", so a refused request leaves the button usable.
     */
    private void getCode() {
        OkHttpUtils.get()
                .url("http://api.jobboard.example/api/register/send_yzm")
                .id(100)
                .tag(this)
                .addParams("telphone", phone)
                .addParams("s_type", "1")
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            if ("1".equals(jsonObject.getString("code"))) {//发送成功
                                timer.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends the values stored by verify, the referee only when rb_yes is checked, and this
     * device's JPush registration ID as channelId.
     */
    private void registUser() {
        OkHttpUtils.get()
                .url("https://api.jobboard.example/api/register/register")
                .id(100)
                .tag(this)
                .addParams("telphone", phone)
                .addParams("username", name)
                .addParams("qq", qq)
                .addParams("referee", rb_yes.isChecked() ? tuijianma : "")
                .addParams("verify", yanzhengma)
                .addParams("t_type", "1")
                .addParams("channelId", JPushInterface.getRegistrationID(mActivity))
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtil.getInstance().showShort(jsonObject.getString("msg"));
                            // Any other code only shows msg and leaves the form filled in for
                            // another try.
                            if ("1".equals(jsonObject.getString("code"))) {//注册成功
                                UserUtils.updateUser(mActivity, jsonObject.getString("data"));
                                CloseActivityUtil.getInstance().exit();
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
        // Stops the countdown so no further ticks run after the activity is destroyed.
        timer.cancel();
    }
}
