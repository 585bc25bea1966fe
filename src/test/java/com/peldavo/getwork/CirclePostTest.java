/*
 * Tests a circle post's detail screen: its comments and likers; like, collect and share; sending
 * comments; and the full-screen photo viewer. The static helpers are shared with CirclePageTest.
 * circleTab signs up and opens the feed, row renders one list row through the list's adapter, post
 * finds a feed entry by its decoded text, and openPost taps that entry's row. The Circle objects
 * in MyApplication.circleList are checked after actions taken in the detail screen, so those
 * actions must update the feed's own objects.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavo.getwork.activity.CircleInfoActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.PhotoviewActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.entity.CircleComment;
import com.peldavo.getwork.entity.LikeEntity;
import com.peldavo.getwork.fragment.CircleFragment;
import com.peldavo.getwork.util.Base64Util;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A post's detail with its comments and likers, and like / collect / share there; commenting on it; its photos. */
public class CirclePostTest extends AppTest {

    /** Signs up, opens the Circle tab of a new main screen and waits for the feed. */
    static CircleFragment circleTab(String phone, String name) {
        signUp(phone, name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_circle);
        // The feed counts as loaded once MyApplication.circleList has entries.
        waitFor("the feed", () -> !MyApplication.circleList.isEmpty());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleFragment) {
                return (CircleFragment) f;
            }
        }
        throw new AssertionError("no circle fragment");
    }

    /** Row i of a list (i = -1: its header), as its adapter draws it. */
    static View row(ListView lv, int i) {
        // Header views come before the data rows, so i is shifted by the header count and -1 gives
        // the header. Passing a null convertView makes the adapter build a fresh row.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static ListView feed(CircleFragment circle) {
        return (ListView) circle.getView().findViewById(R.id.lv);
    }

    /** The feed's copy of the post with this text. */
    static Circle post(String text) {
        for (Circle c : MyApplication.circleList) {
            // Descriptions are held Base64-encoded, so each one is decoded before it is compared
            // with the plain text.
            if (text.equals(Base64Util.toString(c.getDescription()))) {
                return c;
            }
        }
        throw new AssertionError("not in the feed: " + text);
    }

    /** Opens the detail of the post with this text from its feed row. */
    static CircleInfoActivity openPost(CircleFragment circle, String text) {
        // The post's index in circleList doubles as its row index in the feed.
        row(feed(circle), MyApplication.circleList.indexOf(post(text))).findViewById(R.id.item_all).performClick();
        return follow(CircleInfoActivity.class);
    }

    static final String SHENZHEN = "有没有一起去深圳的工友？";

    @Test
    public void detailShowsCommentsAndLikersAndLikesCollectsShares() {
        CircleFragment circle = circleTab("13700000001", "赵六");
        Circle inFeed = post(SHENZHEN);
        // The feed's like count before the test changes it, used below to check +1 and the return
        // to the start.
        int likes = Integer.parseInt(inFeed.getLikescounts());
        CircleInfoActivity info = openPost(circle, SHENZHEN);
        ListView lv = (ListView) info.findViewById(R.id.lv_comment);
        View head = row(lv, -1);
        GridView likers = (GridView) head.findViewById(R.id.gv_headerimg);
        // The comment count must be above 1 because the header is row 0; likers are ready once
        // their grid has an adapter.
        waitFor("comments and likers", () -> lv.getAdapter().getCount() > 1 && likers.getAdapter() != null);
        assertEquals("小李", text(head, R.id.tv_name));
        assertEquals(SHENZHEN, text(head, R.id.tv_describe));
        // Item 1 is the first comment after the header.
        CircleComment comment = (CircleComment) lv.getAdapter().getItem(1);
        assertEquals("老王", comment.getUsername());
        assertEquals("我下个月去", Base64Util.toString(comment.getContent()));
        // The post starts with no likers.
        assertEquals(0, likers.getAdapter().getCount());

        TextView label = (TextView) head.findViewById(R.id.tv_mylike);
        head.findViewById(R.id.rl_mylike).performClick();
        // After a like, the label switches to the unlike word and the liker grid gains the current
        // user.
        waitFor("the like", () -> "取赞".equals(label.getText().toString()) && likers.getAdapter().getCount() == 1);
        assertEquals("赵六", ((LikeEntity) likers.getAdapter().getItem(0)).getUsername());
        assertEquals("1", inFeed.getLike_status());
        assertEquals(String.valueOf(likes + 1), inFeed.getLikescounts());

        // The same button toggles collecting: the first tap collects and the second cancels, and
        // each updates the feed's copy.
        head.findViewById(R.id.iv_right).performClick();
        waitFor("the collect", () -> "收藏成功".equals(toast()));
        assertEquals("1", inFeed.getCollection_status());
        head.findViewById(R.id.iv_right).performClick();
        waitFor("the uncollect", () -> "已取消收藏".equals(toast()));
        assertEquals("0", inFeed.getCollection_status());

        // Share is reached through the "more" menu and then a popup listing the targets.
        head.findViewById(R.id.rl_more).performClick();
        head.findViewById(R.id.rl_share).performClick();
        popupClick(R.id.share_weixin);
        // ShareAction.shared records each share in order, so the last entry is this one.
        ShareAction.Shared shared = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals("https://www.pgyer.com/H11E", shared.link);
        assertEquals(SHENZHEN, shared.text);

        // A second tap on like undoes it, returning the label, the liker grid and the feed count
        // to where they started.
        head.findViewById(R.id.rl_mylike).performClick();
        waitFor("the unlike", () -> "点赞".equals(label.getText().toString()) && likers.getAdapter().getCount() == 0);
        assertEquals("0", inFeed.getLike_status());
        assertEquals(String.valueOf(likes), inFeed.getLikescounts());
    }

    @Test
    public void commentIsSentUnlessBlankAndListed() {
        CircleFragment circle = circleTab("13700000002", "钱七");
        Circle inFeed = post(SHENZHEN);
        int count = Integer.parseInt(inFeed.getCommentnumber());
        CircleInfoActivity info = openPost(circle, SHENZHEN);
        ListView lv = (ListView) info.findViewById(R.id.lv_comment);
        waitFor("the comments", () -> lv.getAdapter() != null);
        int rows = lv.getAdapter().getCount();

        // A whitespace-only comment adds no row and, as checked below, shows no empty-content
        // toast.
        type(info, R.id.et_content, "   ");
        click(info, R.id.tv_Submit);
        type(info, R.id.et_content, " 我也想去 ");
        click(info, R.id.tv_Submit);
        // Only the padded comment adds a row; its content is stored trimmed and the input box is
        // cleared.
        waitFor("the new comment", () -> lv.getAdapter().getCount() == rows + 1);
        assertEquals("评论成功", toast());
        assertFalse(ShadowToast.showedToast("评论内容不能为空"));
        assertEquals("", text(info, R.id.et_content));
        // The newest comment is listed first, right after the header.
        CircleComment mine = (CircleComment) lv.getAdapter().getItem(1);
        assertEquals("钱七", mine.getUsername());
        assertEquals("我也想去", Base64Util.toString(mine.getContent()));
        // The feed's comment count rises by one for each comment sent.
        assertEquals(String.valueOf(count + 1), inFeed.getCommentnumber());
        type(info, R.id.et_content, "几号出发？");
        click(info, R.id.tv_Submit);
        waitFor("the second comment", () -> lv.getAdapter().getCount() == rows + 2);
        assertEquals(String.valueOf(count + 2), inFeed.getCommentnumber());
    }

    @Test
    public void photosOpenFullScreenSwipeCloseAndSave() throws Exception {
        CircleFragment circle = circleTab("13700000003", "孙八");
        Circle walk = post("周末去汾河公园走了走。");
        GridView grid = (GridView) row(feed(circle), MyApplication.circleList.indexOf(walk)).findViewById(R.id.gv_nine_photo);
        // Clicks the second photo (position 1) of this post's nine-photo grid.
        grid.performItemClick(null, 1, 1);
        PhotoviewActivity photos = follow(PhotoviewActivity.class);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.view_pager);
        // The viewer pages through both of the post's photos and opens at the one tapped.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Going back to the first photo makes it the one the save button writes.
        pager.setCurrentItem(0);

        click(photos, R.id.tv);
        String saved = "图片已保存至" + Constants.IMAGE_SAVE_DIR + "文件夹";
        waitFor("the saved photo", () -> saved.equals(toast()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file, which is in
        // IMAGE_SAVE_DIR.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File file = new File(scan.getData().getPath());
        assertEquals(Constants.IMAGE_SAVE_DIR, file.getParent() + File.separator);
        // The saved bytes equal the first URL of the post's comma-separated picture list.
        try (InputStream first = new URL(walk.getPic().split(",")[0]).openStream()) {
            assertArrayEquals(first.readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        // Tapping the photo itself closes the viewer.
        pager.getChildAt(0).findViewById(R.id.photo).performClick();
        assertTrue(photos.isFinishing());
    }
}
