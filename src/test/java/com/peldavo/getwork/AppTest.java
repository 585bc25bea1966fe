package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.peldavo.getwork.activity.RegistActivity;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.ActivityUtil;
import com.peldavo.getwork.util.CloseActivityUtil;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the backend replacement on 127.0.0.1 for each test class, every request of
 * the app (OkHttpUtils through the server setting, the Qiniu SDK and image loaders through the JVM's
 * proxy setting) pointed at it, and the app's process-wide singletons reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        String port = String.valueOf(server.getPort());
        System.setProperty("getwork.server", "http://127.0.0.1:" + port);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSingletons() throws Exception {
        set(Class.forName("com.peldavo.getwork.util.SPUtil$SingletonHolder"), "instance", null, new SPUtil());
        set(ToastUtil.class, "mInstance", null, null);
        set(UserUtils.class, "user", null, null);
        MyApplication.userInfoList.clear();
        ActivityUtil.getInstance().exit();
        CloseActivityUtil.getInstance().exit();
    }

    static void set(Class<?> cls, String name, Object target, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that the app asked for last, as the system would, and checks its class. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started, expected " + cls.getSimpleName());
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a user through the app's register screen, with the code the SMS stand-in sent. */
    protected static User signUp(String phone, String name) {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_name, name);
        type(regist, R.id.et_phone, phone);
        type(regist, R.id.et_qq, "10001");
        click(regist, R.id.bt_getcode);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(regist, R.id.et_yanzheng, server.smsCode(phone));
        click(regist, R.id.bt_regist);
        waitFor("the stored user", () -> UserUtils.getUser(regist) != null);
        return UserUtils.getUser(regist);
    }
}
