package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J19-J25: a job's questions, asking, liking, answering, sharing and deleting them. */
public class QuestionsTest extends AppTest {

    /** Home → row → job detail → 提问: the questions of the job in that row. */
    static ProblemListActivity openQuestions(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.lv);
        waitFor("the jobs", () -> home.getCount() > row);
        home.performItemClick(null, row, row);
        WorkDetailActivity detail = follow(WorkDetailActivity.class);
        click(detail, R.id.rl_question);
        return follow(ProblemListActivity.class);
    }

    /** The device's images as MediaStore lists them: _id and DATA of real image files. */
    public static class Images extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                c.addRow(new Object[]{i + 1, paths.get(i)});
            }
            return c;
        }

        /** MediaStore.scanFile, which hands the camera a place for its photo. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    static File image(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The list of questions (LoadSir takes it out of the view tree while the list is empty). */
    static ListView rows(ProblemListActivity a) throws Exception {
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
        waitFor("the question sent", send::isFinishing);
        shadowOf(list).receiveResult(new Intent(list, SendTalkActivity.class), shadowOf(send).getResultCode(), null);
        waitFor("the list reloaded", () -> lv.getCount() > 0 && text.equals(Base64Util.toString(question(lv, 0).getContent())));
    }

    static Problem question(ListView lv, int i) {
        return (Problem) lv.getItemAtPosition(i);
    }

    /** A finger drag on the view: dy > 0 pulls down, dy < 0 pulls up. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void browseWithPagingAndRefresh() throws Exception {
        signUp("13910000001", "问一");
        ProblemListActivity list = openQuestions(1);
        ListView lv = rows(list);
        waitFor("the seeded questions", () -> lv.getCount() == 2);
        View other = lv.getChildAt(0);
        assertEquals(View.GONE, other.findViewById(R.id.rl_delete).getVisibility());
        other.findViewById(R.id.item_all).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        for (int i = 1; i <= 9; i++) {
            ask(list, "问题" + i);
        }
        assertEquals(BackendServer.PAGE, lv.getCount());
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.rl_delete).getVisibility());

        View refresh = list.findViewById(R.id.refresh_view);
        lv.setSelection(lv.getCount() - 1);
        later(10);
        drag(refresh, -400);
        waitFor("the second page", () -> lv.getCount() == 11);
        assertEquals("这个厂是长白班吗？", Base64Util.toString(question(lv, 10).getContent()));
        lv.setSelection(0);
        later(10);
        drag(refresh, 400);
        waitFor("page one again", () -> lv.getCount() == BackendServer.PAGE);
        assertEquals("问题9", Base64Util.toString(question(lv, 0).getContent()));
    }

    @Test
    public void askWithPhotosFromGalleryAndCamera() throws Exception {
        File dcim = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        Images.paths.add(image(new File(dcim, "a.png"), Color.RED).getPath());
        Images.paths.add(image(new File(dcim, "b.png"), Color.BLUE).getPath());
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        signUp("13910000002", "问二");
        ProblemListActivity list = openQuestions(2);
        ListView lv = rows(list);
        click(list, R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        click(send, R.id.rl_right);
        assertEquals("内容不能为空哦", toast());
        type(send, R.id.ring_content, "宿舍有空调吗\uD83D\uDE00");
        click(send, R.id.rl_right);
        assertEquals("不能发送表情哦", toast());

        GridView grid = (GridView) send.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        popupClick(R.id.item_popupwindows_Photo);
        MyPicSelectActivity pick = follow(MyPicSelectActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        GridView pics = (GridView) root.getChildAt(1);
        pics.performItemClick(null, 1, 1);
        pics.performItemClick(null, 0, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(send).receiveResult(new Intent(send, MyPicSelectActivity.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        grid = (GridView) send.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        popupClick(R.id.item_popupwindows_camera);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);

        type(send, R.id.ring_content, "宿舍有空调吗？");
        click(send, R.id.rl_right);
        waitFor("the question sent", send::isFinishing);
        assertEquals("提问成功", toast());
        shadowOf(list).receiveResult(new Intent(list, SendTalkActivity.class), shadowOf(send).getResultCode(), null);
        waitFor("the new question", () -> lv.getCount() == 1);
        Problem asked = (Problem) lv.getItemAtPosition(0);
        String[] keys = asked.getPic().split(",");
        assertEquals(3, keys.length);
        int[] colors = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            java.net.URL url = new java.net.URL(server.baseUrl() + keys[i]);
            Bitmap b = android.graphics.BitmapFactory.decodeStream(url.openStream());
            assertEquals(64, b.getWidth());
            assertEquals(colors[i] & 0xFFC0C0C0, b.getPixel(10, 10) & 0xFFC0C0C0);
        }
        assertEquals("宿舍有空调吗？", text(lv.getChildAt(0), R.id.tv_describe));
        lv.getChildAt(0).findViewById(R.id.item_all).performClick();
        ProblemInfoActivity info = follow(ProblemInfoActivity.class);
        assertEquals(3, ((GridView) info.findViewById(R.id.gv_nine_photo)).getAdapter().getCount());
    }

    static void popupClick(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void likeInListAndDetailAnswerAndSeeLikers() throws Exception {
        signUp("13910000003", "问三");
        ProblemListActivity list = openQuestions(3);
        ask(list, "加班多吗");
        View row = rows(list).getChildAt(0);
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
        waitFor("the likers", () -> likers.getAdapter() != null);
        assertEquals(0, likers.getAdapter().getCount());
        click(info, R.id.rl_more);
        click(info, R.id.rl_mylike);
        waitFor("the like", () -> "取赞".equals(text(info, R.id.tv_mylike)));
        waitFor("me among the likers", () -> likers.getAdapter().getCount() == 1);

        ListView answers = (ListView) info.findViewById(R.id.lv_comment);
        type(info, R.id.et_content, "  ");
        click(info, R.id.tv_Submit);
        Thread.sleep(300);
        later(10);
        assertEquals("  ", text(info, R.id.et_content));
        type(info, R.id.et_content, "周末双休");
        click(info, R.id.tv_Submit);
        waitFor("the answer", () -> answers.getCount() == 2);
        assertEquals("评论成功", toast());
        assertEquals("", text(info, R.id.et_content));
        assertEquals("周末双休", text(answers.getAdapter().getView(1, null, answers), R.id.tv_content));

        click(info, R.id.rl_more);
        click(info, R.id.rl_mylike);
        waitFor("the unlike", () -> "点赞".equals(text(info, R.id.tv_mylike)));
        waitFor("no likers", () -> likers.getAdapter().getCount() == 0);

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
        View row = lv.getChildAt(0);
        row.findViewById(R.id.rl_more).performClick();
        row.findViewById(R.id.rl_share).performClick();
        popupClick(R.id.share_weixin);
        ShareAction.Shared shared = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(list.getString(R.string.app_name), shared.title);
        assertEquals("几点上班", shared.text);
        assertEquals("https://download.example/app", shared.link);
        assertEquals("成功了", toast());

        row.findViewById(R.id.rl_delete).performClick();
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
        waitFor("the server's empty list", () -> list.findViewById(R.id.lv) == null);
    }
}
