/*
 * Robolectric tests that drive the Circle tab's feed through its real views. Each test logs in or
 * signs up a phone number, opens the main screen on the Circle tab, and then clicks, types and
 * drags. It then reads the feed back through the list's wrapped adapter. The helpers at the bottom
 * share one path: circle() finds the CircleFragment's view, list() and adapter() reach into it,
 * feed() copies the adapter's Circle items, and row() asks the adapter for a row view. Actions
 * that open another screen follow that screen and then hand its result back with answer(), so the
 * calling screen can act on it.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldavo.getwork.activity.ComplainActivity;
import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.SendTalkActivity;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.util.Base64Util;
import com.peldavo.getwork.util.UserUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.photo.activity.GalleryActivity;
import com.yy.photo.activity.MyPicSelectActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Circle tab's feed, its sort, publishing a post with photos, and the feed rows' actions. */
public class CircleTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    /** My avatar and cover above the feed; pages of 10, load-more, pull to refresh. */
    @Test
    public void feedPagesAndRefreshesUnderMyAvatarAndCover() {
        logIn("13900000001"); // the seeded user who has an avatar and a cover
        MainActivity main = openCircle();
        // Both views are looked up under the ListView rather than the tab, so they live inside the
        // list's own views, i.e. its header rows.
        View head = list(main).findViewById(R.id.iv_myhead), cover = list(main).findViewById(R.id.iv_bg);
        later(50); // a frame lays the header out, so the image loader knows the sizes
        waitFor("the avatar and cover", () -> loaded(head) && loaded(cover));
        // Eight posts are published so the first page starts with this test's newest post: the
        // last publish, "第8条", must come first, and the page is capped at 10.
        for (int i = 1; i <= 8; i++) {
            publish(main, "第" + i + "条");
        }
        // A page holds 10 posts, so more than 10 items may only appear after loadMore.
        assertEquals(10, feed(main).size());
        assertEquals("第8条", text(feed(main).get(0)));

        loadMore(main);
        List<Circle> more = feed(main);
        assertTrue(more.size() > 10);
        // Every fid must be new to the set, so load-more has to append the next page without
        // repeating any post of the first.
        HashSet<String> fids = new HashSet<>();
        for (Circle c : more) {
            assertTrue(fids.add(c.getFid()));
        }

        // A pull-down goes back to a single page of 10, newest first, dropping the loaded extra
        // page.
        refresh(main);
        assertEquals(10, feed(main).size());
        assertEquals("第8条", text(feed(main).get(0)));
    }

    /** Sort by most commented, most liked (kept by load-more and pull-down), then newest again. */
    @Test
    public void sortsByCommentsLikesAndNewest() {
        signUp("13800003401", "排序");
        MainActivity main = openCircle();
        // Starts at the current feed size and publishes until more than a page exists; e.g. a
        // first page of 2 posts leads to 9 publishes, i = 2..10.
        for (int i = feed(main).size(); i <= 10; i++) { // more than a page
            publish(main, "排序" + i);
        }
        String oldest = "今天在富力电子厂入职了，环境不错，食堂也好吃。";
        sort(main, R.id.tv_comment_most); // the two seeded posts with a comment each, newest first
        assertEquals("有没有一起去深圳的工友？", text(feed(main).get(0)));
        assertEquals(oldest, text(feed(main).get(1)));
        // Liking row 1, the oldest seeded post in this order, gives it a count of 1, which the
        // liked sort must then rank first.
        click(row(main, 1), R.id.ll_good);
        settle();
        sort(main, R.id.tv_most_like);
        assertEquals(oldest, text(feed(main).get(0)));
        assertEquals("1", feed(main).get(0).getLikescounts());
        loadMore(main);
        List<Circle> liked = feed(main);
        assertTrue(liked.size() > 10);
        HashSet<String> fids = new HashSet<>();
        // Checks both that no post repeats across the page boundary and that like counts never
        // rise down the list; i == 0 skips the comparison for the first item.
        for (int i = 0; i < liked.size(); i++) {
            assertTrue(fids.add(liked.get(i).getFid()));
            assertTrue(i == 0 || Integer.parseInt(liked.get(i - 1).getLikescounts()) >= Integer.parseInt(liked.get(i).getLikescounts()));
        }
        // The refresh must keep the liked sort, so the liked post stays on top.
        refresh(main);
        assertEquals(oldest, text(feed(main).get(0)));
        sort(main, R.id.tv_new);
        List<Circle> feed = feed(main);
        // Each time is parsed as a long and must not be later than the one before it, i.e. newest
        // first.
        for (int i = 1; i < feed.size(); i++) {
            assertTrue(Long.parseLong(feed.get(i - 1).getTime()) >= Long.parseLong(feed.get(i).getTime()));
        }
    }

    /**
     * A post with text and photos: 10 on the device, 9 picked at most, one removed in the
     * gallery, the rest uploaded to the Qiniu host and the post at the top of the feed.
     */
    @Test
    public void publishesPostWithPickedPhotosUploadedThroughQiniu() throws Exception {
        signUp("13800003501", "发帖");
        MainActivity main = openCircle();
        // Ten photos on the device, one more than the picker accepts.
        devicePhotos(10);
        click(circle(main), R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        GridView grid = (GridView) send.findViewById(R.id.gridview);
        // On an empty grid cell 0 is the "+" cell, which opens the popup whose Photo item leads to
        // the picker.
        tapCell(grid, 0);
        popupClick(R.id.item_popupwindows_Photo);
        MyPicSelectActivity picker = follow(MyPicSelectActivity.class);
        GridView photos = find(picker.getWindow().getDecorView(), GridView.class);
        // All ten cells are tapped; the tenth is refused with the toast asserted below.
        for (int i = 0; i < 10; i++) {
            tapCell(photos, i);
        }
        assertEquals("最多选择9张", toast());
        find(picker.getWindow().getDecorView(), Button.class, "完成").performClick();
        answer(send, picker);
        assertEquals(9, grid.getAdapter().getCount()); // nine photos and no "+" cell

        // Cell 1 is a picked photo, so the tap opens the gallery where it can be removed.
        tapCell(grid, 1);
        GalleryActivity gallery = follow(GalleryActivity.class);
        find(gallery.getWindow().getDecorView(), Button.class, "删除").performClick();
        gallery.finish();
        answer(send, gallery);
        assertEquals(9, grid.getAdapter().getCount()); // eight photos and the "+" cell

        type(send, R.id.ring_content, "新工地的照片");
        click(send, R.id.rl_right);
        // Sending runs asynchronously, so the test waits until the compose screen finishes.
        waitFor("the post", send::isFinishing);
        assertEquals("发布成功", toast());
        answer(main, send);
        settle();
        Circle mine = feed(main).get(0);
        assertEquals("新工地的照片", text(mine));
        // getPic holds the uploaded keys joined by commas; each is turned into a full URL with
        // ImageUtil.getUri and must download as an image ImageIO can decode.
        String[] pics = mine.getPic().split(",");
        assertEquals(8, pics.length);
        for (String pic : pics) {
            try (InputStream in = new URL(com.peldavo.getwork.util.ImageUtil.getUri(pic)).openStream()) {
                assertNotNull(ImageIO.read(in));
            }
        }
    }

    /** The post's checks: an empty or emoji post is refused with its hint and nothing is sent. */
    @Test
    public void refusesEmptyAndEmojiPosts() {
        signUp("13800003502", "空帖");
        MainActivity main = openCircle();
        click(circle(main), R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        click(send, R.id.rl_right);
        assertEquals("内容不能为空哦", toast());
        // A surrogate pair, an emoji outside the Basic Multilingual Plane, must be refused.
        type(send, R.id.ring_content, "开心\uD83D\uDE00");
        click(send, R.id.rl_right);
        assertEquals("不能发送表情哦", toast());
        // A single-char symbol inside the BMP is refused too, and this time the send goes through
        // bt_right.
        type(send, R.id.ring_content, "☀好天气");
        click(send, R.id.bt_right);
        assertEquals("不能发送表情哦", toast());
        // Once all work has run, the compose screen must still be open, so nothing was posted.
        settle();
        assertFalse(send.isFinishing());
    }

    /** Like, then unlike, a post in the feed; the server keeps it. */
    @Test
    public void likesAndUnlikesInTheFeed() {
        signUp("13800003601", "点赞");
        MainActivity main = openCircle();
        View row = row(main, 0);
        click(row, R.id.ll_good);
        settle();
        assertEquals("点赞成功", toast());
        // The row made before the click is checked, so the new count must be written into that
        // same view.
        assertEquals("1", text(row, R.id.tv_likescounts));
        // A refresh reads the post again, showing the server stored the like.
        refresh(main);
        assertEquals("1", feed(main).get(0).getLike_status());
        // A new row is made after the refresh, since the old view was bound to the previous data.
        row = row(main, 0);
        click(row, R.id.ll_good);
        settle();
        assertEquals("已取消点赞", toast());
        assertEquals("0", text(row, R.id.tv_likescounts));
        refresh(main);
        assertEquals("0", feed(main).get(0).getLike_status());
    }

    /** Collect, then uncollect, a post in the feed; the server keeps it. */
    @Test
    public void collectsAndUncollectsInTheFeed() {
        signUp("13800003701", "收藏");
        MainActivity main = openCircle();
        // Row 1 is checked by index after each refresh, which holds only while the order stays the
        // same across refreshes.
        click(row(main, 1), R.id.iv_collection);
        settle();
        assertEquals("收藏成功", toast());
        refresh(main);
        assertEquals("1", feed(main).get(1).getCollection_status());
        click(row(main, 1), R.id.iv_collection);
        settle();
        assertEquals("已取消收藏", toast());
        refresh(main);
        assertEquals("0", feed(main).get(1).getCollection_status());
    }

    /** Share a post from its row's extra bar. */
    @Test
    public void sharesAPostFromTheFeed() {
        signUp("13800003801", "分享");
        MainActivity main = openCircle();
        View row = row(main, 0);
        click(row, R.id.rl_more);
        // rl_more reveals the row's extra bar, ll_two, which holds the share button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_two).getVisibility());
        click(row, R.id.rl_share);
        popupClick(R.id.share_qq);
        // The last entry in the recorded shares is the one this click made.
        ShareAction.Shared s = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(SHARE_MEDIA.QQ, s.platform);
        assertEquals(text(feed(main).get(0)), s.text);
        assertEquals("https://www.pgyer.com/APP_SHORT_ID", s.link);
        assertEquals("成功了", toast());
    }

    /** Complain about a post, through the form's phone and reason checks. */
    @Test
    public void complainsAboutAPostAfterTheFormChecks() {
        signUp("13800003901", "投诉");
        MainActivity main = openCircle();
        click(row(main, 1), R.id.iv_complain);
        popupClick(R.id.tv_complain);
        ComplainActivity complain = follow(ComplainActivity.class);
        assertEquals(feed(main).get(1).getFid(), complain.getIntent().getStringExtra("id"));
        // The contact field starts with the signed-up phone number.
        assertEquals("13800003901", text(complain, R.id.et_number));
        // Each pair is an input for the phone field and the toast it must give, in the order the
        // form checks them: empty, too short, an 11-digit number the form rejects, then a valid
        // number with no reason typed.
        String[][] refused = {{"", "联系方式不能为空"}, {"1380000390", "请输入11位手机号"},
                {"12800003901", "请正确输入联系方式"}, {"13800003901", "投诉内容不能为空"}};
        for (String[] r : refused) {
            type(complain, R.id.et_number, r[0]);
            click(complain, R.id.btnSubmit);
            assertEquals(r[1], toast());
        }
        // After every refused submit the screen must still be open.
        settle();
        assertFalse(complain.isFinishing());
        type(complain, R.id.et_reason, "广告");
        click(complain, R.id.btnSubmit);
        settle();
        assertEquals("投诉成功，我们会尽快处理", toast());
        assertTrue(complain.isFinishing());
    }

    /** Shield a post: it leaves my feed, also after a refresh; cancel keeps it. */
    @Test
    public void shieldsAPost() {
        signUp("13800004001", "屏蔽");
        MainActivity main = openCircle();
        int size = feed(main).size();
        click(row(main, 0), R.id.iv_complain);
        // Cancel only closes the popup; the shield below uses row 1's fid to check that it is
        // gone.
        popupClick(R.id.tv_cancel);
        assertFalse(popup().isShowing());
        String fid = feed(main).get(1).getFid();
        click(row(main, 1), R.id.iv_complain);
        popupClick(R.id.tv_shield);
        settle();
        assertEquals("屏蔽成功", toast());
        // The adapter drops the row at once, before any refresh.
        assertEquals(size - 1, adapter(main).getCount());
        refresh(main);
        for (Circle c : feed(main)) {
            assertNotEquals(fid, c.getFid());
        }
    }

    /** Delete my own post after the confirm dialog; others' rows offer no delete. */
    @Test
    public void deletesMyOwnPostAfterConfirming() {
        signUp("13800004101", "删帖");
        MainActivity main = openCircle();
        publish(main, "马上删掉");
        int size = feed(main).size();
        String fid = feed(main).get(0).getFid();
        View mine = row(main, 0), other = row(main, 1);
        // Other users' rows hide rl_delete, and a long press on them opens no dialog, which shows
        // as the latest dialog staying the same object.
        assertEquals(View.GONE, other.findViewById(R.id.rl_delete).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.item_all).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Both the delete button and a long press on my own row open the confirm dialog; cancel
        // must leave the feed size unchanged.
        click(mine, R.id.rl_delete);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        settle();
        assertEquals(size, feed(main).size());
        mine.findViewById(R.id.item_all).performLongClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_sure);
        settle();
        assertEquals("删除成功", toast());
        assertEquals(size - 1, adapter(main).getCount());
        refresh(main);
        for (Circle c : feed(main)) {
            assertNotEquals(fid, c.getFid());
        }
    }

    // ------------------------------------------------------------------ helpers

    static void logIn(String phone) {
        // Logs in on the login screen with the SMS code the test server recorded for this phone,
        // and returns once a user is stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        click(login, R.id.bt_getcode);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(login, R.id.et_yanzheng, server.smsCode(phone));
        click(login, R.id.bt_login);
        waitFor("the stored user", () -> UserUtils.getUser(login) != null);
    }

    /** The main screen on the Circle tab, its first page loaded. */
    static MainActivity openCircle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_circle);
        settle();
        assertTrue(feed(main).size() > 0);
        return main;
    }

    /** Publishes a text post through the feed's rl_right and the compose screen. */
    static void publish(MainActivity main, String text) {
        click(circle(main), R.id.rl_right);
        SendTalkActivity send = follow(SendTalkActivity.class);
        type(send, R.id.ring_content, text);
        click(send, R.id.rl_right);
        settle();
        answer(main, send);
        settle();
    }

    static void sort(MainActivity main, int item) {
        // rl_left opens the sort popup, and item is the id of one of its choices.
        click(circle(main), R.id.rl_left);
        popupClick(item);
        settle();
    }

    static void refresh(MainActivity main) {
        // Scrolls to the top and waits a moment first, so the downward drag starts a
        // pull-to-refresh and not a scroll.
        list(main).setSelection(0);
        later(20);
        drag(main, 400);
        settle();
    }

    static void loadMore(MainActivity main) {
        // A selection at the feed's size is past the last post, which puts the list at its end,
        // where an upward drag loads the next page.
        list(main).setSelection(feed(main).size());
        later(20);
        drag(main, -400);
        settle();
    }

    /** A finger dragged over the feed by dy pixels (down > 0 pulls to refresh, up < 0 loads more). */
    static void drag(MainActivity main, float dy) {
        View v = circle(main).findViewById(R.id.refresh_view);
        // The drag starts from half the refresh view's height.
        drag(v, v.getHeight() / 2f, dy);
    }

    /** Hands the result of a finished activity back to the one that started it. */
    static void answer(Activity from, Activity started) {
        // Passes started's own intent as the request, with the result code and data it set.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /** The Circle tab's view (its ids recur in the other tabs). */
    static View circle(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.peldavo.getwork.fragment.CircleFragment) {
                return f.getView();
            }
        }
        // Thrown when no CircleFragment has been added to the activity.
        throw new AssertionError("no Circle tab");
    }

    static ListView list(MainActivity main) {
        return (ListView) circle(main).findViewById(R.id.lv);
    }

    static android.widget.BaseAdapter adapter(MainActivity main) {
        // The list wraps the feed adapter in a HeaderViewListAdapter for its header; the wrapped
        // adapter holds only posts, so its positions match post indexes.
        return (android.widget.BaseAdapter) ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
    }

    static List<Circle> feed(MainActivity main) {
        List<Circle> out = new ArrayList<>();
        for (int i = 0; i < adapter(main).getCount(); i++) {
            out.add((Circle) adapter(main).getItem(i));
        }
        return out;
    }

    /** The row the feed's adapter makes for post i. */
    static View row(MainActivity main, int i) {
        // A null convertView makes the adapter build a new row on each call.
        return adapter(main).getView(i, null, list(main));
    }

    static String text(Circle c) {
        // The description is stored Base64-encoded, so it is decoded before comparing with typed
        // text.
        return Base64Util.toString(c.getDescription());
    }

    static boolean loaded(View image) {
        // An image counts as loaded once Glide has set a GlideDrawable on it.
        return ((android.widget.ImageView) image).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void tapCell(GridView grid, int position) {
        AdapterView.OnItemClickListener l = grid.getOnItemClickListener();
        // Calls the listener directly with a null view and id equal to position, so the cell need
        // not be laid out.
        l.onItemClick(grid, null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View v, Class<T> cls) {
        return find(v, cls, null);
    }

    /** The first view of the class (with this text's start, for a TextView) under v. */
    static <T extends View> T find(View v, Class<T> cls, String text) {
        // Depth-first: v itself, then each child in order; with a text given, any match of cls is
        // cast to TextView.
        if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text))) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view under v matches.
        return null;
    }
}
