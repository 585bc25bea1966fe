/*
 * Drives a job's question screens end to end under Robolectric against the test backend.
 * openQuestions walks from the home list through a job's detail to its question list. rows reads
 * that list by reflection. ask posts through SendTalkActivity and hands the send screen's result
 * code back to the list by hand, then waits for the reload. Posting, liking and answering need a
 * user from signUp first, while the logged-out test shows the login gate. The state the tests
 * check lives on the server: the seeded questions per job, the page size BackendServer.PAGE,
 * uploaded pictures, likes and sessions.
 */
package com.peldavo.getwork;

import static com.peldavo.getwork.CircleTest.answer;
import static com.peldavo.getwork.CircleTest.find;
import static com.peldavo.getwork.CircleTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.ProblemInfoActivity;
import com.peldavo.getwork.activity.ProblemListActivity;
import com.peldavo.getwork.activity.SendTalkActivity;
import com.peldavo.getwork.activity.WorkDetailActivity;
import com.peldavo.getwork.entity.Problem;
import com.peldavo.getwork.util.Base64Util;
import com.umeng.socialize.ShareAction;
import com.yy.photo.activity.MyPicSelectActivity;

import java.io.File;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A job's questions, asking, liking, answering, sharing and deleting them. */
public class QuestionsTest extends AppTest {

    /** Home → row → job detail → 提问: the questions of the job in that row. */
    static ProblemListActivity openQuestions(int row) {
        // A fresh MainActivity loads its job rows asynchronously, so the wait for more than row
        // items must come before the click, or the position would not exist in the adapter yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.lv);
        waitFor("the jobs", () -> home.getCount() > row);
        // No row view is passed; position and id are both the row index.
        home.performItemClick(null, row, row);
        WorkDetailActivity detail = follow(WorkDetailActivity.class);
        click(detail, R.id.rl_question);
        return follow(ProblemListActivity.class);
    }

    /** The list of questions (LoadSir takes it out of the view tree while the list is empty). */
    static ListView rows(ProblemListActivity a) throws Exception {
        // The private field keeps the ListView even while LoadSir has swapped it out of the tree,
        // where findViewById would give null.
        java.lang.reflect.Field f = ProblemListActivity.class.getDeclaredField("lv");
        f.setAccessible(true);
        return (ListView) f.get(a);
    }

    /** Asks a question through 提问 on the list, as a user does, and waits until the list shows it first. */
    static void ask(ProblemListActivity list, String text) throws Exception {
        ListView lv = rows(list);
        click(list, R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        type(send, R.id.ring_content, text);
        click(send, R.id.rl_right);
        // The send screen finishes only after the server accepts the question, so its result code
        // is final once this wait returns.
        waitFor("the question sent", send::isFinishing);
        // The list's result handling is driven by hand with the send screen's result code, which
        // is what makes the list reload.
        shadowOf(list).receiveResult(new Intent(list, SendTalkActivity.class), shadowOf(send).getResultCode(), null);
        // Content comes back Base64 encoded, so the decoded first row is compared; newest
        // questions come first.
        waitFor("the list reloaded", () -> lv.getCount() > 0 && text.equals(Base64Util.toString(question(lv, 0).getContent())));
    }

    static Problem question(ListView lv, int i) {
        return (Problem) lv.getItemAtPosition(i);
    }

    /** A finger drag from the view's middle: dy > 0 pulls down, dy < 0 pulls up. */
    static void drag(View v, float dy) {
        // The drag starts at half the view's height, so the same call works for any view size.
        drag(v, v.getHeight() / 2f, dy);
    }

    @Test
    public void browseWithPagingAndRefresh() throws Exception {
        signUp("13910000001", "问一");
        ProblemListActivity list = openQuestions(1);
        ListView lv = rows(list);
        // The job in row 1 has two questions from other users already on the server.
        waitFor("the seeded questions", () -> lv.getCount() == 2);
        View other = lv.getChildAt(0);
        // On someone else's question the delete control is hidden and a long press opens no
        // dialog.
        assertEquals(View.GONE, other.findViewById(R.id.rl_delete).getVisibility());
        other.findViewById(R.id.item_all).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        // Nine own questions plus the two seeded ones make eleven on the server, more than the one
        // page the list first shows.
        for (int i = 1; i <= 9; i++) {
            ask(list, "问题" + i);
        }
        assertEquals(BackendServer.PAGE, lv.getCount());
        // Row 0 is now this user's own newest question, so its delete control shows.
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.rl_delete).getVisibility());

