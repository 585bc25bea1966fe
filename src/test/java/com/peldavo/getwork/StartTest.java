/*
 * Tests the splash's timed handoff, the first-start guide and its stored flag, the tabs that need
 * a login, and leaving by pressing back twice. Activities are built directly with Robolectric, and
 * the clock is moved with later to check what has been started at each point.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.peldavo.getwork.activity.GuideActivity;
import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash and the first-start guide, the tabs and their login gate, leaving by back twice. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsGuideOnFirstStartAndMainAfter() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 2900 ms nothing has started yet; at 3000 ms the splash finishes and starts the guide.
        later(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        later(100);
        assertTrue(welcome.isFinishing());
        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        click(guide, R.id.bt_experience);
        follow(MainActivity.class);
        // Finishing the guide stores isFirstIn as false in first_pref, so the next splash goes
        // straight to MainActivity.
        assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        later(3000);
        follow(MainActivity.class);

        Robolectric.buildActivity(WelcomeActivity.class).setup().get().onBackPressed(); // left before the delay ends
        later(3000);
        // Back before the delay ends leaves nothing started even after the full 3000 ms.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void gatedTabsOpenLoginUntilSomeoneLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // While logged out, each of these tabs opens login and the pager stays on page 0.
        for (int tab : new int[]{R.id.rl_zixun, R.id.rl_circle, R.id.rl_mine}) {
            click(main, tab);
            follow(LoginActivity.class);
            assertEquals(0, pager.getCurrentItem());
        }
        // After signUp the circle and mine tabs switch the pager to pages 2 and 3, and the first
        // tab returns it to 0.
        signUp("13800000001", "张三");
        click(main, R.id.rl_circle);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.rl_mine);
        assertEquals(3, pager.getCurrentItem());
        click(main, R.id.rl_first);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back shows the exit hint. After 2100 ms that window has passed, so the next
        // back only shows the hint again, and the third back, right after, finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.alert_exit), toast());
        later(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
