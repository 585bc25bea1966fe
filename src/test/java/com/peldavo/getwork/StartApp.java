/*
 * Starts the app as the launcher would and steps through each screen it opens until MainActivity
 * shows. It then prints the visible texts of that screen and saves it as a PNG. The launcher class
 * comes from the package manager's launch intent. Each next screen is built from the intent the
 * previous one started, and the guide is ended by jumping to its last page.
 */
package com.peldavo.getwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend replacement up, the manifest's launcher activity started as the
 * host would, run through the splash and the first-start guide until the main screen shows; prints
 * that screen's texts and saves it as target/main-screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    /**
     * NATIVE graphics mode with a fixed 360x640dp xhdpi screen makes root.draw produce real pixels
     * at a fixed size.
     */
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        Activity screen = null;
        // Each pass advances the clock 3000 ms so a timed screen can move on, then builds whatever
        // activity was started last. The loop stops once that activity is MainActivity.
        while (screen == null || screen.getClass() != com.peldavo.getwork.activity.MainActivity.class) {
            later(3000);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("screen: " + cls.getSimpleName());
            // Only the guide has vp_guide; its button is pressed on the last page, as a user
            // would.
            View pages = screen.findViewById(R.id.vp_guide);
            if (pages != null) {
                ((ViewPager) pages).setCurrentItem(((ViewPager) pages).getAdapter().getCount() - 1);
                click(screen, R.id.bt_experience);
            }
        }
        final Activity main = screen;
        // More than one job row means the home list has loaded before the screen is captured.
        waitFor("the job list", () -> ((android.widget.ListView) main.findViewById(R.id.lv)).getCount() > 1);
        View root = main.getWindow().getDecorView();
        print(root);
        // The bitmap matches the decor view's laid-out size, so the whole window is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
    }

    /**
     * Walks the tree depth first and prints each non-empty TextView. Any view that is not VISIBLE
     * is skipped together with its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
