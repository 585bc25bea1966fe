/*
 * Tests the Mine tab, which is index 3 of MainActivity.fList, and the screens it starts. The tests
 * cover the enrolled, followed and collected counts and the unread badge, opening those lists, and
 * collected posts with their actions. They also cover avatar and nickname changes, messages marked
 * read, common problems, the dial and invite popups, logout, an expired session, and list paging.
 * Each test signs up its own user and builds MainActivity itself. The helpers at the end click
 * fragment views and idle the main looper, open a job from the Home list and wait for its detail,
 * and drag pull-to-refresh views to refresh Mine or load more.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldavo.getwork.activity.BaomingGuanzhuActivity;
import com.peldavo.getwork.activity.CircleInfoActivity;
import com.peldavo.getwork.activity.CollectListActivity;
import com.peldavo.getwork.activity.CommProblemDetailsActivity;
import com.peldavo.getwork.activity.CommonProblemActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.MessageDetailsActivity;
import com.peldavo.getwork.activity.ModifyNickNameActivity;
import com.peldavo.getwork.activity.MyMessageActivity;
import com.peldavo.getwork.activity.WorkDetailActivity;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.util.UserUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.photo.activity.ClipImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab and the screens it opens. */
public class MineTest extends AppTest {

    @Test
    public void mineTabCountsTheJobsIEnrolledInAndFollowAndOpensThem() {
        signUp("13700000001", "李四");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 is the first job, because openJob adds one to skip the list header.
        WorkDetailActivity first = openJob(main, 0);
        click(first, R.id.tv_enroll);
        // Waiting on the button text makes sure the enrollment reply has arrived before the second
        // job opens.
        waitFor("the enroll", () -> "已报名".equals(text(first, R.id.tv_enroll)));
        WorkDetailActivity second = openJob(main, 1);
        click(second, R.id.iv_eye);
        // The follow shows no change in the button text checked here, so its toast is the signal
        // that it finished.
        waitFor("the follow", () -> "关注成功".equals(toast()));

        click(main, R.id.rl_mine);
        // The counts are read after a pull-to-refresh; the collection test shows they stay stale
        // when the tab is only switched to.
        Fragment mine = pullMine(main);
        assertEquals("李四", text(mine, R.id.tv_name));
        assertEquals("1", text(mine, R.id.tv_baoming_count));
        assertEquals("1", text(mine, R.id.tv_guanzhu_count));
        assertEquals("0", text(mine, R.id.tv_shoucang_count));
        // The badge reads 2 after one enroll and one follow, against 1 after a single enroll in
        // the messages test.
        assertEquals("2", text(mine, R.id.tv_redpoint));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.tv_redpoint).getVisibility());

        // Each list holds exactly one row, and tapping it must open the job whose jid was recorded
        // from its detail.
        assertOpens(mine, R.id.rl_baoming, "已报名", job(first));
        assertOpens(mine, R.id.rl_guanzhu, "已关注", job(second));
    }

    @Test
    public void collectedPostsListWithThePostActions() {
        signUp("13700000002", "王五");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_circle);
        // fList index 2 is the circle tab, whose feed list has id lv.
        ListView feed = (ListView) main.fList.get(2).getView().findViewById(R.id.lv);
        // At least two rows must be loaded before the test's own post is published and rows 2 and
        // 1 are collected.
        waitFor("the circle feed", () -> feed.getCount() > 1);
        CircleTest.publish(main, "我自己的动态");
        // Collects row 2, then row 1, by rendering each row and clicking its collect icon.
        for (int i = 2; i > 0; i--) {
            feed.getAdapter().getView(i, null, feed).findViewById(R.id.iv_collection).performClick();
            waitFor("the collect", () -> "收藏成功".equals(toast()));
            // The toast is cleared so the next round cannot be satisfied by the previous success
            // toast.
            ShadowToast.reset();
        }
        // Row 2's description is kept, and after the delete below the one remaining collected row
        // must carry it.
        String text = text(feed.getAdapter().getView(2, null, feed), R.id.tv_describe);

        click(main, R.id.rl_mine);
        Fragment mine = main.fList.get(3);
        // Switching to Mine alone leaves the count at 0; only the pull below shows the two
        // collections.
        assertEquals("0", text(mine, R.id.tv_shoucang_count));
        pullMine(main);
        assertEquals("2", text(mine, R.id.tv_shoucang_count));
        click(mine, R.id.rl_shoucang);
        CollectListActivity list = follow(CollectListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        waitFor("my collections", () -> lv.getCount() == 2);
        // 删除自己的动态后，该行从收藏列表中移除
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_delete).performClick();
        // The delete is confirmed through the dialog's sure button; without it the row stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor("the delete", () -> lv.getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(text, text(row, R.id.tv_describe));
        String likes = text(row, R.id.tv_likescounts);
        row.findViewById(R.id.ll_good).performClick();
        waitFor("the like", () -> !likes.equals(text(row, R.id.tv_likescounts)));
        // A like raises the count by exactly one, for example from 0 to 1.
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(text(row, R.id.tv_likescounts)));
        row.findViewById(R.id.iv_collection).performClick();
        // The same collect icon uncollects a post that is already collected.
        waitFor("the uncollect", () -> "已取消收藏".equals(toast()));
        row.findViewById(R.id.item_all).performClick();
        // Tapping the whole row opens the post's detail screen.
        follow(CircleInfoActivity.class);
    }

    @Test
    public void changeMyAvatarAndNickname() throws Exception {
        signUp("13700000003", "赵六");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.rl_mine);
        Fragment mine = main.fList.get(3);

        android.widget.ImageView head = (android.widget.ImageView) mine.getView().findViewById(R.id.iv_head);
        // The current drawable is kept so the wait below can tell when a new avatar object has
        // been set.
        android.graphics.drawable.Drawable before = head.getDrawable();
        click(mine, R.id.rl_left);
        popupClick(R.id.modify_user_pic);
        // Choosing the picture item starts a pick for a result on the main activity.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300 by 200 PNG is written to the cache directory so the picked uri points to a
        // readable image.
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file makes main start the clip screen for a result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Peeking leaves the intent queued for follow to start ClipImageActivity, while clipIntent
        // is kept to route the clip result back to main.
        Intent clipIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        ClipImageActivity clip = follow(ClipImageActivity.class);
        // The confirm button is found by its label text, not by an id.
        clickText(clip.getWindow().getDecorView(), "确定");
        assertTrue(clip.isFinishing());
        // The clip's result intent is handed to main with the recorded request intent, as the
        // system would return it.
        shadowOf(main).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The stored user's header image path must contain the upload path once the upload reply
        // has arrived.
        waitFor("the new avatar", () -> UserUtils.getUser(main).getHeader_img().contains("upload/"));
        waitFor("the avatar shown", () -> head.getDrawable() != null && head.getDrawable() != before);

        click(mine, R.id.rl_left);
        popupClick(R.id.modify_user_nickname);
        ModifyNickNameActivity nick = follow(ModifyNickNameActivity.class);
        assertEquals("赵六", text(nick, R.id.tv_username));
        // A name of spaces only is refused with a toast, and the nickname screen stays open.
        type(nick, R.id.tv_username, "  ");
        click(nick, R.id.tv_right);
        waitFor("the refusal", () -> "昵称不能为空".equals(toast()));
        assertFalse(nick.isFinishing());
        type(nick, R.id.tv_username, "赵小六");
        click(nick, R.id.tv_right);
        waitFor("the new name", () -> nick.isFinishing());
        // The pause and resume rerun the Mine tab's resume path so it shows the name saved by the
        // nickname screen.
        controller.pause().resume();
        assertEquals("赵小六", text(mine, R.id.tv_name));
    }

    @Test
    public void myMessagesAreMarkedReadWhenOpened() {
        signUp("13700000004", "孙七");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkDetailActivity job = openJob(main, 0);
        click(job, R.id.tv_enroll);
        waitFor("the enroll", () -> "已报名".equals(text(job, R.id.tv_enroll)));
        click(main, R.id.rl_mine);
        Fragment mine = pullMine(main);
        // One enroll leaves one unread message on the badge.
        assertEquals("1", text(mine, R.id.tv_redpoint));

        click(mine, R.id.rl_mymessage);
        MyMessageActivity messages = follow(MyMessageActivity.class);
        ListView lv = (ListView) messages.findViewById(R.id.lv);
        // After one enroll the list holds two messages; only row 0 carries the unread dot.
        waitFor("my messages", () -> lv.getCount() == 2);
        View row = lv.getAdapter().getView(0, null, lv);
        String message = text(row, R.id.tv_content);
        assertEquals("面试消息", text(row, R.id.tv_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_redpoint).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_redpoint).getVisibility());
        // Opening row 0 shows its content in the web view, marks it read with a toast, and hides
        // its dot when the row is rendered again.
        lv.performItemClick(null, 0, 0);
        MessageDetailsActivity details = follow(MessageDetailsActivity.class);
        assertEquals(message, shadowOf((android.webkit.WebView) details.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);
        waitFor("the mark-read", () -> "已读".equals(toast()));
        View read = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.GONE, read.findViewById(R.id.tv_redpoint).getVisibility());
        assertEquals(message, text(read, R.id.tv_content));
        // After a refresh the Mine badge hides, because no unread message is left.
        pullMine(main);
        assertEquals(View.GONE, mine.getView().findViewById(R.id.tv_redpoint).getVisibility());
    }

    @Test
    public void problemsPhoneAndInvite() {
        signUp("13700000005", "周八");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_mine);
        Fragment mine = main.fList.get(3);

        click(mine, R.id.rl_commonproblem);
        CommonProblemActivity problems = follow(CommonProblemActivity.class);
        ListView lv = (ListView) problems.findViewById(R.id.listview);
        // The adapter can be null until the first reply arrives, so both conditions are checked.
        waitFor("the problems", () -> lv.getAdapter() != null && lv.getCount() > 0);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("1.", text(row, R.id.tv_question_num));
        assertEquals("如何报名职位？", text(row, R.id.tv_question_content));
        // The rendered row is passed as the clicked view, with position and id 0.
        lv.performItemClick(row, 0, 0);
        CommProblemDetailsActivity answer = follow(CommProblemDetailsActivity.class);
        assertEquals("问题详情", text(answer, R.id.tv_title));
        assertTrue(shadowOf((android.webkit.WebView) answer.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("马上报名"));

        click(mine, R.id.rl_contactkf);
        // The service row opens a popup, and its phone text is read from the latest popup window.
        PopupWindow phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("010-00000000", text(phone.getContentView(), R.id.tv_phone));
        popupClick(R.id.tv_phone);
        // Tapping the number starts a dial intent whose data is a tel uri built from the shown
        // number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getDataString());

        // ShareAction.shared records each share, so it is cleared first to count only this test's
        // share.
        ShareAction.shared.clear();
        click(mine, R.id.rl_invite);
        popupClick(R.id.share_weixin);
        assertEquals(1, ShareAction.shared.size());
        ShareAction.Shared shared = ShareAction.shared.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals("https://www.pgyer.com/H11E", shared.link);
        // The invite text includes the signed-up user's nickname.
        assertEquals("您的好友周八邀请您加入高薪打工网,高薪工作即可览,注册可获得现金红包", shared.text);
        assertEquals("分享成功", toast());
    }

    @Test
    public void logOutOnlyAfterTheConfirm() {
        signUp("13700000006", "吴九");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_mine);
        Fragment mine = main.fList.get(3);
        click(mine, R.id.rl_exitlogin);
        // Cancelling the dialog leaves the user signed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertNotNull(UserUtils.getUser(main));
        click(mine, R.id.rl_exitlogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming moves the pager to tab 0, clears the user, and leaves the stored user entry
        // as an empty string rather than removing it.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(null, UserUtils.getUser(main));
        assertEquals("", main.getSharedPreferences(UserUtils.FILENAME, 0).getString("user", null));
        // With nobody signed in, the Mine tab opens login.
        click(main, R.id.rl_mine);
        follow(com.peldavo.getwork.activity.LoginActivity.class);
    }

    @Test
    public void expiredSessionOnMineRefreshOpensLogin() {
        signUp("13700000008", "冯一");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_mine);
        // Once the server expires sessions, the next Mine refresh must open login and clear the
        // stored user.
        server.expireSessions();
        pullMine(main);
        follow(com.peldavo.getwork.activity.LoginActivity.class);
        assertEquals(null, UserUtils.getUser(main));
    }

    /** The enrolled-jobs and message lists send their page, so load-more brings the next page. */
    @Test
    public void loadMoreBringsTheNextPage() {
        signUp("13700000007", "郑十");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkDetailActivity job = openJob(main, 0);
        for (int i = 0; i < 21; i++) { // 11 enrolls, 10 cancels: 11 messages
            // Each round waits until the button text differs from what it was before the click, so
            // every toggle finishes before the next; after 21 taps the job ends enrolled.
            String before = text(job, R.id.tv_enroll);
            click(job, R.id.tv_enroll);
            waitFor("the enroll", () -> !before.equals(text(job, R.id.tv_enroll)));
        }
        click(main, R.id.rl_mine);
        Fragment mine = pullMine(main);

        click(mine, R.id.rl_baoming);
        ListView jobs = (ListView) follow(BaomingGuanzhuActivity.class).findViewById(R.id.lv);
        // Only one job is enrolled at the end, and a load-more brings no further row.
        waitFor("the enrolled job", () -> jobs.getCount() == 1);
        pullUp(jobs);
        assertEquals(1, jobs.getCount());

        click(mine, R.id.rl_mymessage);
        ListView messages = (ListView) follow(MyMessageActivity.class).findViewById(R.id.lv);
        // The message list shows 10 rows first; load-more brings the rest, 12 in all.
        waitFor("the first page", () -> messages.getCount() == 10);
        pullUp(messages);
        assertEquals(12, messages.getCount());
        // Back at the top and after a pause, a downward drag on the list's parent refreshes, which
        // resets the list to the first 10 rows.
        messages.setSelection(0);
        later(600);
        drag((View) messages.getParent(), 600);
        waitFor("the first page again", () -> messages.getCount() == 10);
    }

    // ------------------------------------------------------------------ helpers

    static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idling the main looper runs what the click posted before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a row of the Home list (the header is row 0) and waits until the job's detail has loaded. */
    static WorkDetailActivity openJob(MainActivity main, int index) {
        ListView lv = (ListView) main.fList.get(0).getView().findViewById(R.id.lv);
        // The list must have more than index + 1 rows, because row 0 is the header.
        waitFor("the job list", () -> lv.getCount() > index + 1);
        lv.performItemClick(null, index + 1, index + 1);
        WorkDetailActivity job = follow(WorkDetailActivity.class);
        // An enabled enroll button is taken as the sign that the detail has loaded.
        waitFor("the job detail", () -> job.findViewById(R.id.tv_enroll).isEnabled());
        return job;
    }

    static String job(WorkDetailActivity a) {
        // The jid comes from the WorkSimp passed in the intent's data extra.
        return ((WorkSimp) a.getIntent().getSerializableExtra("data")).getJid();
    }

    /** Opens the enrolled or followed list from Mine and checks its one row opens that job. */
    static void assertOpens(Fragment mine, int entry, String title, String jid) {
        click(mine, entry);
        BaomingGuanzhuActivity list = follow(BaomingGuanzhuActivity.class);
        assertEquals(title, text(list, R.id.tv_title));
        ListView lv = (ListView) list.findViewById(R.id.lv);
        waitFor("the list", () -> lv.getCount() == 1);
        lv.performItemClick(null, 0, 0);
        assertEquals(jid, job(follow(WorkDetailActivity.class)));
    }

    /** Pulls the Mine tab down and waits for its refresh to finish. */
    static Fragment pullMine(MainActivity main) {
        Fragment mine = main.fList.get(3);
        View scroll = mine.getView().findViewById(R.id.scroll_main);
        drag(scroll, 600);
        // Waits until the pull-to-refresh scroll view reports its refresh has ended.
        waitFor("the refresh", () -> !((com.handmark.pulltorefresh.library.PullToRefreshScrollView) scroll).isRefreshing());
        return mine;
    }

    /** A finger drag over the view by dy pixels (down when positive), from its top or bottom edge. */
    static void drag(View v, float dy) {
        // A drag down starts 5 pixels below the top edge and a drag up 5 pixels above the bottom;
        // for example, a 600 pixel drag starts at y 5.
        later(20);
        drag(v, dy > 0 ? 5 : v.getHeight() - 5, dy);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end, drags it up and waits for the layout's footer to tell the load-more ended. */
    static void pullUp(ListView lv) {
        // The list must sit at its end before the upward drag, or the layout will not load more.
        lv.setSelection(lv.getCount() - 1);
        later(20);
        android.view.ViewGroup layout = (android.view.ViewGroup) lv.getParent();
        drag(layout, -600);
        // The footer is the layout's last child, and its text reports the load-more result.
        TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        waitFor("the load-more", () -> "加载成功".equals(footer.getText().toString()));
    }

    static void clickText(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the label as the message when no view shows that text.
        assertFalse(label, found.isEmpty());
        // Only the first view showing the text is clicked.
        found.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
