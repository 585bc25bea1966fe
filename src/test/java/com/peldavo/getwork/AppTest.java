package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.peldavo.getwork.activity.RegistActivity;
import com.peldavo.getwork.entity.User;
import com.peldavo.getwork.util.ActivityUtil;
import com.peldavo.getwork.util.CloseActivityUtil;
import com.peldavo.getwork.util.DingWeiUtil;
import com.peldavo.getwork.util.SPUtil;
import com.peldavo.getwork.util.ToastUtil;
import com.peldavo.getwork.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
        // Port 0 takes any free port, so each test class gets its own server without clashes.
        server = BackendServer.start(0);
        String port = String.valueOf(server.getPort());
        System.setProperty("getwork.server", "http://127.0.0.1:" + port);
        // Clients that never read getwork.server still reach the same server through the JVM's
        // proxy settings, for both schemes.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    /** No network for the rest of this test: the app's server goes away; the next test's app gets a new one. */
    protected static void offline() throws Exception {
        // startServer writes the new port into the same system properties.
        server.stop();
        startServer();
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
        // The feed list is static and tests locate posts by their index in it, so the previous
        // test's posts must not remain.
        MyApplication.circleList.clear();
        // These hold the previous test's activities across tests, like the fields reset above.
        ActivityUtil.getInstance().exit();
        CloseActivityUtil.getInstance().exit();
        // the located client holds the last test's context, and a ButterKnife click not followed by a
        // looper turn leaves every later ButterKnife click disabled
        set(DingWeiUtil.class, "instance", null, null);
        set(DebouncingOnClickListener.class, "enabled", null, true);
    }

    /**
     * A null target sets a static field. setAccessible allows private fields.
     */
    static void set(Class<?> cls, String name, Object target, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is in wall-clock time because replies come from real threads, unlike the
        // looper's simulated clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the callbacks that OkHttp's threads posted to the main thread before the
            // condition is checked.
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
        // Advances the looper's simulated clock and runs delayed tasks due by then, with no real
        // waiting.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that the app asked for last, as the system would, and checks its class. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        // Takes the recorded intent off the queue, so each follow needs its own start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started, expected " + cls.getSimpleName());
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain(); // extras are copies, as on a device
        intent.writeToParcel(parcel, 0);
        // The read must begin at the start of the parcel. Without rewinding, createFromParcel
        // reads past the written data.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup brings the activity up to resumed and visible, as a normal launch would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Idles right away, so posted work runs and the ButterKnife debounce is released before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a user through the app's register screen, with the code the SMS stand-in sent. */
    protected static User signUp(String phone, String name) {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_name, name);
        type(regist, R.id.et_phone, phone);
        type(regist, R.id.et_qq, "10001");
        click(regist, R.id.bt_getcode);
        // The code is read from the server's record of sent messages, so the app's reply has to
        // have gone out first.
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(regist, R.id.et_yanzheng, server.smsCode(phone));
        click(regist, R.id.bt_regist);
        // The user is stored only after the server's reply is handled on the main looper.
        waitFor("the stored user", () -> UserUtils.getUser(regist) != null);
        return UserUtils.getUser(regist);
    }

    /** Runs the main looper until every request of the app made through OkHttpUtils has been answered. */
    @SuppressWarnings("unchecked")
    protected static void settle() {
        waitFor("the replies", () -> {
            try {
                // The app's list of unanswered requests, read reflectively.
                Field f = OkHttpUtils.class.getDeclaredField("mPending");
                f.setAccessible(true);
                List<Object> pending = (List<Object>) f.get(OkHttpUtils.getInstance());
                // Locked because OkHttp's threads add and remove entries while this check runs.
                synchronized (pending) {
                    return pending.isEmpty();
                }
            } catch (ReflectiveOperationException e) {
                // A renamed field fails at once instead of waiting out the 15 second timeout.
                throw new AssertionError(e);
            }
        });
    }

    /** A finger dragged over v from (width / 2, y) by dy pixels in 10 moves: dy > 0 pulls down, dy < 0 up. */
    protected static void drag(View v, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // All events share down time t. Moves follow every 10ms and the up comes at 120ms. With dy
        // = 100 each move adds 10px and the finger ends at y + 100.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Clicks the view of this id in the popup window that shows last. */
    protected static void popupClick(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup may already be dismissed. Clicking into a hidden one would prove
        // nothing.
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Writes a 64x48 PNG of one color. */
    protected static File image(File file, int color) throws IOException {
        // Creates the parent directories, since the target folder may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The colors of the device photos, in their order. */
    protected static final int[] PHOTO_COLORS = {Color.RED, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.WHITE, Color.BLACK, Color.GRAY, Color.DKGRAY, Color.LTGRAY};

    /** Puts n (at most 10) real image files on the device, listed by MediaStore's "media" provider. */
    protected static void devicePhotos(int n) throws IOException {
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        // Static, so it is cleared so that the previous test's photos are not listed.
        Photos.paths.clear();
        for (int i = 0; i < n; i++) {
            // Files are named IMG_1 to IMG_n with colors in PHOTO_COLORS order. An n over 10
            // throws ArrayIndexOutOfBoundsException.
            Photos.paths.add(image(new File(dcim, "IMG_" + (i + 1) + ".png"), PHOTO_COLORS[i]).getPath());
        }
        // Registered under MediaStore's authority so the app's media queries reach this provider.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** The device's images as MediaStore lists them: _id and DATA of real image files. */
    public static class Photos extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                // Ids start at 1 and follow the order of paths.
                c.addRow(new Object[]{i + 1, paths.get(i)});
            }
            return c;
        }

        /** MediaStore.scanFile, which hands the camera a place for its photo. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Hands back a file Uri for the path given in arg, under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored. Inserts yield null and deletes and updates change zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
