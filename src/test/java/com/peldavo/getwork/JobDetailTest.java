/*
 * Drives the job detail screen under Robolectric and checks what it shows and does. openJob clicks
 * a Home list row, takes the intent that click started and builds WorkDetailActivity from it. The
 * view, text and background helpers then read that screen by view id. The tests check the job
 * fields, tags, picture pager, subsidy block with its ticking countdown, and the two web pages.
 * They also check that enrolling and following first route to login, then toggle on each tap, and
 * that a reopened detail shows the stored state.
 */
package com.peldavo.getwork;

import static com.peldavo.getwork.HomeTest.openHome;
import static com.peldavo.getwork.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.activity.WorkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A job's detail opened from the home list, enrolling and following. */
public class JobDetailTest extends AppTest {

    /** Opens the home screen and, from its list, the job at that list position (1 = the first job). */
    static ActivityController<WorkDetailActivity> openJob(int position) {
        ListView lv = (ListView) openHome().findViewById(R.id.lv);
        // The click passes no view, the position and id 0 to the list's listener; position 1 is
        // the first job, as the javadoc says.
        lv.performItemClick(null, position, 0);
        // getNextStartedActivity takes the intent the click started, so the built detail gets the
        // same extras the app would pass.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WorkDetailActivity> c = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup();
        // The detail's loading work has to finish before callers assert on its views.
        settle();
        return c;
    }

    static View view(ActivityController<WorkDetailActivity> c, int id) {
        return c.get().findViewById(id);
    }

    static String text(ActivityController<WorkDetailActivity> c, int id) {
        return ((TextView) view(c, id)).getText().toString();
    }

    static int background(ActivityController<WorkDetailActivity> c, int id) {
        // Gives the drawable resource id the background was created from, so tests can compare
        // against R.drawable ids.
        return shadowOf(view(c, id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheJobItsSubsidyCountdownAndPages() {
        ActivityController<WorkDetailActivity> c = openJob(1);
        assertEquals("太原富力电子厂", text(c, R.id.tv_title));
        assertEquals("太原富力电子厂", text(c, R.id.tv_company));
        assertEquals("4500-5500元/月", text(c, R.id.tv_money));
        assertEquals("已报名36人", text(c, R.id.tv_enrollcount));
        assertEquals("马上报名", text(c, R.id.tv_enroll));
        ViewGroup tags = (ViewGroup) view(c, R.id.tagflowlayout);
        assertEquals(3, tags.getChildCount());
        assertEquals("五险一金", ((TextView) tags.getChildAt(2)).getText().toString());
        // The pager adapter holds two pages for this job.
        assertEquals(2, ((ViewPager) view(c, R.id.autoScrollViewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(c, R.id.ll_butie).getVisibility());
        assertEquals("入职满30天补贴800元", text(c, R.id.tv_butiecontent));
        String left = text(c, R.id.tv_endtime);
        // The countdown must read 19 or 20 days, then two-digit hours, minutes and seconds; on
        // failure the message is the actual text.
        assertTrue(left, left.matches("(19|20)天\\d\\d:\\d\\d:\\d\\d"));
        // Moving the clock one second must change the text, so the countdown is updated over time
        // rather than set once.
        later(1000);
        assertNotEquals(left, text(c, R.id.tv_endtime));
        assertEquals("http://jobs.example/api/job/detaile1?jid=1", shadowOf((WebView) view(c, R.id.wb_qiyejieshao)).getLastLoadedUrl());
        assertEquals("http://jobs.example/api/job/detaile2?jid=1", shadowOf((WebView) view(c, R.id.wb)).getLastLoadedUrl());
    }

    @Test
    public void subsidyBlockHiddenWithoutSubsidyAndOnceEnded() {
        // Jobs 2 and 9 both hide the block; the test name ties one to having no subsidy and the
        // other to a subsidy that has ended.
        assertEquals(View.GONE, view(openJob(2), R.id.ll_butie).getVisibility());
        assertEquals(View.GONE, view(openJob(9), R.id.ll_butie).getVisibility());
    }

    @Test
    public void enrollAsksForLoginThenEnrollsAndCancels() {
        ActivityController<WorkDetailActivity> c = openJob(3);
        tap(view(c, R.id.tv_enroll));
        follow(LoginActivity.class);
        signUp("13700000016", "赵六");
        // The pause and resume run the detail's resume path after sign-up, so the second tap
        // enrolls instead of opening login again.
        c.pause().resume();
        tap(view(c, R.id.tv_enroll));
        settle();
        assertEquals("报名成功", toast());
        assertEquals("已报名", text(c, R.id.tv_enroll));
        assertEquals(R.drawable.shape_jbgray_baoming, background(c, R.id.tv_enroll));

        // A fresh detail for the same job must show the enrollment as stored, both in the count
        // and in the button state.
        c = openJob(3);
        assertEquals("已报名21人", text(c, R.id.tv_enrollcount));
        assertEquals("已报名", text(c, R.id.tv_enroll));
        // Tapping an already enrolled job cancels the enrollment.
        tap(view(c, R.id.tv_enroll));
        settle();
        assertEquals("已取消报名", toast());
        assertEquals("马上报名", text(c, R.id.tv_enroll));
        assertEquals(R.drawable.shape_rightnow_baoming, background(c, R.id.tv_enroll));
    }

    @Test
    public void followAsksForLoginThenFollowsAndUnfollows() {
        ActivityController<WorkDetailActivity> c = openJob(4);
        tap(view(c, R.id.iv_eye));
        follow(LoginActivity.class);
        signUp("13700000017", "孙七");
        c.pause().resume();
        // As with enrolling, the tap only follows after the resume that comes after sign-up.
        tap(view(c, R.id.iv_eye));
        settle();
        assertEquals("关注成功", toast());
        assertEquals(R.drawable.icon_eye, background(c, R.id.iv_eye));

        c = openJob(4);
        // A reopened detail keeps the followed icon, so the follow state comes from stored data.
        assertEquals(R.drawable.icon_eye, background(c, R.id.iv_eye));
        tap(view(c, R.id.iv_eye));
        settle();
        assertEquals("已取消关注", toast());
        assertEquals(R.drawable.icon_noeye, background(c, R.id.iv_eye));
    }
}