        View refresh = list.findViewById(R.id.refresh_view);
        // Scroll to the last row and let layout run before pulling up (negative dy), so the pull
        // counts as reaching the end.
        lv.setSelection(lv.getCount() - 1);
        later(10);
        drag(refresh, -400);
        // Paging adds the remaining rows up to all eleven; position 10 is the oldest seeded
        // question, since the list is newest first.
        waitFor("the second page", () -> lv.getCount() == 11);
        assertEquals("这个厂是长白班吗？", Base64Util.toString(question(lv, 10).getContent()));
        lv.setSelection(0);
        later(10);
        // A pull-down at the top reloads page one only and drops the second page, with "问题9" back
        // on top.
        drag(refresh, 400);
        waitFor("page one again", () -> lv.getCount() == BackendServer.PAGE);
        assertEquals("问题9", Base64Util.toString(question(lv, 0).getContent()));
    }

    @Test
    public void askingWhileLoggedOutOpensLogin() throws Exception {
        // No signUp here, so the list and the send screen still open and take text; only sending
        // leads to login.
        ProblemListActivity list = openQuestions(5);
        click(list, R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        type(send, R.id.ring_content, "有夜班吗");
        click(send, R.id.rl_right);
        follow(LoginActivity.class);
    }

    @Test
    public void askWithPhotosFromGalleryAndCamera() throws Exception {
        devicePhotos(2); // red, blue
        signUp("13910000002", "问二");
        ProblemListActivity list = openQuestions(2);
        ListView lv = rows(list);
        click(list, R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        // The empty send is refused with "内容不能为空哦". The text with the surrogate pair then gets the
        // emoji toast, and neither reaches the server.
        click(send, R.id.rl_right);
        assertEquals("内容不能为空哦", toast());
        type(send, R.id.ring_content, "宿舍有空调吗\uD83D\uDE00");
        click(send, R.id.rl_right);
        assertEquals("不能发送表情哦", toast());

        GridView grid = (GridView) send.findViewById(R.id.gridview);
        // The first grid cell opens the photo popup, and the gallery entry opens the picker.
        grid.performItemClick(null, 0, 0);
        popupClick(R.id.item_popupwindows_Photo);
        MyPicSelectActivity pick = follow(MyPicSelectActivity.class);
        // In the picker's layout, child 1 of the content root is the photo grid, and child 0 is a
        // bar whose second child confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        GridView pics = (GridView) root.getChildAt(1);
        // Tapping 1 then 0 picks blue before red; the upload keys later keep this tap order.
        pics.performItemClick(null, 1, 1);
        pics.performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The picker's result intent is delivered to the send screen with RESULT_OK, as the system
        // would on return.
        shadowOf(send).receiveResult(new Intent(send, MyPicSelectActivity.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        grid = (GridView) send.findViewById(R.id.gridview);
        // Two chosen photos plus the add cell make three, so position 2 is the add cell that
        // offers the camera.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        popupClick(R.id.item_popupwindows_camera);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The camera intent's EXTRA_OUTPUT uri names the file the send screen reads back; a green
        // image is written there before the result arrives.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);

        // Retyping replaces the emoji text, so this send passes the checks.
        type(send, R.id.ring_content, "宿舍有空调吗？");
        click(send, R.id.rl_right);
        waitFor("the question sent", send::isFinishing);
        assertEquals("提问成功", toast());
        shadowOf(list).receiveResult(new Intent(list, SendTalkActivity.class), shadowOf(send).getResultCode(), null);
        waitFor("the new question", () -> lv.getCount() == 1);
        Problem asked = (Problem) lv.getItemAtPosition(0);
        // pic holds the server keys, comma separated, in the order picked: blue, red, then the
        // green camera shot.
        String[] keys = asked.getPic().split(",");
        assertEquals(3, keys.length);
        int[] colors = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            java.net.URL url = new java.net.URL(server.baseUrl() + keys[i]);
            Bitmap b = android.graphics.BitmapFactory.decodeStream(url.openStream());
            assertEquals(64, b.getWidth());
            // The mask keeps alpha and the top two bits of each channel, so small shifts from
            // image recompression still match the expected color.
            assertEquals(colors[i] & 0xFFC0C0C0, b.getPixel(10, 10) & 0xFFC0C0C0);
        }
        assertEquals("宿舍有空调吗？", text(lv.getChildAt(0), R.id.tv_describe));
        // Tapping the row opens ProblemInfoActivity, whose nine-photo grid shows the same three
        // pictures.
        lv.getChildAt(0).findViewById(R.id.item_all).performClick();
        ProblemInfoActivity info = follow(ProblemInfoActivity.class);
        grid = (GridView) info.findViewById(R.id.gv_nine_photo);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // seven photos show three to a row in the list, as three to six do
        devicePhotos(7);
        // The second question uses CircleTest's helpers, which find the grid and the "完成" button
        // by type and text instead of by layout position.
        click(list, R.id.rl_right);
        send = follow(SendTalkActivity.class);
        tapCell((GridView) send.findViewById(R.id.gridview), 0);
        popupClick(R.id.item_popupwindows_Photo);
        pick = follow(MyPicSelectActivity.class);
        pics = find(pick.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 7; i++) {
            tapCell(pics, i);
        }
        find(pick.getWindow().getDecorView(), Button.class, "完成").performClick();
        answer(send, pick);
        type(send, R.id.ring_content, "车间里热吗");
        click(send, R.id.rl_right);
        waitFor("the second question sent", send::isFinishing);
        answer(list, send);
        // Newest first, so row 0 is the seven-photo question; its grid has seven cells in three
        // columns.
        waitFor("the second question", () -> lv.getCount() == 2);
        grid = (GridView) lv.getChildAt(0).findViewById(R.id.gv_nine_photo);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
    }

    @Test
    public void likeInListAndDetailAnswerAndSeeLikers() throws Exception {
        signUp("13910000003", "问三");
        ProblemListActivity list = openQuestions(3);
        ask(list, "加班多吗");
        View row = rows(list).getChildAt(0);
        // Tapping like twice toggles the count 0→1→0, each step with its own toast.
        row.findViewById(R.id.ll_good).performClick();
        waitFor("the like", () -> "1".equals(text(row, R.id.tv_likescounts)));
        assertEquals("点赞成功", toast());
        row.findViewById(R.id.ll_good).performClick();
        waitFor("the unlike", () -> "0".equals(text(row, R.id.tv_likescounts)));
        assertEquals("已取消点赞", toast());

        row.findViewById(R.id.item_all).performClick();
        ProblemInfoActivity info = follow(ProblemInfoActivity.class);
        assertEquals("问三", text(info, R.id.tv_name));
        assertEquals("加班多吗", text(info, R.id.tv_describe));
        GridView likers = (GridView) info.findViewById(R.id.gv_headerimg);
        // The likers grid gets its adapter only after the likers reply, so the wait comes before
        // reading the count.
        waitFor("the likers", () -> likers.getAdapter() != null);
        assertEquals(0, likers.getAdapter().getCount());
        // rl_more opens the menu and rl_mylike toggles this user's like; the label reads 取赞 while
        // liked and 点赞 when not.
        click(info, R.id.rl_more);
        click(info, R.id.rl_mylike);
        waitFor("the like", () -> "取赞".equals(text(info, R.id.tv_mylike)));
        waitFor("me among the likers", () -> likers.getAdapter().getCount() == 1);

        ListView answers = (ListView) info.findViewById(R.id.lv_comment);
        // A whitespace-only answer is not sent. The sleep and later give any request time, and the
        // field keeps its text.
        type(info, R.id.et_content, "  ");
        click(info, R.id.tv_Submit);
        Thread.sleep(300);
        later(10);
        assertEquals("  ", text(info, R.id.et_content));
        type(info, R.id.et_content, "周末双休");
        click(info, R.id.tv_Submit);
        // The answer list reaches two entries with the new answer at position 1; a successful
        // answer clears the input.
        waitFor("the answer", () -> answers.getCount() == 2);
        assertEquals("评论成功", toast());
        assertEquals("", text(info, R.id.et_content));
        assertEquals("周末双休", text(answers.getAdapter().getView(1, null, answers), R.id.tv_content));

        click(info, R.id.rl_more);
        click(info, R.id.rl_mylike);
        waitFor("the unlike", () -> "点赞".equals(text(info, R.id.tv_mylike)));
        waitFor("no likers", () -> likers.getAdapter().getCount() == 0);

        // With sessions expired, the next like closes the list and opens login. The row keeps its
        // count of 0.
        server.expireSessions();
        row.findViewById(R.id.ll_good).performClick();
        waitFor("the closed list", list::isFinishing);
        follow(LoginActivity.class);
        assertEquals("0", text(row, R.id.tv_likescounts));
    }

    @Test
    public void shareAndDeleteMyQuestions() throws Exception {
        signUp("13910000004", "问四");
        ProblemListActivity list = openQuestions(4);
        ask(list, "包吃住吗");
        ask(list, "几点上班");
        ListView lv = rows(list);
        // Newest first, so row 0 is "几点上班", whose text the share carries.
        View row = lv.getChildAt(0);
        row.findViewById(R.id.rl_more).performClick();
        row.findViewById(R.id.rl_share).performClick();
        popupClick(R.id.share_weixin);
        // ShareAction.shared records each share; the last entry is checked for title, text and
        // link.
        ShareAction.Shared shared = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(list.getString(R.string.app_name), shared.title);
        assertEquals("几点上班", shared.text);
        assertEquals("https://download.example/app", shared.link);
        assertEquals("成功了", toast());

        row.findViewById(R.id.rl_delete).performClick();
        // Cancel keeps both questions; confirming removes one, and a long press on an own row
        // offers the same delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        later(10);
        assertEquals(2, lv.getCount());
        row.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor("one question left", () -> lv.getCount() == 1);
        assertEquals("删除成功", toast());
        lv.getChildAt(0).findViewById(R.id.item_all).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor("none left", () -> lv.getCount() == 0);

        drag(list.findViewById(R.id.refresh_view), 400);
        // After a pull-down the server returns an empty list, and LoadSir takes the ListView out
        // of the tree, so findViewById gives null.
        waitFor("the server's empty list", () -> list.findViewById(R.id.lv) == null);
    }
}
