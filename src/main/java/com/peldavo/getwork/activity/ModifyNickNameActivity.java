/*
 * Lets the signed-in user change their username. The screen opens with the stored username in an
 * edit box. A tap on the right-hand title-bar area posts the trimmed text, the user's id and
 * token, and the header image from the launching intent to the member edit endpoint. Only a server
 * answer with code "1" updates the stored user and closes the screen; any other answer just shows
 * the server's message. Views are bound in initActivity and released in onDestroy.
 */
package com.peldavo.getwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.peldavo.getwork.R;
import com.peldavo.getwork.base.BaseActivity;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.JsonUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class ModifyNickNameActivity extends BaseActivity {

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.tv_username)
    EditText etUsername;
    private String userNickName;
    /**
     * Comes from the launching intent's extras and is sent unchanged with the edit; it stays null
     * when the intent carries no extras.
     */
    private String userImg;
    private String method = "/api/member/member_edit";
    User user;
    /**
     * The text is captured at click time and reused in the callback, so the stored user gets
     * exactly the text that was sent, even if the box is edited while the request runs.
     */
    String newUsername;
    private Unbinder unbinder;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modifyusername);
        unbinder = ButterKnife.bind(this);
        // Pushes the title bar down by the status bar's height so it sits below the status bar.
        rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
        tvTitle.setText("昵称");
        user = UserUtils.getUser(mActivity);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                userNickName = bundle.getString("userNickName");
                userImg = bundle.getString("userImg");
            }
        }
        //默认显示用户名
        etUsername.setText(user.getUsername());
        //光标置于末尾
        etUsername.setSelection(etUsername.getText().toString().length());
        //监听软件盘回车键
        etUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returns true only for a key event carrying Enter, which consumes it so Enter does
            // nothing in the box. IME actions that arrive with a null event return false and keep
            // their default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //监听回车键
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

    }


    @OnClick({R.id.rl_right,R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_right:
            case R.id.tv_right:
                // Surrounding whitespace is dropped; an empty result is still sent as it is.
                newUsername = etUsername.getText().toString().trim();
                modifyUserName();
                break;
        }
    }


    /**
     * 修改名字
     */
    private void modifyUserName() {
        // mid is turned into text by appending an empty string. The request id 100 comes back as
        // the id argument of both callbacks.
        OkHttpUtils.post().url("https://api.example/"+method).id(100).tag(this)
                .addParams("mid", user.getMid() + "")
                .addParams("token", user.getToken())
                .addParams("username",newUsername)
                .addParams("header_img", userImg)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.getInstance().showShort("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A null result here ends the callback without any message to the user.
                JSONObject jsonObject = JsonUtil.toJSONObject(response);
                if (jsonObject == null) {
                    return;
                }
                ToastUtil.getInstance().showShort(JsonUtil.getString(jsonObject, "msg"));
                // Comparing from the literal side means a missing or null code cannot throw; it
                // simply leaves the screen open.
                if ("1".equals(JsonUtil.getString(jsonObject, "code"))) {
                    //更新user
                    user.setUsername(newUsername);
                    // Writes the renamed user back through UserUtils before finishing, so the
                    // change outlives this screen.
                    UserUtils.updateUser(mActivity, user);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy(). Unbinding nulls the bound view fields, so nothing may
        // touch them afterwards.
        unbinder.unbind();
    }
}
