/*
 * Drives the login and register screens against the backend that AppTest starts. Each test types
 * into fields, clicks buttons, waits for server replies with waitFor, and then checks the stored
 * user, the latest toast, and which activities were started or finished. The helpers at the end do
 * four things: open a job detail from the home list, click a button and compare the toast it
 * produced, derive an SMS code sure to be refused, and read the raw stored user from shared
 * preferences.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.RegistActivity;
import com.peldavo.getwork.activity.WorkDetailActivity;
import com.peldavo.getwork.fragment.FirstFragment;
import com.peldavo.getwork.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logging in with an SMS code, registering, the login gate on a job's enroll, the lost session; the checks on both forms. */
public class AuthTest extends AppTest {

    @Test
    public void logInWithSmsCodeFromAGatedTab() {
        // The account exists on the server but is logged out locally, so the "mine" tab is behind
        // the login gate.
        signUp("13900000003", "李四");
        UserUtils.logOut(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_mine);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_phone, "13900000003");
        click(login, R.id.bt_getcode);
        Button getCode = (Button) login.findViewById(R.id.bt_getcode);
        // While the code countdown runs, the button shows the remaining seconds and is disabled.
        waitFor("the countdown", () -> "60s后重发".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        // Advancing the main looper by 60 seconds lets the countdown run out, which re-enables the
        // button with its retry label.
        later(60000);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(login, R.id.et_yanzheng, server.smsCode("13900000003"));
        click(login, R.id.bt_login);
        waitFor("the stored user", () -> UserUtils.getUser(login) != null);
        assertEquals("李四", UserUtils.getUser(login).getUsername());
        assertTrue(login.isFinishing());
        // After login the gated tab opens instead of the login screen; it is page 3 of the main
        // ViewPager.
        click(main, R.id.rl_mine);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void registerWithReferrerFromLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_circle);
        LoginActivity login = follow(LoginActivity.class);
        click(login, R.id.bt_regist);
        RegistActivity regist = follow(RegistActivity.class);
        String phone = "13900000004";
        type(regist, R.id.et_name, "王五");
        type(regist, R.id.et_phone, phone);
        type(regist, R.id.et_qq, "20002");
        // Choosing "yes" for a referrer makes the referrer code part of the registration. The code
        // then shows up as "referee" in the stored user JSON.
        click(regist, R.id.rb_yes);
        type(regist, R.id.et_tuijian, "T1001");
        click(regist, R.id.bt_getcode);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(regist, R.id.et_yanzheng, server.smsCode(phone));
        click(regist, R.id.bt_regist);
        waitFor("the stored user", () -> UserUtils.getUser(regist) != null);
        assertEquals(phone, UserUtils.getUser(regist).getTelphone());
        assertTrue(storedUser().contains("\"referee\":\"T1001\""));
        // A successful registration closes both the register screen and the login screen it came
        // from, but not the main screen.
        assertTrue(regist.isFinishing() && login.isFinishing());
        assertFalse(main.isFinishing());
        click(main, R.id.rl_circle);
        // The circle tab is page 2 of the main ViewPager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void enrollWhileLoggedOutOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkDetailActivity detail = openFirstJob(main);
        click(detail, R.id.tv_enroll);
        follow(LoginActivity.class);
        // The enroll label stays unchanged because the login gate stops the request.
        assertEquals("马上报名", text(detail, R.id.tv_enroll));
    }

    @Test
    public void lostSessionClearsUserOpensLoginAndClosesScreens() {
        signUp("13900000006", "赵六");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkDetailActivity detail = openFirstJob(main);
        // Every existing session on the server becomes invalid, so the next enroll request is
        // answered as a lost session.
        server.expireSessions();
        click(detail, R.id.tv_enroll);
        waitFor("the user cleared", () -> UserUtils.getUser(detail) == null);
        // The stored user is overwritten with an empty string rather than removed, so storedUser()
        // returns "" and not null.
        assertEquals("", storedUser());
        follow(LoginActivity.class);
        assertTrue(detail.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginChecksAndRefusals() {
        String phone = "13900000007";
        signUp(phone, "周七");
        UserUtils.logOut(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        check(login, R.id.bt_login, "手机号码不能为空");
        // This number has 11 digits but fails the phone format check, so no code is sent for it.
        type(login, R.id.et_phone, "12345678901");
        check(login, R.id.bt_getcode, "请输入正确的手机号");
        assertNull(server.smsCode("12345678901"));
        type(login, R.id.et_yanzheng, "123456");
        check(login, R.id.bt_login, "请输入正确的手机号");
        // settle() confirms that no reply is pending, so no later toast can replace the format
        // error before it is read.
        settle(); // no login request went out, so no server answer follows the toast
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_yanzheng, "");
        check(login, R.id.bt_login, "验证码不能为空");
        click(login, R.id.bt_getcode);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(login, R.id.et_yanzheng, wrong(server.smsCode(phone)));
        click(login, R.id.bt_login);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertNull(UserUtils.getUser(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksAndRefusals() {
        String phone = "13900000008";
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        check(regist, R.id.bt_regist, "名字不能为空");
        type(regist, R.id.et_name, "吴八");
        check(regist, R.id.bt_regist, "手机号码不能为空");
        type(regist, R.id.et_phone, "1390000000");
        check(regist, R.id.bt_regist, "请输入正确的手机号");
        type(regist, R.id.et_phone, phone);
        check(regist, R.id.bt_regist, "QQ号码不能为空");
        type(regist, R.id.et_qq, "30003");
        check(regist, R.id.bt_regist, "验证码不能为空");
        click(regist, R.id.bt_getcode);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(regist, R.id.et_yanzheng, wrong(server.smsCode(phone)));
        // With "yes" chosen and an empty referrer field, the form refuses to submit. Switching to
        // "no" lets the request go out, and the server then refuses the wrong code.
        click(regist, R.id.rb_yes);
        check(regist, R.id.bt_regist, "推荐人不能为空");
        click(regist, R.id.rb_no);
        click(regist, R.id.bt_regist);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertNull(UserUtils.getUser(regist));
    }

    /** Opens the first job of the home list, as a tap on its row does, and waits for its detail. */
    static WorkDetailActivity openFirstJob(MainActivity main) {
        ListView lv = null;
        // The list is taken from the FirstFragment's view; if several were found, the last one
        // would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstFragment) {
                lv = (ListView) f.getView().findViewById(R.id.lv);
            }
        }
        // The list is copied to an effectively final local so the lambdas below can capture it.
        ListView list = lv;
        // The list needs more than one row because position 1 is the one clicked.
        waitFor("the job list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);
        WorkDetailActivity detail = follow(WorkDetailActivity.class);
        // The enroll button becomes enabled only once the job detail has loaded.
        waitFor("the job detail", () -> detail.findViewById(R.id.tv_enroll).isEnabled());
        return detail;
    }

    static void check(Activity a, int button, String expected) {
        click(a, button);
        assertEquals(expected, toast());
    }

    static String wrong(String code) {
        // Returns a six-digit code that differs from the real one: "111111", or "222222" when the
        // real code is "111111".
        return "111111".equals(code) ? "222222" : "111111";
    }

    static String storedUser() {
        // Reads the raw "user" entry from the user preferences file; the result is null when it
        // was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences(UserUtils.FILENAME, Context.MODE_PRIVATE)
                .getString("user", null);
    }
}
