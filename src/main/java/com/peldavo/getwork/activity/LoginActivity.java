/*
 * Signs a user in with a phone number and a one-time code that the server sends. The send-code and
 * login buttons both go through onClick, which checks the fields before making an OkHttp GET.
 * verify and verifyPhoneNum store the entered text in the phone and yanzhengma fields, and getCode
 * and login then send those fields as request parameters. A send-code response with code "1"
 * starts a 60-second CountDownTimer that locks the button until it finishes. A successful login
 * stores the returned data through UserUtils and closes the activity. initActivity must run first,
 * because it binds the views and creates the timer that the callbacks and onDestroy use.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.base.FinalCallBack;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.MyLog;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_yanzheng)
    EditText et_yanzheng;
    @BindView(R.id.bt_getcode)
    Button bt_getcode;
    @BindView(R.id.bt_login)
    Button bt_login;
    @BindView(R.id.bt_regist)
    Button bt_regist;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;



    /**
     * Set by verifyPhoneNum or verify, then sent as the telphone parameter of both requests, so
     * validation must run before each request.
     */
    private String phone;
    /**
     * Read only by verify, so it holds a fresh value only on the login path.
     */
    private String yanzhengma;
    /**
     * Created in initActivity, started only after a successful code request, and cancelled in
     * onDestroy.
     */
    private CountDownTimer timer;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // ButterKnife.bind builds LoginActivity_ViewBinding, which fills the @BindView fields and
        // routes the three buttons to onClick; the returned Unbinder is kept in the inherited
        // unbinder field.
        unbinder = ButterKnife.bind(this);
        // Moves the top bar's content down by the status bar height so it sits below the system
        // status bar.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        // 60000 ms with 1000 ms ticks gives about 60 onTick calls; with 42500 ms left the button
        // shows 42, because the division by 1000 is an integer division.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The view fields become null once the bindings are cleared, so a tick that
                // arrives afterwards returns here instead of throwing.
                if (bt_getcode == null) return;
                // Turns off enabled, clickable and both focus states so a new code cannot be
                // requested while the countdown runs.
                bt_getcode.setEnabled(false);
                bt_getcode.setClickable(false);
                bt_getcode.setFocusable(false);
                bt_getcode.setFocusableInTouchMode(false);
                // Html.fromHtml lets the remaining seconds and the label after them appear in two
                // different colours within one button text.
                bt_getcode.setText(Html.fromHtml("<font color=\"#04c08f\">" + millisUntilFinished / 1000 + "s</font><font color=\"#5f5f5f\">后重发</font>", null, null));
            }

            @Override
            public void onFinish() {
                if (bt_getcode == null) return;
                // Restores every interaction turned off during the ticks and replaces the
                // countdown with a plain retry label.
                bt_getcode.setEnabled(true);
                bt_getcode.setClickable(true);
                bt_getcode.setFocusable(true);
                bt_getcode.setFocusableInTouchMode(true);
                bt_getcode.setText("重新获取");
            }
        };


    }

    @OnClick({R.id.bt_getcode, R.id.bt_regist, R.id.bt_login})
    public void onClick(View view) {
        // Each button checks only what its request needs: the code request checks the phone
        // format, and login checks the phone and the code.
        switch (view.getId()) {
            case R.id.bt_getcode:
                if (verifyPhoneNum()) {
                    getCode();
                }
                break;
            case R.id.bt_login:
                if (verify()) {
                    login();
                }
                break;
            case R.id.bt_regist:
                // Registration opens as a separate activity, and this one is not finished, so it
                // stays under it.
                startActivity(new Intent(mActivity, RegistActivity.class));
                break;
        }
    }

    /**
     * 验证信息
     */
    private boolean verify() {
        // Reads the phone here so that an empty field gets its own message before verifyPhoneNum
        // reads it again and checks the format.
        phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getInstance().showShort("手机号码不能为空");
            return false;
        }
        // verifyPhoneNum has already shown its toast, so a failure here only returns.
        if (!verifyPhoneNum())
            return false;
        // The code is checked only for being empty; whether it is correct is left to the server's
        // reply.
        yanzhengma = et_yanzheng.getText().toString();

        if (TextUtils.isEmpty(yanzhengma)) {
            ToastUtil.getInstance().showShort("验证码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 验证手机号是否合法
     */
    private boolean verifyPhoneNum() {
        phone = et_phone.getText().toString();
        // FormatUtil.isMobileNO decides what counts as valid, and the toast is shown here so that
        // callers only need to return.
        if (!FormatUtil.isMobileNO(phone)) {
            ToastUtil.getInstance().showShort("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends the phone with s_type "2". The reply's msg is shown whatever the outcome, and its
        // code decides whether the countdown starts.
        OkHttpUtils.get().url("http://api.jobs.example/api/register/send_yzm")
                .id(100).tag(this)
                .addParams("telphone", phone)
                .addParams("s_type", "2")
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network and HTTP failures only show a toast; the timer is not started,
                        // so the button stays usable.
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            // Only code "1" starts the countdown, so after a rejected request the
                            // user can try again at once.
                            if ("1".equals(json.getString("code"))) {
                                timer.start();
                            }
                        } catch (JSONException e) {
                            // A reply that is not the expected JSON is only logged here, with no
                            // toast and no countdown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 登陆
     */
    private void login() {
        // Sends the phone, the code, t_type "1" and the JPush registration ID as channelId.
        OkHttpUtils.get().url("https://api.jobs.example/api/register/login")
                .id(100).tag(this)
                .addParams("telphone", phone)
                .addParams("verify", yanzhengma)
                .addParams("t_type","1")
                .addParams("channelId", JPushInterface.getRegistrationID(mActivity))
                .build()
                .execute(new FinalCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.getInstance().showShort("加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(response+"======");
                        try {
                            JSONObject json = new JSONObject(response);
                            ToastUtil.getInstance().showShort(json.getString("msg"));
                            // On code "1", the data field is saved as the current user and the
                            // activity finishes, which returns the user to the screen that opened
                            // it.
                            if ("1".equals(json.getString("code"))) {
                                UserUtils.updateUser(mActivity, json.getString("data"));
                                mActivity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike getCode, a parse failure here also shows the failure toast.
                            ToastUtil.getInstance().showShort("加载失败");
                        }
                    }
                });
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any ticks still pending. super.onDestroy runs first, so a tick that slips through
        // meets the null check in onTick.
        timer.cancel();

    }
}
